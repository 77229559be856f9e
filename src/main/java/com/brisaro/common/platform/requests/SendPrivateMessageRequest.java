/*
 * Sends a POST with a private message to one recipient and parses the reply into a
 * PrivateMessageThreadResponse. The recipient id and access code form the path. The text goes as a
 * parameter, along with the access code. The shorter constructor targets Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.PrivateMessageThreadResponse;
import com.google.gson.Gson;

/**
 * Sends a private message and answers with the thread it is in.
 */
public class SendPrivateMessageRequest extends AbstractRequest<PrivateMessageThreadResponse> {

    private final RestClient client;
    private final Gson gson;

    public SendPrivateMessageRequest(RestServer restServer, long recipient_general_uid, String message, String access_code) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // A recipient uid of 42 and code abc give general_user/private_message/42/abc.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "general_user/private_message/" + recipient_general_uid + "/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        // The message text is sent under the VALUE key as given, with no length or empty check
        // here.
        client.AddParam(Parameter.VALUE.toString(), message);
        this.client = client;
        gson = new Gson();
    }

    /**
     * Unlike most requests here, the access code is the last argument, after the recipient and the
     * message.
     */
    public SendPrivateMessageRequest(long recipient_general_uid, String message, String access_code) {
        this(Constants.REST_SERVER, recipient_general_uid, message, access_code);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public PrivateMessageThreadResponse getResponse() {
        // Gson maps the JSON body onto PrivateMessageThreadResponse by field name.
        return gson.fromJson(client.getResponse(), PrivateMessageThreadResponse.class);
    }
}
