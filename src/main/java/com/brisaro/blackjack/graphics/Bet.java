package com.brisaro.blackjack.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brisaro.blackjack.GameApp;

/**
 * A player's stake on the table: the chip stack with its amount at the seat's bet position on the
 * app's current table, and the chip flights of a settled hand (dealer to bet, bet to player, bet to
 * dealer), one point per frame along the paths the board put in the player's steps_*_coord arrays.
 */
public class Bet {
	private float scale = 1f;
	private final Paint textPaint = new Paint();

	public Bet() {
		textPaint.setColor(0xFFFFCC00);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(12 * GameApp.density);
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public void draw(TablePlayer player, Canvas canvas, String amount) {
		int[] at = ((GameApp) GameApp.getInstance()).table.place_chips_bet_position_coord[0][player.seat];
		drawChips(canvas, at[0], at[1], amount);
	}

	// The counters were just counted down, so each names the point of this frame.
	public void animateMotherIn(Canvas canvas, TablePlayer player) {
		drawStep(canvas, player.steps_x_chips_animate_mother_in_coord, player.steps_y_chips_animate_mother_in_coord, player.chips_animate_mother_in, player.chips_animate_mother_in_value_str);
	}

	public void animateUserIn(Canvas canvas, TablePlayer player) {
		drawStep(canvas, player.steps_x_chips_animate_user_in_coord, player.steps_y_chips_animate_user_in_coord, player.chips_animate_user_in, player.chips_animate_user_in_value_str);
	}

	public void animateMotherOut(Canvas canvas, TablePlayer player) {
		drawStep(canvas, player.steps_x_chips_animate_mother_out_coord, player.steps_y_chips_animate_mother_out_coord, player.chips_animate_mother_out, player.chips_animate_mother_out_value_str);
	}

	private void drawStep(Canvas canvas, int[] xs, int[] ys, int step, String amount) {
		if (xs != null && ys != null && step >= 0 && step < xs.length) {
			drawChips(canvas, xs[step], ys[step], amount);
		}
	}

	private void drawChips(Canvas canvas, float x, float y, String amount) {
		Bitmap chips = GameApp.gameResources.chips_bet;
		canvas.save();
		canvas.translate(x, y);
		canvas.scale(scale, scale);
		canvas.drawBitmap(chips, 0f, 0f, null);
		canvas.restore();
		if (amount != null) {
			canvas.drawText(amount, x + chips.getWidth() * scale + 4 * GameApp.density, y + chips.getHeight() * scale * 0.5f, textPaint);
		}
	}
}
