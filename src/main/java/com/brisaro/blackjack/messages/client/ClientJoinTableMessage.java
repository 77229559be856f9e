/*
 * Carries the join-table request (access code, table and game sub id, client version data and
 * platform) and serializes it with Gson into a single newline-terminated JSON line.
 */
package com.brisaro.blackjack.messages.client;

import com.brisaro.blackjack.messages.server.ClientAction;
import com.google.gson.Gson;

public class ClientJoinTableMessage extends BaseClientMessage {

    public String accessCode;
    public int tableId;
    public int gameSubId;
    public String gameVersionName;
    public int apiVersionNumber;
    public int gameVersionNumber;
    public String platform;


    public ClientJoinTableMessage(ClientAction action, String accessCode, int tableId, long timestamp, int gameSubId, int apiVersionNumber, String gameVersionName, int gameVersionNumber, String platform) {
        this.action = action;
        this.accessCode = accessCode;
        this.tableId = tableId;
        this.timestamp = timestamp;
        this.gameSubId = gameSubId;
        this.gameVersionName = gameVersionName;
        this.apiVersionNumber = apiVersionNumber;
        this.gameVersionNumber = gameVersionNumber;
        this.platform = platform;
    }

    @Override
    public String toString() {
        // Every field except the strings is a primitive int, so Gson always writes those fields,
        // including a value of 0.
        return new Gson().toJson(this) +"\n";
    }


}
