/*
 * Fetches by GET what the offer wall has credited for one kind of virtual good under an access
 * code, and parses it into an OfferWallResponse. The constructor is private, so other classes can
 * build one only through createOnlineRequest, which always targets Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.OfferWallResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.google.gson.Gson;

/**
 * Asks what the offer wall credited since the last time.
 */
public class CheckOffersCompletedRequest extends AbstractRequest<OfferWallResponse> {

    private final RestClient client;
    private final Gson gson;

    private CheckOffersCompletedRequest(RestServer restServer, String access_code, VirtualGoodType virtualGoodType) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The path is the offer wall resource, /completed/, the enum constant's name exactly as
        // declared, a slash, then the access code; a null virtualGoodType throws here.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.OFFER_WALL.getResource() + "/completed/" + virtualGoodType.name() + "/" + access_code;

        RestClient client = new RestClient(query);
        // Only access_code is sent; no device params are added.
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        this.client = client;
        gson = new Gson();
    }


    public static CheckOffersCompletedRequest createOnlineRequest(String access_code, VirtualGoodType virtualGoodType) {
        return new CheckOffersCompletedRequest(Constants.REST_SERVER, access_code, virtualGoodType);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public OfferWallResponse getResponse() {
        return gson.fromJson(client.getResponse(), OfferWallResponse.class);
    }
}
