/*
 * Sends a POST scratching one ticket, identified by id, and parses the reply into a
 * GeneralResponse. The ticket id and access code form the path, and the access code is also sent
 * as a parameter. The shorter constructor targets Constants.REST_SERVER.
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
 * Scratches a ticket; its win goes to the balance.
 */
public class ScratchRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    public ScratchRequest(RestServer restServer, String access_code, long scratchId) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // A scratch id of 7 and code abc give a URL ending in the scratch resource followed by
        // /scratch/7/abc.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.SCRATCH.getResource() + "/scratch/" + scratchId + "/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        this.client = client;
        gson = new Gson();
    }

    public ScratchRequest(String access_code, long scratchId) {
        this(Constants.REST_SERVER, access_code, scratchId);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public GeneralResponse getResponse() {
        // Only the general reply fields are parsed here.
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
