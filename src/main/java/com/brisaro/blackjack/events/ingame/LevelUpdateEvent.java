/*
 * Carries a tournament level and whether it is the final one, and turns them into display text.
 */
package com.brisaro.blackjack.events.ingame;

import android.content.Context;

import com.brisaro.blackjack.events.GameEvent;

import eu.weldaria.games.R;

public class LevelUpdateEvent extends GameEvent {

	public final int level;
	public final boolean isFinalLevel;

	public LevelUpdateEvent(int level, boolean isFinalLevel) {
		super(EventType.TOURNAMENT_LEVEL_UPDATE);
		this.level = level;
		this.isFinalLevel = isFinalLevel;
	}

	/**
	 * A final level shows the localized final string instead of a number; level 5 when not final
	 * gives "5".
	 */
	public String levelText(Context c) {
		if (isFinalLevel) {
			return c.getString(R.string.final_str);
		} else {
			return String.valueOf(level);
		}
	}
}
