/*
 * Builds a GET for a weekly leaderboard, chosen by a flag, and parses it into a
 * LeaderboardResponse with Gson.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.LeaderboardResponse;
import com.google.gson.Gson;

/**
 * Fetches the leaderboard of this week (current) or of the last one.
 */
public class GetLeaderboardsRequest extends AbstractRequest<LeaderboardResponse> {

    private final RestClient client;
    private final Gson gson;

    public GetLeaderboardsRequest(RestServer restServer, String access_code, boolean current) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // When current is true, the path segment is current; when it is false, the segment is
        // previous. With code abc, last week's board is requested at a path ending in
        // /previous/abc.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.LEADERBOARD.getResource() + "/" + (current ? "current" : "previous") + "/" + access_code;

        RestClient client = new RestClient(query);
        // Only the access code is added here, although it is also in the path. No device
        // parameters are sent with this request.
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        this.client = client;
        gson = new Gson();
    }

    public GetLeaderboardsRequest(String access_code, boolean current) {
        this(Constants.REST_SERVER, access_code, current);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LeaderboardResponse getResponse() {
        // Gson returns null for a null or empty body, and malformed JSON throws from Gson.
        return gson.fromJson(client.getResponse(), LeaderboardResponse.class);
    }
}
