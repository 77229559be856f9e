/*
 * Finds live blackjack tables on one game server with a POST to the tables resource's find
 * endpoint and parses the JSON reply into TablesResponse_9. Unlike the other requests in this
 * package it takes the access code as a constructor argument instead of reading it from
 * CommonApplication, so it does not depend on the stored main response. The constructor builds the
 * URL and a client carrying the access code and the shared identification parameters; getClient
 * hands that client to the base request class and getResponse parses its body.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.TablesResponse_9;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class PlayLiveBlackJackRequest extends AbstractRequest<TablesResponse_9> {

    private final RestClient client;

    private final Gson gson;

    public PlayLiveBlackJackRequest(RestServer restServer, String access_code, int gameServerId) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The game server id ends the path, for example 4 gives ".../find/4".
        query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/"
                + RestResource.BLACKJACK_TABLES.getResource() + "/find/" + String.valueOf(gameServerId);

        RestClient client = new RestClient(query);
        // The caller's access code is sent as given; nothing here checks it.
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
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

    public PlayLiveBlackJackRequest(String access_code, int gameServerId) {
        // Convenience constructor that targets the default server in Constants.REST_SERVER.
        this(Constants.REST_SERVER, access_code, gameServerId);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public TablesResponse_9 getResponse() {
        // Parsed by Gson; a null body yields null.
        return gson.fromJson(client.getResponse(), TablesResponse_9.class);
    }

}
