/*
 * Posts an e-mail address to facebook/email_login with the device and game params and parses the
 * answer into a LoginResponse.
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
 * Logs in to the Facebook account registered with this e-mail.
 */
public class FacebookEmailLoginRequest extends AbstractRequest<LoginResponse> {

    private final RestClient client;
    private final Gson gson;

    public FacebookEmailLoginRequest(RestServer restServer, String email) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The path has no access code in it, as with the other login requests.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "facebook/email_login";

        RestClient client = new RestClient(query);
        // Sent under email, followed by the shared params from addDeviceParams.
        client.AddParam(Parameter.EMAIL.toString(), email);
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public FacebookEmailLoginRequest(String email) {
        this(Constants.REST_SERVER, email);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LoginResponse getResponse() {
        // Gson gives null for an empty body, and call reports that as RESPONSE_ERROR, the same as
        // a parse exception.
        return gson.fromJson(client.getResponse(), LoginResponse.class);
    }
}
