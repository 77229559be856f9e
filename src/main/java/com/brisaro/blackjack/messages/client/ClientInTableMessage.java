/*
 * Builds an in-table client request that carries an action plus optional amounts, seat, chat body,
 * gift, card string or target players, and renders it as one line of JSON. The convenience
 * constructors delegate to the full constructor and leave the fields they don't take as null.
 */
package com.brisaro.blackjack.messages.client;

import com.brisaro.blackjack.messages.server.ClientAction;
import com.google.gson.Gson;

public class ClientInTableMessage extends BaseClientMessage {


    public String body;
    public Long amount ;
    public Long sbAmount;
    public Integer seat;
    public Integer virtualGiftId;
    public String cards;
    public String toPlayerIds;


    public ClientInTableMessage(ClientAction action) {
        this.action = action;
    }

    @Override
    public String toString() {
        // Plain Gson ignores @Expose, so every non-null field is written, inherited ones included;
        // Gson leaves out null fields by default, and the trailing newline ends the message as one
        // line.
        return new Gson().toJson(this) +"\n";
    }

    public ClientInTableMessage(ClientAction action, long timestamp) {
      this(action, null, null, null, null, null, null , timestamp);
    }

    public ClientInTableMessage(ClientAction action,String body, long timestamp) {
        this(action, null, null, null, body, null, null , timestamp);
    }

    /**
     * The timestamp stays 0 here and every other optional field stays null.
     */
    public ClientInTableMessage(ClientAction action,String cards) {
        this.action = action;
        this.cards = cards;
    }

    public ClientInTableMessage(ClientAction action, Long amount, Long sbAmount, Integer seat, String body, Integer virtualGiftId, String toPlayerIds, long timestamp) {
        this.action = action;
        this.amount = amount;
        this.sbAmount = sbAmount;
        this.seat = seat;
        this.body = body;
        this.virtualGiftId = virtualGiftId;
        this.toPlayerIds = toPlayerIds;
        this.timestamp = timestamp;
    }
}
