/*
 * Holds the current tournament round and its outcome, and turns them into drawables: one LED per
 * round icon, and a game panel per icon where only the playable one is enabled. Equality also
 * accepts the following round when that round has not been played yet.
 */
package com.brisaro.blackjack.models;

import eu.weldaria.games.R;

public class TournamentLevel {


    public final int levelRound;
    public final LevelStatus status;

    public TournamentLevel(int levelRound, LevelStatus status) {
        this.levelRound = levelRound;
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        // The other object must have a nonzero levelRound. Given that, (2, WON) equals both (2,
        // WON) and (3, NOT_PLAYED_YET).
        TournamentLevel tournamentLevel = (TournamentLevel) o;
        if (tournamentLevel.levelRound == 0) {
            return false;
        }
        return levelRound == tournamentLevel.levelRound && status == tournamentLevel.status
                || levelRound + 1 == tournamentLevel.levelRound && tournamentLevel.status == LevelStatus.NOT_PLAYED_YET;
    }

    /**
     * Earlier rounds show the win LED and later rounds show the off LED. The current round's LED
     * comes from its status.
     */
    public int resourceForLevel(int icon) {
        if (icon > levelRound) {
            return R.drawable.round_led_off;
        } else if (icon < levelRound) {
            return R.drawable.round_led_win;
        } else if (icon == levelRound) {
            return status.led();
        }
        return 0;
    }


    /**
     * After a win the next round's panel is enabled; after a loss or before play, the current
     * round's panel is. For (2, WON), icon 3 is enabled while icons 1 and 2 are disabled.
     */
    public int gamePanel(int icon) {
        switch (status) {
            case LOST:
                return icon == levelRound ? enabledAssetForLevel(icon) : disabledAssetForLevel(icon);
            case WON:
                return icon == levelRound + 1 ? enabledAssetForLevel(icon) : disabledAssetForLevel(icon);
            case NOT_PLAYED_YET:
                return icon == levelRound ? enabledAssetForLevel(icon) : disabledAssetForLevel(icon);
        }
        return 0;
    }

    /**
     * Only icons 1 to 3 have panels; any other value yields 0.
     */
    private int disabledAssetForLevel(int icon) {
        switch (icon) {
            case 1:
                return R.drawable.game_1_panel;
            case 2:
                return R.drawable.game_2_panel;
            case 3:
                return R.drawable.game_3_panel;
            default:
                return 0;
        }
    }

    private int enabledAssetForLevel(int icon) {
        switch (icon) {
            case 1:
                return R.drawable.game_1_panel_enabled;
            case 2:
                return R.drawable.game_2_panel_enabled;
            case 3:
                return R.drawable.game_3_panel_enabled;
            default:
                return 0;
        }
    }
}
