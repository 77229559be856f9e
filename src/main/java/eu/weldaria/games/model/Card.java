package eu.weldaria.games.model;

import android.content.Context;

/**
 * A card on the board: its code, the hand (1 main, 2 split) and place (1, 2, ...) it has there, and
 * its flight from the shoe at the top right to that place, `steps` frames long after `delay` frames.
 * resId -1 draws it covered; null leaves the picture to the board (looked up by code).
 */
public class Card {

	public Table table;
	public Hand hand;
	public boolean animated;
	public String code;
	public int handIndex;
	public int index;
	public int baseX, baseY;
	public int startX, startY, targetX, targetY;
	public int x, y;
	public int width, height;
	public Context context;
	public Integer resId;
	public int mode;
	public int steps;
	public int step;
	public int delay;

	public Card(Table table, Hand hand, boolean animated, String code, int handIndex, int index, int screenWidth,
			int x, int y, int width, int height, Context context, Integer resId, int mode, int steps) {
		this.table = table;
		this.hand = hand;
		this.animated = animated;
		this.code = code;
		this.handIndex = handIndex;
		this.index = index;
		this.baseX = x;
		this.baseY = y;
		this.width = width;
		this.height = height;
		this.context = context;
		this.resId = resId;
		this.mode = mode;
		this.steps = steps;
		this.startX = screenWidth - width;
		this.startY = -height;
		place(hand.splitCodes != null ? handIndex : 0);
		this.step = animated ? 0 : steps;
		move();
	}

	/** Target place: cards overlap by two thirds; after a split hand 1 sits left and hand 2 right. */
	public void place(int layout) {
		targetX = baseX + (index - 1) * width / 3 + (layout == 1 ? -width * 3 / 4 : layout == 2 ? width * 3 / 4 : 0);
		targetY = baseY;
		if (step >= steps) {
			move();
		}
	}

	/** One frame of the flight; false once the card lies in its place. */
	public boolean advance() {
		if (delay > 0) {
			delay--;
			return true;
		}
		if (step < steps) {
			step++;
			move();
			return true;
		}
		return false;
	}

	private void move() {
		x = steps <= 0 ? targetX : startX + (targetX - startX) * step / steps;
		y = steps <= 0 ? targetY : startY + (targetY - startY) * step / steps;
	}

	/** Shown once its delay is over. */
	public boolean visible() {
		return delay <= 0;
	}
}
