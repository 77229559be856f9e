/*
 * Empty marker interface.
 */
package com.brisaro.common.views;

public interface SeasonalFactory {
}
