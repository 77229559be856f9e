/*
 * Builds the POST that sends a user's accept or reject choice for one GDPR type. The path holds
 * the general_user and acceptReject segments, the game name, the access code and the type, and the
 * same values also go as parameters. getResponse hands back the raw body text stored by
 * RestClient.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.enumerations.GdprType;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.google.gson.Gson;

public class AcceptRejectGTCRequest extends AbstractRequest<String> {

    private final RestClient client;
    private final Gson gson;

    public AcceptRejectGTCRequest(RestServer restServer, GdprType gdprType, boolean isAccepted, String palsAppId) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The access code is read from the app's main response, so that response must already be
        // loaded before this constructor runs.
        this.query =
                RestResource._URL_PREFIX.getResource() +
                restServer.getUrl() + "/" +
                RestResource.GENERAL_USER.getResource() + "/" +
                RestResource.ACCEPTREJECT.getResource() + "/" +
                Constants.GAME_ID.getGameNameForRequests() + "/" +
                CommonApplication.getInstance().getMainResponse().access_code + "/" +
                gdprType.toString();

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        client.AddParam(Parameter.GAME.toString(), Constants.GAME_ID.getGameNameForRequests());
        client.AddParam(Parameter.TYPE.toString(), gdprType.toString());
        client.AddParam(Parameter.ACCEPTREJECTFLAG.toString(), String.valueOf(isAccepted));
        // The optional app id is sent only when given.
        if (palsAppId != null) {
            client.AddParam(Parameter.PALSAPPID.toString(), palsAppId);
        }
        this.client = client;
        // False makes RestClient put these parameters in the URL query as well as in the form
        // body.
        this.client.postDataFormType = false;
        gson = new Gson();
    }

    public AcceptRejectGTCRequest(GdprType gdprType, boolean isAccepted, String palsAppId){
        this(Constants.REST_SERVER, gdprType, isAccepted, palsAppId);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public String getResponse() {
        return client.getResponse();
    }
}
