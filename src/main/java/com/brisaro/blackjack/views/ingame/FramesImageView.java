package com.brisaro.blackjack.views.ingame;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.models.FramesSequence;

/**
 * A frame animation view that starts hidden and, once started, shows the next resource from a
 * FramesSequence at each tick of a Handler loop. Bitmaps go through Image.Loader the first time
 * and are then kept in frames, indexed by the sequence's indexOf. stop hides the view and drops
 * every pending tick.
 */
public class FramesImageView extends BitmapScaledImageView {

    public final FramesSequence sequence;
    public final long frameDelay;
    /**
     * One slot per frame in the sequence, filled as frames first load and reused on later cycles.
     */
    public final Bitmap[] frames;
    /**
     * The no-argument Handler binds to the constructing thread's Looper, so the view must be built
     * on a thread that has one.
     */
    public Handler handler = new Handler();

    public FramesImageView(FramesSequence sequence, long frameDelay, Context context) {
        super(context);
        this.sequence = sequence;
        this.frameDelay = frameDelay;
        frames = new Bitmap[sequence.total()];
        setVisibility(GONE);
    }

    public void start(long delayMs) {
        // Resets the sequence before the first tick; each call to start posts a further loop, and
        // a single stop clears them all.
        sequence.init();
        setVisibility(VISIBLE);
        handler.postDelayed(new Runnable() {

            private void showFrame(int index, Bitmap bitmap) {
                setImageBitmap(bitmap);
                frames[index] = bitmap;
            }

            @Override
            public void run() {
                int resource = sequence.next();
                int index = sequence.indexOf(resource);
                Bitmap bitmap = frames[index];
                if (bitmap == null) {
                    Image.Loader.getInstance().load(resource, getContext(), b -> showFrame(index, b));
                } else {
                    setImageBitmap(bitmap);
                }
                // Reschedules itself after every frame; a frameDelay of 100 gives about ten frames
                // a second.
                handler.postDelayed(this, frameDelay);
            }
        }, delayMs);
    }

    public void stop() {
        setVisibility(GONE);
        handler.removeCallbacksAndMessages(null);
    }

}
