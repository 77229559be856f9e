/*
 * Sends a POST handing a Play Billing purchase to the platform under the Google checkout resource
 * and parses the reply into a GeneralGoogleCheckoutResponse. The access code is read from the
 * application's main response. The purchase's JSON and signature are added as parameters, followed
 * by the shared device parameters. The one-argument constructor targets Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import com.android.billingclient.api.Purchase;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralGoogleCheckoutResponse;
import com.google.gson.Gson;

/**
 * Hands a store purchase to the platform, which checks it and credits what was bought.
 */
public class SendGooglePurchaseStateChangedRequest extends AbstractRequest<GeneralGoogleCheckoutResponse> {

    private final RestClient client;
    private final Gson gson;

    public SendGooglePurchaseStateChangedRequest(RestServer restServer, Purchase purchase) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The access code is read from CommonApplication, so constructing this with no main
        // response throws NullPointerException if getMainResponse returns null.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.GOOGLE_CHECKOUT.getResource() + "/purchase_state_changed/" + CommonApplication.getInstance().getMainResponse().access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        // Play Billing signs the exact original JSON text. It is therefore sent as returned by
        // getOriginalJson, not re-serialized, under the VALUE key.
        client.AddParam(Parameter.VALUE.toString(), purchase.getOriginalJson());
        // The signature goes under the TYPE key. It only matches the JSON sent under VALUE.
        client.AddParam(Parameter.TYPE.toString(), purchase.getSignature());
        // The device parameters are added after the purchase data, through the base class helper.
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public SendGooglePurchaseStateChangedRequest(Purchase purchase) {
        this(Constants.REST_SERVER, purchase);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralGoogleCheckoutResponse getResponse() {
        return gson.fromJson(client.getResponse(), GeneralGoogleCheckoutResponse.class);
    }
}
