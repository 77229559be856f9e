/*
 * Fetches the player's current tournament level with a GET and parses the JSON reply into
 * TournamentsUserCurrentlevel. Unlike the POST requests in this package it adds no parameters to
 * the client, so everything the server needs travels in the URL. Construction reads both the main
 * and the second game server responses from CommonApplication, so both must already be set.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.TournamentsUserCurrentlevel;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class GetTournamentsUserCurrentLevelRequest extends AbstractRequest<TournamentsUserCurrentlevel> {

    private final RestClient client;

    private final Gson gson;

    public GetTournamentsUserCurrentLevelRequest(RestServer restServer) {

        super(RestClient.RequestMethod.GET, Constants.DEFAULT_DELAYED_TIME_OUT);
        // For example, an access code and second game server id 7 give
        // ".../getUserCurrentLevel/<access code>/7".
        query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/"
                + RestResource.BLACKJACK_TOURNAMENT.getResource() + "/getUserCurrentLevel/"
                + CommonApplication.getInstance().getMainResponse().access_code + "/"
                + String.valueOf(CommonApplication.getInstance().getSecondGameServerResponse().id);

        client = new RestClient(query);
        gson = new Gson();
    }

    public GetTournamentsUserCurrentLevelRequest() {
        this(Constants.REST_SERVER);
    }


    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public TournamentsUserCurrentlevel getResponse() {
        return gson.fromJson(client.getResponse(), TournamentsUserCurrentlevel.class);
    }

}
