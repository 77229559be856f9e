/*
 * Subclasses BettingAnimationScenario unchanged, so it builds animations exactly as that scenario
 * does.
 */
package com.brisaro.blackjack.animations.scenarios;

public class WaitingAnimationScenario extends BettingAnimationScenario {
}
