/*
 * Builds a POST to the account resource that either requests or cancels termination of the current
 * account, and parses the JSON body into a GeneralResponse.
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

public class AccountTerminationRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    public AccountTerminationRequest(RestServer restServer, boolean isTerminationRequest) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // A true flag selects the cancelTermination segment and false selects terminationRequest;
        // for example true gives .../account/cancelTermination/<access code>/<game name>.
        this.query =
                RestResource._URL_PREFIX.getResource() +
                restServer.getUrl() + "/" +
                RestResource.ACCOUNT.getResource() + "/" +
                (isTerminationRequest ? "cancelTermination" : "terminationRequest") + "/" +
                CommonApplication.getInstance().getMainResponse().access_code + "/" +
                Constants.GAME_ID.getGameNameForRequests();


        // postDataFormType keeps its default here, so the two parameters travel only in the form
        // body.
        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getGameNameForRequests());
        this.client = client;
        gson = new Gson();
    }

    public AccountTerminationRequest(boolean isTerminationRequest){
        this(Constants.REST_SERVER, isTerminationRequest);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    /**
     * Gson returns null if no body text was stored, for example after a failed call.
     */
    @Override
    public GeneralResponse getResponse() {
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
