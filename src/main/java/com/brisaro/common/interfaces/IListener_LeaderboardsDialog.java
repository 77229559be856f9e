/*
 * Callbacks from a leaderboards dialog: closing, selecting tabs and sections, opening a profile by
 * uid, and requests to load the hall of fame, previous week or trophies pages.
 */
package com.brisaro.common.interfaces;

public interface IListener_LeaderboardsDialog {
    void onCloseRequested();

    void onAmazonTabSelected();

    void onSecondaryTabSelected();

    void onTournamentsTabSelected();

    void onWeeklySeriesTabSelected();

    void onHallOfFameSelected();

    void onTrophiesSelected();

    void onProfileRequested(long uid);

    void loadHallOfFamePage();

    void loadPreviousWeekPage();

    void loadTrophiesPage();
}
