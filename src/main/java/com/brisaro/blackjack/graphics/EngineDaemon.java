/*
 * Single worker thread that runs game actions in order. Callers enqueue EngineMessage objects, and
 * run() takes them first in, first out under lock and passes each to handleEvent outside the lock.
 * handleEvent changes shared table state under boardView.myApp.playerLock (cards, player_state,
 * who_is_playing, controls) and sends a command line such as "cmd=stand&hand=1&l=1" through
 * boardView.writer. It pauses boardView.writerDaemon around each write and unpauses it on both the
 * normal and the exception path. destroy() stops the loop and drops pending messages; empty()
 * drops them but keeps the thread running.
 */
package com.brisaro.blackjack.graphics;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.activities.GameBoard;
import com.brisaro.common.CommonApplication;

import java.util.Vector;

import unnamed.EngineMessage;
import com.brisaro.common.util.Log;

public class EngineDaemon extends Thread
{
	/**
	 * Guards queue and is also the monitor that enqueue(), empty() and destroy() notify to wake
	 * run() from its timed wait.
	 */
	private final Object lock = new Object();
	private final Vector<EngineMessage> queue;
	private final GameBoardView boardView;
	private boolean destroyed = false;

	public EngineDaemon(GameBoardView boardView)
	{
		this.boardView = boardView; 
		queue = new Vector<EngineMessage>();
		setName("EngineDaemon");
	}

	public boolean isDestroyed()
	{
		return this.destroyed;
	}

	/**
	 * The flag is set before the lock is taken, so enqueue() rejects new messages at once. The
	 * notify then wakes a waiting run() so it sees the flag without sitting out the rest of its 2
	 * s wait. This method overrides Thread.destroy().
	 */
	public void destroy()
	{
		this.destroyed = true;
		synchronized (lock)
		{
			queue.removeAllElements();
			lock.notify();
		}
	}

	public void empty()
	{
		synchronized (lock)
		{
			queue.removeAllElements();
			lock.notify();
		}
	}

	public void enqueue(EngineMessage m)
	{
		// Null messages, and any message arriving after destroy(), are dropped silently.
		if ((destroyed) || (m == null))
		{
			return;
		}
		synchronized (lock)
		{
			queue.addElement(m);
			lock.notify();
		}
	}

	public void run()
	{
		try
		{
			while (!destroyed)
			{
				// The head is removed under the lock but handled outside it, so enqueue() is not
				// blocked during handleEvent's sleeps and socket writes.
				EngineMessage m = null;
				synchronized (lock)
				{
					if (queue.size() > 0)
					{
						m = queue.elementAt(0);
						queue.removeElementAt(0);
					}
				}
				if (m != null)
				{
					// An exception from one message is logged and the loop goes on to the next
					// message.
					try
					{
						handleEvent(m);
					}
					catch (Exception e)
					{
						Log.log("ERROR", "handleMoveSock"+e);
						e.printStackTrace();
					}
				}
				synchronized(lock)
				{
				// The size is checked under the same lock that enqueue() notifies, so a message
				// added after the check is not missed. The wait also returns after 2000 ms without
				// a notify, which re-checks destroyed.
				if(queue.size()==0)
				{
					try
					{
						lock.wait(2000);
					}
					catch (InterruptedException ie)
					{
						Log.logWithCause("WARN", "Thread Sr interrupted while idle.", ie);
					}
				}
				}
			}
		}
		catch (Throwable t)
		{
			// Any Throwable that escapes the loop marks the daemon destroyed, so later enqueue()
			// calls are ignored.
			destroyed = true;
			Log.logFailure("ERROR", "Thread Sr destroyed by Exception.", t);
			t.printStackTrace();
		}
	}
	
	/**
	 * Splits a player's opening pair into two hands. It acts only when hand1 is a 4-character
	 * string for exactly two cards and there is no hand2 yet; otherwise it does nothing. hand1 is
	 * read as two 2-character card codes.
	 */
	private void splitHand(Table table,TablePlayer player)
	{
		if(player.hand1!=null)
		{
			if(player.cards1.size()==2)
			{
				if(player.hand1.length() == 4)
				{
					if(player.hand2 == null)
					{
						String hand_str = player.hand1;
						int i = 0;
						// Trace for hand1 "XXYY": on pass i=0, card index 1 is removed and hand1
						// becomes "XX"; on pass i=1, "YY" becomes a new split card for hand 2,
						// added to cards2 and stored as hand2. The loop breaks once only the last
						// code is left.
						while(hand_str.length()>0)
						{
							String card_str = hand_str.substring(0,2);
							if(i == 1)
							{
								Card card = new Card(
										table,										
										player,
										true,
										true,
										card_str,
										1,
										2,
										GameBoard.screenWidth,
										0,
										table.place_coord[player.seat][0],
										table.place_coord[player.seat][1],
										GameApp.resources.c_covered.getIntrinsicWidth(),
										GameApp.resources.c_covered.getIntrinsicHeight(),
										boardView.getContext(),
										GameApp.resources.cards_hash.get(card_str),
										0,
										GameConfiguration.CSTEPS);
								card.setSplit();
								card.hand = 2;
								player.cards2.add(card);
								player.hand2 = card_str;
								player.calculateValues(2);
							}
							else
							{
								player.cards1.remove(1);
								player.hand1 = card_str;
								player.calculateValues(1);
							}
							if(hand_str.length()==2)
								break;
							hand_str = hand_str.substring(2,hand_str.length());
							i++;
						}
						// After the split, hand 1 gets a fresh hit card with half the usual delay,
						// so it animates after the split card.
						Card c = boardView.generateHitCard(table, player, null);
						c.delay = GameConfiguration.DELAY_FRAMES/2;
						player.cards1.add(c);
					}
				}
			}
		}
	}

	/**
	 * EXIT_TABLE, ROUND_OVER and BET are tested as separate ifs, and HIT, STAND, SPLIT and
	 * INSURANCE form one else-if chain. Each message has one type, so at most one branch runs.
	 */
	private void handleEvent(EngineMessage m)
	{
		if (m.type == EngineMessage.EXIT_TABLE)
		{
			boardView.writerDaemon.exitTable();
		}
		if (m.type == EngineMessage.ROUND_OVER)
		{
			/*SHOW AD*/
			boardView.showAd();
			// The pause length depends on player_state: 5000 ms for states 8, 12, 5 and 6; 6000 ms
			// for 9 and 1; 6500 ms for any other state, each plus boardView.delay. Example: state
			// 9 with delay 500 sleeps 6500 ms. The sleep blocks this thread, so queued messages
			// wait until it ends.
			int player_state = 0;
			synchronized (boardView.myApp.playerLock)
			{
				player_state = boardView.myApp.table.gc.player_state;
			}
			try 
			{
				if(player_state==8 ||
						player_state==12 ||
						player_state==5 ||
						player_state==6)
				{
					Thread.sleep(5000+boardView.delay);
				}
				else if(player_state==9 || player_state==1)
						Thread.sleep(6000+boardView.delay);
				else
					Thread.sleep(6500+boardView.delay);

			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			boardView.delay = 0;
			// States 8, 12, 7, 9, 5 and 6 move to state 3 and start a new game; state 1 stays 1
			// and views the table again. Any other state only hides the ad.
			if(player_state==8 || player_state==12 ||
					player_state==7 || player_state==9 || 
					player_state==5 || player_state==6)
			{
				synchronized(boardView.myApp.playerLock)
				{
					boardView.myApp.table.gc.player_state = 3;
				}
				boardView.writerDaemon.startGame();
			}
			else if(player_state==1)
			{
				synchronized(boardView.myApp.playerLock)
				{
					boardView.myApp.table.gc.player_state = 1;
				}
				boardView.writerDaemon.viewTable();
			}
			boardView.hideAd(false);
		}
		if (m.type == EngineMessage.BET)
		{
			try
			{
				// Example: a bet of 50 sends "cmd=bet&bet=50&l=1".
				String cmd = "cmd=bet&bet="+m.bet;
				cmd += "&l=1";
				boardView.writerDaemon.pause();
				boardView.writer.println(cmd);
				boardView.writerDaemon.unpause();
				synchronized(boardView.myApp.playerLock)
				{
					if(boardView.myApp.table.tb_me!=null)
						boardView.myApp.adsEnabled = true;
				}
			}catch (Exception ee){
				boardView.writerDaemon.unpause();
				ee.printStackTrace();
			}
		}
		if (m.type == EngineMessage.HIT)
		{
			TablePlayer player = null;
			Card c = null;
			// The hand number is captured before any branch below switches hand_playing, so the
			// command sent names the hand that was actually hit.
			int hand_value = m.player.hand_playing;
			int player_state = 0;
			synchronized (boardView.myApp.playerLock)
			{
				player_state = boardView.myApp.table.gc.player_state;
			}
			synchronized (boardView.myApp.playerLock)
			{
				c = boardView.generateHitCard(boardView.myApp.table, m.player, null);
				c.delay = 0;
				player = boardView.myApp.table.players.get(""+m.player.seat);
			
				if(hand_value == 1)
					player.cards1.add(c);
				else
					player.cards2.add(c);
				boardView.myApp.table.players.put(""+player.seat, player);
			}
			// Bust handling in state 7: a bust on hand 1 with no split ends the turn through
			// getPlayerNewState. A bust on hand 1 with a split moves play to hand 2 and deals its
			// card with a full delay. A bust on hand 2 ends the turn. A double bet ends the turn
			// after its single card.
			if(m.player.hand_playing == 1 && 
					m.player.h1>21 && m.player.hand2==null  && 
					player_state==7)
			{
				synchronized(boardView.myApp.playerLock)
				{
					player_state = boardView.myApp.table.gc.player_state = 
						m.player.getPlayerNewState(boardView.myApp.table);
				}
			}
			else if(m.player.hand_playing == 1 && 
					m.player.h1>21 && m.player.hand2!=null  && 
					player_state==7)
			{
				m.player.hand_playing = 2;
				synchronized(boardView.myApp.playerLock)
				{
					c = boardView.generateHitCard(boardView.myApp.table, m.player, null);
					c.delay = GameConfiguration.DELAY_FRAMES;
					m.player.cards2.add(c);
				}
			}
			else if(m.player.hand_playing == 2 && 
					m.player.h2>21 &&
					player_state==7)
			{	
				synchronized(boardView.myApp.playerLock)
				{
					player_state = boardView.myApp.table.gc.player_state = 
						m.player.getPlayerNewState(boardView.myApp.table);
				}				
			}				
			else if(m.doubleBet)
			{
				synchronized(boardView.myApp.playerLock)
				{
					player_state = boardView.myApp.table.gc.player_state = 
						m.player.getPlayerNewState(boardView.myApp.table);
				}
			}
			// In state 8 the turn passes to the next seat, if there is one, and that player gets a
			// deadline 23000 ms past network time.
			if(player_state==8)
			{
				synchronized(boardView.myApp.playerLock)
				{
					int seat = m.player.getNextPlayerSeat(boardView.myApp.table);
					if(seat!=-1)
					{
						boardView.myApp.table.gc.who_is_playing = seat;
						player = boardView.myApp.table.players.get(""+boardView.myApp.table.gc.who_is_playing);
						if(player!=null)
						{
							player.progress_time = CommonApplication.getNetworkTime() + 23000L;
							boardView.myApp.table.players.put(""+player.seat, player);
						}
					}
				}
			}
			synchronized (boardView.myApp.playerLock)
			{
				boardView.createControls(boardView.myApp.table, boardView.myApp.table.tb_me, false, player_state);
			}
			// Only states 7, 8 and 9 send the hit to the server. Example: a double on hand 2 sends
			// "cmd=hit&cmd=hit&hand=2&double_bet=1&l=1".
			if (player_state==7 || 
					player_state==8 || 
					player_state==9)
			{
				try 
				{
					String cmd = "cmd=hit";
					cmd += "&cmd=hit";
					if(hand_value==1)
						cmd += "&hand=1";
					else
						cmd += "&hand=2";
					if(m.doubleBet)
						cmd += "&double_bet=1";
					cmd += "&l=1";
					boardView.writerDaemon.pause();
					boardView.writer.println(cmd);
					boardView.writerDaemon.unpause();
				}catch (Exception ee){
					boardView.writerDaemon.unpause();
					Log.log("ERROR","hit-exception:"+ee);
				}finally{
				}
			}
			// In state 9 after a bust or a double, a two-card motherTP hand has its second card
			// set from characters 2 to 4 of hand1 and recovered after DELAY_FRAMES, and
			// is_mother_played is set before playMother runs.
			if((m.player.h1>21 || m.player.h2>21 || m.doubleBet) && 
					(player_state==8 || 
					player_state==9))
			{
				if(player_state==8)
				{
					
				}
				else if(player_state==9)
				{
					try
					{
						synchronized(boardView.myApp.playerLock)
						{
							if(boardView.myApp.table.motherTP.hand1!=null)
							{
								if( boardView.myApp.table.motherTP.hand1.length()==4 &&
									boardView.myApp.table.motherTP.cards1.size()==2)
								{
									Card c1 = boardView.myApp.table.motherTP.cards1.get(1);
									c1.setCard(boardView.myApp.table.motherTP.hand1.substring(2, 4),
											boardView.getContext(),
											GameApp.resources.cards_hash.get(boardView.myApp.table.motherTP.hand1.substring(2, 4)));
									c1.delay = GameConfiguration.DELAY_FRAMES * 1;
									c1.setRecovered();
									boardView.myApp.table.motherTP.cards1.set(1, c1);
									boardView.myApp.table.gc.is_mother_played = true;
								}
							}
							boardView.playMother(true, boardView.myApp.table, 2);
						}
						
					}
					catch(Exception E)
					{
						Log.log("ERROR", "playMother Exception:::::"+E.toString());
					}
				}
			}
		}
		else if (m.type == EngineMessage.STAND)
		{
			Card c = null;
			int hand_value = m.player.hand_playing;
			Table table = null;
			synchronized (boardView.myApp.playerLock)
			{
				table = boardView.myApp.table;
				
			}
			// Standing on hand 1 while a split hand exists moves play to hand 2 and deals its next
			// card at once, instead of ending the turn.
			if(hand_value == 1 && m.player.hand2!=null)
			{
				m.player.hand_playing = 2;
				c = boardView.generateHitCard(table, m.player, null);
				c.delay = 0;
				m.player.cards2.add(c);
			}
			else
			{
				synchronized(boardView.myApp.playerLock)
				{
					boardView.myApp.table.gc.player_state = m.player.getPlayerNewState(boardView.myApp.table);
				}
				// In state 8 with a next seat, that seat takes the turn with a 23000 ms deadline,
				// and the controls are rebuilt for the new state.
				int seat = m.player.getNextPlayerSeat(table);
				synchronized (boardView.myApp.playerLock)
				{
					if(boardView.myApp.table.gc.player_state==8 && seat!=-1)
					{
						boardView.myApp.table.gc.who_is_playing = seat;
						TablePlayer next = boardView.myApp.table.players.get(""+seat);
						if(next!=null)
						{
							next.progress_time = CommonApplication.getNetworkTime() + 23000L;
							boardView.myApp.table.players.put(""+next.seat, next);
						}
					}
					boardView.createControls(table, boardView.myApp.table.tb_me, false, boardView.myApp.table.gc.player_state);
				}	
			}
			try 
			{
				String cmd = null;
				// The command uses hand_value captured before the switch, so standing on hand 1
				// sends "cmd=stand&hand=1&l=1" even though play has moved to hand 2.
				if(hand_value == 1)
					cmd = "cmd=stand&hand=1";
				else
					cmd = "cmd=stand&hand=2";
				cmd += "&l=1";
				boardView.writerDaemon.pause();
				boardView.writer.println(cmd);
				boardView.writerDaemon.unpause();
			}catch (Exception ee){
				boardView.writerDaemon.unpause();
				Log.log("ERROR","stand-exception:"+ee);
			}finally{
			}
		}
		else if(m.type == EngineMessage.SPLIT)
		{
			synchronized (boardView.myApp.playerLock)
			{
				splitHand(boardView.myApp.table,boardView.myApp.table.tb_me);
				TablePlayer tp = boardView.myApp.table.players.get(""+boardView.myApp.table.tb_me.seat);
				// A split gives the local player 10000 ms more on their turn timer before the
				// controls are rebuilt.
				tp.progress_time = tp.progress_time + 10000;
				boardView.myApp.table.players.put(""+boardView.myApp.table.tb_me.seat, tp);
				boardView.createControls(boardView.myApp.table, boardView.myApp.table.tb_me, false, boardView.myApp.table.gc.player_state);
			}
			try 
			{
				String cmd = "cmd=split";
				cmd += "&l=1";
				boardView.writerDaemon.pause();
				boardView.writer.println(cmd);
				boardView.writerDaemon.unpause();
			}catch (Exception ee){
				boardView.writerDaemon.unpause();
				Log.log("ERROR","split-exception:"+ee);
			}finally{
			}
		}
		else if(m.type == EngineMessage.INSURANCE)
		{
			try 
			{
				// Example: an insurance of 25 sends "cmd=insurance&ins=25&l=1".
				String cmd = "cmd=insurance&ins=" + m.player.insurance;
				cmd += "&l=1";
				boardView.writerDaemon.pause();
				boardView.writer.println(cmd);
				boardView.writerDaemon.unpause();
			}catch (Exception ee){
				boardView.writerDaemon.unpause();
				Log.log("ERROR","insurance-exception:"+ee);
			}finally{
			}
		}
	}

}
