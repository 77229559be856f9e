/*
 * Posts a promo code for redemption under an access code, with the device and game params, and
 * parses the answer into a CouponRedemptionResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.CouponRedemptionResponse;
import com.google.gson.Gson;

/**
 * Redeems a promo code.
 */
public class CouponRedemptionRequest extends AbstractRequest<CouponRedemptionResponse> {

    private final RestClient client;
    private final Gson gson;

    public CouponRedemptionRequest(RestServer restServer, String access_code, String coupon) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The path ends in /redeem/ and the access code; the coupon itself is not in the url.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.COUPON.getResource() + "/redeem/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        // The coupon goes under the generic value param, since VALUE becomes value on the wire.
        client.AddParam(Parameter.VALUE.toString(), coupon);
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public CouponRedemptionRequest(String access_code, String coupon) {
        this(Constants.REST_SERVER, access_code, coupon);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public CouponRedemptionResponse getResponse() {
        // If the body does not parse, Gson throws and call reports RESPONSE_ERROR; a non-2xx code
        // never reaches this method.
        return gson.fromJson(client.getResponse(), CouponRedemptionResponse.class);
    }
}
