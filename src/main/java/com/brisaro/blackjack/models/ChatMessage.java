/*
 * Holds one chat line and builds its sender label: the localized 'you' string when playerId equals
 * the id computed from the main response's general_uid, otherwise the stored name, followed by a
 * colon.
 */
package com.brisaro.blackjack.models;

import android.content.Context;

import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

public class ChatMessage {
    public final long playerId;
    public final String message;
    public final String name;

    public ChatMessage( long playerId, String message, String name) {
        this.playerId = playerId;
        this.message = message;
        this.name = name;
    }

    public String name(Context context){
        return (playerId== new Me(CommonApplication.getInstance().getMainResponse().general_uid).id()?
                context.getString(R.string.you)
                : name
        ) + ":";
    }
}
