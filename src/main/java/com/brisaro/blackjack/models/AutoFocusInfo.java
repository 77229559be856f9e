package com.brisaro.blackjack.models;

/**
 *      An AutoFocusInfo object:
 *          a) hasAutoFocus --> True
 *          b) Contains the autoFocusPoints to be used
 *      An AutoFocusInfo object:
 *          a) hasAutoFocus --> False
 *          b) Contains zero as autoFocusPoints
 */
public class AutoFocusInfo {


    public final int autoFocusPoints;

    public final boolean hasAutoFocus;

    public AutoFocusInfo(int autoFocusPoints,boolean hasAutoFocus) {
        this.autoFocusPoints = autoFocusPoints;
        this.hasAutoFocus = hasAutoFocus;
    }

    /**
     * The default is the second case in the class comment: auto focus off, zero points.
     */
    public AutoFocusInfo() {
        this(0,false);
    }
}
