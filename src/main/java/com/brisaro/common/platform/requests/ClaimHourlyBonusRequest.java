/*
 * Posts a claim for the hourly bonus under an access code, with the device and game params, and
 * parses the answer into an HourlyBonusResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.HourlyBonusResponse;
import com.google.gson.Gson;

/**
 * Claims the hourly bonus; the chips go to the balance on the platform.
 */
public class ClaimHourlyBonusRequest extends AbstractRequest<HourlyBonusResponse> {

    private final RestClient client;
    private final Gson gson;

    public ClaimHourlyBonusRequest(RestServer restServer, String access_code) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The access code is both the last path segment and a param; e.g. code abc gives the bonus
        // resource followed by /hourly_claim/abc.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.BONUS.getResource() + "/hourly_claim/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    /**
     * Uses Constants.REST_SERVER; the other constructor lets a caller pick the server.
     */
    public ClaimHourlyBonusRequest(String access_code) {
        this(Constants.REST_SERVER, access_code);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public HourlyBonusResponse getResponse() {
        // Runs only after call has seen a 2xx code; a thrown parse error or a null result is
        // reported as RESPONSE_ERROR.
        return gson.fromJson(client.getResponse(), HourlyBonusResponse.class);
    }
}
