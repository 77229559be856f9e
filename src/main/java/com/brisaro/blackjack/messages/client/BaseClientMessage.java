/*
 * Holds the action and timestamp shared by client messages; withTimeStamp overwrites the timestamp
 * and returns the same object so calls can be chained.
 */
package com.brisaro.blackjack.messages.client;

import com.brisaro.blackjack.messages.server.ClientAction;
import com.google.gson.annotations.Expose;

public class BaseClientMessage {

    @Expose
    public ClientAction action;
    @Expose
    public long timestamp;


    public BaseClientMessage withTimeStamp(long timestamp){
        this.timestamp = timestamp;
        return this;
    }



}
