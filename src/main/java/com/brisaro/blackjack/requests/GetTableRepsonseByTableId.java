/*
 * Builds a GET request for one table on one game server and decodes it as TablesResponse_9, the
 * same type the table-list request returns. Only the API version name and number are added as
 * parameters; no access code or device identifiers are sent. The constructor configures a single
 * RestClient for getClient and getResponse.
 */
package com.brisaro.blackjack.requests;

import com.brisaro.blackjack.responses.TablesResponse_9;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.requests.AbstractRequest;
import com.google.gson.Gson;

public class GetTableRepsonseByTableId extends AbstractRequest<TablesResponse_9> {
    private final RestClient client;
    private final Gson gson;

    public GetTableRepsonseByTableId (int tableId, int serverId) {
        this(Constants.REST_SERVER, tableId, serverId);
    }

    public GetTableRepsonseByTableId (RestServer restServer, int tableId, int serverId) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The path puts serverId before tableId, although the constructor takes tableId first. For
        // example, tableId 12 and serverId 3 give ".../table/3/12".
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" + RestResource.BLACKJACK_TABLES.getResource() + "/" + "table" + "/" + String.valueOf(serverId) + "/" + String.valueOf(tableId);
        RestClient client = new RestClient(query);

        client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

        this.client = client;
        this.gson = new Gson();
    }

    @Override
    public RestClient getClient () {
        return client;
    }

    @Override
    public TablesResponse_9 getResponse() {
        return gson.fromJson(client.getResponse(), TablesResponse_9.class);
    }
}
