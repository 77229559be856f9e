/*
 * Requests the list of tournament types with a POST to the tournament resource's
 * getTournamentTypes endpoint and parses the JSON reply into TournamentsResponse_9. The
 * constructor builds the URL and then the parameters: the access code and shared identification
 * values, the id of the second game server response held by CommonApplication, and optionally a
 * video reward flag. Both session values are read from CommonApplication, so its main and second
 * game server responses must be set before construction. The shorter constructors fall back to
 * Constants.REST_SERVER, and the no-argument one also turns the video flag off.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.TournamentsResponse_9;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class GetTournamentsRequest extends AbstractRequest<TournamentsResponse_9> {

    private final RestClient client;

    private final Gson gson;

    public GetTournamentsRequest(RestServer restServer, boolean useRewardedVideos) {
        // Uses the delayed timeout rather than the normal one used by the table and balance
        // requests.
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_DELAYED_TIME_OUT);

        query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/"
                + RestResource.BLACKJACK_TOURNAMENT.getResource() + "/getTournamentTypes";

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
        // The server id comes from the application-wide second game server response rather than
        // from an argument, so the request always follows whichever server that response currently
        // names.
        client.AddParam(Parameter.GAME_SERVER_ID.toString(),
                String.valueOf(CommonApplication.getInstance().getSecondGameServerResponse().id));
        // When the flag is false the VIDEO_REWARD parameter is left out entirely rather than sent
        // as "false".
        if (useRewardedVideos) {
            client.AddParam(Parameter.VIDEO_REWARD.toString(), "true");
        }


        this.client = client;
        this.gson = new Gson();
    }

    public GetTournamentsRequest(boolean useRewardedVideos) {
        this(Constants.REST_SERVER, useRewardedVideos);
    }

    public GetTournamentsRequest() {
        this(Constants.REST_SERVER, false);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public TournamentsResponse_9 getResponse() {
        // The body is parsed by Gson; a null body yields null rather than an empty response.
        return gson.fromJson(client.getResponse(), TournamentsResponse_9.class);
    }

}
