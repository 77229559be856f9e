/*
 * Fetches by GET the account status of the logged-in user and parses it into a
 * GeneralUserLightResponse. The access code comes from the app's main response.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralUserLightResponse;
import com.google.gson.Gson;

/**
 * Fetches the account settings of the logged-in user (e-mail, push and e-mail subscriptions,
 * termination).
 */
public class GeneralUserStatusRequest extends AbstractRequest<GeneralUserLightResponse> {

    private final RestClient client;
    private final Gson gson;

    public GeneralUserStatusRequest(RestServer restServer) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // CommonApplication must already hold a main response; a null one makes this constructor
        // throw a NullPointerException. The access code ends up both in the path and in the
        // access_code param.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "general_user/status/" + CommonApplication.getInstance().getMainResponse().access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public GeneralUserStatusRequest() {
        // Targets Constants.REST_SERVER and takes no argument, since the access code comes from
        // the app.
        this(Constants.REST_SERVER);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralUserLightResponse getResponse() {
        return gson.fromJson(client.getResponse(), GeneralUserLightResponse.class);
    }
}
