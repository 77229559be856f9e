/*
 * Eight kinds of goods, from chips and diamonds to spins and tickets.
 */
package com.brisaro.common.platform.responses.enumerations;

public enum VirtualGoodType {
    CHIPS,
    DIAMONDS,
    EARN_CHIPS,
    BOTH,
    PRODUCT_BUNDLE,
    LUCKYWHEEL_SPINS,
    LUCKY_SCRATCH_TICKETS,
    TICKETS
}
