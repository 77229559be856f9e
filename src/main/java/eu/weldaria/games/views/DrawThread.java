/*
 * Runs a fixed-rate loop on its own thread. Each pass locks the surface holder's canvas, paints
 * one frame while holding the holder's monitor, and posts any locked canvas back in finally. The
 * kind of board is settled at construction: an offline board is kept in a typed field, a tour
 * board is recognized each frame by instanceof, and any other view draws itself. Table state is
 * read under app.tableLock and popups under app.popupLock, so code on other threads that changes
 * either must take the same lock. Card drawables are cached by resource id across frames.
 */
package eu.weldaria.games.views;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import eu.weldaria.games.ButtonControl;
import eu.weldaria.games.GameBoardOffline;
import eu.weldaria.games.model.Card;
import eu.weldaria.games.model.Hand;
import eu.weldaria.games.model.Table;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The render loop of a board's surface, about 30 frames a second until requestStop() (offline)
 * or stopDrawing() (tour). The offline board is drawn here from its state: table, cards in flight,
 * bet, balance, experience bar, results, chip movements, buttons and popups; the tour board by
 * drawTour. Any other board is asked to draw itself (View.draw, so its onDraw) on the surface's canvas.
 */
public class DrawThread extends Thread {

	/**
	 * Target frame length; 33 ms gives about 30 frames a second. A frame that runs longer is
	 * followed at once by the next, with no catch-up.
	 */
	private static final long FRAME_MILLIS = 33;

	private final SurfaceView view;
	private final GameBoardViewOffline offline;
	private final SurfaceHolder holder;
	private final Handler handler;
	/**
	 * Volatile so a stop request from another thread is seen at the loop's next check; the frame
	 * already in progress still finishes.
	 */
	private volatile boolean running = true;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Filled in drawCards on a miss, so each card face is loaded from resources only once; one
	 * Drawable is shared by every card with that id, which works because bounds are set before
	 * each draw.
	 */
	private final HashMap<Integer, Drawable> pictures = new HashMap<Integer, Drawable>();
	/** Frames of the current chip movement, counted after the hand's motherDelay. */
	private int chipFrame;

	public DrawThread(SurfaceView view, SurfaceHolder holder, Handler handler) {
		this.view = view;
		// Resolved once here; drawOffline reads this field without a null check, which is why run
		// only calls it when the field is set.
		this.offline = view instanceof GameBoardViewOffline ? (GameBoardViewOffline) view : null;
		this.holder = holder;
		this.handler = handler;
		setName("DrawThread");
	}

	/**
	 * Only clears the flag; the loop ends after the current frame or sleep, so a caller that must
	 * wait for the end joins the thread, as GameBoardView.surfaceDestroyed does.
	 */
	public void requestStop() {
		running = false;
	}

	/**
	 * Same effect as requestStop.
	 */
	public void stopDrawing() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					// Painting holds the holder's monitor, so other code synchronizing on the same
					// holder cannot run in the middle of a frame.
					synchronized (holder) {
						if (offline != null) {
							drawOffline(canvas);
						}
						else if (view instanceof GameBoardViewTour) {
							drawTour((GameBoardViewTour) view, canvas);
						}
						else {
							view.draw(canvas);
						}
					}
				}
			}
			catch (Exception e) {
				// A failing frame is printed and the loop goes on with the next one.
				e.printStackTrace();
			}
			finally {
				// Runs even after an exception, so the surface is never left locked by a failed
				// frame.
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
			// Sleeps only what is left of the frame: a 10 ms frame sleeps 23 ms, a 40 ms frame
			// gives -7 and no sleep.
			long rest = FRAME_MILLIS - (System.currentTimeMillis() - start);
			if (rest > 0) {
				try {
					sleep(rest);
				}
				catch (InterruptedException e) {
					// An interrupt ends the thread at once, even while running is still true.
					return;
				}
			}
		}
	}

	private void drawOffline(Canvas canvas) {
		GameBoardViewOffline board = offline;
		float density = GameBoardOffline.density;
		int width = GameBoardOffline.screenWidth;
		// Felt and back icon are drawn before the table lock is taken, so they show even when the
		// early return below skips everything else.
		canvas.drawColor(Color.rgb(0, 90, 40));
		board.backIcon.draw(canvas);
		synchronized (board.app.tableLock) {
			Table table = board.app.currentTable;
			Hand me = board.gameHand;
			// The return also skips the popup block after this lock, so no popup is shown or
			// ticked until the table and hand are ready.
			if (table == null || me == null || me.cards == null) {
				return;
			}
			paint.setColor(Color.WHITE);
			paint.setTextSize(14 * density);

			// profile: name, balance, experience bar with the tier's star
			int barTop = (int) (4 * density);
			board.expBarEmpty.setBounds(0, barTop, board.expBarEmpty.getIntrinsicWidth(), barTop + board.expBarEmpty.getIntrinsicHeight());
			board.expBarEmpty.draw(canvas);
			// The fill is the level's progress between levelFloor and levelCeil, clamped to
			// 0..span; span is at least 1 so equal bounds can't divide by zero. Example: floor
			// 100, ceil 300, level 250, bar 200 px wide gives span 200 and filled 200 * 150 / 200
			// = 150.
			long span = Math.max(1, me.levelCeil - me.levelFloor);
			int filled = (int) (board.expBarEmpty.getIntrinsicWidth() * Math.max(0, Math.min(span, me.level - me.levelFloor)) / span);
			board.expBarFullLeft.setBounds(0, barTop, filled, barTop + board.expBarFullLeft.getIntrinsicHeight());
			board.expBarFullLeft.draw(canvas);
			// The star sits at the fill's right edge, so it moves along the bar as experience
			// grows.
			board.expStarIcon.setBounds(filled, barTop, filled + board.expStarIcon.getIntrinsicWidth(), barTop + board.expStarIcon.getIntrinsicHeight());
			board.expStarIcon.draw(canvas);
			int textTop = barTop + board.expBarEmpty.getIntrinsicHeight() + (int) (16 * density);
			canvas.drawText(me.userName + "  " + me.chipsText, 4 * density, textTop, paint);

			// the dealer's cards, the player's hand(s), totals and results
			if (table.dealerHand != null) {
				// Passing the dealer hand is what keeps its second card covered until the hand is
				// revealed.
				drawCards(board, board.coveredCard, board.cardDrawableIds, canvas, table.dealerHand.cards, table.dealerHand);
				if (table.dealerHand.displayTotal != null && table.dealerHand.cards.size() > 0) {
					canvas.drawText(table.dealerHand.displayTotal, table.anchor[0] - 24 * density, table.anchor[1] + 14 * density, paint);
				}
			}
			// No dealer hand is passed for the player's cards, so none of them is forced covered.
			drawCards(board, board.coveredCard, board.cardDrawableIds, canvas, me.cards, null);
			drawCards(board, board.coveredCard, board.cardDrawableIds, canvas, me.splitCards, null);
			if (me.splitCodes != null) {
				// marks the hand in play
				ArrayList active = me.splitAllowed == 1 ? me.cards : me.splitCards;
				// The chosen list must hold at least one card here, since its first card anchors
				// the split icon.
				Card first = (Card) active.get(0);
				board.splitIcon.setBounds(first.x, first.y - board.splitIcon.getIntrinsicHeight(),
						first.x + board.splitIcon.getIntrinsicWidth(), first.y);
				board.splitIcon.draw(canvas);
			}
			// Result lines start one card height plus 16 dp below the player's first slot.
			int resultTop = table.slots[0][1] + board.coveredCard.getIntrinsicHeight() + (int) (16 * density);
			if (me.codes != null) {
				canvas.drawText(String.valueOf(Hand.total(me.codes)), table.slots[0][0] - 24 * density, table.slots[0][1] + 14 * density, paint);
			}
			// Results, split result and insurance text show only while the app's phase is 4; null
			// texts are skipped by drawText.
			if (board.app.getPhase() == 4) {
				drawText(canvas, me.resultText, table.slots[0][0], resultTop);
				drawText(canvas, me.splitResultText, table.slots[0][0] + board.coveredCard.getIntrinsicWidth(), resultTop);
				drawText(canvas, me.insuranceText, table.slots[0][0], resultTop + 16 * density);
			}
			canvas.drawText(board.currentBetText, table.from[0][0], table.from[0][1], paint);

			drawChips(board, canvas, me);

			for (ButtonControl button : new ButtonControl[] { board.clearTouch, board.dealTouch, board.chipSmallTouch,
					board.chipMediumTouch, board.chipLargeTouch, board.standTouch, board.hitTouch, board.doubleTouch,
					board.splitTouch, board.insYesTouch, board.insNoTouch }) {
				// Each button's draw position is reset to its layout position every frame before
				// it is drawn.
				button.x = button.left;
				button.y = button.top;
				button.draw(canvas);
			}
			// The insurance icon is drawn at the yes button's offset only while that button is
			// visible.
			if (board.insYesTouch.visibility == View.VISIBLE) {
				board.insertMiddleIcon.setBounds(board.insYesTouch.offsetX, board.insYesTouch.offsetY,
						board.insYesTouch.offsetX + board.insertMiddleIcon.getIntrinsicWidth(),
						board.insYesTouch.offsetY + board.insertMiddleIcon.getIntrinsicHeight());
				board.insertMiddleIcon.draw(canvas);
			}
		}
		synchronized (board.app.popupLock) {
			if (board.popupMessage != null) {
				paint.setTextSize(20 * density);
				paint.setColor(Color.YELLOW);
				canvas.drawText(board.popupMessage.text, (width - paint.measureText(board.popupMessage.text)) / 2,
						board.popupMessage.height, paint);
				// Once tick() returns false the popup is dropped, so its last frame is the one
				// that ended it.
				if (!board.popupMessage.tick()) {
					board.popupMessage = null;
				}
			}
		}
	}

	private void drawText(Canvas canvas, String text, float x, float y) {
		if (text != null) {
			canvas.drawText(text, x, y, paint);
		}
	}

	/**
	 * Cards in flight move one step a frame; the dealer's second card stays covered until revealed. The
	 * offline board (its code ids given) covers a card of resId -1 and looks up one of resId null by code;
	 * the tour board (no code ids) covers a card of resId null.
	 */
	private void drawCards(View board, Drawable covered, HashMap codeIds, Canvas canvas, ArrayList cards, Hand dealer) {
		// advance() runs before the visibility check, so a card that is not yet visible still
		// moves along its flight.
		for (int i = 0; i < cards.size(); i++) {
			Card card = (Card) cards.get(i);
			card.advance();
			if (!card.visible()) {
				continue;
			}
			Drawable picture;
			// resId is an Integer, so the null check guards the unboxing in the -1 comparison; the
			// dealer's card with index 2 stays covered on both boards until reveal.
			if ((codeIds == null ? card.resId == null : card.resId != null && card.resId == -1)
					|| (dealer != null && !dealer.revealed && card.index == 2)) {
				picture = covered;
			}
			else {
				// An explicit resId wins; only a card without one is looked up by its code in the
				// map.
				Integer id = card.resId != null ? card.resId : (Integer) codeIds.get(card.code);
				picture = pictures.get(id);
				if (picture == null) {
					picture = board.getResources().getDrawable(id);
					pictures.put(id, picture);
				}
			}
			picture.setBounds(card.x, card.y, card.x + card.width, card.y + card.height);
			picture.draw(canvas);
		}
	}

	/**
	 * After the dealer's cards, the chips move along the paths playMother laid out (each walked from
	 * its last point to index 0): the dealer's payment in, the lost stake out, the winnings to the player.
	 */
	private void drawChips(GameBoardViewOffline board, Canvas canvas, Hand me) {
		// No flag above 1 means no movement; chipFrame is reset so the next movement counts from
		// zero again.
		if (me.motherInFlag <= 1 && me.motherOutFlag <= 1 && me.userInFlag <= 1) {
			chipFrame = 0;
			return;
		}
		// chipFrame counts every frame of the movement; frame stays negative, and nothing is
		// drawn, until motherDelay frames have passed.
		int frame = chipFrame++ - me.motherDelay;
		if (frame < 0) {
			return;
		}
		// All paths share one step count, so every path drawn needs at least steps points.
		int steps = Math.max(me.motherInFlag, Math.max(me.motherOutFlag, me.userInFlag));
		// Paths are walked backwards: with steps 5, frame 0 uses index 4, frame 4 index 0, and
		// later frames stay at 0.
		int index = steps - 1 - Math.min(frame, steps - 1);
		if (me.motherInFlag > 1) {
			drawChip(board, canvas, me.motherPathX[index], me.motherPathY[index]);
		}
		if (me.motherOutFlag > 1) {
			drawChip(board, canvas, me.outPathX[index], me.outPathY[index]);
		}
		// The player's chips start only after the first pass ends: with steps 5 they move on
		// frames 5 to 9.
		if (me.userInFlag > 1 && frame >= steps) {
			int userIndex = steps - 1 - Math.min(frame - steps, steps - 1);
			drawChip(board, canvas, me.userPathX[userIndex], me.userPathY[userIndex]);
		}
		// Clearing the flags sends the next frame into the reset branch above. Example: steps 5,
		// motherDelay 10 ends when chipFrame reaches 20.
		if (frame >= 2 * steps) {
			me.motherInFlag = me.motherOutFlag = me.userInFlag = 0;
		}
	}

	private void drawChip(GameBoardViewOffline board, Canvas canvas, int x, int y) {
		// Without the chips bitmap the movement still runs its frames but nothing is drawn.
		if (board.app.chipsBitmap != null) {
			canvas.drawBitmap(board.app.chipsBitmap, x, y, paint);
		}
	}

	/**
	 * The tournament board (G): felt, the seats with their players' names and balances, the dealer's and
	 * the seats' cards (the dealer's second covered until revealed), the bet, results, buttons and message.
	 */
	public void drawTour(GameBoardViewTour board, Canvas canvas) {
		float density = eu.weldaria.games.GameBoardTour.density;
		canvas.drawColor(Color.rgb(0, 70, 90));
		board.backgroundDrawable.draw(canvas);
		paint.setColor(Color.WHITE);
		paint.setTextSize(13 * density);
		synchronized (board.app.tableLock) {
			Table table = board.app.currentTable;
			// This return also skips the buttons and the popup, so nothing but felt and background
			// shows until seat positions exist.
			if (table == null || table.seatPositions == null) {
				return;
			}
			for (int slot = 0; slot < table.seatPositions.length; slot++) {
				int x = table.seatPositions[slot][0], y = table.seatPositions[slot][1];
				if (board.app.seatTagBitmap != null) {
					canvas.drawBitmap(board.app.seatTagBitmap, x, y, paint);
				}
				// Seats are keyed by the slot number as a string; an empty slot shows only its
				// tag.
				Hand seat = (Hand) table.seats.get("" + slot);
				if (seat == null) {
					continue;
				}
				drawText(canvas, seat.name, x + 4 * density, y + 14 * density);
				drawText(canvas, seat.balanceLabel, x + 4 * density, y + 28 * density);
				// With no code map, tour cards with resId null are drawn covered.
				drawCards(board, board.coveredCardDrawable, null, canvas, seat.cards, null);
				drawCards(board, board.coveredCardDrawable, null, canvas, seat.splitCards, null);
				// The total is shown only once a seat has cards.
				if (seat.cardCodes != null && seat.cards.size() > 0) {
					drawText(canvas, String.valueOf(Hand.total(seat.cardCodes)), x, y + table.seatHeight);
				}
				// Result labels show only while the app's phase is 4 or 9.
				if (board.app.getPhase() == 4 || board.app.getPhase() == 9) {
					drawText(canvas, seat.resultLabel, x, y + table.seatHeight + 16 * density);
					drawText(canvas, seat.splitResultLabel, x, y + table.seatHeight + 30 * density);
					drawText(canvas, seat.insuranceLabel, x, y + table.seatHeight + 44 * density);
				}
			}
			if (table.dealer != null) {
				drawCards(board, board.coveredCardDrawable, null, canvas, table.dealer.cards, table.dealer);
			}
			drawText(canvas, eu.weldaria.games.GameBoardTour.currentBetText, board.dealButton.labelX, board.dealButton.labelY);
		}
		// Buttons are drawn outside the table lock and, unlike the offline board, keep whatever
		// position they already have.
		for (ButtonControl button : new ButtonControl[] { board.clearButton, board.dealButton, board.chipButtonSmall,
				board.chipButtonMedium, board.chipButtonLarge, board.chipButtonXLarge, board.hitButton, board.standButton,
				board.splitButton, board.doubleButton, board.insuranceYesButton, board.insuranceNoButton }) {
			button.draw(canvas);
		}
		synchronized (board.app.popupLock) {
			if (board.messagePopup != null) {
				paint.setTextSize(20 * density);
				paint.setColor(Color.YELLOW);
				canvas.drawText(board.messagePopup.text, (eu.weldaria.games.GameBoardTour.screenWidth
						- paint.measureText(board.messagePopup.text)) / 2, eu.weldaria.games.GameBoardTour.screenHeight / 2, paint);
				// The counter drops once per drawn frame: a popup with 3 frames is drawn three
				// times, and dropped on the third.
				if (--board.messagePopup.frames <= 0) {
					board.messagePopup = null;
				}
			}
		}
	}
}
