/*
 * Runs a background thread that connects to a game server, sends an open command, reads one
 * initial table line and then one status line per loop pass. Each line becomes changes to the
 * shared table model on boardView.myApp plus command Messages for the UI handlers. run() picks the
 * normal or the tournament path from the GameBoard's gameMode: connect, read and apply the init
 * line, then call validateRunState until a read fails or the loop is stopped. Normal lines are
 * '|'-separated fields and tournament lines are JSON with a "general" object. Both paths rebuild
 * players, cards and seats through updateTableStatusDetails or its Init variant, always inside
 * myApp.playerLock.
 */
package com.brisaro.blackjack.graphics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.R;
import com.brisaro.blackjack.activities.GameBoard;
import com.brisaro.blackjack.responses.CMessage;
import com.brisaro.blackjack.responses.EventResponse;
import com.brisaro.blackjack.utilities.Constants.GameMode;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.platform.Constants;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AvatarLoadTask;
import com.brisaro.common.util.FormatMoney;
import unnamed.EngineMessage;
import unnamed.LevelCalculator;
import com.brisaro.common.util.Log;

/**
 * A Thread that owns one connection attempt: run() opens the socket, stores socket, reader and
 * writer on boardView and reads from it until stopped or until a read fails. Because these fields
 * live on boardView, destroy() and the writer daemon act on whatever connection this thread opened
 * last.
 */
public class ReaderDaemon extends Thread {

	/**
	 * Shared holder of the socket, reader, writer, writerDaemon, engineDaemon, handler and myApp;
	 * this thread both reads it and assigns its connection fields.
	 */
	private final GameBoardView boardView;
	/**
	 * Receives the numbered "cmd" Bundles that report connection results and table transitions.
	 * handleServerEvent and the tournament 214 messages post to boardView.handler instead.
	 */
	private Handler uiHandler;
	/**
	 * When true, run() calls CommonApplication.syncNetworkTime before connecting, which blocks
	 * this thread, and stores the result in table.ntpSuccess.
	 */
	private boolean syncNtp;
	/**
	 * Loop condition of run(); volatile so a setRunning(false) from another thread is seen on the
	 * next pass, which can come only after the current readLine returns or times out.
	 */
	private volatile boolean running = true;
	/**
	 * Set by validateRunState when a status read fails, and public so other threads may set it
	 * too. The loop breaks on it, and run() then sends cmd 118 unless the game was exited or
	 * stopped.
	 */
	public volatile boolean activity_is_about_to_recover = false;

	/**
	 * Only stores the arguments; nothing connects until the thread is started. The fixed thread
	 * name makes this reader easy to find in thread dumps.
	 */
	public ReaderDaemon(GameBoardView boardView, Handler uiHandler, boolean syncNtp){
		this.boardView = boardView;
		this.uiHandler = uiHandler;
		this.syncNtp = syncNtp;
		this.setName("ReaderDaemon");
	}
	
	/**
	 * Clearing the flag stops the read loop at its next check; run() also clears it itself before
	 * sending the cmd 118 recovery message.
	 */
	public void setRunning(boolean running){
		this.running  = running;
	}
	
	public boolean isRunning(){
		return this.running ;
	}
	
	/**
	 * Closes reader, writer and socket in that order, each in its own try, so a null field or a
	 * close failure in one still lets the others close. Closing the socket makes a readLine
	 * blocked in this thread throw, which ends the loop through the failure path.
	 */
	public void destroy(){
		try{
			boardView.reader.close();
		}catch(Exception e){
		
		}
		
		try{
			boardView.writer.close();
		}catch(Exception e){
		
		}
		
		try{
			boardView.socket.close();
		}catch(Exception e){
		
		}
	}
	
	/**
	 * Opens the tournament connection using the ip and port in secondGameServerResponse. It
	 * returns true only after the socket, writer, open command and reader all succeeded; on false,
	 * run() calls destroy(), which closes any socket already created here.
	 */
	private boolean connectTournament(long tableId){
		try{
			InetAddress toSend = InetAddress.getByName(((GameApp)GameApp.getInstance()).secondGameServerResponse.ip);
			boardView.socket = new Socket(toSend, ((GameApp)GameApp.getInstance()).secondGameServerResponse.port);
			// Each readLine waits at most 3000 ms. A timeout surfaces as an exception in the
			// status readers, which report failure and trigger recovery, so the server has to send
			// some line, for example one starting with ".", within that window.
			boardView.socket.setSoTimeout(3000);
			try{
				// Auto-flush is on, so each println reaches the socket at once; the open command
				// below needs no explicit flush.
				boardView.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(boardView.socket.getOutputStream())), true);
				boardView.writer.flush();
	    		// The open command is a single query-string line carrying the access code, user
	    		// id, table id, game version fields, the sub id and fixed platform and API values.
	    		// It has to be written before the init line can be read.
	    		boardView.writer.println("cmd=open&access_code="+((GameApp)GameApp.getInstance()).mainResponse.access_code+"&u_id="+((GameApp)GameApp.getInstance()).mainResponse.general_uid+"&t_id="+tableId+"&game_version_name="+Constants.GAME_VERSION_NAME+"&game_version_number="+Constants.GAME_VERSION_NUMBER+"&game_sub_id="+Constants.GAME_SUB_ID.getId()+"&platform=1&api_version_name=1.1&api_version_number=1");
	    		
				// The reader's buffer is 8 characters, so readLine pulls from the socket in very
				// small chunks.
				boardView.reader = new BufferedReader(new InputStreamReader(boardView.socket.getInputStream()),8);
				// Both start times get the same elapsedRealtime value. Unlike connectNormal, the
				// last_reader_time and last_writer_time fields are not reset here.
				boardView.start_reader_time = boardView.start_writer_time = SystemClock.elapsedRealtime();
				
	    		// writerDaemon was started in run() before this connect, and only from here on
	    		// does it hold the writer for the new socket.
	    		boardView.writerDaemon.SetPrintWriter(boardView.writer);
	    		
	    		Log.print("SOCKET","connect success");
	    		((GameBoard)boardView.getContext()).connectionCounts[0]++;
	    		return true;
	    		
			}catch(Exception e){
				Log.log("DEBUG", "S: Error", e);
			}
			
		}catch(Exception e){
			Log.log("ClientActivity", "C: Error", e);
		}
		
		return false;
	}
	
	/**
	 * Same sequence as connectTournament but against gameServerResponse. It also resets the last
	 * reader and writer timestamps, so any timing that uses them starts fresh from the moment of
	 * connection.
	 */
	private boolean connectNormal(long tableId){
		try{
			InetAddress toSend = InetAddress.getByName(((GameApp)GameApp.getInstance()).gameServerResponse.ip);
			boardView.socket = new Socket(toSend, ((GameApp)GameApp.getInstance()).gameServerResponse.port);
			boardView.socket.setSoTimeout(3000);
	    	try{
	    		boardView.writer = new PrintWriter(new BufferedWriter(new OutputStreamWriter(boardView.socket.getOutputStream())), true);
	    		boardView.writer.flush();
	    		boardView.writer.println("cmd=open&access_code="+((GameApp)GameApp.getInstance()).mainResponse.access_code+"&u_id="+((GameApp)GameApp.getInstance()).mainResponse.general_uid+"&t_id="+tableId+"&game_version_name="+Constants.GAME_VERSION_NAME+"&game_version_number="+Constants.GAME_VERSION_NUMBER+"&game_sub_id="+Constants.GAME_SUB_ID.getId()+"&platform=1&api_version_name=1.1&api_version_number=1");
	    		
	    		boardView.reader = new BufferedReader(new InputStreamReader(boardView.socket.getInputStream()),8);
	    		// The chained assignment gives all four timestamps one identical elapsedRealtime
	    		// value.
	    		boardView.last_writer_time = boardView.last_reader_time = boardView.start_writer_time = boardView.start_reader_time = SystemClock.elapsedRealtime();
	    		
	    		boardView.writerDaemon.SetPrintWriter(boardView.writer);
	    		
	    		Log.logMessage("SOCKET","connect success");
	    		((GameBoard)boardView.getContext()).connectionCounts[0]++;
	    		return true;
	    	}catch(Exception e){
	    		Log.log("SOCKET","S: Error", e);
			}
		}catch(Exception e){
			Log.log("SOCKET","C: Error", e);
		}
		
		return false;
	}
	
	@Override
	public void run(){
		try{
			long tableId;
			
			boolean stopped = false;
	        boolean exit = false;
	        
	        // Both codes start at 1, so the mode that is not taken leaves its code at 1 and the
	        // non-1 check after the connect steps only reacts to the path that actually ran.
	        int init_code = 1;
	        int init_code2 = 1;
	        
	        // player_state_back is -1 unless a previous init read got no line; in that case the
	        // init readers saved player_state there. Copying it back and resetting it to -1 lets a
	        // reconnect resume the earlier state exactly once.
	        synchronized(boardView.myApp.playerLock){
				if(boardView.myApp.table.gc.player_state_back != -1){
					boardView.myApp.table.gc.player_state = boardView.myApp.table.gc.player_state_back;
					boardView.myApp.table.gc.player_state_back = -1;
				}
		        tableId = boardView.myApp.table.id;
			}
	        
	        // The writer daemon starts before any socket exists; it receives its PrintWriter only
	        // inside connectNormal or connectTournament.
	        boardView.writerDaemon.start();
		    
	        if(syncNtp){
		    	boardView.myApp.table.ntpSuccess = CommonApplication.syncNetworkTime();
		    }
		    
			// A connect failure and an init code of 0 are handled the same way: close everything,
			// post cmd 117 and end the thread without entering the read loop.
			if(((GameBoard)boardView.getContext()).gameMode == GameMode.NORMAL){
				if(!this.connectNormal(tableId)){
					this.destroy();
					Message msgRecovering = uiHandler.obtainMessage();
				    Bundle bundleRecovering = new Bundle();
				    bundleRecovering.putInt("cmd", 117);
				    msgRecovering.setData(bundleRecovering);
				    uiHandler.sendMessage(msgRecovering);
				    return;
				}
				
				init_code = readNormalInit();
				if(init_code == 0){
					this.destroy();
					Message msgRecovering = uiHandler.obtainMessage();
				    Bundle bundleRecovering = new Bundle();
				    bundleRecovering.putInt("cmd", 117);
				    msgRecovering.setData(bundleRecovering);
				    uiHandler.sendMessage(msgRecovering);
				    return;
				}
			}
			
			// The tournament path mirrors the normal one, with readTournamentInit able to return
			// the extra codes 217 and 226.
			if(((GameBoard)boardView.getContext()).gameMode == GameMode.TOURNAMENT){
				if(!this.connectTournament(tableId)){
					this.destroy();
					Message msgRecovering = uiHandler.obtainMessage();
				    Bundle bundleRecovering = new Bundle();
				    bundleRecovering.putInt("cmd", 117);
				    msgRecovering.setData(bundleRecovering);
				    uiHandler.sendMessage(msgRecovering);
				    return;
				}
				
				init_code2 = readTournamentInit();
				if(init_code2 == 0){
					this.destroy();
					Message msgRecovering = uiHandler.obtainMessage();
				    Bundle bundleRecovering = new Bundle();
				    bundleRecovering.putInt("cmd", 117);
				    msgRecovering.setData(bundleRecovering);
				    uiHandler.sendMessage(msgRecovering);
				    return;
				}
			}
			
			// cmd 116 is posted for every nonzero init code, including the ones that end the
			// thread just below, so the UI gets 116 before any reset, closed, stopped, ended or
			// lost message.
			Message msgSyncReady = uiHandler.obtainMessage();
		    Bundle bundleSyncReady = new Bundle();
		    bundleSyncReady.putInt("cmd", 116);
		    msgSyncReady.setData(bundleSyncReady);
		    uiHandler.sendMessage(msgSyncReady);
			
			// Any init code other than 1 ends the thread below, so the connection is closed first.
			if(init_code != 1 || init_code2 != 1){
				this.destroy();
			}
			
			// Normal mode maps 224 and 225 to notifyGameReset, 206 to notifyTableClosed and 216 to
			// notifyGameStopped. readNormalInit returns no other value except 0 and 1, so only
			// code 1 reaches the loop.
			if(((GameBoard)boardView.getContext()).gameMode == GameMode.NORMAL){
				if(init_code == 224){
					this.notifyGameReset();
					return;
				}else if(init_code == 225){
					this.notifyGameReset();
				    return;
				}else if(init_code == 206){
					this.notifyTableClosed();
					return;
				}else if(init_code == 216){
					this.notifyGameStopped();
				    return;
				}
			}else{
				// In tournament mode 224 and 225 show their code as a toast and end the table, 226
				// shows a toast and counts as lost, while 217, 206 and 216 notify without a toast.
				// These match every non-1 value readTournamentInit can return.
				if(init_code2 == 224){
					boardView.showAlertToast("224");
					
					this.notifyTableEnded();
					
					return;
				}else if(init_code2 == 225){
					boardView.showAlertToast("225");
					
					this.notifyTableEnded();
					
					return;
				}else if(init_code2 == 226){
					boardView.showAlertToast("226");
					
					this.notifyGameLost();
					
					return;
				}else if(init_code2 == 217){
					this.notifyGameLost();
				    return;
				}else if(init_code2 == 206){
					this.notifyTableClosed();
					return;
				}else if(init_code2 == 216){
					this.notifyGameStopped();
				    return;
				}
			}
			
			// Each pass reads and applies exactly one line through validateRunState. A false
			// return, meaning an exception escaped the reader, breaks at once; a failed read sets
			// activity_is_about_to_recover, which breaks after exit and stopped have been sampled.
			while(running){
				if(!validateRunState()){
					break;
				}
				
				// exit and stopped are read together under exitLock so both come from the same
				// moment; only the values from the last pass decide whether recovery is requested.
				synchronized(boardView.myApp.exitLock){
					exit = boardView.exitGame;
					stopped = boardView.stopped;
				}
				
				if(activity_is_about_to_recover){
					break;
				}
	        }
			
			
			this.destroy();
			
			synchronized(boardView.myApp.playerLock){
		        if(boardView.myApp.table != null){
		        	int player_state_back = boardView.myApp.table.gc.player_state_back;
		        }
	        }
	        
			// Recovery (cmd 118) is requested only when the loop ended through the recover flag
			// and the player neither exited nor stopped; running is cleared first so isRunning
			// reports false by then.
			if(!stopped && !exit && activity_is_about_to_recover){
				this.setRunning(false);
				
				Message msg1 = uiHandler.obtainMessage();
				Bundle b1 = new Bundle();
		        b1.putInt("cmd", 118);
		        msg1.setData(b1);
		        uiHandler.sendMessage(msg1);
			}
			
		}catch(Exception e){
			Message msg2 = uiHandler.obtainMessage();
			Bundle b2 = new Bundle();
	        b2.putInt("cmd", 161);
	        msg2.setData(b2);
	        uiHandler.sendMessage(msg2);
	        
			Crashlytics.logException(e);
		}
	}
	
	// Reads one status line; returns false when reading failed with an exception and the loop has to stop.
	private boolean validateRunState(){
		try{
			GameMode amode = ((GameBoard)boardView.getContext()).gameMode;
			// Each operand is true for the mode it does not handle, so only the active mode's
			// reader runs. For example in NORMAL mode, readNormalStatus returning true makes the
			// first operand false and the whole condition false; returning false makes both
			// operands true and sets the flag. In TOURNAMENT mode only readBlockTourStatus is
			// evaluated.
			if((amode != GameMode.NORMAL || !readNormalStatus(boardView.start_reader_time)) && (amode != GameMode.TOURNAMENT || !readBlockTourStatus(boardView.start_reader_time))){
				activity_is_about_to_recover = true;
			}
		}catch(Exception e){
			e.printStackTrace();
			// Reached when a reader threw instead of returning false, such as a parse error
			// outside its own try blocks; cmd 158 is posted and false makes run() leave the loop
			// without the recover flag.
			Message msg20 = uiHandler.obtainMessage();
			Bundle b20 = new Bundle();
	        b20.putInt("cmd", 158);
	        msg20.setData(b20);
	        uiHandler.sendMessage(msg20);
	        return false;
		}
		return true;
	}
	
	/**
	 * This is the only notifier that checks for a null table before resetting it. Like the others
	 * it zeroes player_state, empties players and clears all seat views, then posts its own cmd
	 * value, here 6002.
	 */
	private void notifyTableClosed(){
		synchronized(boardView.myApp.playerLock){
			if(boardView.myApp.table != null){
				boardView.myApp.table.gc.player_state = 0;
	  	        boardView.myApp.table.players.clear();
	        }
			PlayerSeat.clearAll(uiHandler);
		}
		
        Message msg = uiHandler.obtainMessage();
		Bundle b = new Bundle();
        b.putInt("cmd", 6002);
        msg.setData(b);
        uiHandler.sendMessage(msg);
	}
	
	/**
	 * Same reset as the other notifiers, followed by cmd 6003; table must be non-null.
	 * readNormalStatus calls it for a "107" line and readBlockTourStatus for a JSON line whose cd
	 * starts with "107".
	 */
	private void notifyTableAborted(){
		synchronized(boardView.myApp.playerLock){
			boardView.myApp.table.gc.player_state = 0;
			boardView.myApp.table.players.clear();
			PlayerSeat.clearAll(uiHandler);
		}
		
		Message msgAborted = uiHandler.obtainMessage();
		Bundle bundleAborted = new Bundle();
        bundleAborted.putInt("cmd", 6003);
        msgAborted.setData(bundleAborted);
        uiHandler.sendMessage(msgAborted);
	}
	
	/**
	 * Resets the table and posts cmd 172; called when a tournament status line starts with "221".
	 */
	private void notifyTableRecovering(){
		synchronized(boardView.myApp.playerLock){
			boardView.myApp.table.gc.player_state = 0;
			boardView.myApp.table.players.clear();
			PlayerSeat.clearAll(uiHandler);
		}
		
        Message msgRecovering = uiHandler.obtainMessage();
		Bundle bundleRecovering = new Bundle();
        bundleRecovering.putInt("cmd", 172);
        msgRecovering.setData(bundleRecovering);
        uiHandler.sendMessage(msgRecovering);
	}
	
	/**
	 * Resets the table and posts cmd 173; called when a tournament status line starts with "223".
	 */
	private void notifyTableSwitched(){
		synchronized(boardView.myApp.playerLock){
			boardView.myApp.table.gc.player_state = 0;
			boardView.myApp.table.players.clear();
			PlayerSeat.clearAll(uiHandler);
		}
		
        Message msgSwitched = uiHandler.obtainMessage();
		Bundle bundleSwitched = new Bundle();
        bundleSwitched.putInt("cmd", 173);
        msgSwitched.setData(bundleSwitched);
        uiHandler.sendMessage(msgSwitched);
	}
	
	/**
	 * Resets the table and posts cmd 170; run() uses it for tournament init codes 224 and 225.
	 */
	private void notifyTableEnded(){
		synchronized(boardView.myApp.playerLock){
			boardView.myApp.table.gc.player_state = 0;
			boardView.myApp.table.players.clear();
			PlayerSeat.clearAll(uiHandler);
		}
		
        Message msgEnded = uiHandler.obtainMessage();
		Bundle bundleEnded = new Bundle();
        bundleEnded.putInt("cmd", 170);
        msgEnded.setData(bundleEnded);
        uiHandler.sendMessage(msgEnded);
	}
	
	/**
	 * Resets the table and posts cmd 163; run() uses it for tournament init codes 226 and 217.
	 */
	private void notifyGameLost(){
		synchronized(boardView.myApp.playerLock){
			boardView.myApp.table.gc.player_state = 0;
			boardView.myApp.table.players.clear();
			PlayerSeat.clearAll(uiHandler);
		}
		
        Message msgLost = uiHandler.obtainMessage();
        Bundle bundleLost = new Bundle();
        bundleLost.putInt("cmd", 163);
        msgLost.setData(bundleLost);
        uiHandler.sendMessage(msgLost);
	}
	
	/**
	 * Resets the table and posts cmd 169; used for normal init codes 224 and 225 and for "225"
	 * status lines.
	 */
	private void notifyGameReset(){
		synchronized(boardView.myApp.playerLock){
			boardView.myApp.table.gc.player_state = 0;
			boardView.myApp.table.players.clear();
			PlayerSeat.clearAll(uiHandler);
		}
		
        Message msgReset = uiHandler.obtainMessage();
        Bundle bundleReset = new Bundle();
        bundleReset.putInt("cmd", 169);
        msgReset.setData(bundleReset);
        uiHandler.sendMessage(msgReset);
	}
	
	/**
	 * Resets the table and posts cmd 148; used for init code 216 in either mode.
	 */
	private void notifyGameStopped(){
		synchronized(boardView.myApp.playerLock){
			boardView.myApp.table.gc.player_state = 0;
			boardView.myApp.table.players.clear();
			PlayerSeat.clearAll(uiHandler);
		}
                    
        Message msgStopped = uiHandler.obtainMessage();
        Bundle bundleStopped = new Bundle();
        bundleStopped.putInt("cmd", 148);
        msgStopped.setData(bundleStopped);
        uiHandler.sendMessage(msgStopped);
	}
	
	/********************************************* EVENTS *****************************************************/
    public void handleServerEvent(String mesaj, Table a_table){
        try{
        	// Everything before the first '{', such as the "._113" prefix the readers match on, is
        	// dropped; a line without '{' does nothing.
        	int indexOfEvent = mesaj.indexOf("{");
        	if(indexOfEvent != -1){
        		String event = mesaj.substring(indexOfEvent,mesaj.length());
        		Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        		
        		EventResponse response = null;
        		try{
        			response = gson.fromJson(event, EventResponse.class);
        		}catch(Exception e){
        			e.printStackTrace();
        		}
        		
        		// Event 2 posts cmd 178 with level, bonus and shuffle values to boardView.handler
        		// and keeps the next-level figures on boardView. When level_up is positive, the
        		// bonus is added to score_to_increase of the player stored under the key of
        		// tb_me's seat.
        		if(response.event_id == 2){
        			if(response.gameInfoEventResponse != null){
	        			Message ffMsg = boardView.handler.obtainMessage();
						Bundle ffBundle = new Bundle();
						ffBundle.putInt("cmd", 178);
						ffBundle.putInt("level_up", response.gameInfoEventResponse.level_up);
						ffBundle.putLong("chips_bonus", response.gameInfoEventResponse.chips_bonus);
						ffBundle.putInt("show_bonus_dialog", response.gameInfoEventResponse.show_bonus_dialog);
						ffBundle.putInt("shuffling", response.gameInfoEventResponse.shuffle);
						ffBundle.putInt("rounds_to_shuffle", response.gameInfoEventResponse.rounds_to_next_shuffle);
						ffMsg.setData(ffBundle);
						boardView.handler.sendMessage(ffMsg);
						
						boardView.roundsToNextLevel = response.gameInfoEventResponse.rounds_to_next_level;
						boardView.chipsBonusToNextLevel = response.gameInfoEventResponse.chips_bonus_to_next_level;
						boardView.nextLevelUp = response.gameInfoEventResponse.next_level_up;
						
						if(response.gameInfoEventResponse.level_up > 0){
							TablePlayer etp = a_table.players.get(""+a_table.tb_me.seat);
							etp.score_to_increase += response.gameInfoEventResponse.chips_bonus;
							// Puts the player back under the same seat key and assigns a_table to
							// myApp.table; the readers pass myApp.table itself, so the assignment
							// keeps the same object.
							a_table.players.put(""+a_table.tb_me.seat,etp);
							
							boardView.myApp.table = a_table;
						}
        			}
        		}else if(response.event_id == 0){
	        		// Each chat message becomes its own cmd 135. message_sound is set only on the
	        		// last one: true when it is the only message, false when there are several.
	        		// With three messages, the first two carry no key and the third carries false.
	        		List<CMessage> cMessages = response.cMessages;
					for(int i=0;i<cMessages.size();i++){
						CMessage cMessage = cMessages.get(i);
						
						Message psMsg = boardView.handler.obtainMessage();
						Bundle psBundle = new Bundle();
						psBundle.putInt("cmd", 135);
						
						if(i == cMessages.size()-1 && cMessages.size()>1){
							psBundle.putBoolean("message_sound", false);
						}else if(i == cMessages.size()-1 && cMessages.size()==1){
							psBundle.putBoolean("message_sound", true);
						}
						
						psBundle.putLong("sender_usr_id", cMessage.sender_general_uid);
						psBundle.putString("sender_name", cMessage.sender_name);
						psBundle.putString("string_msg", cMessage.message);
						// The sender's seat comes from players_seats; -1 is sent when the sender
						// is not seated.
						if(a_table.players_seats.get(cMessage.sender_general_uid)!=null)
							psBundle.putInt("sender_seat", a_table.players_seats.get(cMessage.sender_general_uid));
						else
							psBundle.putInt("sender_seat", -1);
						
						psMsg.setData(psBundle);
						boardView.handler.sendMessage(psMsg);
					}
        		}else if(response.event_id == 1){
        			// Event 1 builds gifts. A comma list in to_general_uids takes precedence over
        			// the single to_general_uid, and receivers without a seat are skipped. When
        			// the sender is unseated, the first seated receiver becomes the sender for
        			// that receiver and all later ones: with ids "5,9", both gifts start at user
        			// 5's seat.
        			int from_seat = -1;
        			long gift_id = response.virtualGiftEventResponse.virtual_gift_id;
        			long from_user_id = response.virtualGiftEventResponse.from_general_uid;
        			long to_user_id = response.virtualGiftEventResponse.to_general_uid;
        			String to_user_ids = response.virtualGiftEventResponse.to_general_uids;
        			long total_quantity = response.virtualGiftEventResponse.value;
        			long specific_to_game_id = response.virtualGiftEventResponse.specific_to_game_id;
        			if(a_table.players_seats.get(from_user_id)!=null)
        				from_seat = a_table.players_seats.get(from_user_id);
        			
					if(to_user_ids != null){
						String[] ids = to_user_ids.split(",");
						
						for(int i=0;i<ids.length;i++){
							// Each id is parsed as a Long; a non-numeric entry throws, the outer
							// catch swallows it, and the remaining receivers and the clink sound
							// are skipped.
							long to_user_id_regular = new Long(ids[i]);
							int to_seat_regular = -1;
							
							if(a_table.players_seats.get(to_user_id_regular)!=null)
								to_seat_regular = a_table.players_seats.get(to_user_id_regular);
							else
								continue;
							
							// a sender without a seat sends from the receiver's place
							if(from_seat == -1){
								from_seat = to_seat_regular;
								from_user_id = to_user_id_regular;
							}
							
							VirtualGift gift = new VirtualGift(gift_id, from_user_id, from_seat, to_user_id_regular, to_seat_regular, total_quantity, specific_to_game_id);
							this.computeGiftSteps(gift,a_table);
						}
						
					}else if(to_user_id>0){
						// With a single receiver who has no seat the method returns here, before
						// the clink sound plays.
						if(a_table.players_seats.get(to_user_id) == null)
							return;
						
						int to_seat = a_table.players_seats.get(to_user_id);
						if(from_seat == -1){
							from_seat = to_seat;
							from_user_id = to_user_id;
						}
						
						VirtualGift gift = new VirtualGift(gift_id, from_user_id, from_seat, to_user_id, to_seat, total_quantity, specific_to_game_id);
						this.computeGiftSteps(gift,a_table);
					}
					
					// The sound plays once per gift event, even when the comma list held no seated
					// receiver or neither receiver field was set.
					boardView.sendSoundMessage(BlackJackSound.CLINK_SOUND);
	        	}
        	}
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
	
	/**
	 * Fills gift with CSTEPS screen points from sender seat to receiver seat and appends it to
	 * table.gifts under the receiver's seat. A gift to oneself keeps every point at the sender's
	 * seat. Endpoints come from SEAT_RECT, shifted left by 10*density*scale, while the per-step x
	 * change comes from place_coord.
	 */
	private void computeGiftSteps(VirtualGift gift, Table table){
		// Gifts are grouped per receiving seat; a seat with no list yet gets a new one, which is
		// stored at the end.
		ArrayList<VirtualGift> gifts_list = table.gifts.get(new Integer(gift.to_seat));
		if(gifts_list == null){
			gifts_list = new ArrayList<VirtualGift>();
		}
		
		int j=0;
		int l = GameConfiguration.CSTEPS;
		gift.steps_x_animate = new int[l];
		gift.steps_y_animate = new int[l];
		
		gift.step = 0;
		gift.steps_total = l;
		
		((GameBoard)boardView.getContext()).loadGiftImage(gift.id);
		
		gift.is_fetch = 1;
		
		int deltaX = 0;
		// Both branches make x move from the sender toward the receiver. Integer division
		// truncates: if place_coord x is 600 for the sender and 100 for the receiver with 10
		// steps, deltaX is 50 and x drops by 50 each step. The last point snaps to the receiver's
		// rect, absorbing any rounding.
		if(gift.to_seat > gift.from_seat)
			deltaX = (table.place_coord[gift.from_seat][0]-table.place_coord[gift.to_seat][0])/l;
		else
			deltaX = (table.place_coord[gift.to_seat][0]-table.place_coord[gift.from_seat][0])/l;
		
		for(int i=0;i<l;i++){
			if(gift.from_user_id == gift.to_user_id){
				gift.steps_x_animate[j] = (int) ((int) AllPrecomputations.SEAT_RECT[gift.from_seat].centerX()-((10*GameApp.density) * table.scale));
				gift.steps_y_animate[j] = (int) AllPrecomputations.SEAT_RECT[gift.from_seat].top;
			}else{
				if(i == 0){
					gift.steps_x_animate[j] = (int) ((int) AllPrecomputations.SEAT_RECT[gift.from_seat].centerX()-((10*GameApp.density) * table.scale));
					gift.steps_y_animate[j] = (int) AllPrecomputations.SEAT_RECT[gift.from_seat].top;
				}else if(i == l - 1){
					gift.steps_x_animate[j] = (int) ((int) AllPrecomputations.SEAT_RECT[gift.to_seat].centerX()-((10*GameApp.density) * table.scale));
					gift.steps_y_animate[j] = (int) AllPrecomputations.SEAT_RECT[gift.to_seat].top;
				}else{
					// intermediate points lie on the line y = a * x + b
					if(gift.to_seat > gift.from_seat){
						gift.steps_x_animate[j] = gift.steps_x_animate[j-1]-deltaX;
						// a and b are looked up under keys like "1_3_a" and "1_3_b" for a gift
						// from seat 1 to seat 3; a pair missing from gifts_animation_a_b makes
						// unboxing throw, which the caller's catch swallows.
						float a = table.gifts_animation_a_b.get(""+gift.from_seat + "_" + gift.to_seat + "_a"); 
						float b = table.gifts_animation_a_b.get(""+gift.from_seat + "_" + gift.to_seat + "_b");
						gift.steps_y_animate[j] = (int) ((a * gift.steps_x_animate[j]) + b);
					}else{
						gift.steps_x_animate[j] = gift.steps_x_animate[j-1]+deltaX;
						float a = table.gifts_animation_a_b.get(""+gift.from_seat + "_" + gift.to_seat + "_a"); 
						float b = table.gifts_animation_a_b.get(""+gift.from_seat + "_" + gift.to_seat + "_b");
						gift.steps_y_animate[j] = (int) ((a * gift.steps_x_animate[j]) + b);
					}
				}
			}
			j++;
		}
        
		// The put re-stores the list, which matters only when it was newly created above.
		gifts_list.add(gift);
        
        table.gifts.put(new Integer(gift.to_seat), gifts_list);
	}
	
	/******************************* BLOCK TOURNAMENT ############################**************************/
	
	private boolean readBlockTourStatus(long startTime){
		String line_table_status = null;
		
		try{
			line_table_status = boardView.reader.readLine();
			if(line_table_status == null){
				return false;
			}
		}catch(Exception e){
			Log.print("ERROR", "block tour exception:"+e);
			e.printStackTrace();
			
			return false;
		}
		         
    	// The "._113" test has to come before the plain "." test, because such lines also start
    	// with "." and would otherwise be ignored as keep-alive lines.
    	if(line_table_status != null && line_table_status.startsWith("._113") == true){		    		
    		synchronized(boardView.myApp.playerLock){
    			this.handleServerEvent(line_table_status, boardView.myApp.table);
    		}
    		
    		return true;
    	}
    	
    	if(line_table_status != null && line_table_status.startsWith(".") == true){
    		return true;
		}
        
    	// A "-" line empties players and marks table_status "-"; unlike readNormalStatus, it does
    	// not clear the seat views.
    	if(line_table_status != null && line_table_status.startsWith("-") == true){
    		synchronized(boardView.myApp.playerLock){
	    		boardView.myApp.table.gc.table_status = "-";
	    		boardView.myApp.table.players.clear();
    		}
    		
	    	return true;
    	}
    	
    	if(line_table_status != null && line_table_status.startsWith("209") == true){
    		synchronized(boardView.myApp.playerLock){
				boardView.myApp.table.gc.player_state = 0;
    		}
    		
	    	return true;
    	}
    	
    	if(line_table_status != null && line_table_status.startsWith("221") == true){
    		this.notifyTableRecovering();
    		return true;
    	}
    	
    	if(line_table_status != null && line_table_status.startsWith("223") == true){
    		this.notifyTableSwitched();
    		return true;
    	}
    	
    	// Empty lines are accepted without effect; any other unmatched text is parsed as JSON
    	// below.
    	if(line_table_status != null && line_table_status.length() < 1){
	    	return true;
		}
    	
    	try{
    		// jo must contain a "general" object; when it does not, getJSONObject throws and the
    		// outer catch skips the line.
    		JSONObject jo = new JSONObject(line_table_status);
    		JSONObject jobj1 = jo.getJSONObject("general");
    		
    		if(jobj1 != null && jobj1.getString("cd").startsWith("107")){
    			this.notifyTableAborted();
    			
	    		return true;
	    	}
    		
    		// cd "101" posts cmd 214 with a null "wn", while cd "214" passes the line's "wn"
    		// value. Both, like "213", put the player in state 12 and rebuild the controls before
    		// returning.
    		if(jobj1 != null && jobj1.getString("cd").startsWith("101")){
    			
    			Message msgTable = boardView.handler.obtainMessage();
    			Bundle bundleTable = new Bundle();
    	        bundleTable.putInt("cmd", 214);
    	        bundleTable.putString("wn", null);
    	        msgTable.setData(bundleTable);
    	        boardView.handler.sendMessage(msgTable);
    			
    			
    			synchronized(boardView.myApp.playerLock){
	    			boardView.myApp.table.gc.player_state = 12;
	    			boardView.createControls(boardView.myApp.table,boardView.myApp.table.tb_me,false,boardView.myApp.table.gc.player_state);
    			}
    			
    			return true;	
    		}
    		
    		if(jobj1 != null && jobj1.getString("cd").startsWith("211") == true){
    			
	    		return true;
	    	}
    		
    		if(jobj1 != null && jobj1.getString("cd").startsWith("213") == true){
    			
    			synchronized(boardView.myApp.playerLock){
    				boardView.myApp.table.gc.player_state = 12;
    				boardView.createControls(boardView.myApp.table,boardView.myApp.table.tb_me,false,boardView.myApp.table.gc.player_state);
    			}
    			
    			return true;	
    		}
    		
    		if(jobj1 != null && jobj1.getString("cd").startsWith("214") == true){
    			
    			Message msgTable = boardView.handler.obtainMessage();
    			Bundle bundleTable = new Bundle();
    	        bundleTable.putInt("cmd", 214);
    	        bundleTable.putString("wn", jobj1.getString("wn"));
    	        msgTable.setData(bundleTable);
    	        boardView.handler.sendMessage(msgTable);
    			
    			synchronized(boardView.myApp.playerLock){
	    			boardView.myApp.table.gc.player_state = 12;
	    			boardView.createControls(boardView.myApp.table,boardView.myApp.table.tb_me,false,boardView.myApp.table.gc.player_state);
    			}
    			
    			return true;
	    	}
    		
    		// The remaining lines update the game fields from general's cd, id, mv, wp, et, st,
    		// ms, sh and rs. A changed game id clears is_mother_played, which lets
    		// updateTableStatusDetails run again for the new game.
    		synchronized(boardView.myApp.playerLock){
	    		boardView.myApp.table.gc.prog_state = 0;
	    		boardView.myApp.table.gc.setTableStatus(line_table_status);
				boardView.myApp.table.gc.setReturnStatusCode(Integer.parseInt(jobj1.getString("cd")));
				if(boardView.myApp.table.gc.game_id != null && !boardView.myApp.table.gc.game_id.equals(jobj1.getString("id")))
					boardView.myApp.table.gc.is_mother_played = false;
				boardView.myApp.table.gc.setGameId(jobj1.getString("id"));
				boardView.myApp.table.gc.setLastMove(jobj1.getString("mv"));
				boardView.myApp.table.gc.setWhoIsPlaying(Integer.parseInt(jobj1.getString("wp")));
				boardView.myApp.table.gc.setRSTime(Long.parseLong(jobj1.getString("et")));
				boardView.myApp.table.gc.setStatus(Integer.parseInt(jobj1.getString("st")));
				boardView.myApp.table.gc.setMoves(jobj1.getString("ms"));
				boardView.myApp.table.gc.setShoe(jobj1.getString("sh"));
				boardView.myApp.table.rounds = Integer.parseInt(jobj1.getString("rs"));
				
				TourRoundView.setRound(uiHandler,boardView.myApp.table.rounds);
				
				// For states other than 5, 6 and 12: state 7 on the player's own turn stays 7 and
				// auto-plays a 21; state 3 moves to 4, 1 or 5 for cd 201, 101 or 103; state 4 with
				// cd 210 goes to 11; state 11 becomes 7 when wp is the player's seat, else 6. For
				// example, wp "3" with own seat 3 gives 7, with seat 2 gives 6.
				if(boardView.myApp.table.gc.player_state != 6 && boardView.myApp.table.gc.player_state != 5 && boardView.myApp.table.gc.player_state != 12){
					if(boardView.myApp.table.gc.player_state == 7 && boardView.myApp.table.tb_me != null && Integer.parseInt(jobj1.getString("wp")) == boardView.myApp.table.tb_me.seat){
						boardView.myApp.table.gc.player_state = 7;
						if(
								boardView.myApp.table.tb_me != null &&
								boardView.myApp.table.tb_me.seat == boardView.myApp.table.gc.who_is_playing &&
								boardView.myApp.table.tb_me.h1A == 21
							){
							EngineMessage playHitMesage = new EngineMessage(EngineMessage.PLAY_BLACKJACK);
							playHitMesage.setPlayer(boardView.myApp.table.tb_me);
							
							boardView.engineDaemon.enqueue(playHitMesage);
						}
						
					}else if(boardView.myApp.table.gc.player_state == 3){

						if(jobj1.getString("cd").startsWith("201") == true){
							boardView.myApp.table.gc.player_state = 4;
							
							boardView.showAlertToast(jobj1.getString("cd"));
						
						}else if(jobj1.getString("cd").startsWith("101") == true){
							boardView.myApp.table.gc.player_state = 1;
							
							boardView.showAlertToast("101");
						}else if(jobj1.getString("cd").startsWith("103") == true){
							boardView.myApp.table.gc.player_state = 5;
						}
						
					}else if(boardView.myApp.table.gc.player_state == 4 && jobj1.getString("cd").startsWith("210") == true){
						boardView.myApp.table.gc.player_state = 11;
					}else if(boardView.myApp.table.gc.player_state == 11){
						if(boardView.myApp.table.tb_me.seat == Integer.parseInt(jobj1.getString("wp"))){
							boardView.myApp.table.gc.player_state = 7;
						}else{
							boardView.myApp.table.gc.player_state = 6;
						}
					}
					
				}else if(jobj1 != null && jobj1.getString("cd").startsWith("212") == true){
						TourInfoView.setText(uiHandler,boardView.getContext().getString(R.string.tour_info_212), 0);
						boardView.myApp.table.gc.player_state = 12;
				}else if(jobj1.getString("cd").startsWith("201") == true){
						boardView.myApp.table.gc.player_state = 4;
				}else if((boardView.myApp.table.gc.player_state == 6 || boardView.myApp.table.gc.player_state == 12) && boardView.myApp.table.tb_me != null &&  Integer.parseInt(jobj1.getString("wp")) == boardView.myApp.table.tb_me.seat){
						boardView.myApp.table.gc.player_state = 7;
						
						int has_insurance = 0;
						
						// Insurance is offered only when the player has not insured yet, holds
						// exactly two cards in one hand, and motherTP's hand1 has exactly two
						// cards (4 characters) with h1 equal to 1.
						if(
							boardView.myApp.table.tb_me != null &&
							boardView.myApp.table.tb_me.insurance == 0 && 
							boardView.myApp.table.motherTP != null &&
							boardView.myApp.table.motherTP.hand1 != null &&
							boardView.myApp.table.tb_me.cards1.size() == 2 && 
							boardView.myApp.table.tb_me.hand2 == null &&
							boardView.myApp.table.motherTP.hand1.length() == 4 && 
							boardView.myApp.table.motherTP.h1 == 1){
							has_insurance = 1;
						}
						
						if(
							boardView.myApp.table.tb_me != null && 
							boardView.myApp.table.tb_me.seat == boardView.myApp.table.gc.who_is_playing &&
							boardView.myApp.table.tb_me.h1A == 21
						){
							
							// On a 21 the engine is told to play it, or, when insurance is
							// available, insurance is marked as 2 and PLAY_INSURANCE is queued.
							// That branch returns at once, skipping the status details update and
							// the players_to_join clear.
							if(has_insurance == 0){
								EngineMessage playHitMesage = new EngineMessage(EngineMessage.PLAY_BLACKJACK);
								playHitMesage.setPlayer(boardView.myApp.table.tb_me);
								
								boardView.engineDaemon.enqueue(playHitMesage);
							}else{
								
								// Both the players entry and tb_me are set, since the map entry
								// and tb_me may be different objects.
								boardView.myApp.table.players.get(""+boardView.myApp.table.tb_me.seat).insurance = 2;
								boardView.myApp.table.tb_me.insurance = 2;
								
								EngineMessage playInsuranceMesage = new EngineMessage(EngineMessage.PLAY_INSURANCE);
								playInsuranceMesage.setPlayer(boardView.myApp.table.tb_me);
								
								boardView.engineDaemon.enqueue(playInsuranceMesage);
								return true;
							}
						}else{
							// Not a 21 on the player's turn: the device vibrates for 1000 ms when
							// vibration is enabled, and the alert sound plays.
							if(GameApp.isVibrationEnabled())
								GameBoard.vibrator.vibrate(1000);
							boardView.sendSoundMessage(BlackJackSound.SOUND_ALERT);
						}

				
				}
			
				// A failure inside the details update returns false, so validateRunState flags
				// recovery; on success, players_to_join is emptied.
				try{
		    		this.updateTableStatusDetails(boardView.myApp.table, null, jo, boardView.myApp.table.gc.player_state);
		    	}catch(Exception ex){
	    			return false;
	    		}
				
				boardView.myApp.table.players_to_join.clear();
			}
		}catch(Exception e){
			// a status line that cannot be parsed is skipped
		}
		
		return true;
	}
	
	/******************************* TOURNAMENT ############################**************************/
	
	private int readTournamentInit(){
		String line_init_table = null;
    	try{
    		line_init_table = boardView.reader.readLine();
    	}catch(Exception e){
    		Log.print("ERROR", "exception:"+e);
    		
    		line_init_table = null;
    	}
    	
    	try{
    		// A missing line saves player_state into player_state_back, which run() restores on
    		// the next start, and returns 0 so run() posts cmd 117.
    		if(line_init_table == null){
	    		synchronized(boardView.myApp.playerLock){
	    			boardView.myApp.table.gc.player_state_back = boardView.myApp.table.gc.player_state;
	    		}
	    		
				return 0;
	    	}
	    	
	    	if(line_init_table != null && line_init_table.startsWith(".") == true){
	    		return 1;
	    	}
	        
	    	// A "-" init line clears the players, puts the player in state 12, rebuilds the
	    	// controls and continues into the loop with code 1.
	    	if(line_init_table != null && line_init_table.startsWith("-") == true){
	    		synchronized(boardView.myApp.playerLock){
		    		boardView.myApp.table.gc.table_status = "-";
		    		if(boardView.myApp.table.players != null)
		    			boardView.myApp.table.players.clear();
		    		boardView.myApp.table.gc.player_state = 12;
		    		boardView.createControls(boardView.myApp.table,boardView.myApp.table.tb_me,false, boardView.myApp.table.gc.player_state);
	    		}
		    	
		    	return 1;
	    	}
	    	
	    	if(line_init_table != null && line_init_table.startsWith("216") == true){
		    	return 216;
	    	}
	    	
	    	if(line_init_table != null && line_init_table.startsWith("206") == true){
		    	return 206;
	    	}
	    	
	    	if(line_init_table != null && line_init_table.startsWith("217") == true){
		    	return 217;
	    	}
	    	
	    	if(line_init_table != null && line_init_table.startsWith("226") == true){
		    	return 226;
	    	}
	    	
	    	if(line_init_table != null && line_init_table.startsWith("224") == true){
		    	return 224;
	    	}
	    	
	    	if(line_init_table != null && line_init_table.startsWith("225") == true){
		    	return 225;
	    	}
	    	
	    	if(line_init_table != null && line_init_table.length() < 1){
				return 1;
			}
	        
	    	try{
	    		JSONObject jo = new JSONObject(line_init_table);
	    		JSONObject jobj1 = jo.getJSONObject("general");
		    	
	    		// Applies the same general fields as the status reader. cd 212 shows the tour info
	    		// and sets 12, cd 215 sets 12 silently, and any other cd updates the round view
	    		// instead.
	    		synchronized(boardView.myApp.playerLock){
	    			boardView.myApp.table.gc.setTableStatus(line_init_table);
		            boardView.myApp.table.gc.setReturnStatusCode(Integer.parseInt(jobj1.getString("cd")));
		            if(boardView.myApp.table.gc.game_id != null && !boardView.myApp.table.gc.game_id.equals(jobj1.getString("id")))
		            	boardView.myApp.table.gc.is_mother_played = false;
		            boardView.myApp.table.gc.setGameId(jobj1.getString("id"));
		            boardView.myApp.table.gc.setLastMove(jobj1.getString("mv"));
		            boardView.myApp.table.gc.setWhoIsPlaying(Integer.parseInt(jobj1.getString("wp")));
		            boardView.myApp.table.gc.setRSTime(Long.parseLong(jobj1.getString("et")));
		            boardView.myApp.table.gc.setStatus(Integer.parseInt(jobj1.getString("st")));
		            boardView.myApp.table.gc.setMoves(jobj1.getString("ms"));
		            boardView.myApp.table.gc.setShoe(jobj1.getString("sh"));
		            boardView.myApp.table.rounds = Integer.parseInt(jobj1.getString("rs"));
		            
		            if(jobj1 != null && jobj1.getString("cd").startsWith("212") == true){
		    			TourInfoView.setText(uiHandler,boardView.getContext().getString(R.string.tour_info_212), 0);
		    			boardView.myApp.table.gc.player_state = 12;
		    			
		    		}else if(jobj1 != null && jobj1.getString("cd").startsWith("215") == true){
		    			boardView.myApp.table.gc.player_state = 12;
		    			
		    		}else{
		    			TourRoundView.setRound(uiHandler,boardView.myApp.table.rounds);
		    		}
		            
		            // Here cd must equal "201" exactly, unlike the prefix tests above, before the
		            // state becomes 4.
		            if(jobj1.getString("cd").equals("201") == true){
		            	boardView.myApp.table.gc.player_state = 4;
		            }
	            
		            try{
			    		this.updateTableStatusDetailsInit(boardView.myApp.table, null, jo, boardView.myApp.table.gc.player_state);
			    	}catch(Exception ex){
			    		return 0;
			    	}
					
		            if(boardView.myApp.table.players_to_join != null)
		    			boardView.myApp.table.players_to_join.clear();
					
					return 1;
	    		}
			}catch (JSONException e){
				e.printStackTrace();
				return 0;
			}
		}catch(Exception e){
    		Log.print("ERROR", "exception:"+e);

    		return 0;
		}
	}
	
	/**
	 * Reads and applies one normal status line. Null or a read exception returns false, which
	 * triggers recovery. Prefixed lines are handled first; then any line longer than one character
	 * is split on '|' into eight header fields followed by player entries.
	 */
	private boolean readNormalStatus(long startTime){
		String line_table_status = null;
    	
    	try{
    		line_table_status = boardView.reader.readLine();
    		if(line_table_status == null){
    			return false;
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    		return false;
    	}
    	
    	// "205" and "104" lines set state 1 but do not return, so the same line is still processed
    	// by the checks below.
    	if(line_table_status.startsWith("205") == true || line_table_status.startsWith("104") == true){
    		synchronized(boardView.myApp.playerLock){
    			boardView.myApp.table.gc.player_state = 1;
    		}
    	}
    	
    	if(line_table_status != null && line_table_status.startsWith("209") == true){
    		synchronized(boardView.myApp.playerLock){
				boardView.myApp.table.gc.player_state = 0;
    		}
    		
	    	return true;
    	}
    	
    	if(line_table_status != null && line_table_status.startsWith("._113") == true){
    		synchronized(boardView.myApp.playerLock){
    			this.handleServerEvent(line_table_status, boardView.myApp.table);
    		}
    		
    		return true;
    	}
    	
    	if(line_table_status != null && line_table_status.startsWith(".") == true){
    		return true;
		}
        
    	if(line_table_status != null && line_table_status.startsWith("-") == true){
    		synchronized(boardView.myApp.playerLock){
	    		boardView.myApp.table.gc.table_status = "-";
	    		boardView.myApp.table.players.clear();
	    		PlayerSeat.clearAll(uiHandler);
	    		
    		}
    		
	    	return true;
    	}
    	
    	if(line_table_status != null && line_table_status.startsWith("107") == true){
    		this.notifyTableAborted();
    		
	        return true;
    	}
    	
    	if(line_table_status != null && line_table_status.startsWith("225") == true){
    		boardView.showAlertToast("225");
    		
    		this.notifyGameReset();
    		
	    	return true;
    	}
    	
    	if(line_table_status != null && line_table_status.startsWith("211") == true){
	    	return true;
    	}
    	
    	// A line of exactly one unmatched character, or an empty line, is accepted without
    	// changing anything.
    	if(line_table_status != null && line_table_status.length() > 1){
    		synchronized(boardView.myApp.playerLock){
    			Vector<String> vv = LevelCalculator.split(line_table_status, "|");
	    		boardView.myApp.table.gc.prog_state = 0;
	    		boardView.myApp.table.gc.setTableStatus(line_table_status);
				boardView.myApp.table.gc.setReturnStatusCode(Integer.parseInt(vv.elementAt(0).toString()));
				if(boardView.myApp.table.gc.game_id != null && !boardView.myApp.table.gc.game_id.equals(vv.elementAt(1).toString()))
					boardView.myApp.table.gc.is_mother_played = false;
				boardView.myApp.table.gc.setGameId(vv.elementAt(1).toString());
				boardView.myApp.table.gc.setLastMove(vv.elementAt(2).toString());
				boardView.myApp.table.gc.setWhoIsPlaying(Integer.parseInt(vv.elementAt(3).toString()));
				boardView.myApp.table.gc.setRSTime(Long.parseLong(vv.elementAt(4).toString()));
				boardView.myApp.table.gc.setStatus(Integer.parseInt(vv.elementAt(5).toString()));
				boardView.myApp.table.gc.setMoves(vv.elementAt(6).toString());
				boardView.myApp.table.gc.setShoe(vv.elementAt(7).toString());
		        
		        // my_seat stays -1 when tb_me is null, so the turn comparisons below fail for a
		        // player who is not seated.
		        int my_seat = -1;
				if(boardView.myApp.table.tb_me != null)
					my_seat = boardView.myApp.table.tb_me.seat;
		        
				// In state 1: code "100" keeps 1 with its toast; any code not starting with "2"
				// hides the alert, keeps 1 and toasts the code; "202" shows the alert view and
				// sets 5; "201" hides the alert and sets 4. Other 2xx codes leave state 1
				// untouched.
				if(boardView.myApp.table.gc.player_state == 1){
    				if(vv.elementAt(0).toString().equals("100") == true){
						boardView.myApp.table.gc.player_state = 1;
					
						boardView.showAlertToast("100");
					
    				}else if(!vv.elementAt(0).toString().startsWith("2")){
    					boardView.hideAlert();
    					
						boardView.myApp.table.gc.player_state = 1;
    					
    					boardView.showAlertToast(vv.elementAt(0).toString());
    				}else if(vv.elementAt(0).toString().equals("202") == true){
    					boardView.showAlertView(vv.elementAt(0).toString());
    					
						boardView.myApp.table.gc.player_state = 5;
    				}else if(vv.elementAt(0).toString().equals("201") == true){
    					boardView.hideAlert();
    					
						boardView.myApp.table.gc.player_state = 4;
    				}
				}else if(boardView.myApp.table.gc.player_state != 6 && boardView.myApp.table.gc.player_state != 5){
					if(boardView.myApp.table.gc.player_state == 7 && Integer.parseInt(vv.elementAt(3).toString()) == my_seat){
	    				boardView.myApp.table.gc.player_state = 7;
	    				
	    				if(
	    						boardView.myApp.table.tb_me != null && 
								boardView.myApp.table.tb_me.seat == boardView.myApp.table.gc.who_is_playing &&
								boardView.myApp.table.tb_me.h1A == 21
						){
							EngineMessage playHitMesage = new EngineMessage(EngineMessage.PLAY_BLACKJACK);
							playHitMesage.setPlayer(boardView.myApp.table.tb_me);
							
							boardView.engineDaemon.enqueue(playHitMesage);
						}
	    				
	    			}else if(boardView.myApp.table.gc.player_state == 3){
	    				// These branches test gc.table_status after setTableStatus(line) above.
	    				// Any other prefix resets state 3 to 1 and returns early, so the details
	    				// update is skipped for that line.
	    				if(boardView.myApp.table.gc.table_status.startsWith("201") == true){
    						boardView.myApp.table.gc.player_state = 4;
    						boardView.hideAlert();
					
    						boardView.showAlertToast(vv.elementAt(0).toString());
					
						}else if(boardView.myApp.table.gc.table_status.startsWith("101") == true){
							boardView.myApp.table.gc.player_state = 1;
							boardView.hideAlert();
						
							boardView.showAlertToast("101");
						
						}else if(boardView.myApp.table.gc.table_status.startsWith("103") == true){
							boardView.myApp.table.gc.player_state = 5;
						}else{
							boardView.myApp.table.gc.player_state = 1;
							boardView.hideAlert();
							
			    	    	return true;
						}
	    			}else if(boardView.myApp.table.gc.player_state == 4 && boardView.myApp.table.gc.table_status.startsWith("210") == true){
	    				boardView.myApp.table.gc.player_state = 11;
	    			}else if(boardView.myApp.table.gc.player_state == 11){
	    				if(my_seat == Integer.parseInt(vv.elementAt(3).toString())){
	    					boardView.myApp.table.gc.player_state = 7;
	    				}else{
	    					boardView.myApp.table.gc.player_state = 6;
	    				}
	    			}
				}else if(boardView.myApp.table.gc.table_status.startsWith("201") == true){
					boardView.myApp.table.gc.player_state = 4;
				}else if(boardView.myApp.table.gc.player_state == 6 && Integer.parseInt(vv.elementAt(3).toString()) == my_seat){
					boardView.myApp.table.gc.player_state = 7;
					
					int has_insurance = 0;
					
					if(
						boardView.myApp.table.tb_me != null &&
						boardView.myApp.table.tb_me.insurance == 0 && 
						boardView.myApp.table.motherTP != null &&
						boardView.myApp.table.motherTP.hand1 != null &&
						boardView.myApp.table.tb_me.cards1.size() == 2 && 
						boardView.myApp.table.tb_me.hand2 == null &&
						boardView.myApp.table.motherTP.hand1.length() == 4 && 
						boardView.myApp.table.motherTP.h1 == 1){
						has_insurance = 1;
					}
					
					if(
						boardView.myApp.table.tb_me != null && 
						boardView.myApp.table.tb_me.seat == boardView.myApp.table.gc.who_is_playing &&
						boardView.myApp.table.tb_me.h1A == 21
					){
						
						if(has_insurance == 0){
							EngineMessage playHitMesage = new EngineMessage(EngineMessage.PLAY_BLACKJACK);
							playHitMesage.setPlayer(boardView.myApp.table.tb_me);
							
							boardView.engineDaemon.enqueue(playHitMesage);
						}else{
							
							boardView.myApp.table.players.get(""+boardView.myApp.table.tb_me.seat).insurance = 2;
							boardView.myApp.table.tb_me.insurance = 2;
							
							EngineMessage playInsuranceMesage = new EngineMessage(EngineMessage.PLAY_INSURANCE);
							playInsuranceMesage.setPlayer(boardView.myApp.table.tb_me);
							
							boardView.engineDaemon.enqueue(playInsuranceMesage);
							return true;
						}
					}else{
						if(GameApp.isVibrationEnabled())
							GameBoard.vibrator.vibrate(1000);
						boardView.sendSoundMessage(BlackJackSound.SOUND_ALERT);
					}
				}
    			
		    	// The header fields are passed along in vv; the details update starts at element
		    	// 8, where the player entries begin.
		    	try{
		    		this.updateTableStatusDetails(boardView.myApp.table, vv, null, boardView.myApp.table.gc.player_state);
		    	}catch(Exception ex){
    	    		return false;
    	    	}
    		}
    	}
    	
    	return true;
	}
	
	/**************************************************NORMAL **********************************************/
	
	private int readNormalInit(){
		String line_init_table = null;
    	try{
    		line_init_table = boardView.reader.readLine();
    	}catch(Exception e){
    		Log.print("SOCKET", " init_table--exception--:"+e);
    		
    		line_init_table = null;
    	}
    	
    	try{
    		if(line_init_table == null){
	    		synchronized(boardView.myApp.playerLock){
	    			boardView.myApp.table.gc.player_state_back = boardView.myApp.table.gc.player_state;
	    		}
	    		
				return 0;
	    	}
    		
    		if(line_init_table != null && line_init_table.startsWith("225") == true){
		    	return 225;
	    	}
	    	
	    	if(line_init_table != null && line_init_table.startsWith("224") == true){
		    	return 224;
	    	}
	    	
	    	if(line_init_table != null && line_init_table.startsWith("206") == true){
		    	return 206;
	    	}
	    	
	    	if(line_init_table != null && line_init_table.startsWith("216") == true){
		    	return 216;
	    	}
	    	
	    	if(line_init_table != null && line_init_table.startsWith("-") == true){
	    		synchronized(boardView.myApp.playerLock){
		    		boardView.myApp.table.gc.table_status = "-";
		    		if(boardView.myApp.table.players != null){
		    			boardView.myApp.table.players.clear();
		    			PlayerSeat.clearAll(uiHandler);
		    		}
		    		boardView.myApp.table.gc.player_state = 1;
		    		boardView.createControls(boardView.myApp.table,boardView.myApp.table.tb_me,false, boardView.myApp.table.gc.player_state);
	    		}
		    	
		    	return 1;
	    	}
	    	
	    	// The header fields match the ones in readNormalStatus; code "201" moves the player to
	    	// state 4 before updateTableStatusDetailsInit rebuilds players and cards.
	    	if(line_init_table.length() > 1){
	    		Vector<String> vv = LevelCalculator.split(line_init_table, "|");
		    		
	    		synchronized(boardView.myApp.playerLock){
	    			boardView.myApp.table.gc.setTableStatus(line_init_table);
		            boardView.myApp.table.gc.setReturnStatusCode(Integer.parseInt(vv.elementAt(0).toString()));
		            if(boardView.myApp.table.gc.game_id != null && !boardView.myApp.table.gc.game_id.equals(vv.elementAt(1).toString()))
		            	boardView.myApp.table.gc.is_mother_played = false;
		            boardView.myApp.table.gc.setGameId(vv.elementAt(1).toString());
		            boardView.myApp.table.gc.setLastMove(vv.elementAt(2).toString());
		            boardView.myApp.table.gc.setWhoIsPlaying(Integer.parseInt(vv.elementAt(3).toString()));
		            boardView.myApp.table.gc.setRSTime(Long.parseLong(vv.elementAt(4).toString()));
		            boardView.myApp.table.gc.setStatus(Integer.parseInt(vv.elementAt(5).toString()));
		            boardView.myApp.table.gc.setMoves(vv.elementAt(6).toString());
		            boardView.myApp.table.gc.setShoe(vv.elementAt(7).toString());
		            
		            if(vv.elementAt(0).toString().equals("201") == true){
		            	boardView.myApp.table.gc.player_state = 4;
		            }
		            
		            try{
		            	this.updateTableStatusDetailsInit(boardView.myApp.table, vv, null, boardView.myApp.table.gc.player_state);
			    	}catch(Exception ex){
			    		return 0;
			    	}
					
			    	if(boardView.myApp.table.players_to_join != null)
			    		boardView.myApp.table.players_to_join.clear();
	    		}

	    	}
		}catch(Exception e){
    		Log.print("ERROR", "exception:"+e);

    		return 0;
		}
    	
    	return 1;
	}
	
	/**********************************UPDATE TABLE STATUS DETAILS**********************************/
	public void updateTableStatusDetails(Table table, Vector<String> vv, JSONObject jo, int player_status){
		
		if(!table.gc.is_mother_played){
			EngineMessage heroMessage = null;
			EngineMessage secondCardMessage = null;
					
			if(table.gc.last_move != null){
				Vector<String> hero_moves_details = LevelCalculator.split(table.gc.last_move, ",");
				// fc: leads to an animated deal of the first two cards, unless hasCardsDealt
				// reports that cards are already on the table.
				if(hero_moves_details.elementAt(0).startsWith("fc:") == true){
					heroMessage = new EngineMessage(EngineMessage.FIRST_CARDS);
					
					if(this.boardView.hasCardsDealt(table)){
						heroMessage = null;
					}
				}else if((hero_moves_details.elementAt(0).toString()).startsWith("ht")){
					// substring(4) skips the four-character prefix; for "ht1:2_V" it gives "2_V",
					// which splits into the players key "2" and value "V". The update applies only
					// to an existing player other than tb_me; "ht1" selects hand 1, any other form
					// hand 2.
					Vector<String> hero_ht = LevelCalculator.split(hero_moves_details.elementAt(0).toString().substring(4, hero_moves_details.elementAt(0).toString().length()), "_");
					TablePlayer hero;
					if(hero_ht != null && hero_ht.size() == 2 && (hero = table.players.get(hero_ht.elementAt(0).toString())) != null && (table.tb_me == null || table.tb_me.seat != hero.seat)){
						heroMessage = new EngineMessage(EngineMessage.HAND_UPDATE);
						if(hero_moves_details.elementAt(0).toString().startsWith("ht1") == true){
							hero.hand_playing = 1;
						}else{
							hero.hand_playing = 2;
						}
						heroMessage.setPlayer(hero);
						heroMessage.setValue(hero_ht.elementAt(1).toString());
						
						// A second element may add motherTP's play, or an ht2 update for hand 2 of
						// the same player, carried in secondCardMessage.
						if(hero_moves_details.size()==2 && hero_moves_details.elementAt(1).toString().startsWith("mp")){
							secondCardMessage = new EngineMessage(EngineMessage.MOTHER_PLAY);
						}else if(hero_moves_details.size()==2 && hero_moves_details.elementAt(1).toString().startsWith("ht2")){

							hero_ht = LevelCalculator.split(hero_moves_details.elementAt(1).toString().substring(4, hero_moves_details.elementAt(1).toString().length()), "_");	
							secondCardMessage = new EngineMessage(EngineMessage.HAND_UPDATE);
							secondCardMessage.setPlayer(hero);
							secondCardMessage.setValue(hero_ht.elementAt(1).toString());
						}
					}else if(table.gc.last_move.indexOf("mp:") != -1){
						heroMessage = new EngineMessage(EngineMessage.MOTHER_PLAY);
					}
				}else if((hero_moves_details.elementAt(0).toString()).startsWith("mp:")){
					heroMessage = new EngineMessage(EngineMessage.MOTHER_PLAY);
				}else if((hero_moves_details.elementAt(0).toString()).startsWith("sp:")){
					TablePlayer hero = table.players.get(hero_moves_details.elementAt(0).toString().substring(3, hero_moves_details.elementAt(0).toString().length()));
					if(hero != null){
						heroMessage = new EngineMessage(EngineMessage.SPLIT);
						heroMessage.setPlayer(hero);
					}
				}
			}
			
			int my_tp_insert_code = 0;
			
			int[] heroes = {0,0,0,0,0};
			
			int i = 0;
			int flag_mother = 0;
			
			int number_of_items = 0;
			
			// Pipe input holds eight header fields before the players, so parsing starts at index
			// 8. JSON input holds "general" plus pl_0 to pl_(n-1), so n is jo.length()-1; a
			// missing pl_ entry is skipped.
			if(vv != null){
					number_of_items = vv.size();
					i = 8;
			}else if(jo != null){
				number_of_items = jo.length()-1;
				i = 0;
			}
			
			while(i<number_of_items){
				TablePlayer tp = null;
				if(vv != null){
					tp = TablePlayer.parse(vv.elementAt(i));
				}else if(jo != null){
					try{
						tp = TablePlayer.parse(jo.getJSONObject("pl_"+i));
					}catch(JSONException e){
						e.printStackTrace();
						i++;
						continue;
					}
				}
				
				// Only seated entries get cards and a mark in heroes. An avatar load is submitted
				// when the bitmap cache has no image for the user.
				if(tp.seat != -1){
					if(GameApp.bitmapCache.get(tp.user_id) == null){
						GameApp.executor.submit(new AvatarLoadTask(tp,(int)AllPrecomputations.SEAT_AVATAR_HEIGHT,uiHandler));
					}
					
					if(tp.hand1 != null){
						Card new_card;
						int pos = 0;
						int pos1 = 1;
						String cartonas = tp.hand1;
					    
						while(cartonas.length()>0){
							String card_value = cartonas.substring(0, 2);
							
							// the first two cards are dealt with an animation further below
							if(heroMessage == null || heroMessage.type != EngineMessage.FIRST_CARDS || tp.hand1.length()!=4){
								// cartonas of length 2 means the last card. For the hand-1 update
								// on the matching player, that card is built with the third
								// argument true; the second card of a fresh split is also true but
								// delayed by DELAY_FRAMES. Every other card is built false.
								if(heroMessage != null && heroMessage.type == EngineMessage.HAND_UPDATE && cartonas.length() == 2 && heroMessage.player.user_id == tp.user_id && heroMessage.player.hand_playing == 1){
									new_card = new Card(table, tp, true, true, card_value, 1, pos1, GameBoard.screenWidth, 0, table.place_coord[tp.seat][0], table.place_coord[tp.seat][1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), 0, GameConfiguration.CSTEPS);
									tp.cards1.add(new_card);
									pos1++;
								}else if(heroMessage != null && heroMessage.type == EngineMessage.SPLIT && tp.user_id == heroMessage.player.user_id && pos1 == 2 && tp.hand1.length()==4 && tp.hand2.length()==2){
									new_card = new Card(table, tp, true, true, card_value, 1, pos1, GameBoard.screenWidth, 0, table.place_coord[tp.seat][0], table.place_coord[tp.seat][1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), 0, GameConfiguration.CSTEPS);
									new_card.delay = GameConfiguration.DELAY_FRAMES;
									tp.cards1.add(new_card);
									pos1++;
								}else{
									new_card = new Card(table, tp, false, true, card_value, 1, pos1, GameBoard.screenWidth, 0, table.place_coord[tp.seat][0], table.place_coord[tp.seat][1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), 0, GameConfiguration.CSTEPS);
									tp.cards1.add(new_card); 
									pos1++;
								}
								
							}
							
							if(cartonas.length() != 2){
								cartonas = cartonas.substring(2,cartonas.length());
								pos++;
							}else{
								break;
							}
						}
					}
					if(tp.hand2 != null){
						Card new_card;
						int pos1 = 1;
						String cartonas = tp.hand2;
						
						while(cartonas.length()>0){
							String card_value = cartonas.substring(0, 2);
							
							// For a fresh split, when hand1 has two cards and hand2 one, hand2's
							// only card is built at position 2 and marked with setSplit.
							if(heroMessage != null && heroMessage.type == EngineMessage.SPLIT && tp.user_id == heroMessage.player.user_id && tp.hand1.length()==4 && tp.hand2.length()==2){
								
								new_card = new Card(table, tp, true, true, card_value, 1, 2, GameBoard.screenWidth, 0, table.place_coord[tp.seat][0], table.place_coord[tp.seat][1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), 0, GameConfiguration.CSTEPS);
								new_card.setSplit();
							}else{
								if(heroMessage != null && heroMessage.type == EngineMessage.HAND_UPDATE && cartonas.length() == 2 && heroMessage.player.user_id == tp.user_id && heroMessage.player.hand_playing == 2){
									new_card = new Card(table, tp, true, true, card_value, 2, pos1, GameBoard.screenWidth, 0, table.place_coord[tp.seat][0], table.place_coord[tp.seat][1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), 0, GameConfiguration.CSTEPS);
									pos1++;
								}else if(secondCardMessage != null && secondCardMessage.type == EngineMessage.HAND_UPDATE && cartonas.length() == 2 && secondCardMessage.player.user_id == tp.user_id){
									// A second ht2 update switches the player to hand 2 and delays
									// its newest card by DELAY_FRAMES.
									tp.hand_playing = 2;
									new_card = new Card(table, tp, true, true, card_value, 2, pos1, GameBoard.screenWidth, 0, table.place_coord[tp.seat][0], table.place_coord[tp.seat][1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), 0, GameConfiguration.CSTEPS);
									new_card.delay = GameConfiguration.DELAY_FRAMES;
									pos1++;
								}else{
									new_card = new Card(table, tp, false, true, card_value, 2, pos1, GameBoard.screenWidth, 0, table.place_coord[tp.seat][0], table.place_coord[tp.seat][1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), 0, GameConfiguration.CSTEPS);
									pos1++;
								}
								
							}
							
							tp.cards2.add(new_card);
							if(cartonas.length() != 2){
								cartonas = cartonas.substring(2,cartonas.length());
							}else{
								break;
							}
						}
					}
					
					// heroes has five slots, one per seat index 0 to 4; seats missing from this
					// line are removed from the table afterwards.
					heroes[tp.seat] = 1;
				}
				
				// the dealer has no user and no seat
				if(tp.user_id == 0 && tp.seat == -1){
			        tp.status = TablePlayer.MOTHER;
			        table.motherTP = tp;
					flag_mother = 1;
					i++;
					continue;
				}
				
				// For the signed-in user the timer, experience, score and chip unit are refreshed
				// in states 4 and 11. chipUnit only shrinks: with chipUnit 100 and balance 40 it
				// becomes 40.
				if(tp.user_id == ((GameApp)GameApp.getInstance()).mainResponse.general_uid){
					if(player_status == 4 || player_status == 11){
						tp.progress_time = table.gc.r_s_time;
		        		
		        		table.tb_info.experience = tp.experience;
		        		
		        		GameBoard.experienceText = FormatMoney.format(table.tb_info.experience);
		    	        		
		        		table.tb_info.score = tp.total_chips;
			        	table.tb_info.score_rounded = FormatMoney.format(table.tb_info.score);
			        	
			        	
		        		if(tp.balance > 0 && tp.balance < GameBoard.chipUnit){
			        		GameBoard.chipUnit = tp.balance;
			        		GameBoard.chipUnitText = FormatMoney.format(GameBoard.chipUnit);
			        	}
					}
					
					if(player_status == 7 && table.gc.who_is_playing == tp.seat){
						tp.progress_time = table.gc.r_s_time;
					}
					
					// The newly parsed entry replaces tb_me, so a double flag set on the previous
					// tb_me is copied over to keep it.
					int is_bet_double = 0;
					if(table.tb_me != null && table.tb_me.is_double == 1){
						is_bet_double = 1;
					}
					
					table.tb_me = tp;
					
					if(is_bet_double == 1){
						tp.is_double = 1;
						table.tb_me.is_double = 1;
					}
					
					my_tp_insert_code = 1;
					table.players_to_join.clear();
				}else if(table.gc.status == GameConfiguration.PLAY && tp.seat == table.gc.who_is_playing){
					tp.progress_time = table.gc.r_s_time;
				}else if(table.gc.status == GameConfiguration.BET){
					tp.progress_time = table.gc.r_s_time;
				}else if(table.gc.status == GameConfiguration.INSURANCE){
					tp.progress_time = table.gc.r_s_time;
				}

				// Players with status above 2 have their stakes taken off the shown balance. With
				// bet 100, a second hand and insurance without double in normal mode, balance
				// drops by 100+100+50 = 250 and the bet shows as 250. In normal mode, insurance
				// with double costs bet/4 and the double itself is not deducted; tournament mode
				// deducts bet/2 for insurance plus the full bet for a double.
				if(tp.status > 2){
					tp.balance -= tp.bet;
					if(tp.hand2 != null){
						tp.balance -= tp.bet;
					}
					
					if(table.gameMode == GameMode.NORMAL){
						if(tp.insurance == 1 && tp.is_double == 0){
							tp.balance -= (tp.bet/2);
						}else if(tp.insurance == 1 && tp.is_double == 1){
							tp.balance -= (tp.bet/4);
						}
					}else{
						if(tp.insurance == 1){
							tp.balance -= (tp.bet/2);
						}
						
						if(tp.is_double == 1){
							tp.balance -= (tp.bet);
						}
					}
					
					tp.balance_rounded = FormatMoney.format(tp.balance);
					
					long tp_bet = tp.bet;
					if(tp.hand2 != null){
						tp_bet += tp.bet;
					}
					
					if(table.gameMode == GameMode.NORMAL){
						if(tp.insurance == 1 && tp.is_double == 0){
							tp_bet += (tp.bet/2);
						}else if(tp.insurance == 1 && tp.is_double == 1){
							tp_bet += (tp.bet/4);
						}
					}else{
						if(tp.insurance == 1){
							tp_bet += (tp.bet/2);
						}
						
						if(tp.is_double == 1){
							tp_bet += tp.bet;
						}
					}
					
					tp.bet_rounded = FormatMoney.format(tp_bet);
				} 

				// Players are keyed by seat as a string, and players_seats maps user id to seat.
				// motherTP skips this step through the continue above.
				table.players.put(""+tp.seat,tp);
				table.players_seats.put(new Long(tp.user_id), new Integer(tp.seat));
				
				PlayerSeat.setPlayer(uiHandler, tp.seat);
				i++;
			}
			
			// When no motherTP entry came in the line, the previous motherTP's hand and cards are
			// cleared and its values recalculated.
			if(flag_mother == 0){
				if(table.motherTP != null && table.motherTP.cards1 != null){
					table.motherTP.hand1 = null;
					table.motherTP.cards1.clear();
					table.motherTP.calculateMotherValues(true);
				}
				
			}
			
			// motherTP's cards are rebuilt unless an animated first deal of exactly two cards will
			// add them below. The covered second card uses "-1" for both value and image.
			if(table.motherTP.hand1 != null){
				Card new_card;
				int pos1 = 1;
				String cartonas = table.motherTP.hand1;
			    
				while(cartonas.length()>0){
					String card_value = cartonas.substring(0, 2);
					
					if(heroMessage == null || heroMessage.type != EngineMessage.FIRST_CARDS || table.motherTP.hand1.length()!=4){
						// the dealer's second card stays covered
						if(pos1 == 2 && table.motherTP.hand1.length()==4){
							new_card = new Card(table, table.motherTP, false, true, "-1", 1, pos1, GameBoard.screenWidth, 0, table.mother_coord[0], table.mother_coord[1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), Integer.valueOf(-1), 0, GameConfiguration.CSTEPS);
							pos1++;
						}else{
							new_card = new Card(table, table.motherTP, false, true, card_value, 1, pos1, GameBoard.screenWidth, 0, table.mother_coord[0], table.mother_coord[1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), 0, GameConfiguration.CSTEPS);
							pos1++;
						}
						
						table.motherTP.cards1.add(new_card);
					}
					
					if(cartonas.length() != 2){ 
						cartonas = cartonas.substring(2,cartonas.length());
						
					}else{
						break;
					}
				}
			}
			
			i = 0;
			// Seats below both 5 and table.seats that were not in the line lose their player, seat
			// mapping, gifts and seat view. Empty seats are then hidden when the user is seated
			// and table_buttons is 0, or shown when the user is not seated and table_buttons is 4.
			while(i<heroes.length && i<table.seats){
				if(heroes[i] == 0 && table.players.get(""+i) != null){
					TablePlayer tp_k = table.players.get(""+i);
					if(tp_k != null){
						table.players_seats.remove(new Long(tp_k.user_id));
					}
					
					table.players.remove(""+i);
					table.gifts.remove(new Integer(i));
					PlayerSeat.removePlayer(uiHandler,i);
				}
				
				if(my_tp_insert_code == 1 && table.players.get(""+i) == null && table.table_buttons[i] == 0){
					boardView.setVisibility(i, View.INVISIBLE);
				}else if(my_tp_insert_code == 0 && table.players.get(""+i) == null && table.table_buttons[i] == 4){
					boardView.setVisibility(i, View.VISIBLE);
				}
				
				i++;
			}
			
			int init_nr_of_sounds = 0;
			
			// Two rounds of dealing: each seated player with exactly two cards, then motherTP,
			// with each card delayed one more DELAY_FRAMES step. With two players, round one gets
			// delays 0, 1 and 2 steps, and round two gets 3, 4 and 5.
			if(heroMessage != null && heroMessage.type == EngineMessage.FIRST_CARDS){
			    int number_of_dealed_cards = 2;
				
				for(int pos=1; pos<=number_of_dealed_cards; pos++){
					i = 0;
					while(i<heroes.length && i<table.seats){
						if(heroes[i] == 1 && table.players.containsKey(""+i)){
							TablePlayer tp_i = table.players.get(""+i);
							if(tp_i.hand1 != null && tp_i.hand1.length()==4){
								
									String card_value = null;
									
									if(pos == 1)
										card_value = tp_i.hand1.substring(0, 2);
									else
										card_value = tp_i.hand1.substring(2, 4);
									
									Card   new_card = new Card(table, tp_i, true, true, card_value, 1, pos, GameBoard.screenWidth, 0, table.place_coord[tp_i.seat][0], table.place_coord[tp_i.seat][1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), init_nr_of_sounds*GameConfiguration.DELAY_FRAMES, GameConfiguration.CSTEPS);
									init_nr_of_sounds++;
									
									tp_i.cards1.add(new_card);
								
							}
							
							if(pos == 2){
								table.players.put(""+tp_i.seat,tp_i);
							}
						}
						i++;
					}
					
					if(table.motherTP != null && table.motherTP.hand1 != null && table.motherTP.hand1.length()==4){
						String card_value = null;
						Card   new_card = null;
						
						if(pos == 1){
							card_value = table.motherTP.hand1.substring(0, 2);
							new_card = new Card(table, table.motherTP, true, true, card_value, 1, pos, GameBoard.screenWidth, 0, table.mother_coord[0], table.mother_coord[1],GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), init_nr_of_sounds*GameConfiguration.DELAY_FRAMES, GameConfiguration.CSTEPS);
						}else{
							card_value = table.motherTP.hand1.substring(2, 4);
							new_card = new Card(table, table.motherTP, true, true, "-1", 1, pos, GameBoard.screenWidth, 0, table.mother_coord[0], table.mother_coord[1],GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), Integer.valueOf(-1), init_nr_of_sounds*GameConfiguration.DELAY_FRAMES, GameConfiguration.CSTEPS);
						}
							
						init_nr_of_sounds++;
						table.motherTP.cards1.add(new_card);
					}
				}
			}
			
			// Turns motherTP's covered second card face up, delayed after every card dealt above,
			// starts playMother and clears who_is_playing. is_mother_played blocks a repeat until
			// the game id changes.
			if((heroMessage != null && heroMessage.type == EngineMessage.MOTHER_PLAY) || (secondCardMessage != null && secondCardMessage.type == EngineMessage.MOTHER_PLAY)){
				if(!table.gc.is_mother_played){
					table.gc.is_mother_played = true;
					Card new_card  = table.motherTP.cards1.get(1);
					new_card.setCard(table.motherTP.hand1.substring(2, 4), this.boardView.getContext(), GameApp.resources.cards_hash.get(table.motherTP.hand1.substring(2, 4)));
					new_card.delay = GameConfiguration.DELAY_FRAMES*init_nr_of_sounds;
					new_card.setRecovered();
					table.motherTP.cards1.set(1, new_card);
					
					init_nr_of_sounds++;
					this.boardView.playMother(true,table,init_nr_of_sounds);
					
					table.gc.who_is_playing = -1;
				}
			}
			
			
			int my_table_player_status = -1;
			if(table.tb_me != null){
				my_table_player_status = table.tb_me.status;
			}
			
			// After the rebuild, betting state 4 holds only when the user is seated with status
			// BET, which also shows toast "201"; otherwise the state falls back to 1 with toast
			// "220". State 5 also falls back to 1 when the user is not seated.
			if(player_status == 4){
				if(my_tp_insert_code == 1 && my_table_player_status == TablePlayer.BET){
					table.gc.player_state = 4;
					boardView.showAlertToast("201");
				}else{
					table.gc.player_state = 1;
					boardView.showAlertToast("220");
				}
			}
			
			if(player_status == 5){
				if(my_tp_insert_code == 0){
					table.gc.player_state = 1;
				}
			}
			
			// Controls are rebuilt now unless a first-card deal is animating.
			if(heroMessage == null || heroMessage.type != EngineMessage.FIRST_CARDS){
				boardView.createControls(table, table.tb_me,false, table.gc.player_state);
			}
		}
		
	}
	
	/**********************************UPDATE TABLE STATUS DETAILS INIT**********************************/
	public void updateTableStatusDetailsInit(Table table, Vector<String> vv, JSONObject jo, int player_status){
		EngineMessage secondCardMessage = null;
		// Any "mp:" in last_move means motherTP's second card is revealed once the table is built.
		if(table.gc.last_move != null && table.gc.last_move.indexOf("mp:") != -1){
			secondCardMessage = new EngineMessage(EngineMessage.MOTHER_PLAY);
		}
		
		int my_tp_insert_code = 0;
		
		int[] heroes = {0,0,0,0,0};
		
		int i = 0;
		
		int number_of_items = 0;
		
		if(vv != null){
				number_of_items = vv.size();
				i = 8;
		}else if(jo != null){
			number_of_items = jo.length()-1;
			i = 0;
		}
		
		while(i<number_of_items){
			TablePlayer tp = null;
			if(vv != null){
				tp = TablePlayer.parse(vv.elementAt(i));
			}else if(jo != null){
				try{
					tp = TablePlayer.parse(jo.getJSONObject("pl_"+i));
				}catch(JSONException e){
					e.printStackTrace();
					i++;
					continue;
				}
			}
			
            
			if(tp.seat != -1){
				if(GameApp.bitmapCache.get(tp.user_id)==null){
					GameApp.executor.submit(new AvatarLoadTask(tp,(int)AllPrecomputations.SEAT_AVATAR_HEIGHT,uiHandler));
				}
				
				if(tp.hand1 != null){
					Card new_card;
					int pos = 0;
					int pos1 = 1;
					String cartonas = tp.hand1;
				    
					while(cartonas.length()>0){
						String card_value = cartonas.substring(0, 2);
						new_card = new Card(table, tp, false, true, card_value, 1, pos1, GameBoard.screenWidth, 0, table.place_coord[tp.seat][0], table.place_coord[tp.seat][1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), 0, GameConfiguration.CSTEPS);
						tp.cards1.add(new_card);
						
						if(cartonas.length() != 2){
							cartonas = cartonas.substring(2,cartonas.length());
							pos++;
							pos1++;
						}else{
							break;
						}
					}
				}
				if(tp.hand2 != null){
					Card new_card;
					int pos1 = 1;
					String cartonas = tp.hand2;
					
					while(cartonas.length()>0){
						String card_value = cartonas.substring(0, 2);
						new_card = new Card(table, tp, false, true, card_value, 2, pos1, GameBoard.screenWidth, 0, table.place_coord[tp.seat][0], table.place_coord[tp.seat][1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), 0, GameConfiguration.CSTEPS);
						tp.cards2.add(new_card);
						if(cartonas.length() != 2){
							cartonas = cartonas.substring(2,cartonas.length());
							pos1++;
						}else{
							break;
						}
					}
				}
				
				heroes[tp.seat] = 1;
			}
			
			// the dealer has no user and no seat
			if(tp.user_id == 0 && tp.seat == -1){
		        tp.status = TablePlayer.MOTHER;
		        table.motherTP = tp;
		        i++;
		        continue;
			}
			
			if(tp.user_id == ((GameApp)GameApp.getInstance()).mainResponse.general_uid){
				if(player_status == 4 || player_status == 11){
					tp.progress_time = table.gc.r_s_time;
		        	
		        	if(tp.balance > 0 && tp.balance < GameBoard.chipUnit){
		        		GameBoard.chipUnit = tp.balance;
		        		GameBoard.chipUnitText = FormatMoney.format(GameBoard.chipUnit);
		        	}
		        }
				
				if(player_status == 7 && table.gc.who_is_playing == tp.seat){
					tp.progress_time = table.gc.r_s_time;
				}
				
				table.tb_info.experience = tp.experience;
				table.tb_info.prev_level_experience  = LevelCalculator.prevLevelExperience(table.tb_info.experience);
				table.tb_info.next_level_experience = LevelCalculator.nextLevelExperience(table.tb_info.experience);
				table.tb_info.level = LevelCalculator.level(table.tb_info.experience);
				
				GameBoard.experienceText = FormatMoney.format(table.tb_info.experience);
	    	        		
        		table.tb_info.score = tp.total_chips;
	        	table.tb_info.score_rounded = FormatMoney.format(table.tb_info.score);
	        	
				table.tb_me = tp;
				my_tp_insert_code = 1;
			}else if((table.gc.status != GameConfiguration.PLAY && table.gc.status != GameConfiguration.INSURANCE) || tp.seat != table.gc.who_is_playing){
				if(table.gc.status == GameConfiguration.BET){
					tp.progress_time = table.gc.r_s_time;
				}
			}else{
				tp.progress_time = table.gc.r_s_time;
			}

			if(tp.status > 2){
				tp.balance -= tp.bet;
				if(tp.hand2 != null){
					tp.balance -= tp.bet;
				}
				
				if(table.gameMode == GameMode.NORMAL){
					if(tp.insurance == 1 && tp.is_double == 0){
						tp.balance -= (tp.bet/2);
					}else if(tp.insurance == 1 && tp.is_double == 1){
						tp.balance -= (tp.bet/4);
					}
				}else{
					if(tp.insurance == 1){
						tp.balance -= (tp.bet/2);
					}
					
					if(tp.is_double == 1){
						tp.balance -= (tp.bet);
					}
				}
				
				tp.balance_rounded = FormatMoney.format(tp.balance);
				
				long tp_bet = tp.bet;
				if(tp.hand2 != null){
					tp_bet += tp.bet;
				}
				
				if(table.gameMode == GameMode.NORMAL){
					if(tp.insurance == 1 && tp.is_double == 0){
						tp_bet += (tp.bet/2);
					}else if(tp.insurance == 1 && tp.is_double == 1){
						tp_bet += (tp.bet/4);
					}
				}else{
					if(tp.insurance == 1){
						tp_bet += (tp.bet/2);
					}
					
					if(tp.is_double == 1){
						tp_bet += tp.bet;
					}
				}
				
				tp.bet_rounded = FormatMoney.format(tp_bet);
			}
 
			table.players.put(""+tp.seat,tp);
			table.players_seats.put(new Long(tp.user_id), new Integer(tp.seat));
			
			PlayerSeat.setPlayer(uiHandler, tp.seat);
			
			i++;
		}
		
		// Here motherTP's cards are always built, with the second of exactly two cards covered as
		// "-1".
		if(table.motherTP.hand1 != null){
			Card new_card;
			int pos1 = 1;
			String cartonas = table.motherTP.hand1;
		    
			while(cartonas.length()>0){
				String card_value = cartonas.substring(0, 2);
				
				// the dealer's second card stays covered
				if(pos1 == 2 && table.motherTP.hand1.length()==4){
					new_card = new Card(table, table.motherTP, false, true, "-1", 1, pos1, GameBoard.screenWidth, 0, table.mother_coord[0], table.mother_coord[1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), Integer.valueOf(-1), 0, GameConfiguration.CSTEPS);
					pos1++;
				}else{
					new_card = new Card(table, table.motherTP, false, true, card_value, 1, pos1, GameBoard.screenWidth, 0, table.mother_coord[0], table.mother_coord[1], GameApp.resources.c_covered.getIntrinsicWidth(), GameApp.resources.c_covered.getIntrinsicHeight(), this.boardView.getContext(), GameApp.resources.cards_hash.get(card_value), 0, GameConfiguration.CSTEPS);
					pos1++;
				}
				
				table.motherTP.cards1.add(new_card);
				if(cartonas.length() != 2){
					cartonas = cartonas.substring(2,cartonas.length());
				}else{
					break;
				}
			}
		}
		
		int my_seat = -1;
		if(table.tb_me != null)
			my_seat = table.tb_me.seat;
		
        // A user who is not seated gets state 1. When seated in PLAY or INSURANCE on their own
        // turn the state is 7 and the timer starts; in PLAY, seat 1 with wp 3 gives 8 and seat 4
        // with wp 3 gives 6. player_status follows, so the check below sees the new value.
        if(my_tp_insert_code == 0){
        	table.gc.player_state = 1;
        }else if(my_tp_insert_code == 1 && (table.gc.status == GameConfiguration.PLAY || table.gc.status == GameConfiguration.INSURANCE) && my_seat == table.gc.who_is_playing){
        	table.gc.player_state = 7;
        	player_status = 7;
        	table.tb_me.progress_time = table.gc.r_s_time;
        }else if(my_tp_insert_code == 1 && my_seat != -1 && table.gc.status == GameConfiguration.PLAY && my_seat < table.gc.who_is_playing){
        	table.gc.player_state = 8;
        	player_status = 8;
        }else if(my_tp_insert_code == 1 && my_seat != -1 && table.gc.status == GameConfiguration.PLAY && my_seat > table.gc.who_is_playing){
        	table.gc.player_state = 6;
        	player_status = 6;
        }
        
        i = 0;
		while(i<heroes.length && i<table.seats){
			if(heroes[i] == 0 && table.players.get(""+i) != null){
				TablePlayer tp_k = table.players.get(""+i);
				if(tp_k != null){
					table.players_seats.remove(new Long(tp_k.user_id));
				}
				
				table.players.remove(""+i);
				PlayerSeat.removePlayer(uiHandler,i);
				table.gifts.remove(new Integer(i));
			}
			
			if(my_tp_insert_code == 1 && table.players.get(""+i) == null && table.table_buttons[i] == 0){
				boardView.setVisibility(i, View.INVISIBLE);
			}else if(my_tp_insert_code == 0 && table.players.get(""+i) == null && table.table_buttons[i] == 4){
				boardView.setVisibility(i, View.VISIBLE);
			}
			
			i++;
		}
		
		// The reveal always uses delay 0 and a playMother count of 1, since no cards are animated
		// on init.
		if(secondCardMessage != null && secondCardMessage.type == EngineMessage.MOTHER_PLAY){
			table.gc.is_mother_played = true;
			Card new_card  = table.motherTP.cards1.get(1);
			new_card.setCard(table.motherTP.hand1.substring(2, 4), this.boardView.getContext(), GameApp.resources.cards_hash.get(table.motherTP.hand1.substring(2, 4)));
			new_card.delay = GameConfiguration.DELAY_FRAMES*0;
			new_card.setRecovered();
			table.motherTP.cards1.set(1, new_card);
			
			this.boardView.playMother(true,table,1);
			table.gc.who_is_playing = -1;
		}
		
		int my_table_player_status = 0;
		if(table.tb_me != null)
			my_table_player_status = table.tb_me.status;
		
		// In state 4, a seated user with status BET stays in 4 with toast "201", status BET_DONE
		// moves to 11, and anything else falls back to 1 with toast "220". The controls are then
		// always rebuilt.
		if(player_status == 4){
			if(my_tp_insert_code == 1 && my_table_player_status == TablePlayer.BET){
				table.gc.player_state = 4;
				boardView.showAlertToast("201");
			}else if(my_tp_insert_code == 1 && my_table_player_status == TablePlayer.BET_DONE){
				table.gc.player_state = 11;
			}else{
				table.gc.player_state = 1;
				boardView.showAlertToast("220");
			}
		}
		
		boardView.createControls(table, table.tb_me,false, table.gc.player_state);
	}
	
}
