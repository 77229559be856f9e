/*
 * Sends a POST reporting one chat message and parses the reply into a GeneralResponse. The access
 * code forms the last path segment and is also a parameter. The message details travel as
 * parameters under general-purpose keys. The shorter constructor targets Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

/**
 * Reports a chat message.
 */
public class ReportChatRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    public ReportChatRequest(RestServer restServer, String access_code, String chatRoomId, String reportedUser, long messageId, long reportTime) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // With code abc the URL ends in the report resource followed by /chat/abc.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.REPORT.getResource() + "/chat/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        // Keys are reused: the chat room id goes under GAME and the reported user under VALUE. Any
        // change to one side must match what the server reads for those keys.
        client.AddParam(Parameter.GAME.toString(), chatRoomId);
        client.AddParam(Parameter.VALUE.toString(), reportedUser);
        // The two longs are sent as decimal text, so a messageId of 1001 becomes "1001". The
        // report time goes under the TYPE key.
        client.AddParam(Parameter.ID.toString(), String.valueOf(messageId));
        client.AddParam(Parameter.TYPE.toString(), String.valueOf(reportTime));
        this.client = client;
        gson = new Gson();
    }

    public ReportChatRequest(String access_code, String chatRoomId, String reportedUser, long messageId, long reportTime) {
        this(Constants.REST_SERVER, access_code, chatRoomId, reportedUser, messageId, reportTime);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
