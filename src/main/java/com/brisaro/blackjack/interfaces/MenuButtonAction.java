package com.brisaro.blackjack.interfaces;

/**
 * Behaviour of a menu item: what it runs, and whether a click toggles it or a list.
 */
public interface MenuButtonAction {

    /**
     * This method is called when it is determined that the item must be selected.
     */
    void execute();

    /**
     * This method is called when it is determined that the item must perform actions onClick.
     */
    boolean toggleOnClick();

    /**
     * This method is called when it is determined that the item must be toggled between a list and not.
     */
    boolean toggleList();
}
