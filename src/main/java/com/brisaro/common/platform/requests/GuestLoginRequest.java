/*
 * Sends a POST to account/guest_login carrying only the device parameters and parses the reply
 * into a LoginResponse. No access code is needed or sent, so this request can run before any main
 * response exists. The no-argument constructor targets Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.LoginResponse;
import com.google.gson.Gson;

/**
 * Logs in as the guest account of this device, making it on the first call.
 */
public class GuestLoginRequest extends AbstractRequest<LoginResponse> {

    private final RestClient client;
    private final Gson gson;

    public GuestLoginRequest(RestServer restServer) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The path is a literal and contains no user value, so every guest login from any device
        // uses the same URL.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "account/guest_login";

        RestClient client = new RestClient(query);
        // The device parameters from the base class helper are the only input the server receives.
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public GuestLoginRequest() {
        this(Constants.REST_SERVER);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LoginResponse getResponse() {
        // Gson maps the JSON body onto LoginResponse by field name.
        return gson.fromJson(client.getResponse(), LoginResponse.class);
    }
}
