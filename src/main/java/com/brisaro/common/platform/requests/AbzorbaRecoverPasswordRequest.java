/*
 * Posts an e-mail address to account/recover_password with the device and game params. The body is
 * parsed with Gson into a GeneralResponse, and call turns any failure before or during parsing
 * into a ResponseError.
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
 * Asks the platform to mail the password of the account with this e-mail.
 */
public class AbzorbaRecoverPasswordRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    public AbzorbaRecoverPasswordRequest(RestServer restServer, String email) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The url is the prefix, the server url, a slash and the fixed path, with no access code
        // in it.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "account/recover_password";

        RestClient client = new RestClient(query);
        // Sent under the name email, as Parameter lowercases its enum names.
        client.AddParam(Parameter.EMAIL.toString(), email);
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public AbzorbaRecoverPasswordRequest(String email) {
        this(Constants.REST_SERVER, email);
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
