/*
 * Builds a GET for a gift category image and returns it as a Bitmap decoded by the client.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;

/**
 * Fetches the image of a gift category, plain (0) or selected (1).
 */
public class GetGiftsCategoryImageRequest extends AbstractRequest<Bitmap> {

    private final RestClient client;

    public GetGiftsCategoryImageRequest(RestServer restServer, String access_code, int categoryId, int selected) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // Category 5 with selected 1 gives a path ending in /5/1/ plus the access code. selected
        // is passed as an int, with no check that it is 0 or 1.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.VIRTUAL_GIFTS_CATEGORY.getResource() + "/" + categoryId + "/" + selected + "/" + access_code;

        // Unlike the JSON requests, the access code appears only in the path, and no parameters
        // are added.
        RestClient client = new RestClient(query);
        this.client = client;
    }

    public GetGiftsCategoryImageRequest(String access_code, int categoryId, int selected) {
        this(Constants.REST_SERVER, access_code, categoryId, selected);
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
