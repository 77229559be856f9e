/*
 * Fetches by GET the image of one accessory by id and returns the body as a raw string, with no
 * parsing.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;

/**
 * Fetches the SVG image of an accessory.
 */
public class GetAccessoryImageRequest extends AbstractRequest<String> {

    private final RestClient client;

    public GetAccessoryImageRequest(RestServer restServer, long accessoryId) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // No access code and no params are sent; e.g. id 15 gives the accessories resource
        // followed by /image/15.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.ACCESSORIES.getResource() + "/image/" + accessoryId;

        RestClient client = new RestClient(query);
        this.client = client;
    }

    public GetAccessoryImageRequest(long accessoryId) {
        this(Constants.REST_SERVER, accessoryId);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public String getResponse() {
        // There is no Gson here; call still returns RESPONSE_ERROR if this is null.
        return client.getResponse();
    }
}
