/*
 * Builds a GET request for the blackjack tables' city listing and decodes it as
 * ExploreTablesCitiesResponse. The path ends in the CITIESV2 segment, the current game server id
 * and the access code. The same access code, together with device, platform, game, package and API
 * identifiers, is also attached as named parameters. This request uses the delayed timeout instead
 * of the normal one used by the other requests here.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.ExploreTablesCitiesResponse;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class GetTablesCitiesRequest extends AbstractRequest<ExploreTablesCitiesResponse> {
    private final RestClient client;
    private final Gson gson;

    public GetTablesCitiesRequest () {
        this(Constants.REST_SERVER);
    }

    public GetTablesCitiesRequest (RestServer restServer) {
        // DEFAULT_DELAYED_TIME_OUT replaces the DEFAULT_NORMAL_TIME_OUT that every other request
        // in this package uses.
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_DELAYED_TIME_OUT);

        // For example, a game server id of 4 gives a path ending "/4/" followed by the access
        // code. Both getGameServerResponse() and getMainResponse() must be non-null at
        // construction, or the field reads throw.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                Parameter.BLACKJACK_TABLES + "/" + Parameter.CITIESV2.toString() + "/" +
                String.valueOf(CommonApplication.getInstance().getGameServerResponse().id) + "/" +
                CommonApplication.getInstance().getMainResponse().access_code;
        RestClient client = new RestClient(query);
        // The access code appears both in the path and as a parameter. Both values are read from
        // the main response at the same moment, so they match.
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

        this.client = client;
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient () {
        return client;
    }

    @Override
    public ExploreTablesCitiesResponse getResponse() {
        return gson.fromJson(client.getResponse(), ExploreTablesCitiesResponse.class);
    }
}
