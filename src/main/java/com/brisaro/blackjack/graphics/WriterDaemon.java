/*
 * Keeps a server connection alive and sends table commands over one shared PrintWriter. The
 * thread's own loop writes a short ping about once a second. Each command method (join, start,
 * view, exit, stand up, chat) starts a short-lived thread that builds one "cmd=...&l=..." line,
 * sets the pause flag, writes and flushes the line, then clears the flag. The l value is the
 * number of milliseconds since gameBoardView.start_writer_time. SetPrintWriter has to supply the
 * writer before commands can reach the stream.
 */
package com.brisaro.blackjack.graphics;

import android.os.SystemClock;

import com.brisaro.blackjack.GameApp;
import com.brisaro.blackjack.responses.CMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.PrintWriter;

import unnamed.EngineMessage;
import com.brisaro.common.util.Log;

public class WriterDaemon extends Thread {
    private final GameBoardView gameBoardView;
    private PrintWriter printWriter;
    /**
     * Guards the printWriter swap and the ping write, and is taken when the pause flag is set or
     * cleared; it is created in the constructor before any synchronized use.
     */
    private Object lock = null;

    public WriterDaemon(GameBoardView gameBoardView) {
        this.gameBoardView = gameBoardView;
        // The lock must exist before the first synchronized block; unpaused starts true so the
        // loop pings as soon as it runs.
        lock = new Object();
        synchronized (lock) {
            unpaused = true;
        }
    }

    /**
     * Taken under the lock so the loop never sees the writer change halfway through writing a
     * ping.
     */
    public void SetPrintWriter(PrintWriter pw) {
        synchronized (lock) {
            this.printWriter = pw;
        }
    }

    /**
     * Loop condition for run(); volatile so a setRunning(false) from another thread is seen, but
     * run() sets it to true on entry, so clearing it before start() does not stop the loop.
     */
    volatile boolean running;

    public void setRunning(boolean running) {
        this.running = running;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * While false, the loop finishes its sleep and then waits in 101 ms steps without pinging; the
     * command threads clear it around their own write.
     */
    volatile boolean unpaused;

    public void pause() {
        synchronized (lock) {
            unpaused = false;
        }
    }

    public void unpause() {
        synchronized (lock) {
            unpaused = true;
        }
    }

    /**
     * Sends the seat id from the message and the amount; for example, seat 3, amount 500 and 1200
     * ms elapsed give "cmd=join&s_id=3&amount=500&l=1200".
     */
    public void joinTable(final EngineMessage message, final long amount) {
        new Thread(new Runnable() {
            public void run() {

                String cmd = "cmd=join&s_id=" + message.seatId + "&amount=" + amount;
                cmd = cmd + "&l=" + (SystemClock.elapsedRealtime() - gameBoardView.start_writer_time);

                try {
                    // unpause is called on both the success and the catch path, so a failed write
                    // does not leave the ping loop held forever.
                    pause();
                    printWriter.println(cmd);
                    printWriter.flush();
                    unpause();
                } catch (Exception e) {
                    Log.error("joinTable ERROR", e.toString());
                    unpause();
                }
            }
        }).start();
    }

    /**
     * Sends "cmd=start_game&l=<ms>" from its own thread, so the caller never blocks on the stream.
     */
    public void startGame() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String cmd = "cmd=start_game";
                cmd = cmd + "&l=" + (SystemClock.elapsedRealtime() - gameBoardView.start_writer_time);

                try {
                    pause();
                    printWriter.println(cmd);
                    printWriter.flush();
                    unpause();

                } catch (Exception e) {
                    Log.error("startGame ERROR", e.toString());
                    unpause();
                }
            }
        }).start();
    }

    /**
     * Sends "cmd=view&l=<ms>" in the same pause, write, unpause pattern.
     */
    public void viewTable() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String cmd = "cmd=view";
                cmd = cmd + "&l=" + (SystemClock.elapsedRealtime() - gameBoardView.start_writer_time);

                try {
                    pause();
                    printWriter.println(cmd);
                    printWriter.flush();
                    unpause();

                } catch (Exception e) {
                    Log.error("writerDaemon ERROR", e.toString());
                    unpause();
                }
            }
        }).start();
    }

    /**
     * Clears the shared bitmap cache and then sends "cmd=exit&l=<ms>".
     */
    public void exitTable() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                // The cache is cleared on the worker thread before the write, so it is emptied
                // even when sending fails.
                GameApp.bitmapCache.clear();

                String cmd = "cmd=exit";
                cmd = cmd + "&l=" + (SystemClock.elapsedRealtime() - gameBoardView.start_writer_time);

                try {
                    pause();
                    printWriter.println(cmd);
                    printWriter.flush();
                    unpause();

                } catch (Exception e) {
                    Log.error("exitTable ERROR", e.toString());
                    unpause();
                }
            }
        }).start();
    }

    /**
     * Sends "cmd=standup&l=<ms>" in the same pause, write, unpause pattern.
     */
    public void standUp() {

        new Thread(new Runnable() {
            @Override
            public void run() {

                String cmd = "cmd=standup";
                cmd = cmd + "&l=" + (SystemClock.elapsedRealtime() - gameBoardView.start_writer_time);

                try {
                    pause();
                    printWriter.println(cmd);
                    printWriter.flush();
                    unpause();

                } catch (Exception e) {
                    Log.error("standUp ERROR", e.toString());
                    unpause();
                }
            }
        }).start();
    }

    /**
     * Turns the CMessage into JSON with Gson and appends it as the message parameter; if
     * serialization throws, the line is still sent without that parameter.
     */
    public void sendChatMessage(final CMessage message) {

        new Thread(new Runnable() {
            public void run() {
                String cmd = "cmd=chat_message";
                cmd = cmd + "&l=" + (SystemClock.elapsedRealtime() - gameBoardView.start_writer_time);
                try {
                    // The date format affects only Date fields, and CMessage holds only numbers
                    // and strings.
                    Gson gson = new GsonBuilder()
                            .setDateFormat("yyyy-MM-dd HH:mm:ss")
                            .create();

                    String jsonOutput = "";
                    try {
                        jsonOutput = gson.toJson(message);
                        cmd = cmd + "&message=" + jsonOutput;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {

                        pause();
                        printWriter.println(cmd);
                        printWriter.flush();
                        unpause();

                    } catch (Exception e) {
                        Log.error("writerDaemon ERROR", e.toString());
                        unpause();
                    }

                } catch (Exception e) {
                    Log.debug("DEBUG", "S: Error", e);
                }
            }
        }).start();
    }

    @Override
    public void run() {
        setRunning(true);
        while (isRunning()) {
            try {
                // keep-alive ping carrying the elapsed time since the writer started
                synchronized (lock) {
                    if (printWriter != null) {
                        // A ping is a dot followed by the elapsed milliseconds; 4321 ms elapsed
                        // gives ".4321".
                        printWriter.println("." + (SystemClock.elapsedRealtime() - gameBoardView.start_writer_time));
                        printWriter.flush();
                    }
                }

                // Sleeps about one second between pings; the pause check comes after the sleep, so
                // a pause set during the sleep holds back the next ping.
                sleep(999);

                while (!unpaused)
                    sleep(101);

            } catch (Exception e) {
                // Any exception, including an interrupt during sleep, is logged and the loop goes
                // on; only running set to false ends it.
                Log.error("writerDaemon ERROR", "exception:" + e);
                e.printStackTrace();
            }
        }
    }
}
