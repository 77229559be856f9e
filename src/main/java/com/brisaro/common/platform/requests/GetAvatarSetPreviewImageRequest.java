package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;

/**
 * Fetches the preview image of an avatar set: the preview url the caller has, followed by the id
 * of the set.
 */
public class GetAvatarSetPreviewImageRequest extends AbstractRequest<Bitmap> {

    private final RestClient client;

    public GetAvatarSetPreviewImageRequest(long accessorySetId, String previewUrl) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        this.query = previewUrl + accessorySetId;
        this.client = new RestClient(query);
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
