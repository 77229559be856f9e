/*
 * Posts to facebook/downgrade with an access code and the device and game params. The answer is
 * read as a LoginResponse, the same type a login gives.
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
 * Unlinks the Facebook account from the logged-in account.
 */
public class FacebookDowngradeRequest extends AbstractRequest<LoginResponse> {

    private final RestClient client;
    private final Gson gson;

    public FacebookDowngradeRequest(RestServer restServer, String access_code) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The access code ends the path and is also sent as access_code.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "facebook/downgrade/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    /**
     * Targets Constants.REST_SERVER; the other constructor takes the server from the caller.
     */
    public FacebookDowngradeRequest(String access_code) {
        this(Constants.REST_SERVER, access_code);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LoginResponse getResponse() {
        // The body is parsed only after call has seen a 2xx code; a parse exception or a null
        // result becomes RESPONSE_ERROR.
        return gson.fromJson(client.getResponse(), LoginResponse.class);
    }
}
