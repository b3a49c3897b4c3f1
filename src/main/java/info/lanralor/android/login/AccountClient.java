/*
 * Issues two GET calls through the shared BaseJsonClient: messageToken returns an Account, or null
 * with no request when either argument is null or empty; validate forwards its argument unchecked
 * and returns the response as a String.
 */
package info.lanralor.android.login;

import info.lanralor.android.BaseJsonClient;
import info.lanralor.common.entities.Account;

public final class AccountClient {

    public Account messageToken(String accountId, String messageToken) {
        BaseJsonClient client = BaseJsonClient.getInstance();
        if (accountId != null && !"".equals(accountId) && messageToken != null
                && !"".equals(messageToken)) {
            return client.get(Account.class, "/account/messageToken/{0}/{1}", accountId, messageToken);
        }
        return null;
    }

    public String validate(String accountId) {
        BaseJsonClient client = BaseJsonClient.getInstance();
        return client.get(String.class, "/account/validate/{0}", accountId);
    }
}
