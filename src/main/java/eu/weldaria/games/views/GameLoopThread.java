package eu.weldaria.games.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import eu.weldaria.games.GameBoardTour;
import eu.weldaria.games.NextLevelAlert;
import eu.weldaria.games.R;
import eu.weldaria.games.model.BoardAction;
import eu.weldaria.games.model.Card;
import eu.weldaria.games.model.Hand;
import eu.weldaria.games.model.Table;
import eu.weldaria.games.utils.NumberFormatter;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * The tournament table's rules: takes the actions that the board queues (enqueue) and plays them on the
 * table under app.tableLock. DEAL deals two cards each to the player's seat and the dealer from the shoe, HIT
 * (doubled: once, then stand) and STAND play the active hand (1, then the split hand 2), SPLIT parts a
 * pair, INSURANCE takes the player's answer; when the player is done the board plays the dealer
 * (playDealer), which queues DEALER_PLAY: after the cards have been shown, the seat is paid (the stake
 * already left the balance when it was put), experience is added, and the next round or the end of the
 * tournament (TableLayoutView.finish) follows; a level reached opens NextLevelAlert. Phases: 4 betting, 7 playing (mode 4 and 1).
 */
public class GameLoopThread extends Thread {
	private final GameBoardViewTour view;
	private final LinkedBlockingQueue queue = new LinkedBlockingQueue();
	private volatile boolean running = true;

	public GameLoopThread(GameBoardViewTour view) {
		this.view = view;
		setName("GameLoopThread");
	}

	public void enqueue(BoardAction action) {
		queue.offer(action);
	}

	/** Stops the rules; a queued action is dropped. */
	public void destroy() {
		running = false;
		interrupt();
	}

	public void run() {
		while (running) {
			try {
				BoardAction action = (BoardAction) queue.take();
				if (action.type == BoardAction.DEALER_PLAY) {
					Thread.sleep(view.playDelayMs);
				}
				synchronized (view.app.tableLock) {
					Table table = view.app.currentTable;
					Hand seat = view.tableSeat;
					if (table != null && seat != null) {
						play(action, table, seat);
					}
				}
			} catch (InterruptedException e) {
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void play(BoardAction action, Table table, Hand seat) {
		switch (action.type) {
		case BoardAction.DEAL:
			deal(table, seat, action.amount);
			break;
		case BoardAction.HIT:
			card(table, seat);
			if (action.doubled || Hand.hard(seat.activeHand == 1 ? seat.codes : seat.splitCodes) >= 21) {
				stand(table, seat);
			} else {
				view.updateControls(table, seat, 7);
			}
			break;
		case BoardAction.STAND:
			stand(table, seat);
			break;
		case BoardAction.SPLIT:
			String first = seat.codes.substring(0, 2), second = seat.codes.substring(2, 4);
			seat.codes = null;
			seat.addCode(first, 1);
			seat.addCode(second, 2);
			Card moved = (Card) seat.cards.remove(1);
			moved.handIndex = 2;
			moved.index = 1;
			seat.splitCards.add(moved);
			card(table, seat);
			seat.arrange(1);
			seat.arrange(2);
			view.updateControls(table, seat, 7);
			break;
		case BoardAction.INSURANCE:
			if (Hand.rank(table.dealer) == Hand.BLACKJACK) {
				dealerTurn(table, seat);
			} else {
				view.updateControls(table, seat, 7);
			}
			break;
		case BoardAction.DEALER_PLAY:
			settle(table, seat);
			break;
		}
	}

	private void deal(Table table, Hand seat, long bet) {
		if (table.deck == null || table.deck.length() < 40) {
			table.initialize();
			table.setDeck(table.code);
		}
		if (table.dealerPosition == null) {
			table.dealerPosition = new int[] { table.topCenter[0], table.topCenter[1] + table.seatHeight / 2 };
		}
		seat.bet = bet;
		seat.codes = seat.splitCodes = seat.cardCodes = seat.splitCardCodes = null;
		seat.cards.clear();
		seat.splitCards.clear();
		seat.doubled = seat.insurance = seat.levelUp = 0;
		seat.activeHand = 1;
		seat.resultLabel = seat.splitResultLabel = seat.insuranceLabel = null;
		seat.chipsMotherIn = seat.chipsMotherOut = seat.chipsUserIn = 0;
		table.dealer = new Hand(Hand.ROLE_DEALER);
		table.dealer.role = Hand.ROLE_DEALER;
		view.app.setMode(1);
		view.app.setPhase(7);
		table.activeSlot = seat.slot;
		for (int i = 0; i < 4; i++) {
			Hand hand = i % 2 == 0 ? seat : table.dealer;
			Card card = view.createCard(table, hand);
			card.delay = view.chipStackStep * i;
			hand.cards.add(card);
		}
		if (Hand.rank(seat) == Hand.BLACKJACK
				|| Hand.rank(table.dealer) == Hand.BLACKJACK && table.dealer.total != 1) {
			dealerTurn(table, seat);
		} else {
			view.updateControls(table, seat, 7);
		}
	}

	/** One card to the active hand. */
	private void card(Table table, Hand seat) {
		Card card = view.createCard(table, seat);
		(seat.activeHand == 1 ? seat.cards : seat.splitCards).add(card);
	}

	private void stand(Table table, Hand seat) {
		if (seat.activeHand == 1 && seat.splitCodes != null) {
			seat.activeHand = 2;
			card(table, seat);
			view.updateControls(table, seat, 7);
		} else {
			dealerTurn(table, seat);
		}
	}

	private void dealerTurn(Table table, Hand seat) {
		table.activeSlot = -1;
		view.app.setPhase(8);
		view.updateControls(table, seat, 8);
		view.playDealer(table, table.dealer.cards.size());
	}

	private void settle(Table table, Hand seat) {
		if (seat.chipsUserIn > 0) {
			seat.balance += seat.chipsUserInValue;
		}
		seat.balanceLabel = NumberFormatter.format(seat.balance);
		Hand player = view.app.getPlayer();
		if (player != null) {
			player.experience += (int) seat.experienceGain;
			player.exp = player.experience;
			player.level = player.expLevel = NumberFormatter.levelFor(player.experience);
			if (seat.levelUp == 1) {
				// playDealer flags the level reached; the level-up screen tells it
				Intent alert = new Intent(view.getContext(), NextLevelAlert.class);
				alert.putExtra("alert_message", view.getContext().getString(R.string.level_up) + " " + player.level);
				alert.putExtra("mode", "1");
				view.getContext().startActivity(alert);
			}
		}
		if (seat.resultLabel != null) {
			view.showMessageNow(seat.resultLabel);
		}
		seat.round++;
		BettingView writer = view.networkWriter;
		if (writer != null) {
			writer.send("cmd=balance&amount=" + seat.balance);
		}
		long bet = Math.min(table.minBuyIn / 10, seat.balance);
		if (seat.round >= table.rounds || bet <= 0) {
			view.app.setMode(0);
			view.app.setPhase(9);
			view.updateControls(table, seat, 9);
			TableLayoutView.finish(view, seat.balance);
			return;
		}
		GameBoardTour.currentBet = bet;
		GameBoardTour.currentBetText = NumberFormatter.format(bet);
		view.app.setMode(4);
		view.app.setPhase(4);
		view.updateControls(table, seat, 0);
		view.updateControls(table, seat, 4);
	}

	static void post(GameBoardViewTour view, Bundle b) {
		Message msg = view.handler.obtainMessage();
		msg.setData(b);
		view.handler.sendMessage(msg);
	}
}
