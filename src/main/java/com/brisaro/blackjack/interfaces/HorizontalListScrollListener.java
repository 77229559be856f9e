/*
 * Callback with no arguments, invoked when a horizontal list scrolls.
 */
package com.brisaro.blackjack.interfaces;

public interface HorizontalListScrollListener {
    void onScroll();
}
