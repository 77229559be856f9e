/*
 * Sends a POST to collect a leagues reward, with the game's request name and the access code in
 * the path, and reports only the HTTP status code as its result. No parameters are attached to the
 * client, and the access code must be available from CommonApplication when the request is
 * constructed.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class LeaguesCollectReward extends AbstractRequest<Integer> {

    private final RestClient client;

    private final Gson gson;

    public LeaguesCollectReward(RestServer restServer) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // For example ".../leagues/collectReward/<game name>/<access code>"; here "leagues" is a
        // literal rather than a RestResource value.
        query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/leagues"
                + "/collectReward" + "/" + Constants.GAME_ID.getGameNameForRequests() + "/"
                + CommonApplication.getInstance().getMainResponse().access_code;

        client = new RestClient(query);

        gson = new Gson();
    }

    public LeaguesCollectReward() {
        this(Constants.REST_SERVER);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Integer getResponse() {
        // The reply body is ignored, so callers judge success from the status code alone.
        return client.getResponseCode();
    }

}
