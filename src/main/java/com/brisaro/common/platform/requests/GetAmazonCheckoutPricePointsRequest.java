/*
 * Builds a GET request for the list of Amazon checkout price points of one virtual good type and
 * parses it with Gson. Two types are involved: one names the list in the URL path, and the other
 * is sent as a parameter. They need not be equal. Everything is fixed in the constructor, so the
 * getters only hand out that state.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.AmazonCheckoutPricePointsResponse;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;
import com.google.gson.Gson;

/**
 * Fetches the Amazon store price points of a kind of virtual good.
 */
public class GetAmazonCheckoutPricePointsRequest extends AbstractRequest<AmazonCheckoutPricePointsResponse> {

    private final RestClient client;
    private final Gson gson;

    public GetAmazonCheckoutPricePointsRequest(RestServer restServer, String access_code, VirtualGoodType virtualGoodType, VirtualGoodType wantedVirtualGoodType) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The enum's name() forms the path segment, so renaming a VirtualGoodType constant changes
        // the URL that is sent.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.AMAZON_CHECKOUT.getResource() + "/price_points/" + virtualGoodType.name() + "/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        // The wanted type travels as the TYPE parameter, separate from the type in the path, so a
        // caller can ask one list while filtering by another type.
        client.AddParam(Parameter.TYPE.toString(), wantedVirtualGoodType.name());
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public GetAmazonCheckoutPricePointsRequest(String access_code, VirtualGoodType virtualGoodType, VirtualGoodType wantedVirtualGoodType) {
        this(Constants.REST_SERVER, access_code, virtualGoodType, wantedVirtualGoodType);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public AmazonCheckoutPricePointsResponse getResponse() {
        // Same parse as the single-sku request: null for a null or empty body, and an exception
        // from Gson for malformed JSON.
        return gson.fromJson(client.getResponse(), AmazonCheckoutPricePointsResponse.class);
    }
}
