/*
 * Builds a GET request for the current user's league state in this game and decodes it as
 * LadderUserState. The path is "/leagues/userState/" followed by the game name and the access
 * code, and no named parameters are added. The constructor that takes a server is private, so only
 * Constants.REST_SERVER is used.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.LadderUserState;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class GetLeaguesUserStateRequest extends AbstractRequest<LadderUserState> {
    private final RestClient client;
    private final Gson gson;

    public GetLeaguesUserStateRequest() {
        this(Constants.REST_SERVER);
    }

    private GetLeaguesUserStateRequest(final RestServer restServer) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The access code is captured at construction, so getMainResponse() must already return a
        // non-null value.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/leagues/userState/" +
                Constants.GAME_ID.getGameNameForRequests() + "/" +
                CommonApplication.getInstance().getMainResponse().access_code;

        this.client = new RestClient(query);
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient () {
        return client;
    }

    @Override
    public LadderUserState getResponse() {
        return gson.fromJson(client.getResponse(), LadderUserState.class);
    }
}
