/*
 * Builds a GET to the account/spy_accounts path of a REST server and parses the reply into a
 * SpyAccountsResponse. The only parameters it carries are the device ones that the base class
 * adds. No access code is sent, so the request needs nothing but a server, and the no-argument
 * constructor uses the default one.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.SpyAccountsResponse;
import com.google.gson.Gson;

/**
 * Asks which kinds of account (Facebook, username, guest) this device already has.
 */
public class SpyAccountsRequest extends AbstractRequest<SpyAccountsResponse> {

    private final RestClient client;
    private final Gson gson;

    public SpyAccountsRequest(RestServer restServer) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "account/spy_accounts";

        RestClient client = new RestClient(query);
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public SpyAccountsRequest() {
        this(Constants.REST_SERVER);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public SpyAccountsResponse getResponse() {
        // Gson reads the text that the client returns into a SpyAccountsResponse, and a null text
        // gives null.
        return gson.fromJson(client.getResponse(), SpyAccountsResponse.class);
    }
}
