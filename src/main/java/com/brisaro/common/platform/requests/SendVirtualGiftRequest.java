/*
 * Builds a POST that sends one virtual gift to one or more players at a table and reads the answer
 * as a GeneralResponse. The gift id and access code go in the path. The access code is also sent
 * as a parameter, along with the game mode, table id and player ids, followed by the device
 * parameters added by the base class. The shorter constructor passes the default REST server to
 * the full one.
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
 * Sends a virtual gift, paid with diamonds, to the players at a table.
 */
public class SendVirtualGiftRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    public SendVirtualGiftRequest(RestServer restServer, String access_code, GameMode gameMode, int virtualGiftId, long tableId, long... general_uids) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        // For gift 4, the path ends in "/send/4/" followed by the access code.
        this.query = RestResource._URL_PREFIX.getResource() + restServer.getUrl() + "/" +
                RestResource.VIRTUAL_GIFTS.getResource() + "/send/" + virtualGiftId + "/" + access_code;

        RestClient client = new RestClient(query);
        client.AddParam(Parameter.ACCESS_CODE.toString(), access_code);
        // The mode is sent by its constant name, either "NORMAL" or "TOURNAMENT".
        client.AddParam(Parameter.TYPE.toString(), gameMode.name());
        client.AddParam(Parameter.GAME_SERVER_ID.toString(), String.valueOf(tableId));
        // The varargs player ids are joined with commas, and passing no ids gives an empty value.
        client.AddParam(Parameter.ID.toString(), joinIds(general_uids));
        addDeviceParams(client);
        this.client = client;
        gson = new Gson();
    }

    public SendVirtualGiftRequest(String access_code, GameMode gameMode, int virtualGiftId, long tableId, long... general_uids) {
        this(Constants.REST_SERVER, access_code, gameMode, virtualGiftId, tableId, general_uids);
    }

    public enum GameMode {
        NORMAL,
        TOURNAMENT
    }

    /**
     * Writes a comma before every id except the first, using a non-empty builder as the sign that
     * an id is already written; this works because each id adds at least one digit. For example,
     * {7, 12} gives "7,12".
     */
    private static String joinIds(long[] ids) {
        StringBuilder joined = new StringBuilder();
        for (long id : ids)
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
