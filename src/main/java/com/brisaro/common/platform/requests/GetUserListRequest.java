/*
 * Sends a POST for one named user list under the general user resource and parses the reply as a
 * JSON array of GeneralUserProfileResponse. The caller picks the list by name and passes the
 * access code. Both go into the path, while the parameters carry only device and build values from
 * Constants.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.responses.GeneralUserProfileResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Fetches the profiles of the user's "friends" (with pending requests) or "favorites".
 */
public class GetUserListRequest extends AbstractRequest<List<GeneralUserProfileResponse>> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public GetUserListRequest(String list, String accessCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // list is inserted as a path segment without checks. A list of friends and a code of abc
        // give a URL ending in the general user resource followed by /friends/abc. A list value
        // containing a slash would add extra segments.
        this.query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.GENERAL_USER.getResource() + "/" + list + "/" + accessCode;
        client = new RestClient(query);
        // No ACCESS_CODE parameter is sent here; the code travels only in the path.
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
    public List<GeneralUserProfileResponse> getResponse() {
        // The anonymous TypeToken subclass keeps the full generic type at run time. Without it,
        // erasure would leave Gson only List, and the elements would come back as generic maps
        // instead of GeneralUserProfileResponse objects.
        return gson.fromJson(client.getResponse(), new TypeToken<List<GeneralUserProfileResponse>>() {
        }.getType());
    }
}
