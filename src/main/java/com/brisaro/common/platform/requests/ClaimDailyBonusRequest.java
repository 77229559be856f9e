/*
 * Claims the daily bonus through a POST to bonus/daily_claim and parses the JSON reply into a
 * GeneralResponse. The installed game ids go as comma lists, joined by the access code, device id,
 * platform, game ids and version details. Because postDataFormType keeps its default, all of them
 * travel in the form body only.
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

public class ClaimDailyBonusRequest extends AbstractRequest<GeneralResponse> {

    private final RestClient client;
    private final Gson gson;

    public ClaimDailyBonusRequest(RestServer restServer, Set<Integer> installedGames, Set<Integer> installedNewGames) {
        super(RestClient.RequestMethod.POST, Constants.DEFAULT_NORMAL_TIME_OUT);

        this.query =
                RestResource._URL_PREFIX.getResource() +
                restServer.getUrl() + "/" +
                RestResource.BONUS.getResource() + "/" +
                "daily_claim" ;


        RestClient client = new RestClient(query);
        // A comma goes after an id only when another follows, so {2, 5, 9} becomes 2,5,9 in
        // whatever order the set iterates. With a null set the string stays empty, yet the
        // parameter is still added.
        String installed_games = "";
        if (installedGames != null)
            for (Iterator<Integer> iterator = installedGames.iterator(); iterator.hasNext(); )
                installed_games += iterator.next() + (iterator.hasNext() ? "," : "");

        client.AddParam(Parameter.INSTALLED_GAMES.toString(), installed_games);

        // This parameter is left out for a null set but sent as an empty string for an empty one,
        // unlike the installed list above.
        if (installedNewGames != null) {
            String installedNewGamesString = "";
            if (!installedNewGames.isEmpty())
                for (Iterator<Integer> iterator = installedNewGames.iterator(); iterator.hasNext(); )
                    installedNewGamesString += iterator.next() + (iterator.hasNext() ? "," : "");

            client.AddParam(Parameter.INSTALLED_NEW_GAMES.toString(), installedNewGamesString);
        }

        // Null values are dropped by AddParam, so a constant that is null here never reaches the
        // server.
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

    public ClaimDailyBonusRequest(Set<Integer> installedGames, Set<Integer> installedNewGames){
        this(Constants.REST_SERVER, installedGames, installedNewGames);
    }

    @Override
    public RestClient getClient() {
        return client;
    }

    /**
     * Gives null when no body text was stored, as after a failed call.
     */
    @Override
    public GeneralResponse getResponse() {
        return gson.fromJson(client.getResponse(), GeneralResponse.class);
    }
}
