/*
 * Carries a request to join a tournament, with level, type, version data, platform and a retry
 * flag, and always marks itself as a tournament. Its toString chooses the Gson setup by the match
 * id, so the id is sent only when it is positive.
 */
package com.brisaro.blackjack.messages.client;

import com.brisaro.blackjack.messages.server.ClientAction;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

public class ClientJoinTournamentMessage extends BaseClientMessage{

    @Expose
    private final String accessCode;
    @Expose
    private final int tLevel ;
    @Expose
    private final int tType ;
    @Expose
    private final int gameSubId;
    @Expose
    private final String gameVersionName;
    @Expose
    private final int apiVersionNumber;
    @Expose
    private final int gameVersionNumber;
    @Expose
    private final String platform;
    @Expose
    private final boolean tournament;
    @Expose
    private final boolean buyRetry;
    private final int tournamentMatchId;


    public ClientJoinTournamentMessage(ClientAction action, String accessCode,  int tLevel, int tType, long timestamp, int tournamentMatchId, int gameSubId, int apiVersionNumber, String gameVersionName, int gameVersionNumber, String platform, boolean buyRetry) {
        this.tournament = true;
        this.action = action;
        this.accessCode = accessCode;
        this.tLevel = tLevel;
        this.tType = tType;
        this.timestamp = timestamp;
        this.gameSubId = gameSubId;
        this.gameVersionName = gameVersionName;
        this.apiVersionNumber = apiVersionNumber;
        this.gameVersionNumber = gameVersionNumber;
        this.platform = platform;
        this.tournamentMatchId = tournamentMatchId;
        this.buyRetry = buyRetry;
    }

    @Override
    public String toString() {
        // Example: match id 7 uses plain Gson and writes every field, tournamentMatchId included.
        // A match id of 0 or below writes only the exposed fields, which still include the
        // inherited action and timestamp.
        if (tournamentMatchId > 0){
            return new Gson().toJson(this)+ "\n";
        }else {
            return new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(this)+ "\n";
        }

    }
}
