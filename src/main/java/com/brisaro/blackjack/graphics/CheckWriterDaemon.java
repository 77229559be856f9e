/*
 * Background thread that loops about once a second while running and compares
 * SystemClock.elapsedRealtime() with boardView.last_writer_time against a 3000 ms limit.
 * pause()/unpause() hold the loop in a 101 ms polling wait.
 */
package com.brisaro.blackjack.graphics;

import android.os.SystemClock;

import com.brisaro.common.util.Log;

public class CheckWriterDaemon extends Thread 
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
	
	public CheckWriterDaemon(GameBoardView boardView)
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
		// run() sets running to true itself, so a setRunning(false) made before the thread starts
		// does not stop it; only a call made after start ends the loop.
		this.running = true;
		while(running)
		{
			try
			{
				
				synchronized(lock)
				{
					if(SystemClock.elapsedRealtime() - boardView.last_writer_time > 3000)
					{
						// A stalled writer is detected but not acted upon
					}
				}
				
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
