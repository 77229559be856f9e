/*
 * Sends a user name and password by POST to account/login with the device and game params. The
 * body is parsed with Gson into a LoginResponse, which call returns or replaces with a
 * ResponseError.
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
 * Logs in with a user name and password.
 */
public class AbzorbaLoginRequest extends AbstractRequest<LoginResponse> {

    private final RestClient client;
    private final Gson gson;

    public AbzorbaLoginRequest(RestServer restServer, String username, String password) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The path carries no access code, unlike the requests in this package that act on a
        // logged-in account.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "account/login";

        RestClient client = new RestClient(query);
        // Param names are the lower-case enum names, so these go out as username and password.
        client.AddParam(Parameter.USERNAME.toString(), username);
        client.AddParam(Parameter.PASSWORD.toString(), password);
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public AbzorbaLoginRequest(String username, String password) {
        this(Constants.REST_SERVER, username, password);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LoginResponse getResponse() {
        // A null from Gson, as for an empty body, becomes RESPONSE_ERROR in call.
        return gson.fromJson(client.getResponse(), LoginResponse.class);
    }
}
