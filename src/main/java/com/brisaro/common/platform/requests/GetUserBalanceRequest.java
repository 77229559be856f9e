/*
 * Sends a GET for the user's balance and parses the reply into a UserBalanceResponse. The access
 * code goes both into the path and into the ACCESS_CODE parameter. The one-argument constructor
 * targets Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.UserBalanceResponse;
import com.google.gson.Gson;

/**
 * Fetches the chips and diamonds of the user.
 */
public class GetUserBalanceRequest extends AbstractRequest<UserBalanceResponse> {

    private final RestClient client;
    private final Gson gson;

    public GetUserBalanceRequest(RestServer restServer, String access_code) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The account/balance segment is written as a literal rather than taken from RestResource,
        // so changes to the resource values do not move it. With code abc the path ends
        // account/balance/abc.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "account/balance/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        this.client = client;
        gson = new Gson();
    }

    public GetUserBalanceRequest(String access_code) {
        this(Constants.REST_SERVER, access_code);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public UserBalanceResponse getResponse() {
        // Gson maps the JSON body held by the client onto UserBalanceResponse by field name.
        return gson.fromJson(client.getResponse(), UserBalanceResponse.class);
    }
}
