/*
 * Background thread that checks about once a second how long it has been since
 * boardView.last_reader_time was set, using SystemClock.elapsedRealtime(). When more than 3000 ms
 * have passed it sets boardView.is_slow_connection and posts a message with cmd 126 to
 * boardView.handler; when the gap falls back under 3000 ms it clears the flag and posts cmd 127.
 * The flag is read and written under boardView.slow_lock, so a message is posted only when the
 * flag changes. pause()/unpause() hold the loop in a wait, and setRunning(false) ends it after the
 * current pass.
 */
package com.brisaro.blackjack.graphics;

import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;

import com.brisaro.common.util.Log;

public class CheckReaderDaemon extends Thread
{
	private Object lock = null;
	private final GameBoardView boardView;
	volatile boolean resumed;
	volatile boolean running;
	
	public void setRunning(boolean running)
	{
		this.running = running;
	}
	
	public boolean isRunning()
	{
		return running;
	}
	
	public CheckReaderDaemon(GameBoardView boardView)
	{
		this.boardView = boardView;
		lock = new Object();
		synchronized (lock)
		{
			resumed = true;
		}
	}

	public void pause()
	{
		synchronized (lock)
		{
			resumed = false;
		}
	}

	public void unpause()
	{
		synchronized (lock)
		{
			resumed = true;
		}
	}
	
	public void run()
	{
		this.running = true;
		while(running)
		{
			try
			{
				boolean slow_connection = false;
				synchronized(lock)
				{
					synchronized(boardView.slow_lock)
					{
						slow_connection = boardView.is_slow_connection;
					}
					// Example: if last_reader_time was 10000 and elapsedRealtime() is 13500, the
					// gap is 3500 ms, so the connection is flagged slow.
					if(SystemClock.elapsedRealtime() - boardView.last_reader_time > 3000)
					{
						if(!slow_connection)
						{
							//Here i must set as slow and show label
							synchronized(boardView.slow_lock)
							{
								boardView.is_slow_connection = true;
								Message msg = boardView.handler.obtainMessage();
								Bundle b = new Bundle();
								b.putInt("cmd", 126);
								msg.setData(b);
								boardView.handler.sendMessage(msg);
							}
						}
					}
					else
					{
						if(slow_connection)
						{
							synchronized(boardView.slow_lock)
							{
								boardView.is_slow_connection = false;
								//Here i must reset slow connection flag and hide label
								Message msg = boardView.handler.obtainMessage();
								Bundle b = new Bundle();
								b.putInt("cmd", 127);
								msg.setData(b);
								boardView.handler.sendMessage(msg);
							}
						}
					}
				}
				
				// The check above runs before this wait, so a pause() takes effect only after one
				// more check. While paused, the thread polls every 101 ms.
				Thread.sleep(999);
				
				while (!resumed)
				{
					Thread.sleep(101);
				}
			}
			catch (Exception ee)
			{
				Log.log("ERROR","exception:"+ee);
				ee.printStackTrace();
			}
		}
	}
}
