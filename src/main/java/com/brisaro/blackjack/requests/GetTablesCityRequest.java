/*
 * Builds a POST request for the blackjack tables of one city on one game server and parses the
 * JSON reply into ExploreTablesCityResponse. The constructor does all the work: it composes the
 * URL into the inherited query field, creates a RestClient for it and attaches the session and
 * identification parameters. getClient hands that client to the base request class, and
 * getResponse parses whatever body the client holds when it is called.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.ExploreTablesCityResponse;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class GetTablesCityRequest extends AbstractRequest<ExploreTablesCityResponse> {

    private final RestClient client;

    private final Gson gson;

    public GetTablesCityRequest(RestServer restServer, int cityId, int gameServerId) {
        // Uses the normal timeout, while the tournament requests in this package use the delayed
        // one.
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The access code goes out twice: as the last path segment and again as the ACCESS_CODE
        // parameter. For example, city 2 and game server 5 give ".../2/5/<access code>".
        // getMainResponse() is read here, so it must be non-null before construction.
        query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" + Parameter.BLACKJACK_TABLES + "/"
                + Parameter.CITY_TABLES.toString() + "/" + String.valueOf(cityId) + "/" + String.valueOf(gameServerId)
                + "/"
                + CommonApplication.getInstance().getMainResponse().access_code;

        // The client is filled through a local variable and stored in the final field only once
        // every parameter has been added.
        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        // These nine parameters identify device, platform, game and API version, and are the same
        // set sent by the other POST requests in this package.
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

    public GetTablesCityRequest(int cityId, int gameServerId) {
        // Convenience constructor that targets the default server in Constants.REST_SERVER.
        this(Constants.REST_SERVER, cityId, gameServerId);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public ExploreTablesCityResponse getResponse() {
        // Gson maps JSON fields onto ExploreTablesCityResponse by name; fields absent from the
        // body keep their default values, and a null body yields null.
        return gson.fromJson(client.getResponse(), ExploreTablesCityResponse.class);
    }

}
