/*
 * Sends a POST buying scratch tickets at one price point and parses the reply into the same
 * ScratchesResponse type that the scratch listing returns. The price point id and access code form
 * the path, and the access code is also a parameter. The shorter constructor targets
 * Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.ScratchesResponse;
import com.google.gson.Gson;

/**
 * Buys scratch tickets with diamonds and answers with the tickets the user has.
 */
public class ScratchPurchaseRequest extends AbstractRequest<ScratchesResponse> {

    private final RestClient client;
    private final Gson gson;

    public ScratchPurchaseRequest(RestServer restServer, String access_code, long scratchPricePointId) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // A price point id of 3 and code abc give a URL ending in the scratch resource followed by
        // /purchase/3/abc. The id comes before the code.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.SCRATCH.getResource() + "/purchase/" + scratchPricePointId + "/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        this.client = client;
        gson = new Gson();
    }

    public ScratchPurchaseRequest(String access_code, long scratchPricePointId) {
        this(Constants.REST_SERVER, access_code, scratchPricePointId);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public ScratchesResponse getResponse() {
        // The purchase reply has the same shape as the listing, so Gson maps it onto
        // ScratchesResponse by field name.
        return gson.fromJson(client.getResponse(), ScratchesResponse.class);
    }
}
