/*
 * Callbacks a daily bonus dialog makes to its owner: claiming rewards with game id sets and long
 * chip and diamond totals, dismissal, clicks on and impressions of the apps and pals sections
 * (passing install counts), and a loyalty purchase by price point.
 */
package com.brisaro.common.interfaces;

import com.brisaro.common.platform.responses.CheckoutPricePointResponse;

import java.util.Set;

public interface DailyBonusDialogListener {
    void onClaimRewards(Set<Integer> gameIds, Set<Integer> toReport, long totalChipsReward, long totalDiamondsReward);

    void onDismissed();

    void onReleasedAppsClicked(int maxInstalledGamesPercent);

    void onPalsClicked(int maxInstalledGamesPercent, int maxInstalledGames);

    void onInstalledGamesShown(int maxInstalledGamesPercent);

    void onPalsShown(int maxInstalledGamesPercent, int maxInstalledGames);

    void onVipPurchase(CheckoutPricePointResponse checkoutPricePointResponse);
}
