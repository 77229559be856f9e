/*
 * Pairs a drawable state set with the image resource shown for it.
 */
package com.brisaro.blackjack.models;

public class ViewState {

    public final int[] states;
    public final int resource;

    public ViewState(int[] states, int resource) {
        this.states = states;
        this.resource = resource;
    }

    /**
     * Equality and hash use only the first state attribute (0 when the set is empty) and ignore
     * the resource. This lets a probe built from a state set alone find the stored entry in a map.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof ViewState)) return false;
        return hashCode() == ((ViewState) o).hashCode();
    }

    @Override
    public int hashCode() {
        if (states.length == 0) {
            return 0;
        }
        return states[0];
    }
}
