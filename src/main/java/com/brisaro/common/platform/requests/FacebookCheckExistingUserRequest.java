/*
 * Posts a Facebook token and an access code to facebook/check_existing and parses the answer into
 * an ExtGeneralUserLightResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.ExtGeneralUserLightResponse;
import com.google.gson.Gson;

/**
 * Asks for the account that a Facebook token already belongs to. Code 404 means none.
 */
public class FacebookCheckExistingUserRequest extends AbstractRequest<ExtGeneralUserLightResponse> {

    private final RestClient client;
    private final Gson gson;

    public FacebookCheckExistingUserRequest(RestServer restServer, String facebookToken, String access_code) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The access code is both the last path segment and the access_code param.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "facebook/check_existing/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        // No device params are added here, unlike the Facebook login and upgrade requests.
        client.AddParam(Parameter.FACEBOOK_TOKEN.toString(), facebookToken);
        this.client = client;
        gson = new Gson();
    }

    public FacebookCheckExistingUserRequest(String facebookToken, String access_code) {
        this(Constants.REST_SERVER, facebookToken, access_code);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public ExtGeneralUserLightResponse getResponse() {
        // A 404 never reaches this method, because call first returns SERVER_RESPONSE_NOT_SUCCESS
        // with that code. A caller that must tell "no account" apart from other failures has to
        // read the code in that error.
        return gson.fromJson(client.getResponse(), ExtGeneralUserLightResponse.class);
    }
}
