/*
 * Places a dealt card in a deal sequence that skips hidden seats.
 */
package com.brisaro.blackjack.models;

import java.util.Arrays;

public class DealAnimationOrderIndex {
    public int seat;
    public final int cardIndex;

    public int handIndex=-1;
    public int sequenceInSplit=-1;

    public int absIndex(boolean[] visibleSeatsArray){
        int seat=this.seat;
        // Arrays.toString writes each true as 'true' and false has no 't', so the stripped length
        // counts visible seats; cardIndex 1 starts after that count plus one. E.g.
        // [true,false,true], seat 2, cardIndex 1: start 3, seat drops to 1, result 4.
        int colToStart=cardIndex==1?Arrays.toString(visibleSeatsArray).replaceAll("[^t]","").length()+1:0;

        for(int i=0; i<this.seat;++i){
            if(!visibleSeatsArray[i]){
                --seat;
            }
        }
        return colToStart+seat;
    }

    public DealAnimationOrderIndex(int seat,int ci){
        this.seat =seat;
        this.cardIndex=ci;
    }

    public DealAnimationOrderIndex(int ci){
        this(-1,ci);
    }
}
