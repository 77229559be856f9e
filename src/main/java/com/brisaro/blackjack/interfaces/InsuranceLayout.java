package com.brisaro.blackjack.interfaces;

import android.graphics.PointF;

/**
 * Interface that holds the knowledge of insurance layout
 */
public interface InsuranceLayout {

    /**
     *
     * @param chipIndex the index of the chip in the stack
     * @return the x,y point of each top chip of the insurance stack
     */
    PointF stackViewPos(int chipIndex);

    /**
     * Responsible for the background image of the insurance layout
     */
    void layoutBackground();
}
