/*
 * Builds a GET that asks for all profile statistics of one user while naming an action on him, and
 * returns the parsed profile together with the raw JSON. The access code can be passed in. With
 * the shortest constructor, it is instead read from the application's main response at
 * construction time. getResponse parses once and pairs the object with its source text so callers
 * can keep both.
 */
package com.brisaro.common.platform.requests;

import android.util.Pair;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.google.gson.Gson;

/**
 * Fetches the profile and statistics of a user, after adding or removing him as a friend or
 * favorite. The response comes with the JSON it was read from.
 */
public class GetGeneralUserProfileStatisticsAllRequest extends AbstractRequest<Pair<GeneralUserProfileResponse, String>> {

    private final RestClient client;
    private final Gson gson;

    public GetGeneralUserProfileStatisticsAllRequest(RestServer restServer, String access_code, RequestType requestType, long general_uid) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The action goes into the path by enum name. For example, ADD_FRIEND on uid 42 gives
        // /all/42/ADD_FRIEND/ followed by the access code.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.$_STATISTICS.getResource() + "/all/" + general_uid + "/" + requestType.name() + "/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        this.client = client;
        gson = new Gson();
    }

    public GetGeneralUserProfileStatisticsAllRequest(String access_code, RequestType requestType, long general_uid) {
        this(Constants.REST_SERVER, access_code, requestType, general_uid);
    }

    /**
     * What to do with the user before his profile comes back.
     */
    public enum RequestType {
        /**
         * Constant names are sent verbatim in the URL, so renaming one changes what the server
         * receives.
         */
        DO_NOTHING,
        ADD_FRIEND,
        REMOVE_FRIEND,
        ADD_FAVORITE,
        REMOVE_FAVORITE
    }

    public GetGeneralUserProfileStatisticsAllRequest(RequestType requestType, long general_uid) {
        // Reads the access code once, when the request is built. If getMainResponse() returns null
        // here, the field access throws NullPointerException.
        this(CommonApplication.getInstance().getMainResponse().access_code, requestType, general_uid);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Pair<GeneralUserProfileResponse, String> getResponse() {
        String json = client.getResponse();
        GeneralUserProfileResponse profile = gson.fromJson(json, GeneralUserProfileResponse.class);
        // A null profile, as Gson gives for a null or empty body, yields null rather than a Pair
        // holding null.
        return profile == null ? null : new Pair<>(profile, json);
    }
}
