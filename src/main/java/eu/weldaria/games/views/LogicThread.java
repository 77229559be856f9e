package eu.weldaria.games.views;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import eu.weldaria.games.GameApp;
import eu.weldaria.games.model.BoardAction;
import eu.weldaria.games.model.Card;
import eu.weldaria.games.model.Hand;
import eu.weldaria.games.model.Table;
import eu.weldaria.games.utils.NumberFormatter;

import java.util.Vector;

/**
 * The offline board's rules, one posted action at a time (phases: 4 betting, 5 dealing, 7 playing,
 * 8 the dealer's play). The stake is taken by the board when the buttons are released; here the
 * cards are dealt, the hands played, the dealer plays to 17 (view.playMother settles the round) and
 * the result is paid. After each action the balance, experience and level are copied to the offline
 * user and saved ("off_score", "off_experience", "off_level").
 * ACTION_DOUBLE (the doubleTouch button) splits the hand; ACTION_STAND with doubled is the double-down.
 */
public class LogicThread extends Thread {

	/** The shoe is shuffled anew when fewer than 20 cards are left. */
	private static final int RESHUFFLE_CODES = 40;

	private final GameBoardViewOffline view;
	private final GameApp app;
	private final Vector<BoardAction> queue = new Vector<BoardAction>();
	private final Object lock = new Object();
	private boolean destroyed = false;

	public LogicThread(GameBoardViewOffline view) {
		this.view = view;
		this.app = view.app;
		setName("LogicThread");
	}

	public void post(BoardAction action) {
		synchronized (lock) {
			if (!destroyed) {
				queue.add(action);
				lock.notify();
			}
		}
	}

	/** Ends the thread; actions not yet played are dropped. */
	public void destroy() {
		synchronized (lock) {
			destroyed = true;
			queue.removeAllElements();
			lock.notify();
		}
	}

	@Override
	public void run() {
		while (true) {
			BoardAction action;
			synchronized (lock) {
				while (!destroyed && queue.isEmpty()) {
					try {
						lock.wait();
					}
					catch (InterruptedException e) {
						return;
					}
				}
				if (destroyed) {
					return;
				}
				action = queue.remove(0);
			}
			synchronized (app.tableLock) {
				play(action);
			}
		}
	}

	private void play(BoardAction action) {
		Table table = app.currentTable;
		Hand me = view.gameHand;
		if (action.type == BoardAction.ACTION_DEAL) {
			deal(table, me);
		}
		else if (action.type == BoardAction.ACTION_INSURANCE) {
			if (Hand.rank(me) == Hand.BLACKJACK || Hand.rank(table.dealerHand) == Hand.BLACKJACK) {
				finish(table, me);
			}
		}
		else if (action.type == BoardAction.ACTION_HIT) {
			card(table, me);
			if (Hand.total(me.splitAllowed == 1 ? me.codes : me.splitCodes) >= 21) {
				next(table, me);
			}
			else {
				view.updateControls(me, 7);
			}
		}
		else if (action.type == BoardAction.ACTION_STAND && action.doubled) {
			card(table, me);
			next(table, me);
		}
		else if (action.type == BoardAction.ACTION_STAND) {
			next(table, me);
		}
		else if (action.type == BoardAction.ACTION_DOUBLE) {
			split(table, me);
		}
		save(me);
	}

	/**
	 * The balance as it stands (stakes are gone from it once placed, winnings are in after the
	 * round), with the experience and level, goes to the offline user and the preferences.
	 */
	private void save(Hand me) {
		Hand user = app.getOfflineUser();
		user.chips = user.offlineChips = user.money = user.score = me.chips;
		user.experience = me.level;
		user.exp = me.level;
		user.level = user.expLevel = me.experience;
		app.saveLong("off_score", me.chips);
		app.saveLong("off_experience", me.level);
		app.saveInt("off_level", me.experience);
	}

	private void deal(Table table, Hand me) {
		if (table.code == null || table.code.length() < RESHUFFLE_CODES) {
			table.init();
		}
		me.round++;
		me.codes = null;
		me.splitCodes = null;
		me.cards.clear();
		me.splitCards.clear();
		me.splitAllowed = 1;
		me.doubleAllowed = true;
		me.doubled = 0;
		me.insuranceState = 0;
		me.resultText = me.splitResultText = me.insuranceText = null;
		me.userInFlag = me.motherInFlag = me.motherOutFlag = 0;
		me.levelUp = 0;
		table.dealerHand = new Hand(Hand.STATE_FIRST);
		table.dealerHand.slotIndex = -1;
		app.setPhase(5);
		for (int i = 0; i < 4; i++) {
			Card card = view.createCard(table, i % 2 == 0 ? me : table.dealerHand);
			card.delay = view.animationStep * i;
			(i % 2 == 0 ? me.cards : table.dealerHand.cards).add(card);
		}
		app.setPhase(7);
		view.updateControls(me, 7);
		// With an ace showing the insurance question comes first; the dealer looks at the hole card after it.
		if (view.slotVisibilities[10] != View.VISIBLE
				&& (Hand.rank(me) == Hand.BLACKJACK || Hand.rank(table.dealerHand) == Hand.BLACKJACK)) {
			finish(table, me);
		}
	}

	/** One card to the hand in play (splitAllowed 1 the main hand, 2 the split hand). */
	private void card(Table table, Hand me) {
		Card card = view.createCard(table, me);
		(me.splitAllowed == 1 ? me.cards : me.splitCards).add(card);
	}

	/** The second card of the pair starts the split hand; each hand gets one more card. */
	private void split(Table table, Hand me) {
		Card moved = (Card) me.cards.remove(1);
		me.splitCodes = me.codes.substring(2, 4);
		me.codes = me.codes.substring(0, 2);
		moved.handIndex = 2;
		moved.index = 1;
		me.splitCards.add(moved);
		me.arrange(1);
		me.arrange(2);
		card(table, me);
		me.splitAllowed = 2;
		card(table, me);
		me.splitAllowed = 1;
		if (Hand.total(me.codes) >= 21) {
			next(table, me);
		}
		else {
			view.updateControls(me, 7);
		}
	}

	/** The hand in play is done: on to the split hand, or the dealer's turn. */
	private void next(Table table, Hand me) {
		if (me.splitAllowed == 1 && me.splitCodes != null) {
			me.splitAllowed = 2;
			if (Hand.total(me.splitCodes) < 21) {
				view.updateControls(me, 7);
				return;
			}
		}
		finish(table, me);
	}

	private void finish(Table table, Hand me) {
		app.setPhase(8);
		view.updateControls(me, 8);
		view.playMother(table, 1);

		me.chips += me.winTotal;
		me.chipsText = NumberFormatter.format(me.chips);
		// the offline board holds the experience in `level` and the level in `experience`
		me.level += me.expGain;
		if (me.levelUp == 1) {
			me.experience = NumberFormatter.levelFor(me.level);
			me.levelFloor = NumberFormatter.levelFloor(me.level);
			me.levelCeil = NumberFormatter.levelCeil(me.level);
		}
		if (me.chips < view.currentBet) {
			view.currentBet = 0;
		}
		view.currentBetText = NumberFormatter.format(view.currentBet);
		app.setPhase(4);
		view.updateControls(me, 4);
		if (me.levelUp == 1) {
			Message message = view.handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putInt("cmd", 114);
			bundle.putInt("view", 12);
			bundle.putInt("visibility", View.VISIBLE);
			message.setData(bundle);
			view.handler.sendMessage(message);
		}
	}
}
