/*
 * Builds a POST for one private message thread, chosen by id, and parses it with Gson. The access
 * code is passed in and travels only in the path, alongside the thread id. The device data comes
 * from Constants.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.google.gson.Gson;

/**
 * Fetches one private message thread with all its messages.
 */
public class GetPrivateMessageThreadRequest extends AbstractRequest<PrivateMessageThreadResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public GetPrivateMessageThreadRequest(long threadId, String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // Thread 17 with code abc gives the general user resource followed by /thread/17/abc.
        this.query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL_USER.getResource() + "/thread/" + threadId + "/" + accessCode;
        client = new RestClient(query);
        // The eight device, game and API parameters match those of the inbox request, so the two
        // calls identify the client the same way.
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
    public PrivateMessageThreadResponse getResponse() {
        // Gson returns null for a null or empty body, and malformed JSON throws from Gson.
        return gson.fromJson(client.getResponse(), PrivateMessageThreadResponse.class);
    }
}
