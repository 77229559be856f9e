/*
 * Posts an e-mail address and a subscription mode for the logged-in user and parses the answer
 * into a GeneralResponse. The access code comes from the app's main response, not from the caller.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

/**
 * Sets the e-mail address and whether the user gets e-mails (mode).
 */
public class EmailSubscribeRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    public EmailSubscribeRequest(RestServer restServer, String email, int mode) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // CommonApplication must already hold a main response here; if getMainResponse returns
        // null, the constructor throws a NullPointerException. The code is read twice, once for
        // the path and once for the param.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "general_user/email_subscribe/" + CommonApplication.getInstance().getMainResponse().access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        client.AddParam(Parameter.EMAIL.toString(), email);
        // The mode is sent as its decimal string under type, e.g. 1 gives "1"; no device params
        // are added.
        client.AddParam(Parameter.TYPE.toString(), String.valueOf(mode));
        this.client = client;
        gson = new Gson();
    }

    public EmailSubscribeRequest(String email, int mode) {
        this(Constants.REST_SERVER, email, mode);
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
