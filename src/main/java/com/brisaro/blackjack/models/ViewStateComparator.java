/*
 * Orders view states by state-set length with the shortest first, except that an empty set sorts
 * after any non-empty one.
 */
package com.brisaro.blackjack.models;

import java.util.Comparator;

public class ViewStateComparator implements Comparator<ViewState> {
    @Override
    public int compare(ViewState x, ViewState y) {
        // When one side is empty the result is negated, so comparing length 0 with length 3 gives
        // 1 instead of -1.
        return (x.states.length == 0 || y.states.length == 0)
                ? -Integer.valueOf(x.states.length).compareTo(y.states.length)
                : Integer.valueOf(x.states.length).compareTo(y.states.length);
    }
}
