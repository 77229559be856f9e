/*
 * Kinds of chip stack movement used by stack animations.
 */
package com.brisaro.blackjack.events.animations;

public enum StackAnimationType {
    LOOSE, WINNING, TO_SEAT_PUSH, TO_SEAT_WINNING,  FROM_SEAT;

    /**
     * Builds a fresh array of all five constants in declaration order on each call, so changing it
     * affects no other caller.
     */
    public static  StackAnimationType[] getAll(){
        return new  StackAnimationType[]{LOOSE, WINNING, TO_SEAT_PUSH, TO_SEAT_WINNING,  FROM_SEAT};
    }
}
