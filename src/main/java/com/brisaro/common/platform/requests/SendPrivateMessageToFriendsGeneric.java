/*
 * Sends a POST that delivers one private message to several friends and parses the reply into a
 * GeneralResponse. The friend list can hold FriendResponse objects, FacebookFriendResponse objects
 * or plain ids. joinIds turns it into one comma-separated string, sent under the ID key. The
 * access code is read from the application's main response, so one must exist before construction.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.FacebookFriendResponse;
import com.brisaro.common.platform.responses.FriendResponse;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

import java.util.List;

/**
 * Sends one private message to several friends.
 */
public class SendPrivateMessageToFriendsGeneric extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    /**
     * friends is a raw List, so its elements may be of mixed types. Each one is handled by
     * joinIds.
     */
    public SendPrivateMessageToFriendsGeneric(RestServer restServer, List friends, String message, String facebookToken) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // If getMainResponse returns null, this line throws NullPointerException before any
        // parameter is added.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "general_user/private_message_friends/" + CommonApplication.getInstance().getMainResponse().access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        client.AddParam(Parameter.VALUE.toString(), message);
        client.AddParam(Parameter.FACEBOOK_TOKEN.toString(), facebookToken);
        // All recipients travel in a single parameter. Three friends with ids 5, 7 and 9 give
        // 5,7,9.
        client.AddParam(Parameter.ID.toString(), joinIds(friends));
        this.client = client;
        gson = new Gson();
    }

    public SendPrivateMessageToFriendsGeneric(List friends, String message, String facebookToken) {
        this(Constants.REST_SERVER, friends, message, facebookToken);
    }

    /**
     * The ids of the friends (user ids or FriendResponse/FacebookFriendResponse ids), joined with commas.
     */
    private static String joinIds(List friends) {
        StringBuilder ids = new StringBuilder();
        // A null list is skipped and yields an empty string, the same as an empty list.
        if (friends != null)
            for (Object friend : friends) {
                // A comma is added before every element except the first, so no comma leads or
                // trails.
                if (ids.length() > 0)
                    ids.append(",");
                // FriendResponse is tested first, then FacebookFriendResponse. Any other element
                // is appended in its string form, so a Long 9 adds 9 and a null element adds the
                // text null.
                if (friend instanceof FriendResponse)
                    ids.append(((FriendResponse) friend).id);
                else if (friend instanceof FacebookFriendResponse)
                    ids.append(((FacebookFriendResponse) friend).id);
                else
                    ids.append(friend);
            }
        return ids.toString();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        // Gson maps the JSON body onto GeneralResponse by field name.
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
