/*
 * Sends a GET for the logged-in user's purchases and parses the reply as a JSON array of
 * PurchasedItemResponse. The access code is taken from the application's main response rather than
 * from the caller. That main response must therefore exist before either constructor runs.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.PurchasedItemResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Fetches the purchases the user made.
 */
public class GetUserPurchasesRequest extends AbstractRequest<List<PurchasedItemResponse>> {

    private final RestClient client;
    private final Gson gson;

    public GetUserPurchasesRequest(RestServer restServer) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // Reads the access code from CommonApplication at construction time. If getMainResponse
        // returns null, this line throws NullPointerException before the request exists.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.PURCHASES.getResource() + "/list/" + CommonApplication.getInstance().getMainResponse().access_code;

        RestClient client = new RestClient(query);
        // The same code is read a second time for the ACCESS_CODE parameter. A change to the main
        // response between the two reads would make the path and the parameter differ.
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        this.client = client;
        gson = new Gson();
    }

    public GetUserPurchasesRequest() {
        this(Constants.REST_SERVER);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public List<PurchasedItemResponse> getResponse() {
        // The TypeToken keeps the generic element type, so Gson builds PurchasedItemResponse
        // objects rather than generic maps.
        return gson.fromJson(client.getResponse(), new TypeToken<List<PurchasedItemResponse>>() {}.getType());
    }
}
