/*
 * Posts the accessory ids to buy and the ids to save, each comma-joined by joinIds, to the
 * accessories buy_and_save path for an access code. The answer is read as a GeneralResponse.
 */
package com.brisaro.common.platform.requests;

import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.Parameter;
import com.brisaro.common.platform.RestClient;
import com.brisaro.common.platform.RestResource;
import com.brisaro.common.platform.RestServer;
import com.brisaro.common.platform.responses.GeneralResponse;
import com.google.gson.Gson;

import java.util.Set;

/**
 * Buys accessories with diamonds and saves the ones the avatar wears.
 */
public class BuyAndSaveAccessoriesRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    public BuyAndSaveAccessoriesRequest(RestServer restServer, String access_code, Set<Long> idsToBuy, Set<Long> idsToSave) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // The access code is both the last path segment and the access_code param.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.ACCESSORIES.getResource() + "/buy_and_save/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        // Ids to buy go under id and ids to save under value; no device params are added.
        client.AddParam(Parameter.ID.toString(), joinIds(idsToBuy));
        client.AddParam(Parameter.VALUE.toString(), joinIds(idsToSave));
        this.client = client;
        gson = new Gson();
    }

    public BuyAndSaveAccessoriesRequest(String access_code, Set<Long> idsToBuy, Set<Long> idsToSave) {
        this(Constants.REST_SERVER, access_code, idsToBuy, idsToSave);
    }

    /**
     * The ids joined with commas; null for a null set, so that the param is left out.
     */
    private static String joinIds(Set<Long> ids) {
        if (ids == null)
            return null;
        StringBuilder joined = new StringBuilder();
        // The comma goes before every id but the first, so {3, 7} gives "3,7", in the set's
        // iteration order; an empty set gives an empty string.
        for (Long id : ids)
            joined.append(joined.length() > 0 ? "," : "").append(id);
        return joined.toString();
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
