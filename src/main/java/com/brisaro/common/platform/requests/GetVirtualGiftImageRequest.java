/*
 * Sends a GET for one virtual gift picture at a given size and returns it as a Bitmap. Everything
 * the server needs is in the path, so the RestClient gets no parameters. The two-argument
 * constructor targets Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;

/**
 * Fetches the image of a virtual gift.
 */
public class GetVirtualGiftImageRequest extends AbstractRequest<Bitmap> {

    private final RestClient client;

    public GetVirtualGiftImageRequest(RestServer restServer, int virtualGiftId, int size) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // Both numbers become path segments. A gift id of 12 and a size of 64 give a URL ending in
        // the virtual gifts resource followed by /image/12/64.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.VIRTUAL_GIFTS.getResource() + "/image/" + virtualGiftId + "/" + size;

        // No access code or device parameters are added.
        RestClient client = new RestClient(query);
        this.client = client;
    }

    public GetVirtualGiftImageRequest(int virtualGiftId, int size) {
        this(Constants.REST_SERVER, virtualGiftId, size);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public Bitmap getResponse() {
        // The result comes from the client's bitmap rather than from Gson, because the reply is
        // image data and not JSON.
        return client.getBitmap();
    }
}
