/*
 * Posts a Facebook token and a stored Facebook key to facebook/login with the device and game
 * params, and parses the answer into a LoginResponse.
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
 * Logs in with a Facebook token, or with the key a former Facebook login stored (either may be
 * null).
 */
public class FacebookLoginRequest extends AbstractRequest<LoginResponse> {

    private final RestClient client;
    private final Gson gson;

    public FacebookLoginRequest(RestServer restServer, String facebookToken, String storedFacebookKey) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // There is no access code in the path, as for the other login requests.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "facebook/login";

        RestClient client = new RestClient(query);
        // Both are added unconditionally, so a null token or key goes to AddParam as it is.
        client.AddParam(Parameter.FACEBOOK_TOKEN.toString(), facebookToken);
        client.AddParam(Parameter.FACEBOOK_KEY.toString(), storedFacebookKey);
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public FacebookLoginRequest(String facebookToken, String storedFacebookKey) {
        this(Constants.REST_SERVER, facebookToken, storedFacebookKey);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LoginResponse getResponse() {
        // Parsing runs only after call has seen a 2xx code; a parse exception or a null result is
        // returned as RESPONSE_ERROR.
        return gson.fromJson(client.getResponse(), LoginResponse.class);
    }
}
