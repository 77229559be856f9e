/*
 * Builds a POST for the user's online friends and favorites and returns the body untouched as a
 * String, leaving parsing to the caller. The access code in the path is the only thing that names
 * the user.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;

/**
 * Fetches the user's online friends with the tables they sit at, and the cities, as raw JSON
 * that each game parses into its own response class.
 */
public class GetOnlineFriendsRequest extends AbstractRequest<String> {

    private final RestClient client;

    public GetOnlineFriendsRequest(String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The resource covers friends and favorites. For code abc, the path is that resource
        // followed by /abc.
        this.query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.ONLINE_FRIENDS_AND_FAVORITES.getResource() + "/" + accessCode;
        client = new RestClient(query);
        // Eight parameters describe the device, the game and the API versions, all taken from
        // Constants.
        client.AddParam(Parameter.UDID.toString(), Constants.UDID);
        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public String getResponse() {
        // Whatever the client holds is passed straight through, with no null or empty check.
        return client.getResponse();
    }
}
