/*
 * Asks the account resource's balanceWithBJTickets endpoint for the user's balance with a POST
 * scoped to one tournament type, and parses the JSON reply into UserBalanceBjResponse. The
 * constructor fixes a URL that carries no ids, then puts the access code, the shared device, game
 * and API parameters and the tournament type id into the client's parameters. getClient exposes
 * that client to the base request class and getResponse turns its body into the response object
 * through Gson.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.UserBalanceBjResponse;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class GetUserBalanceRequestForBJ extends AbstractRequest<UserBalanceBjResponse> {

    private final RestClient client;

    private final Gson gson;

    public GetUserBalanceRequestForBJ(RestServer restServer, int tournamentTypeId) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);
        // The URL is identical for every tournament type; only the TOURNAMENT_TYPE_ID parameter
        // varies between requests.
        query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/"
                + RestResource.ACCOUNT.getResource() + "/" + "balanceWithBJTickets";
        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        client.AddParam(Parameter.UDID.toString(), Constants.UDID);
        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
        // Sent as a decimal string, so type 3 becomes "3"; no range check is made on the id.
        client.AddParam(Parameter.TOURNAMENT_TYPE_ID.toString(), String.valueOf(tournamentTypeId));

        this.client = client;
        this.gson = new Gson();
    }

    /**
     * Convenience constructor that targets the default server in Constants.REST_SERVER.
     */
    public GetUserBalanceRequestForBJ(int tournamentTypeId) {
        this(Constants.REST_SERVER, tournamentTypeId);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public UserBalanceBjResponse getResponse() {
        // Parsed by Gson; a null body yields null.
        return gson.fromJson(client.getResponse(), UserBalanceBjResponse.class);
    }

}
