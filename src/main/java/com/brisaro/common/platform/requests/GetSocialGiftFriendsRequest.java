/*
 * Sends a GET for the friends under the social gift resource, carrying the access code and a
 * Facebook token, and parses the reply into a FriendsResponse. One constructor takes the server to
 * call. The shorter one passes Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.FriendsResponse;
import com.google.gson.Gson;

/**
 * Fetches the friends of the user that gifts and invites can go to.
 */
public class GetSocialGiftFriendsRequest extends AbstractRequest<FriendsResponse> {

    private final RestClient client;
    private final Gson gson;

    public GetSocialGiftFriendsRequest(RestServer restServer, String access_code, String facebookToken) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The access code is used twice: once as the last path segment here and once as the
        // ACCESS_CODE parameter below.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.SOCIAL_GIFT.getResource() + "/friends/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        // The token is passed on as given, so a null or expired token reaches the server
        // unchanged.
        client.AddParam(Parameter.FACEBOOK_TOKEN.toString(), facebookToken);
        this.client = client;
        gson = new Gson();
    }

    public GetSocialGiftFriendsRequest(String access_code, String facebookToken) {
        this(Constants.REST_SERVER, access_code, facebookToken);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public FriendsResponse getResponse() {
        // Gson maps the JSON body held by the client onto FriendsResponse by field name.
        return gson.fromJson(client.getResponse(), FriendsResponse.class);
    }
}
