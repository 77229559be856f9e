package com.brisaro.blackjack.interfaces;

import com.brisaro.blackjack.models.Chip;

/**
 * Returns the chips to show for a given total value.
 */
public interface ChipsInitialize {
    /**Method to initialize lower and upper values of chips
     *
     * @param  value of total presented value
     * */
    Chip[] initChips(long value);

}
