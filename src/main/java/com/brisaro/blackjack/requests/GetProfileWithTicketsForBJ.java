/*
 * Builds a POST request to the account resource's "balanceWithTotalTickets" endpoint and decodes
 * the reply as UserBalanceResponseTotalTickets. The user's access code, the device UDID, and the
 * game and API identifiers are sent as named parameters rather than in the path. Unlike the
 * table-list requests, no platform or package parameter is added. The configured client is stored
 * once and then shared by getClient and getResponse.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.UserBalanceResponseTotalTickets;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class GetProfileWithTicketsForBJ extends AbstractRequest<UserBalanceResponseTotalTickets> {
    private final RestClient client;
    private final Gson gson;

    public GetProfileWithTicketsForBJ() {
        this(Constants.REST_SERVER);
    }

    public GetProfileWithTicketsForBJ(RestServer restServer) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" + RestResource.ACCOUNT.getResource() + "/balanceWithTotalTickets";
        RestClient client = new RestClient(query);
        // The access code is read from CommonApplication at construction, so the main response
        // must already be loaded and non-null.
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        client.AddParam(Parameter.UDID.toString(), Constants.UDID);
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);

        client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

        this.client = client;
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient () {
        return client;
    }

    @Override
    public UserBalanceResponseTotalTickets getResponse() {
        return gson.fromJson(client.getResponse(), UserBalanceResponseTotalTickets.class);
    }
}
