/*
 * Builds a GET for a user's profile image at a requested size and returns it as a Bitmap decoded
 * by the client.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;

/**
 * Fetches the profile image of a user, size pixels wide.
 */
public class GetGeneralUserProfileImageRequest extends AbstractRequest<Bitmap> {

    private final RestClient client;

    public GetGeneralUserProfileImageRequest(RestServer restServer, long general_uid, int size) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The general_user/image segment is a literal rather than a RestResource value. For uid 42
        // and size 128, the path ends in general_user/image/42/128.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "general_user/image/" + general_uid + "/" + size;

        RestClient client = new RestClient(query);
        this.client = client;
    }

    public GetGeneralUserProfileImageRequest(long general_uid, int size) {
        this(Constants.REST_SERVER, general_uid, size);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Bitmap getResponse() {
        // No parsing happens here; the Bitmap is whatever the client decoded from the body.
        return client.getBitmap();
    }
}
