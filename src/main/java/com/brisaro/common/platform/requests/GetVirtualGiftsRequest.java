/*
 * Sends a GET for the list of virtual gifts and parses the reply into a VirtualGiftsResponse. The
 * access code goes into both the path and the ACCESS_CODE parameter. The base class helper then
 * adds the device parameters. The one-argument constructor targets Constants.REST_SERVER.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.VirtualGiftsResponse;
import com.google.gson.Gson;

/**
 * Fetches the virtual gifts there are.
 */
public class GetVirtualGiftsRequest extends AbstractRequest<VirtualGiftsResponse> {

    private final RestClient client;
    private final Gson gson;

    public GetVirtualGiftsRequest(RestServer restServer, String access_code) {
        super(RestClient.RequestMethod.GET, Constants.DEFAULT_NORMAL_TIME_OUT);

        // With code abc the URL ends in the virtual gifts resource followed by /list/abc.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.VIRTUAL_GIFTS.getResource() + "/list/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        // The shared helper from AbstractRequest adds the device parameters to the same client,
        // after the access code.
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public GetVirtualGiftsRequest(String access_code) {
        this(Constants.REST_SERVER, access_code);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    @Override
    public VirtualGiftsResponse getResponse() {
        // Gson maps the JSON body held by the client onto VirtualGiftsResponse by field name.
        return gson.fromJson(client.getResponse(), VirtualGiftsResponse.class);
    }
}
