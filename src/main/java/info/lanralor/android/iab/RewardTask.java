/*
 * Requests the reward offer from the server on a background thread, ignoring any execute
 * arguments, then passes the returned Offer to the subclass's onPostExecute on the main thread.
 */
package info.lanralor.android.iab;

import android.os.AsyncTask;

import info.lanralor.android.BaseJsonClient;
import info.lanralor.common.entities.Offer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RewardTask extends AsyncTask<String, Void, Offer> {
    private static final Logger LOGGER = LoggerFactory.getLogger(RewardTask.class);

    @Override
    public final Offer doInBackground(final String... params) {
        final Offer offer = BaseJsonClient.getInstance().get(Offer.class, "/offer/reward");
        LOGGER.info("Reward task finished: {}", offer);
        return offer;
    }

    @Override
    public abstract void onPostExecute(final Offer result);
}
