package com.brisaro.blackjack.interfaces;

/**
 * An interface for classes that care about chip clicks.
 */
public interface ChipClickListener {

    /**
     * Called with the index of the clicked chip.
     */
    void onChipClicked(int index);

}
