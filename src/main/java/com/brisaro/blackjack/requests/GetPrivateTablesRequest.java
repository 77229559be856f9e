/*
 * Builds a GET request listing the current user's private blackjack tables and decodes the reply
 * as private-table details. The same response type is returned by the booking, extending and
 * invite-accepting requests. The URL ends in the access code, and no named parameters are added.
 * One RestClient, created in the constructor, serves both getClient and getResponse.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.BjPrivateTablesDetailsResponse;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class GetPrivateTablesRequest extends AbstractRequest<BjPrivateTablesDetailsResponse> {
    private final RestClient client;
    private final Gson gson;

    public GetPrivateTablesRequest() {
        this(Constants.REST_SERVER);
    }

    public GetPrivateTablesRequest(RestServer restServer) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // Parameter.BLACKJACK_TABLES is joined into the path through its toString value. The
        // access code read here requires a non-null main response.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                Parameter.BLACKJACK_TABLES + "/privateTablesList/" +
                CommonApplication.getInstance().getMainResponse().access_code;
        this.client = new RestClient(query);
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public BjPrivateTablesDetailsResponse getResponse() {
        return gson.fromJson(client.getResponse(), BjPrivateTablesDetailsResponse.class);
    }


}
