/*
 * Builds a POST request that accepts an invitation to a private blackjack table and decodes the
 * server's reply as private-table details. The table id, the invite code and the current user's
 * access code all go into the URL path, and no named parameters are added. The constructor creates
 * one RestClient that getClient hands out and getResponse parses.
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

public class AcceptPrivateTableInviteRequest extends AbstractRequest<BjPrivateTablesDetailsResponse> {
    private final RestClient client;
    private final Gson gson;

    public AcceptPrivateTableInviteRequest(int tableId, String inviteCode) {
        this(Constants.REST_SERVER, tableId, inviteCode);
    }

    public AcceptPrivateTableInviteRequest(RestServer restServer, int tableId, String inviteCode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // For example, tableId 7 and invite code "abc" give a path ending
        // "/acceptPrivateTableInvite/7/abc/" followed by the access code. getMainResponse() must
        // be non-null at construction, or reading access_code throws.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                Parameter.BLACKJACK_TABLES + "/acceptPrivateTableInvite/" + tableId + "/" + inviteCode + "/" +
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
