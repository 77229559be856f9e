/*
 * Sends a POST that sets or clears a mute on another user, identified by general user id, for the
 * logged-in user. The reply is parsed into a GeneralResponse. The access code comes from the
 * application's main response, so one must exist before construction. The nested enum chooses
 * between setting and clearing the mute.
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
 * Mutes (SET) or unmutes (UNSET) a user for the logged-in user.
 */
public class MuteUserRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    public MuteUserRequest(RestServer restServer, long general_uid, BLOCKTYPE blockType) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // blockType.name() puts the constant's text into the path. A uid of 42 with SET gives
        // general_user/mute/SET/42/ followed by the access code.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                "general_user/mute/" + blockType.name() + "/" + general_uid + "/" + CommonApplication.getInstance().getMainResponse().access_code;

        RestClient client = new RestClient(query);
        // The access code is read again for the parameter, giving two separate reads of the main
        // response.
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        this.client = client;
        gson = new Gson();
    }

    public MuteUserRequest(long general_uid, BLOCKTYPE blockType) {
        this(Constants.REST_SERVER, general_uid, blockType);
    }

    /**
     * The constant names are sent as path text, so renaming SET or UNSET changes the URL the
     * server sees.
     */
    public enum BLOCKTYPE {
        SET,
        UNSET
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        // Gson maps the JSON body onto GeneralResponse by field name.
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
