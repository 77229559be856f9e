/*
 * Sends a POST reporting a user, identified by general user id, with a free-text reason, and
 * parses the reply into a GeneralResponse. The user id and access code form the path, and the
 * reason goes as a parameter. The shorter constructor targets Constants.REST_SERVER.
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
 * Reports a user, with a reason.
 */
public class ReportUserRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    public ReportUserRequest(RestServer restServer, String access_code, long general_uid, String reason) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // A uid of 42 and code abc give a URL ending in the report resource followed by
        // /user/42/abc. The id comes before the code.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.REPORT.getResource() + "/user/" + general_uid + "/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        // The reason is sent under the VALUE key as given, so an empty or null reason reaches the
        // server unchanged.
        client.AddParam(Parameter.VALUE.toString(), reason);
        this.client = client;
        gson = new Gson();
    }

    public ReportUserRequest(String access_code, long general_uid, String reason) {
        this(Constants.REST_SERVER, access_code, general_uid, reason);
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
