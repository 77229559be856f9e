/*
 * Pairs a Chip with an enabled flag and applies that flag to a BitmapScaledButton.
 */
package com.brisaro.blackjack.models;

import com.brisaro.blackjack.views.ingame.BitmapScaledButton;

public class RecyclerChip {
    public boolean isEnabled;
    final Chip chip;

    public RecyclerChip(Chip chip, boolean isEnabled) {
        this.chip = chip;
        this.isEnabled = isEnabled;
    }

    public RecyclerChip(Chip chip) {
        this(chip, false);
    }

    /**
     * Keeps the other wrapper's Chip and sets a new flag, leaving the source wrapper unchanged.
     */
    public RecyclerChip(RecyclerChip chip, boolean isEnabled) {
        this.chip = chip.chip;
        this.isEnabled = isEnabled;
    }

    public int chipResource() {
        return chip.chipDrawable;
    }

    public long chipValue() {
        return chip.value();
    }

    public void layout(BitmapScaledButton view) {
        // Disabled chips are dimmed to 60 percent and made unclickable; call layout again after
        // setEnabled to refresh the view.
        float alpha = (isEnabled == true) ? 1f : 0.6f;
        view.setAlpha(alpha);
        view.setClickable(isEnabled);
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
