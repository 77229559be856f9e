package com.brisaro.common.platform.requests;

import android.graphics.Bitmap;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;

/**
 * Fetches the icon of a partner game from the url the platform gave for it.
 */
public class GetPalsGameIconRequest extends AbstractRequest<Bitmap> {

    private final RestClient client;

    public GetPalsGameIconRequest(String iconUrl) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        this.query = iconUrl;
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
