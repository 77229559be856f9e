/*
 * Posts a new user name, password and e-mail to account/signup along with the device and game
 * params. The answer is read as a LoginResponse, the same type the login requests give back.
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
 * Makes a user name and password account and logs in with it.
 */
public class AbzorbaSignupRequest extends AbstractRequest<LoginResponse> {

    private final RestClient client;
    private final Gson gson;

    public AbzorbaSignupRequest(RestServer restServer, String username, String password, String email) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // Like the login path, it carries no access code.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "account/signup";

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.USERNAME.toString(), username);
        client.AddParam(Parameter.PASSWORD.toString(), password);
        // The three account fields go first and addDeviceParams follows; each name is the
        // lower-case enum name, e.g. EMAIL gives email.
        client.AddParam(Parameter.EMAIL.toString(), email);
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public AbzorbaSignupRequest(String username, String password, String email) {
        this(Constants.REST_SERVER, username, password, email);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LoginResponse getResponse() {
        // call checks for a 2xx code before this runs; a parse exception or a null result becomes
        // RESPONSE_ERROR.
        return gson.fromJson(client.getResponse(), LoginResponse.class);
    }
}
