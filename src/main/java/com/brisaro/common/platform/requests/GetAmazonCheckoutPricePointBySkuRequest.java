package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.AmazonCheckoutPricePointsResponse;
import com.google.gson.Gson;

/**
 * Fetches the Amazon store price point of one sku.
 */
public class GetAmazonCheckoutPricePointBySkuRequest extends AbstractRequest<AmazonCheckoutPricePointsResponse> {

    private final RestClient client;
    private final Gson gson;

    public GetAmazonCheckoutPricePointBySkuRequest(RestServer restServer, String access_code, String sku) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.AMAZON_CHECKOUT.getResource() + "/price_point/" + sku + "/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        client.AddParam(Parameter.UDID.toString(), Constants.UDID);
        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);
        client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);
        this.client = client;
        gson = new Gson();
    }

    public GetAmazonCheckoutPricePointBySkuRequest(String access_code, String sku) {
        this(Constants.REST_SERVER, access_code, sku);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public AmazonCheckoutPricePointsResponse getResponse() {
        return gson.fromJson(client.getResponse(), AmazonCheckoutPricePointsResponse.class);
    }
}
