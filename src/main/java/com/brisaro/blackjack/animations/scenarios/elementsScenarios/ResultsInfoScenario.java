package com.brisaro.blackjack.animations.scenarios.elementsScenarios;

/**
 * Which kinds of bet stack results one seat has in a showdown.
 */
public class ResultsInfoScenario {
    public final boolean push;
    public final boolean seatWinning;
    public final boolean loose;

    public ResultsInfoScenario(boolean push, boolean seatWinning, boolean loose) {
        this.push = push;
        this.seatWinning = seatWinning;
        this.loose = loose;
    }

    public boolean hasPushResult() {
        return push;
    }

    public boolean hasWinningResult() {
        return seatWinning;
    }
}
