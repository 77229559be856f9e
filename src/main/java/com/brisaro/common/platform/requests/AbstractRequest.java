package com.brisaro.common.platform.requests;

import android.util.Pair;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.responses.ResponseError;
import com.brisaro.common.util.Log;

/**
 * Base of every platform request. A subclass builds its url in query and its params in its own
 * RestClient, and turns the answer into T in getResponse.
 */
public abstract class AbstractRequest<T> {

    protected String query;
    protected final RestClient.RequestMethod requestMethod;
    protected final int timeout;

    public AbstractRequest(RestClient.RequestMethod requestMethod, int timeout) {
        this.requestMethod = requestMethod;
        this.timeout = timeout;
    }

    /** The device and game params that most requests send. */
    protected static void addDeviceParams(RestClient client) {
        client.AddParam(Parameter.UDID.toString(), Constants.UDID);
        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
    }

    public abstract RestClient getClient();

    public abstract T getResponse();

    /**
     * Sends the request on the calling thread. On success first holds the response and second is
     * null; on failure first is null and second holds the ResponseError that says why. Callers
     * name the second type as they like; whatever they name, it holds a ResponseError or null.
     */
    @SuppressWarnings("unchecked")
    public <E> Pair<T, E> call() {
        RestClient client = getClient();
        try {
            client.Execute(requestMethod, timeout);
        } catch (Exception e) {
            Log.exception("REST", "call: " + query, e);
            return new Pair<>(null, (E) new ResponseError(ResponseError.Error.SERVER_UNAVAILABLE, e));
        }
        int responseCode = client.getResponseCode();
        if (responseCode == 0)
            return new Pair<>(null, (E) new ResponseError(ResponseError.Error.NO_NETWORK_CONNECTION, responseCode));
        if (responseCode < 200 || responseCode >= 300)
            return new Pair<>(null, (E) new ResponseError(ResponseError.Error.SERVER_RESPONSE_NOT_SUCCESS, responseCode));
        T response;
        try {
            response = getResponse();
        } catch (Exception e) {
            Log.exception("REST", "call: bad response " + query, e);
            return new Pair<>(null, (E) new ResponseError(ResponseError.Error.RESPONSE_ERROR, e));
        }
        if (response == null)
            return new Pair<>(null, (E) new ResponseError(ResponseError.Error.RESPONSE_ERROR, responseCode));
        return new Pair<>(response, null);
    }

    /**
     * The GET url with its params, for image loaders that fetch it themselves.
     */
    public String getImgQuery() {
        return query + getClient().combineParams();
    }
}
