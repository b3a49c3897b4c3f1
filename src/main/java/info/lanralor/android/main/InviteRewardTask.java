package info.lanralor.android.main;

import android.os.AsyncTask;

import info.lanralor.android.BaseJsonClient;
import info.lanralor.common.entities.Offer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is for requesting the reward offer of an invitation in background
 * thread.
 */
public abstract class InviteRewardTask extends AsyncTask<String, Void, Offer> {

    private final static Logger LOGGER = LoggerFactory.getLogger(InviteRewardTask.class);

    /**
     * Only params[0], the invitation ID, is used. The offer, possibly null, is handed to
     * onPostExecute on the UI thread.
     */
    @Override
    public final Offer doInBackground(String... params) {

        Offer offer = BaseJsonClient.getInstance()
                .get(Offer.class, "/offer/inviteReward/{0}", params[0]);

        LOGGER.info("Invite task finished: {}", offer);

        return offer;
    }

    /**
     * Single onPostExecute method of the task. Override this to handle the
     * result.
     *
     * @param offer The invitation offer.
     */
    @Override
    public abstract void onPostExecute(Offer offer);
}
