/*
 * Plain holder of per-player achievement counters, all ints that default to zero; winningStreak
 * sits beside highestWinningStreak.
 */
package com.brisaro.blackjack.responses;

public class BJSessionPlayerMetricsResponse {
    public int handsWonsHitting15OrHigher;
    public int handsWonInsurance;
    public int threeWinsInARow;
    public int fourWinsInARow;
    public int split21HandWin;
    public int doubleDown21HandWin;
    public int winningStreak;
    public int highestWinningStreak;
    public int splitHandsWon;
    public int doubleDownHandsWon;
}
