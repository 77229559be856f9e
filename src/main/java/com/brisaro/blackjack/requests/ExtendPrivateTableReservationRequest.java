/*
 * Builds a POST request that extends the reservation on a private blackjack table and parses the
 * reply as private-table details. It has the same shape as the booking request and differs only in
 * the path segment, so both decode into the same response type. The constructor assembles the URL
 * and the one RestClient that getClient returns and getResponse decodes.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.BjPrivateTablesDetailsResponse;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class ExtendPrivateTableReservationRequest extends AbstractRequest<BjPrivateTablesDetailsResponse> {
    private final RestClient client;
    private final Gson gson;

    public ExtendPrivateTableReservationRequest(int tableId) {
        this(Constants.REST_SERVER, tableId);
    }

    public ExtendPrivateTableReservationRequest(RestServer restServer, int tableId) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // For example, tableId 5 gives "/extendPrivateTableReservation/5/" followed by the access
        // code. getMainResponse() must not be null at construction.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                Parameter.BLACKJACK_TABLES + "/extendPrivateTableReservation/" + tableId + "/" +
                CommonApplication.getInstance().getMainResponse().access_code;
        this.client = new RestClient(query);
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public BjPrivateTablesDetailsResponse getResponse() {
        return gson.fromJson(client.getResponse(), BjPrivateTablesDetailsResponse.class);
    }


}
