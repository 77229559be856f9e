/*
 * Builds a GET for the image of a user's avatar at a given screen density and returns it as a
 * Bitmap decoded by the client.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;

/**
 * Fetches the image of the avatar a user built.
 */
public class GetPersonalizedAvatarImageRequest extends AbstractRequest<Bitmap> {

    private final RestClient client;

    public GetPersonalizedAvatarImageRequest(RestServer restServer, long general_uid, int densityDpi) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // For uid 42 and density 480, the path ends in /avatar/42/480. No access code and no
        // parameters are sent.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.ACCESSORIES.getResource() + "/avatar/" + general_uid + "/" + densityDpi;

        RestClient client = new RestClient(query);
        this.client = client;
    }

    public GetPersonalizedAvatarImageRequest(long general_uid, int densityDpi) {
        // Lets callers omit the server, in which case the default server from Constants is used.
        this(Constants.REST_SERVER, general_uid, densityDpi);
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
