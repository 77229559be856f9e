/*
 * Builds one POST to the platform's lucky wheel spin resource: the constructor assembles the URL
 * and parameters from the application's main response and Constants, getClient hands the
 * RestClient to the code that sends it, and getResponse parses the body with Gson after that. The
 * access code is sent both in the path and as a parameter.
 */
package com.brisaro.common.luckywheel;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

/**
 * Asks the platform to spin the lucky wheel: the free wheel, or the paid super spin. The platform
 * picks the winning point, credits it and charges the spin.
 */
public class LuckyVerticalWheelSpinRequest extends AbstractRequest<LuckyVerticalWheelSpinResponse> {

    private final RestClient client;
    private final Gson gson = new Gson();

    public LuckyVerticalWheelSpinRequest(boolean superSpin) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // Assembled as prefix, server URL, "/", resource, "/spin/", access code, so the main
        // response must be available when the request is built.
        this.query = RestResource._URL_PREFIX.getResource() + Constants.REST_SERVER.getUrl() + "/" + RestResource.LUCKY_WHEEL.getResource() + "/spin/" + CommonApplication.getInstance().getMainResponse().access_code;
        client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        // The wheel type goes as its enum name, FREE_SPIN or SUPER_SPIN.
        client.AddParam(Parameter.TYPE.toString(), superSpin ? LuckyWheelType.SUPER_SPIN.name() : LuckyWheelType.FREE_SPIN.name());
        // GAME_ID sends its ordinal as a string.
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public LuckyVerticalWheelSpinResponse getResponse() {
        // Call only after the client has run, since it parses whatever response body the client
        // holds.
        return gson.fromJson(client.getResponse(), LuckyVerticalWheelSpinResponse.class);
    }
}
