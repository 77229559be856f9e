/*
 * Builds the same GET URL as the plain league user-state request and adds a TOP_100_LADDER
 * parameter. Both requests therefore decode into LadderUserState, and they differ only by that
 * parameter. The server-taking constructor is private, so Constants.REST_SERVER is always the
 * target.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.LadderUserState;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class GetLeaguesUserState_Top100Request extends AbstractRequest<LadderUserState> {
    private final RestClient client;
    private final Gson gson;

    public GetLeaguesUserState_Top100Request () {
        this(Constants.REST_SERVER);
    }

    private GetLeaguesUserState_Top100Request (final RestServer restServer) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/leagues/userState/" +
                Constants.GAME_ID.getGameNameForRequests() + "/" +
                CommonApplication.getInstance().getMainResponse().access_code;

        RestClient client = new RestClient(query);
        // The flag is passed as the string "true", not as a boolean value.
        client.AddParam(Parameter.TOP_100_LADDER.toString(), "true");

        this.client = client;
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
