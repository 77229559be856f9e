/*
 * Posts a Facebook token with an access code to facebook/upgrade, along with an accept flag, a
 * force flag and the device and game params. The answer is parsed into a LoginResponse.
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
 * Joins a Facebook account to the logged-in guest or username account.
 */
public class FacebookUpgradeRequest extends AbstractRequest<LoginResponse> {

    private final RestClient client;
    private final Gson gson;

    public FacebookUpgradeRequest(RestServer restServer, String facebookToken, String access_code, int accept, boolean force) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The access code ends the path and is also sent as access_code.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "facebook/upgrade/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        client.AddParam(Parameter.FACEBOOK_TOKEN.toString(), facebookToken);
        // accept goes as its decimal string under acceptrejectflag, e.g. 1 gives "1".
        client.AddParam(Parameter.ACCEPTREJECTFLAG.toString(), String.valueOf(accept));
        // force goes under type as "true" or "false", the output of String.valueOf for a boolean.
        client.AddParam(Parameter.TYPE.toString(), String.valueOf(force));
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public FacebookUpgradeRequest(String facebookToken, String access_code, int accept, boolean force) {
        this(Constants.REST_SERVER, facebookToken, access_code, accept, force);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LoginResponse getResponse() {
        // A non-2xx code is returned by call before this runs, as SERVER_RESPONSE_NOT_SUCCESS with
        // the code.
        return gson.fromJson(client.getResponse(), LoginResponse.class);
    }
}
