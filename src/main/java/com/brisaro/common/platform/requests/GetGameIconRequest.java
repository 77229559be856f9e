/*
 * Builds a GET for a game icon image, addressed only by ids in the path, and returns it as a
 * Bitmap decoded by the client.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;

/**
 * Fetches the icon of a game of the platform.
 */
public class GetGameIconRequest extends AbstractRequest<Bitmap> {

    private final RestClient client;

    public GetGameIconRequest(RestServer restServer, int gameId, int gameSubId, int platform) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // For game 3, sub id 1 and platform 2, the path ends in /game_icon/3/1/2. No access code
        // and no device parameters are added to this request.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.REST_RESOURCE_RSOURCES.getResource() + "/game_icon/" + gameId + "/" + gameSubId + "/" + platform;

        RestClient client = new RestClient(query);
        this.client = client;
    }

    /**
     * Lets callers omit the server, in which case the default server from Constants is used.
     */
    public GetGameIconRequest(int gameId, int gameSubId, int platform) {
        this(Constants.REST_SERVER, gameId, gameSubId, platform);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Bitmap getResponse() {
        return client.getBitmap();
    }
}
