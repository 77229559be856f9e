package unnamed;

import android.os.Handler;

import com.brisaro.blackjack.graphics.BlackJackResources;

import java.util.LinkedList;

/**
 * The table's voice: plays the spoken sounds (totals, results, tournament calls) of the
 * SoundManager one after another on the table's handler. speak replaces what is waiting,
 * speakQueued lines up behind it; play and playSound play at once. Nothing plays while muted.
 */
public class SoundSpeaker {
    /** Time given to each spoken clip before the next one starts. */
    static final long CLIP_MILLIS = 800;

    private final Handler handler;
    private final LinkedList<Integer> queue = new LinkedList<>();
    private boolean muted;
    private boolean speaking;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            Integer sound;
            synchronized (queue) {
                sound = queue.poll();
                speaking = sound != null;
            }
            if (sound != null) {
                play(sound);
                handler.postDelayed(this, CLIP_MILLIS);
            }
        }
    };

    public SoundSpeaker(Handler handler) {
        this.handler = handler;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
        if (muted) {
            synchronized (queue) {
                queue.clear();
            }
        }
    }

    public void speak(int sound) {
        speak(new int[]{sound});
    }

    public void speak(int[] sounds) {
        synchronized (queue) {
            queue.clear();
        }
        speakQueued(sounds);
    }

    public void speakQueued(int sound) {
        speakQueued(new int[]{sound});
    }

    public void speakQueued(int[] sounds) {
        if (muted) {
            return;
        }
        boolean start;
        synchronized (queue) {
            for (int sound : sounds) {
                queue.add(sound);
            }
            start = !speaking;
            speaking = true;
        }
        if (start) {
            handler.post(next);
        }
    }

    public void play(int sound) {
        if (!muted && BlackJackResources.getSoundManager() != null) {
            BlackJackResources.getSoundManager().play(sound);
        }
    }

    public void playSound(int sound) {
        play(sound);
    }
}
