/*
 * Base class for scenario details, carrying only the insurance-check flag set at construction.
 */
package com.brisaro.blackjack.animations.scenarios;

public abstract class ScenarioInfo {
    public final boolean insuranceCheck;

    public ScenarioInfo(boolean insuranceCheck) {
        this.insuranceCheck = insuranceCheck;
    }
}
