/*
 * Builds a GET request for league statistics of the current game and decodes the reply as
 * LeagueStatsResponse. The game name from Constants.GAME_ID and the user's access code form the
 * last two path segments, and no parameters are added. The server-taking constructor is private,
 * so callers always target Constants.REST_SERVER.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.LeagueStatsResponse;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class GetLeagueStatsRequest extends AbstractRequest<LeagueStatsResponse> {
    private final RestClient client;
    private final Gson gson;

    public GetLeagueStatsRequest() {
       this(Constants.REST_SERVER);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    private GetLeagueStatsRequest(final RestServer restServer) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);
        // getMainResponse() must be non-null when this runs, otherwise reading access_code throws
        // a NullPointerException.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/leagues/leagueStats/" +
                Constants.GAME_ID.getGameNameForRequests() + "/" +
                CommonApplication.getInstance().getMainResponse().access_code;

        this.client = new RestClient(query);
        this.gson = new Gson();

    }

    @Override
    public LeagueStatsResponse getResponse() {
        return gson.fromJson(client.getResponse(), LeagueStatsResponse.class);
    }
}
