/*
 * Builds the POST to bonus/new_daily_claim that claims the daily bonus and parses the JSON reply
 * into a GeneralResponse. It sends the installed game ids as comma lists, together with the access
 * code, device id, platform, game ids and version details. Parameters go only in the form body,
 * since postDataFormType keeps its default.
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

import java.util.Iterator;
import java.util.Set;

public class ClaimDailyBonusNewRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    public ClaimDailyBonusNewRequest(RestServer restServer, Set<Integer> installedGames, Set<Integer> installedNewGames) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        this.query =
                RestResource._URL_PREFIX.getResource() +
                restServer.getUrl() + "/" +
                RestResource.BONUS.getResource() + "/" +
                "new_daily_claim" ;


        RestClient client = new RestClient(query);
        // Joins the ids with commas, adding one only while more remain, so {3, 7} gives 3,7 in the
        // set's iteration order. A null set leaves the string empty, and the parameter is still
        // sent.
        String installed_games = "";
        if (installedGames != null)
            for (Iterator<Integer> iterator = installedGames.iterator(); iterator.hasNext(); )
                installed_games += iterator.next() + (iterator.hasNext() ? "," : "");

        client.AddParam(Parameter.INSTALLED_GAMES.toString(), installed_games);

        // Unlike the list above, a null set omits this parameter, while an empty set sends it as
        // an empty string.
        if (installedNewGames != null) {
            String installedNewGamesString = "";
            if (!installedNewGames.isEmpty())
                for (Iterator<Integer> iterator = installedNewGames.iterator(); iterator.hasNext(); )
                    installedNewGamesString += iterator.next() + (iterator.hasNext() ? "," : "");

            client.AddParam(Parameter.INSTALLED_NEW_GAMES.toString(), installedNewGamesString);
        }

        // AddParam drops null values, so any of these constants left null is simply not sent.
        client.AddParam(Parameter.ACCESS_CODE.toString(), CommonApplication.getInstance().getMainResponse().access_code);
        client.AddParam(Parameter.UDID.toString(), Constants.UDID);

        client.AddParam(Parameter.PLATFORM.toString(), Constants.PLATFORM.getId());
        client.AddParam(Parameter.GAME_ID.toString(), Constants.GAME_ID.getId());
        client.AddParam(Parameter.GAME_SUB_ID.toString(), Constants.GAME_SUB_ID.getId());

        client.AddParam(Parameter.GAME_VERSION_NAME.toString(), Constants.GAME_VERSION_NAME);
        client.AddParam(Parameter.GAME_VERSION_NUMBER.toString(), Constants.GAME_VERSION_NUMBER);
        client.AddParam(Parameter.GAME_PACKAGE.toString(), Constants.GAME_PACKAGE);

        client.AddParam(Parameter.API_VERSION_NAME.toString(), Constants.API_VERSION_NAME);
        client.AddParam(Parameter.API_VERSION_NUMBER.toString(), Constants.API_VERSION_NUMBER);

        this.client = client;
        gson = new Gson();
    }

    public ClaimDailyBonusNewRequest(Set<Integer> installedGames, Set<Integer> installedNewGames){
        this(Constants.REST_SERVER, installedGames, installedNewGames);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    /**
     * Returns null if the call failed and no body text was stored.
     */
    @Override
    public GeneralResponse getResponse() {
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
