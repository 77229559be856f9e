/*
 * Tutorial steps named for the player and the opponent betting or playing first or second. Each
 * step knows whether it concerns the local player, is badged or delayed, its text, and whether it
 * has been seen. Seen flags are boolean preferences in CommonApplication, keyed by the
 * tournament_tutorial_key string, the constant's ordinal and a _me or _not_me suffix. Reordering
 * the constants would therefore attach stored flags to other steps.
 */
package com.brisaro.blackjack.enums;

import android.content.Context;

import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

public enum TournamentTutorial {

    ANY,
    INVALID,
    ME_BETTING_FIRST,
    OPPONENT_BETTING_SECOND,
    ME_PLAYING_FIRST,
    OPPONENT_PLAYING_SECOND,
    ME_BETTING_SECOND,
    OPPONENT_BETTING_FIRST,
    ME_PLAYING_SECOND,
    OPPONENT_PLAYING_FIRST;

    public static TournamentTutorial[] all(){
        return new TournamentTutorial[]{
                ANY,
                INVALID,
                ME_BETTING_FIRST,
                OPPONENT_BETTING_SECOND,
                ME_PLAYING_FIRST,
                OPPONENT_PLAYING_SECOND,
                ME_BETTING_SECOND,
                OPPONENT_BETTING_FIRST,
                ME_PLAYING_SECOND,
                OPPONENT_PLAYING_FIRST
        };
    }

    /**
     * Only the two BETTING_FIRST steps, one per player, are delayed.
     */
    public boolean hasDelay() {
        return this == ME_BETTING_FIRST || this == OPPONENT_BETTING_FIRST;
    }

    /**
     * ANY has no case and reaches the IllegalStateException; INVALID yields an empty string.
     */
    public String text(Context context) {
        switch (this){
            case ME_BETTING_FIRST:
                return context.getResources().getString(R.string.me_betting_first);
            case OPPONENT_BETTING_SECOND:
                return context.getResources().getString(R.string.opponent_betting_second);
            case ME_PLAYING_FIRST:
                return context.getResources().getString(R.string.me_playing_first);
            case OPPONENT_PLAYING_SECOND:
                return context.getResources().getString(R.string.opponent_play_second);
            case ME_BETTING_SECOND:
                return context.getResources().getString(R.string.me_betting_second);
            case OPPONENT_BETTING_FIRST:
                return context.getResources().getString(R.string.opponent_betting_first);
            case ME_PLAYING_SECOND:
                return context.getResources().getString(R.string.me_playing_second);
            case OPPONENT_PLAYING_FIRST:
                return context.getResources().getString(R.string.opponent_playing_first);
            case INVALID:
                return "";
        }
        throw new IllegalStateException("no tutorial message found for state "+this);
    }

    /**
     * The badged steps are the four FIRST steps, for either player.
     */
    public boolean isBadged() {
        return this == ME_BETTING_FIRST ||
                this == ME_PLAYING_FIRST ||
                this == OPPONENT_BETTING_FIRST ||
                this == OPPONENT_PLAYING_FIRST;
    }

    public boolean isShowable() {
        return this != INVALID;
    }

    /**
     * Example: ME_BETTING_FIRST has ordinal 2, so with concernsMe true the key is the resource
     * string followed by 2_me. A key never written reads as false.
     */
    public boolean hasBeenSeen(Context context, boolean concernsMe){
        String key = context.getString(R.string.tournament_tutorial_key);
        return CommonApplication.getInstance().getBooleanPreference(key+""+ordinal()+(concernsMe ? "_me" : "_not_me"), false);
    }

    /**
     * Writes true under the same key that hasBeenSeen reads, so the two must build it identically.
     */
    public void seen(Context context, boolean concernsMe){
        String key = context.getString(R.string.tournament_tutorial_key);
        CommonApplication.getInstance().putBoolean(key+""+ordinal()+(concernsMe ? "_me" : "_not_me"), true);
    }

    /**
     * All four ME_ steps concern the local player; the OPPONENT_ steps, ANY and INVALID do not.
     */
    public boolean concernsMe() {
        return this == ME_BETTING_FIRST ||
                this == ME_PLAYING_FIRST ||
                this == ME_PLAYING_SECOND||
                this == ME_BETTING_SECOND;
    }
}
