/*
 * Builds a POST request that books a private blackjack table by id and parses the reply as
 * private-table details. The URL path carries the table id and the current user's access code, and
 * no named parameters are added. The single RestClient built in the constructor backs both
 * getClient and getResponse.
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

public class BookPrivateTableRequest extends AbstractRequest<BjPrivateTablesDetailsResponse> {
    private final RestClient client;
    private final Gson gson;

    public BookPrivateTableRequest(int tableId) {
        this(Constants.REST_SERVER, tableId);
    }

    public BookPrivateTableRequest(RestServer restServer, int tableId) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // For example, tableId 42 yields "/bookPrivateTable/42/" plus the access code. The access
        // code is read once here, so a later change to it does not reach a request that has
        // already been built.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                Parameter.BLACKJACK_TABLES + "/bookPrivateTable/" + tableId + "/" +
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
