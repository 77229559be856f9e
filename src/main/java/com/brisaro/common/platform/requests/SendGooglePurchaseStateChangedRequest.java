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

        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.GOOGLE_CHECKOUT.getResource() + "/purchase_state_changed/" + CommonApplication.getInstance().getMainResponse().access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        client.AddParam(Parameter.VALUE.toString(), purchase.getOriginalJson());
        client.AddParam(Parameter.TYPE.toString(), purchase.getSignature());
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
