/*
 * Builds a GET request for the Amazon checkout price point of one sku and parses the reply with
 * Gson. The constructor fixes the URL, the parameters and the client. getClient and getResponse
 * only read that state, and getResponse parses whatever body the client holds when it is called.
 */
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

        // The sku and the access code are appended as raw path segments. For sku gold_100 and code
        // abc, the path ends in /price_point/gold_100/abc.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.AMAZON_CHECKOUT.getResource() + "/price_point/" + sku + "/" + access_code;

        RestClient client = new RestClient(query);
        // The access code is sent again as a parameter, besides appearing in the path.
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        addDeviceParams(client);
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
        // Gson returns null for a null or empty body and throws on malformed JSON, so callers can
        // see either outcome.
        return gson.fromJson(client.getResponse(), AmazonCheckoutPricePointsResponse.class);
    }
}
