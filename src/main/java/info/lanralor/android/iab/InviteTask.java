/*
 * Sends one invitation id, taken from the first execute argument, to the server's invite offer
 * path on a background thread, then hands the returned Offer to the subclass's onPostExecute on
 * the main thread.
 */
package info.lanralor.android.iab;

import android.os.AsyncTask;

import info.lanralor.android.BaseJsonClient;
import info.lanralor.common.entities.Offer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class InviteTask extends AsyncTask<String, Void, Offer> {
    private static final Logger LOGGER = LoggerFactory.getLogger(InviteTask.class);

    @Override
    public final Offer doInBackground(final String... params) {
        final Offer offer = BaseJsonClient.getInstance().get(Offer.class, "/offer/invite/{0}", params[0]);
        LOGGER.info("Invite task finished: {}", offer);
        return offer;
    }

    @Override
    public abstract void onPostExecute(final Offer result);
}
