/*
 * Registers or unregisters the device for push messages. The flag, access code, game name and
 * operator name go in the path, and the stored registration id plus the device id go as
 * parameters. Success is judged from the HTTP status code only.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.enumerations.Operator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.util.Log;

public class AndroidC2DMSetRequest extends AbstractRequest<Integer> {

    private final RestClient client;

    public AndroidC2DMSetRequest(RestServer restServer, boolean android_c2dm) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_DELAYED_TIME_OUT);

        // Operator.forGameSub maps the numeric game sub id to an operator whose name ends the
        // path.
        this.query =
                RestResource._URL_PREFIX.getResource() +
                restServer.getUrl() + "/" +
                RestResource.ANDROID_C2DM.getResource() + "/set/" +
                android_c2dm + "/" +
                CommonApplication.getInstance().getMainResponse().access_code + "/" +
                Constants.GAME_ID.getGameNameForRequests() + "/" +
                Operator.forGameSub(Constants.GAME_SUB_ID.getIntId()).name();


        RestClient client = new RestClient(query);

        // A missing stored registration id leaves that parameter out, but the call is still sent.
        String regId = CommonApplication.getInstance().getStringPref(R.string.pref_registration_id, null);
        Log.debug("c2dm", "AndroidC2DMSetRequest: " + regId);
        if (regId != null)
            client.AddParam(Parameter.REGISTRATIONID.toString(), regId);

        client.AddParam(Parameter.UDID.toString(), Constants.UDID);
        client.AddParam(Parameter.IS_FCM.toString(), "true");

        this.client = client;
        // The parameters also go in the URL query.
        this.client.postDataFormType = false;
    }

    public AndroidC2DMSetRequest(boolean android_c2dm){
        this(Constants.REST_SERVER, android_c2dm);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    /**
     * Boxes the status code, which stays 0 when the call failed before any response arrived.
     */
    @Override
    public Integer getResponse() {
        return client.getResponseCode();
    }
}
