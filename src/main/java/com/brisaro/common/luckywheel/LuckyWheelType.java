package com.brisaro.common.luckywheel;

/**
 * The two wheels: the free one (spins from the free balance) and the paid super spin.
 */
public enum LuckyWheelType {
    FREE_SPIN, SUPER_SPIN
}
