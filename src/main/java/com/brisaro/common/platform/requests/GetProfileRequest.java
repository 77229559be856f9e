/*
 * Builds a GET for the logged-in user's profile, sending four flags and a referrer as parameters.
 * It returns the parsed MainResponse paired with the JSON it came from, so callers can use the
 * object and keep the text.
 */
package com.brisaro.common.platform.requests;

import android.util.Pair;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.MainResponse;
import com.google.gson.Gson;

/**
 * Fetches the profile of the logged-in user. The response is parsed into the application's main
 * response class, and comes with the JSON it was read from.
 */
public class GetProfileRequest extends AbstractRequest<Pair<MainResponse, String>> {

    private final RestClient client;
    private final Gson gson;

    public GetProfileRequest(RestServer restServer, String access_code, boolean firstLogin, String referrer, boolean showAd, boolean withDetails) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The general_user/profile segment is a literal rather than a RestResource value, and the
        // path ends in the access code.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "general_user/profile/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        // The parameter names differ from the values they carry: TYPE holds firstLogin, VALUE the
        // referrer, VIDEO_REWARD showAd and GAME withDetails. The booleans are sent as the strings
        // true or false.
        client.AddParam(Parameter.TYPE.toString(), String.valueOf(firstLogin));
        client.AddParam(Parameter.VALUE.toString(), referrer);
        client.AddParam(Parameter.VIDEO_REWARD.toString(), String.valueOf(showAd));
        client.AddParam(Parameter.GAME.toString(), String.valueOf(withDetails));
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public GetProfileRequest(String access_code, boolean firstLogin, String referrer, boolean showAd, boolean withDetails) {
        this(Constants.REST_SERVER, access_code, firstLogin, referrer, showAd, withDetails);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Pair<MainResponse, String> getResponse() {
        String json = client.getResponse();
        MainResponse mainResponse = gson.fromJson(json, MainResponse.class);
        // A null parse, as Gson gives for a null or empty body, yields null rather than a Pair.
        return mainResponse == null ? null : new Pair<>(mainResponse, json);
    }
}
