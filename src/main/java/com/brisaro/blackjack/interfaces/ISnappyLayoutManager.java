/*
 * Layout manager contract that maps an x and y velocity to a position.
 */
package com.brisaro.blackjack.interfaces;

public interface ISnappyLayoutManager {
    public int getPositionForVelocity(int velocityX, int velocityY);
    public int getFixScrollPos();
}
