/*
 * Builds a POST request for the list of blackjack tables on one game server and decodes the reply
 * as TablesResponse_9. Only the server id goes in the URL. The caller's access code and the
 * device, platform, game and API identifiers are attached to the RestClient as named parameters.
 * The client is fully configured in the constructor and then shared by getClient and getResponse.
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

public class GetBlackjackTablesRequest extends AbstractRequest<TablesResponse_9> {
    private final RestClient client;
    private final Gson gson;

    /**
     * The access code comes from the caller instead of CommonApplication, so this request does not
     * need a loaded main response.
     */
    public GetBlackjackTablesRequest (String accesscode, int serverId) {
        this(Constants.REST_SERVER, accesscode, serverId);
    }

    public GetBlackjackTablesRequest (RestServer restServer, String accesscode, int serverId) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The resource name here comes from RestResource.getResource(), not from Parameter. A
        // serverId of 2 gives a path ending "/list/2".
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" + RestResource.BLACKJACK_TABLES.getResource() + "/list/" + serverId;
        // A local client is configured first and assigned to the final field only after every
        // parameter has been added.
        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), accesscode);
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
