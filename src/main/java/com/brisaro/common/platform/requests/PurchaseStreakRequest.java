/*
 * Sends a GET for the logged-in user's purchase streak under the purchases resource and parses the
 * reply into PurchaseStreakDetails. The access code is read from the application's main response,
 * so one must exist before construction. The no-argument constructor targets
 * Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.PurchaseStreakDetails;
import com.google.gson.Gson;

/**
 * Fetches the mystery box purchase streak of the user.
 */
public class PurchaseStreakRequest extends AbstractRequest<PurchaseStreakDetails> {

    private final RestClient client;
    private final Gson gson;

    public PurchaseStreakRequest(RestServer restServer) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // With access code abc the URL ends in the purchases resource followed by /streak/abc. If
        // getMainResponse returns null, this line throws NullPointerException.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.PURCHASES.getResource() + "/streak/" + CommonApplication.getInstance().getMainResponse().access_code;

        RestClient client = new RestClient(query);
        // A second read of the same code fills the ACCESS_CODE parameter.
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        this.client = client;
        gson = new Gson();
    }

    public PurchaseStreakRequest() {
        this(Constants.REST_SERVER);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public PurchaseStreakDetails getResponse() {
        // Gson maps the JSON body onto PurchaseStreakDetails by field name.
        return gson.fromJson(client.getResponse(), PurchaseStreakDetails.class);
    }
}
