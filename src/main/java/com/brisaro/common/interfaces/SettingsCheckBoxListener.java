/*
 * Single callback reporting a settings check box's new checked state.
 */
package com.brisaro.common.interfaces;

public interface SettingsCheckBoxListener {
    void onChecked(boolean isChecked);
}
