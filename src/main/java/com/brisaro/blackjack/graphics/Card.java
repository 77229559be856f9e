/*
 * Holds one card sprite: its face string and Drawable, its seat and hand, and its start, current
 * and end coordinates. The long constructor sizes the card from the table's place height and
 * offsets the end by position in the hand. For animated cards it also precomputes a path whose x
 * moves evenly toward the end and whose y follows a per-seat line a*x+b from the Table arrays. The
 * other methods swap the face or jump the card to its end point in a new mode.
 */
package com.brisaro.blackjack.graphics;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brisaro.common.util.Log;

public class Card {
	public String card;
	public Table table;
	public int mode;
	public int position;
	public int hand;
	public TablePlayer tb;
	public int sx;
	public int sy;
	public int ex;
	public int ey;
	public int cx;
	public int cy;
	public boolean is_incoming;
	public boolean is_animated;
	public int delay;
	public int seat;
	public int steps_total;
	public int[] steps_x_coord;
	public int[] steps_y_coord;
	public Drawable image;
	public int height;
	public int width;
	private int stepDeltaX;
	public int step;
	public boolean c_values;

	// modes
	public static final int NORMAL = 1, RECOVER = 2, SPLIT = 3;

	/**
	 * steps_total must be above zero when is_animated is set, because it divides the x distance
	 * outside the try block. Example: place_height 200, relativeWidth 70 and relativeHeight 100
	 * give height 100 and width 70.
	 */
	public Card(Table table, TablePlayer tb, boolean is_animated, boolean is_incoming, String card, int hand, int pos,
			int startx, int starty, int endx, int endy, int relativeWidth, int relativeHeight, Context c, Integer resId,
			int delay, int steps_total) {
		this.card = card;
		this.table = table;
		this.tb = tb;
		mode = NORMAL; // default mode
		position = pos;
		this.hand = hand; // 1 or 2 hands for split
		sx = startx;
		sy = starty;
		ex = endx;
		ey = endy;
		seat = tb.seat;
		this.is_incoming = is_incoming;
		this.is_animated = is_animated;
		step = 0;
		this.delay = delay;
		this.steps_total = steps_total;
		steps_x_coord = new int[this.steps_total];
		steps_y_coord = new int[this.steps_total];

		try {
			height = table.place_height / 2;
			width = ((table.place_height / 2) * relativeWidth) / relativeHeight;

			// A card string starting with '-' gets no image, so image stays null; an empty string
			// throws here, and the exception is only logged.
			if (this.card.charAt(0) != '-') {
				image = c.getResources().getDrawable(resId.intValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.log("EXCEPTION", e.toString());
		}
		if (hand == 1 && tb.status != TablePlayer.MOTHER)
			ey = ey + table.place_height / 2;
		// Each later position moves the end right by 40 percent of a card width: width 70 at
		// position 3 adds 56.
		ex = (int) (ex + (position - 1) * (width * 0.4));
		sx = sx - width;
		cx = sx;
		cy = sy;

		if (is_animated) {
			// Example: sx 500, ex 100 and steps_total 5 give a delta of 80 and x values 500, 420,
			// 340, 260, then exactly 100, because the last step is pinned to ex rather than
			// stepped.
			stepDeltaX = (sx - ex) / this.steps_total;
			step = 0;
			for (int i = 0; i <this.steps_total; i++) {
				if (i == this.steps_total - 1) {
					if (tb.status != TablePlayer.MOTHER) {
						steps_x_coord[i] = ex;
					} else {
						steps_x_coord[i] = ex - width;
						ex = steps_x_coord[i];
					}
				} else {
					if (i == 0) {
						steps_x_coord[i] = sx;
					} else {
						steps_x_coord[i] = steps_x_coord[i - 1] - stepDeltaX;
					}
					if (hand == 1) {
						if (tb.status != TablePlayer.MOTHER) {
							steps_y_coord[i] = (int)((table.card_hand1_anim[tb.seat][0])*steps_x_coord[i]+(table.card_hand1_anim[tb.seat][1]));
						} else {
							
							steps_y_coord[i] = (int)(( table.mother_card_anim[0])*steps_x_coord[i]+( table.mother_card_anim[1]));
							
						}
					} else {
						steps_y_coord[i] = (int)((table.card_hand2_anim[tb.seat][0])*steps_x_coord[i]+(table.card_hand2_anim[tb.seat][1]));
					}
				}
			}
		} else {
			cy = ey;
			if (tb.status != TablePlayer.MOTHER) {
				cx = ex;
			} else {
				cx = ex - width;
				ex = cx;
			}
		}

		c_values = false;
	}

	public Card(Context c, Integer resId) {
		image = c.getResources().getDrawable(resId.intValue());
	}

	public void setCard(String param_card, Context c, Integer resId) {
		card = param_card;
		image = c.getResources().getDrawable(resId.intValue());
	}

	/**
	 * Restarts the animation at step 0 from the end point, in RECOVER mode.
	 */
	public void setRecovered() {
		step = 0;
		is_animated = true;
		mode = RECOVER;
		cx = ex;
		cy = ey;
	}

	public void setSplit() {
		mode = SPLIT;
		cx = ex;
		cy = ey;
	}
}
