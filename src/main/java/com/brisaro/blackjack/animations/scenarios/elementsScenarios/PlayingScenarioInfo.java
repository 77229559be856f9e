/*
 * Immutable flags for the playing phase that add waitForDealer and autoFocus to the base
 * insurance-check flag; the no-argument constructor sets all three to false.
 */
package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

import com.brisaro.blackjack.animations.scenarios.ScenarioInfo;

public class PlayingScenarioInfo extends ScenarioInfo {
  public final boolean waitForDealer;
  public final boolean autoFocus;

  public PlayingScenarioInfo(boolean insuranceCheck, boolean waitForDealer, boolean autoFocus) {
    super(insuranceCheck);
    this.waitForDealer = waitForDealer;
    this.autoFocus = autoFocus;
  }

  public PlayingScenarioInfo() {
    this(false, false, false);
  }
}
