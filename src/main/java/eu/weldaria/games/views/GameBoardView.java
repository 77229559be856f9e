/*
 * Construction builds the buttons and starts the picture cache. surfaceCreated lays the buttons
 * out, starts a DrawThread and, the first time only, a ChatController behind a progress dialog.
 * Server lines reach receive on the main thread through the handler; the seat given to this player
 * calls sit, which closes the dialog and opens betting. Touches change the seat and the table
 * under app.tableLock, the same lock onDraw holds on the draw thread. deal, the play buttons and
 * dealer run the round, and dealer reports the new balance to the table server and books the round
 * off the UI thread.
 */
package eu.weldaria.games.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import eu.weldaria.games.ButtonControl;
import eu.weldaria.games.ClockSyncThread;
import eu.weldaria.games.GameApp;
import eu.weldaria.games.GameBoard;
import eu.weldaria.games.R;
import eu.weldaria.games.model.Hand;
import eu.weldaria.games.model.Table;
import eu.weldaria.games.utils.HttpRequester;
import eu.weldaria.games.utils.NumberFormatter;

import java.util.Hashtable;

/**
 * The live table's surface (R.id.game_view of GameBoard), written plainly where the code names it but
 * holds none of it: the players at the table come and go through the table server (ChatController), which
 * gives this player a seat; the player bets from the whole balance (a chip adds a tenth of the minimum
 * buy-in, up to the maximum buy-in) and plays blackjack against the dealer from the table's shoe: hit,
 * stand, double; the dealer draws to 17 and stands on a soft 17; blackjack pays 3:2. Each round is booked
 * on the account (tableRound) and its balance shown to the others. A balance below the minimum buy-in
 * sends the player back with result 122. A tap on a seat shows that player's profile.
 */
public class GameBoardView extends SurfaceView implements SurfaceHolder.Callback {
	/**
	 * Started at construction; load(id) is called for each other player who sits, and its entries,
	 * keyed by the id as a string, supply seat and profile pictures.
	 */
	public ClockSyncThread imageCache;
	public boolean paused;
	public ChatController chatController;
	public DrawThread drawThread;
	public GameApp app;
	/** This player's seat, once the table server has given one. */
	public Hand tableSeat;
	/**
	 * Bound to the main looper, so receive always runs on the UI thread, where it may touch the
	 * activity's views.
	 */
	public final Handler handler;
	public ButtonControl clearButton, chipButton, dealButton, hitButton, standButton, doubleButton;
	/** 4 betting, 7 playing. */
	public int phase = 4;
	/**
	 * The last result, shown mid-screen for messageFrames draws; onDraw counts it down once per
	 * draw.
	 */
	String message;
	int messageFrames;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GameBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		app = (GameApp) context.getApplicationContext();
		imageCache = new ClockSyncThread(app.dpValue, app.picProfileBitmap, getResources().getDisplayMetrics().density);
		imageCache.start();
		clearButton = button(R.drawable.clear_i, R.drawable.clear_i_pressed);
		chipButton = button(R.drawable.chip_100_i, R.drawable.chip_100_i_pressed);
		dealButton = button(R.drawable.deal_i, R.drawable.deal_i_pressed);
		// Play buttons are built from the app's bitmaps; double alone gets a third image, for when
		// showButtons makes it unavailable.
		hitButton = new ButtonControl(app.hitIBitmap, app.hitIPressedBitmap, null);
		standButton = new ButtonControl(app.standIBitmap, app.standIPressedBitmap, null);
		doubleButton = new ButtonControl(app.doubleIBitmap, app.doubleIPressedBitmap, app.doubleIInactiveBitmap);
		handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				receive(msg.getData());
			}
		};
		setFocusable(true);
	}

	/**
	 * Drawable-based buttons; place sets their bounds, which the bitmap buttons don't need.
	 */
	private ButtonControl button(int normal, int pressed) {
		return new ButtonControl(null, getResources().getDrawable(normal), getResources().getDrawable(pressed));
	}

	public void surfaceCreated(SurfaceHolder holder) {
		int width = getWidth(), height = getHeight();
		ButtonControl[] row = { clearButton, chipButton, dealButton };
		ButtonControl[] play = { hitButton, standButton, doubleButton };
		for (int i = 0; i < 3; i++) {
			// Buttons sit in three columns centered at 1/6, 3/6 and 5/6 of the width,
			// bottom-aligned. Example: width 600 and a 100 px button give x 50, 250 and 450.
			// Betting and play rows share positions; showButtons never shows both rows at once.
			place(row[i], width * (2 * i + 1) / 6 - row[i].width / 2, height - row[i].height);
			place(play[i], width * (2 * i + 1) / 6 - play[i].width / 2, height - play[i].height);
		}
		// Visibility is settled before the first frame is drawn.
		showButtons();
		// A new DrawThread each time, since surfaceDestroyed stops and drops the old one.
		drawThread = new DrawThread(this, holder, handler);
		drawThread.start();
		// The table connection is made once per view; a recreated surface reuses it and shows no
		// second dialog.
		if (chatController == null) {
			GameBoard board = (GameBoard) getContext();
			// The dialog stays up until sit dismisses it, once the server gives this player a
			// seat.
			board.progressDialog = (android.app.ProgressDialog) board.onCreateDialog(4);
			board.progressDialog.show();
			// app.currentTable must be set before the surface appears; its id is read under the
			// table lock.
			synchronized (app.tableLock) {
				chatController = new ChatController(app, app.currentTable.id, handler);
			}
			chatController.start();
		}
	}

	private void place(ButtonControl button, float x, float y) {
		button.x = x;
		button.y = y;
		if (button.drawable != null) {
			button.drawable.setBounds((int) x, (int) y, (int) x + button.width, (int) y + button.height);
			button.pressedDrawable.setBounds((int) x, (int) y, (int) x + button.width, (int) y + button.height);
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (drawThread != null) {
			// Stopping and joining here means no frame is drawn into a destroyed surface.
			drawThread.stopDrawing();
			try {
				drawThread.join();
			} catch (InterruptedException e) {
			}
		}
		drawThread = null;
	}

	/** Lines of the table server: 160 a chat line, 161 a player sat (this player: its seat) or left. */
	void receive(Bundle b) {
		GameBoard board = (GameBoard) getContext();
		if (b.getInt("cmd") == 160) {
			// Each chat line goes to both chat views; the balloon is highlighted only while the
			// chat panel is hidden.
			board.chatText.append(Html.fromHtml("<font color='#000099'>" + b.getString("name") + ": </font>"));
			board.chatText.append(b.getString("text") + "\n");
			board.chatTextControls.append("\n" + b.getString("name") + ": " + b.getString("text"));
			if (board.chatContainerView.getVisibility() != View.VISIBLE) {
				board.chatBalloonHighlight.setVisibility(View.VISIBLE);
			}
			if (app.soundsEnabled) {
				app.playSound(GameApp.soundChat);
			}
			return;
		}
		long id = b.getLong("id");
		synchronized (app.tableLock) {
			Table table = app.currentTable;
			if (table == null) {
				return;
			}
			// Any earlier seat of this id is removed first, so a player who moves or leaves isn't
			// shown twice; this player's own seat is kept. Keys are copied to an array before
			// removing.
			for (Object key : table.seats.keySet().toArray()) {
				if (((Hand) table.seats.get(key)).personId == id && table.seats.get(key) != tableSeat) {
					table.seats.remove(key);
				}
			}
			int slot = b.getInt("slot");
			// A slot outside the seat positions takes that player off the table; this player's own
			// entry stays.
			if (slot < 0 || slot >= table.seatPositions.length) {
				if (id != app.currentUserId) {
					table.seatedPlayers.remove(String.valueOf(id));
				}
				return;
			}
			if (id == app.currentUserId) {
				// Only the first seat given to this player calls sit; later lines for this player
				// change nothing.
				if (tableSeat == null) {
					sit(board, table, slot);
				}
				return;
			}
			Hand other = new Hand(Hand.STATE_IDLE);
			other.id = other.userId = other.personId = id;
			other.name = other.userName = b.getString("name");
			other.slot = slot;
			other.balance = b.getLong("balance");
			other.balanceLabel = NumberFormatter.format(other.balance);
			// Another player is indexed twice: by slot string for drawing and hit tests, by id
			// string in seatedPlayers.
			table.seats.put("" + slot, other);
			table.seatedPlayers.put(String.valueOf(id), other);
			imageCache.load(id);
		}
	}

	private void sit(GameBoard board, Table table, int slot) {
		if (board.progressDialog != null && board.progressDialog.isShowing()) {
			board.progressDialog.dismiss();
		}
		Hand me = app.getCurrentUser();
		// A missing current user is sent back the same way as a balance below the minimum buy-in.
		if (me == null || me.chips < table.minBuyIn) {
			chatController.close();
			board.setResult(122);
			board.finish();
			return;
		}
		tableSeat = new Hand(Hand.STATE_IDLE);
		tableSeat.id = tableSeat.userId = tableSeat.personId = app.currentUserId;
		tableSeat.name = tableSeat.userName = me.name;
		tableSeat.slot = slot;
		tableSeat.balance = me.chips;
		tableSeat.balanceLabel = NumberFormatter.format(me.chips);
		table.seats.put("" + slot, tableSeat);
		table.seatedPlayers.put(String.valueOf(tableSeat.personId), tableSeat);
		// The opening bet is one unit, at least 1, capped by the balance: unit 50 with a balance
		// of 30 bets 30.
		tableSeat.bet = Math.min(Math.max(1, GameBoard.blindUnit), me.chips);
		GameBoard.blindLabel = NumberFormatter.format(tableSeat.bet);
		// The other players learn this player's balance through the table server.
		chatController.sendLine("cmd=balance&amount=" + tableSeat.balance);
		app.setPhase(3);
		showButtons();
	}

	private void showButtons() {
		// The betting row needs a seat; the play row shows only in phase 7.
		boolean betting = phase == 4 && tableSeat != null, playing = phase == 7;
		for (ButtonControl button : new ButtonControl[] { clearButton, chipButton, dealButton }) {
			button.visibility = betting ? View.VISIBLE : View.INVISIBLE;
		}
		for (ButtonControl button : new ButtonControl[] { hitButton, standButton, doubleButton }) {
			button.visibility = playing ? View.VISIBLE : View.INVISIBLE;
		}
		// Double is offered only with exactly two cards (two characters a card) and a balance that
		// covers a second bet.
		doubleButton.state = tableSeat != null && tableSeat.codes != null && tableSeat.codes.length() == 4
				&& tableSeat.balance >= tableSeat.bet ? 1 : 10;
	}

	private boolean hit(ButtonControl button, MotionEvent event) {
		// Bounds are inclusive on all sides; a hidden or inactive button never takes a tap.
		return button.visibility == View.VISIBLE && button.state != ButtonControl.INACTIVE && event.getX() >= button.x
				&& event.getX() <= button.x + button.width && event.getY() >= button.y && event.getY() <= button.y + button.height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only finger-up counts, and only once seated; true is returned either way so the view
		// keeps receiving the gesture.
		if (event.getAction() != MotionEvent.ACTION_UP || tableSeat == null) {
			return true;
		}
		synchronized (app.tableLock) {
			Table table = app.currentTable;
			if (table == null) {
				return true;
			}
			// A tap on an occupied seat wins over the buttons and opens that player's profile
			// instead; seat bounds are half-open.
			for (int slot = 0; slot < table.seatPositions.length; slot++) {
				Hand seat = (Hand) table.seats.get("" + slot);
				if (seat != null && event.getX() >= table.seatPositions[slot][0] && event.getX() < table.seatPositions[slot][0] + table.seatWidth
						&& event.getY() >= table.seatPositions[slot][1] && event.getY() < table.seatPositions[slot][1] + table.seatHeight) {
					showProfile(seat.personId);
					return true;
				}
			}
			// The chip step is one unit, at least 1, so a unit of 0 still moves the bet.
			long step = Math.max(1, GameBoard.blindUnit);
			if (hit(clearButton, event)) {
				// Clear drops the bet back to one step, capped by the balance.
				tableSeat.bet = Math.min(step, tableSeat.balance);
				GameBoard.blindLabel = NumberFormatter.format(tableSeat.bet);
			} else if (hit(chipButton, event)) {
				long bet = tableSeat.bet + step;
				// A chip that would pass the balance or the maximum buy-in only sounds an alert.
				// Example: balance 500, bet 450, step 100 gives 550, so the bet stays 450.
				if (bet <= tableSeat.balance && bet <= table.maxBuyIn) {
					tableSeat.bet = bet;
					play(GameApp.soundChips);
				} else {
					play(GameApp.soundAlert);
				}
				GameBoard.blindLabel = NumberFormatter.format(tableSeat.bet);
			} else if (hit(dealButton, event)) {
				deal(table, tableSeat.bet);
			} else if (hit(hitButton, event)) {
				draw(table, tableSeat);
				// Reaching 21 or more ends the player's turn at once.
				if (Hand.hard(tableSeat.codes) >= 21) {
					dealer(table);
				}
			} else if (hit(standButton, event)) {
				dealer(table);
			} else if (hit(doubleButton, event)) {
				// The second stake leaves the balance here; the doubled flag makes dealer settle
				// twice the bet after exactly one more card.
				tableSeat.balance -= tableSeat.bet;
				tableSeat.doubled = 1;
				draw(table, tableSeat);
				dealer(table);
			}
			// Refreshed after every tap, since any branch may have moved the balance.
			tableSeat.balanceLabel = NumberFormatter.format(tableSeat.balance);
			showButtons();
		}
		return true;
	}

	/** A tap on a seat: that player's profile (getProfile, as SeatTapTask reads it) in the board's profile panel. */
	void showProfile(final long id) {
		final GameBoard board = (GameBoard) getContext();
		final Hashtable fields = new Hashtable();
		fields.put("user_id", String.valueOf(id));
		new Thread() {
			public void run() {
				// The request runs off the UI thread; the views are set back on it through
				// runOnUiThread.
				final String reply = HttpRequester.send(app, "getProfile", fields);
				board.runOnUiThread(new Runnable() {
					public void run() {
						java.util.Vector v = reply == null ? null : NumberFormatter.split(reply, "|");
						// A failed request or a reply with fewer than 11 fields leaves the panel
						// unchanged.
						if (v == null || v.size() < 11) {
							return;
						}
						board.profileName.setText(NumberFormatter.decode((String) v.elementAt(1)));
						board.profileChips.setText(NumberFormatter.format(Long.parseLong((String) v.elementAt(2))));
						board.profileExp.setText(v.elementAt(3) + " / " + v.elementAt(4));
						board.winsView.setText((String) v.elementAt(5));
						board.losesView.setText((String) v.elementAt(6));
						board.totalRoundsView.setText((String) v.elementAt(7));
						board.avgBetView.setText(NumberFormatter.format(Long.parseLong((String) v.elementAt(8))));
						board.profileGoldPicture.setVisibility("1".equals(v.elementAt(9)) ? View.VISIBLE : View.INVISIBLE);
						boolean me = id == app.currentUserId, friend = "1".equals(v.elementAt(10));
						// Friend buttons are hidden for this player's own profile; otherwise field
						// 10 picks add or remove.
						board.addFriendButton.setVisibility(me || friend ? View.GONE : View.VISIBLE);
						board.removeFriendButton.setVisibility(!me && friend ? View.VISIBLE : View.GONE);
						Bitmap picture = (Bitmap) imageCache.entries.get(String.valueOf(id));
						if (picture != null) {
							board.profilePicture.setImageBitmap(picture);
						}
						board.profilePanel.setTag(Long.valueOf(id));
						board.profilePanel.setVisibility(View.VISIBLE);
					}
				});
			}
		}.start();
	}

	private void play(int sound) {
		if (app.soundsEnabled) {
			app.playSound(sound);
		}
	}

	/** The stake leaves the balance; two cards each to the player and the dealer. */
	void deal(Table table, long bet) {
		// A non-positive bet or one above the balance is ignored, so the round does not start.
		if (bet <= 0 || bet > tableSeat.balance) {
			return;
		}
		// Fewer than 40 characters left, 20 cards at two a card, rebuilds the shoe before dealing.
		if (table.code == null || table.code.length() < 40) {
			table.initialize();
		}
		tableSeat.bet = bet;
		tableSeat.balance -= bet;
		tableSeat.codes = null;
		tableSeat.doubled = 0;
		tableSeat.resultLabel = null;
		// A fresh dealer hand each round, so last round's cards and reveal are gone.
		table.dealer = new Hand(Hand.ROLE_DEALER);
		table.dealer.role = Hand.ROLE_DEALER;
		// Cards alternate player, dealer, player, dealer; each draw consumes two characters of
		// table.code.
		draw(table, tableSeat);
		draw(table, table.dealer);
		draw(table, tableSeat);
		draw(table, table.dealer);
		phase = 7;
		app.setPhase(7);
		play(GameApp.soundCard);
		// A natural on either side settles the round at once, with no player turn.
		if (Hand.rank(tableSeat) == Hand.BLACKJACK || Hand.rank(table.dealer) == Hand.BLACKJACK) {
			dealer(table);
		}
	}

	private void draw(Table table, Hand hand) {
		hand.addCode(table.nextCode(), 1);
		table.setCode(table.code.substring(2));
	}

	/** The dealer shows the covered card and draws to 17; the round is settled and booked. */
	void dealer(Table table) {
		Hand dealer = table.dealer;
		dealer.reveal(true);
		// A player over 21 has lost, so the dealer draws nothing; otherwise it draws until its
		// total is 17 or more.
		if (Hand.total(tableSeat.codes) <= 21) {
			while (Hand.total(dealer.codes) < 17) {
				draw(table, dealer);
			}
		}
		// The stake is twice the bet after a double.
		long stake = tableSeat.bet * (tableSeat.doubled == 1 ? 2 : 1), back;
		int result = tableSeat.resolve(1, dealer);
		if (result == Hand.BLACKJACK) {
			// Blackjack returns the stake plus 3:2: stake 100 gives back 250 and a 150 label;
			// integer division rounds down, so stake 25 gives 37 and back 62.
			back = stake + stake * 3 / 2;
			tableSeat.resultLabel = getContext().getString(R.string.win_) + NumberFormatter.format(stake * 3 / 2);
		} else if (result == Hand.WIN) {
			back = 2 * stake;
			tableSeat.resultLabel = getContext().getString(R.string.win_) + NumberFormatter.format(stake);
		} else if (result == Hand.BUST) {
			back = 0;
			tableSeat.resultLabel = getContext().getString(R.string.bust_) + NumberFormatter.format(stake);
		} else {
			back = stake;
			tableSeat.resultLabel = getContext().getString(R.string.push);
		}
		tableSeat.balance += back;
		// The next bet is capped by the new balance: bet 200 after dropping to 150 becomes 150.
		tableSeat.bet = Math.min(tableSeat.bet, tableSeat.balance);
		GameBoard.blindLabel = NumberFormatter.format(tableSeat.bet);
		message = tableSeat.resultLabel;
		// About two seconds at the draw thread's 33 ms frames.
		messageFrames = 60;
		phase = 4;
		app.setPhase(3);
		final Hashtable fields = new Hashtable();
		fields.put("bet", String.valueOf(stake));
		// net is what the round added to the balance: back minus stake, negative on a loss.
		fields.put("net", String.valueOf(back - stake));
		final long balance = tableSeat.balance;
		// The other players see the new balance at once, before the booking reply.
		chatController.sendLine("cmd=balance&amount=" + balance);
		new Thread() {
			public void run() {
				String reply = HttpRequester.send(app, "tableRound", fields);
				// Only a reply starting "1|" updates the account; the rest is parsed as the new
				// chip count.
				if (reply != null && reply.startsWith("1|") && app.getCurrentUser() != null) {
					app.getCurrentUser().chips = Long.parseLong(reply.substring(2));
					GameBoard.userChipsText = NumberFormatter.format(app.getCurrentUser().chips);
				}
			}
		}.start();
	}

	/** Drawn by the board's DrawThread: felt, seats, cards, bet, buttons and the last result. */
	@Override
	protected void onDraw(Canvas canvas) {
		float density = getResources().getDisplayMetrics().density;
		canvas.drawColor(Color.rgb(0, 90, 40));
		paint.setColor(Color.WHITE);
		paint.setTextSize(13 * density);
		synchronized (app.tableLock) {
			Table table = app.currentTable;
			// This return also skips the buttons and the message until seat positions exist.
			if (table == null || table.seatPositions == null) {
				return;
			}
			for (int slot = 0; slot < table.seatPositions.length; slot++) {
				int x = table.seatPositions[slot][0], y = table.seatPositions[slot][1];
				if (app.placeBitmap != null) {
					canvas.drawBitmap(app.placeBitmap, x, y, paint);
				}
				Hand seat = (Hand) table.seats.get("" + slot);
				if (seat != null) {
					Bitmap picture = (Bitmap) imageCache.entries.get(String.valueOf(seat.personId));
					if (picture != null) {
						// A seated player's picture shows below the name once the cache has loaded
						// it.
						canvas.drawBitmap(picture, x, y + 30 * density, paint);
					}
					canvas.drawText(seat.name == null ? "" : seat.name, x + 4 * density, y + 14 * density, paint);
					canvas.drawText(seat.balanceLabel == null ? "" : seat.balanceLabel, x + 4 * density, y + 28 * density, paint);
				}
			}
			if (tableSeat != null && tableSeat.codes != null) {
				// The player's cards are drawn at the bet position of its own slot.
				drawCodes(canvas, tableSeat.codes, table.betPositions[tableSeat.slot][0], table.betPositions[tableSeat.slot][1], false);
			}
			if (table.dealer != null && table.dealer.codes != null) {
				// The dealer's second card stays covered until the hand is revealed.
				drawCodes(canvas, table.dealer.codes, table.centerPoint[0], table.centerPoint[1], !table.dealer.revealed);
			}
			if (tableSeat != null) {
				canvas.drawText(GameBoard.blindLabel == null ? "" : GameBoard.blindLabel, dealButton.x, dealButton.y - 4 * density, paint);
			}
		}
		for (ButtonControl button : new ButtonControl[] { clearButton, chipButton, dealButton, hitButton, standButton, doubleButton }) {
			button.draw(canvas);
		}
		// Post-decrement: messageFrames 60 shows the message on 60 draws.
		if (message != null && messageFrames-- > 0) {
			paint.setTextSize(20 * density);
			paint.setColor(Color.YELLOW);
			canvas.drawText(message, (getWidth() - paint.measureText(message)) / 2, getHeight() / 2, paint);
		}
	}

	private void drawCodes(Canvas canvas, String codes, int x, int y, boolean covered) {
		// Each two characters are one card; a trailing odd character is skipped.
		for (int i = 0; i + 2 <= codes.length(); i += 2) {
			int id = covered && i == 2 ? R.drawable.c_covered_tour
					: getResources().getIdentifier("c_" + codes.substring(i, i + 2), "drawable", getContext().getPackageName());
			Drawable card = getResources().getDrawable(id);
			int w = card.getIntrinsicWidth(), h = card.getIntrinsicHeight();
			// i counts characters, so card k sits k * w / 3 to the right: with w 90 the cards
			// start at 0, 30 and 60.
			card.setBounds(x + i * w / 6, y, x + i * w / 6 + w, y + h);
			card.draw(canvas);
		}
	}
}
