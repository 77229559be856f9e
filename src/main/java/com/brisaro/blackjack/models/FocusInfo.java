/*
 * Immutable focus flag plus focused hand index; the no-argument form means no focus and index -1.
 */
package com.brisaro.blackjack.models;

public class FocusInfo {
    public final boolean hasFocus;
    public final int handIndex;

    public FocusInfo(boolean hasFocus,int handIndex){
        this.hasFocus =hasFocus;
        this.handIndex =handIndex;
    }

    public FocusInfo(){
        this(false,-1);
    }
}
