package info.lanralor.android.main;

import android.os.AsyncTask;

import info.lanralor.android.BaseJsonClient;
import info.lanralor.common.entities.Parameter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is for loading a parameter from the server in background
 * thread.
 */
public abstract class ParameterTask extends AsyncTask<String, Void, Parameter> {

    private final static Logger LOGGER = LoggerFactory.getLogger(ParameterTask.class);

    /**
     * Only params[0], the parameter name, is sent. A null result is what callers treat as a
     * missing parameter.
     */
    @Override
    public final Parameter doInBackground(String... params) {

        Parameter param = BaseJsonClient.getInstance()
                .get(Parameter.class, "/parameter/find/{0}", params[0]);

        LOGGER.info("Parameter task finished: {}", param);

        return param;
    }

    /**
     * Single onPostExecute method of the task. Override this to handle the
     * result.
     *
     * @param param The parameter.
     */
    @Override
    public abstract void onPostExecute(Parameter param);
}
