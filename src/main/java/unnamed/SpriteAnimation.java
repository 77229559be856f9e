package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;

import com.plattysoft.leonids.ParticleSystem;
import com.plattysoft.leonids.modifiers.AlphaModifier;
import com.plattysoft.leonids.modifiers.ParticleModifier;

/**
 * The older table's particle bursts (level-up sparks, blackjack dust, win confetti), under the
 * names its files call: a particle system of copies of one image, each living timeToLive ms.
 */
public class SpriteAnimation extends ParticleSystem {
    private final long timeToLive;
    private float speedMin;
    private float speedMax;
    private boolean emitting;

    public SpriteAnimation(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        super(activity, maxParticles, drawableResId, timeToLive);
        this.timeToLive = timeToLive;
    }

    public SpriteAnimation(Activity activity, int maxParticles, Bitmap bitmap, long timeToLive) {
        super(activity, maxParticles, new BitmapDrawable(activity.getResources(), bitmap), timeToLive, android.R.id.content, false);
        this.timeToLive = timeToLive;
    }

    /** Angles, in degrees, the particles fly out at. */
    public SpriteAnimation setAngleRange(float fromAngle, float toAngle) {
        setSpeedModuleAndAngleRange(speedMin, speedMax, (int) fromAngle, (int) toAngle);
        return this;
    }

    @Override
    public SpriteAnimation setSpeedRange(float min, float max) {
        speedMin = min;
        speedMax = max;
        super.setSpeedRange(min, max);
        return this;
    }

    public SpriteAnimation setVelocityRange(float minX, float maxX, float minY, float maxY) {
        return setSpeedRange(0, Math.max(Math.max(Math.abs(minX), Math.abs(maxX)), Math.max(Math.abs(minY), Math.abs(maxY))));
    }

    public SpriteAnimation setEmitting(boolean emitting) {
        this.emitting = emitting;
        return this;
    }

    public SpriteAnimation setStartRotation(float angle, int spread) {
        setInitialRotationRange((int) angle, (int) angle + spread);
        return this;
    }

    public SpriteAnimation setRotationRange(int minAngle, int maxAngle) {
        setInitialRotationRange(minAngle, maxAngle);
        return this;
    }

    /** Spin in degrees per millisecond. */
    public SpriteAnimation setRotationSpeed(float min, float max, int minAngle, int maxAngle) {
        setRotationSpeedRange(min * 1000, max * 1000);
        setInitialRotationRange(minAngle, maxAngle);
        return this;
    }

    public SpriteAnimation setDuration(int millis) {
        setFadeOut(millis);
        return this;
    }

    /** The emitter spreads over this area around the anchor's centre; particles leave from its middle. */
    public SpriteAnimation setPositionRange(float minX, float maxX, float minY, float maxY) {
        setTranslation((int) ((minX + maxX) / 2), (int) ((minY + maxY) / 2));
        return this;
    }

    /** Particles go from the higher alpha to the lower over their life. */
    public SpriteAnimation setAlphaRange(float min, float max) {
        addModifier(new AlphaModifier((int) (max * 255), (int) (min * 255), 0, timeToLive));
        return this;
    }

    @Override
    public SpriteAnimation addModifier(ParticleModifier modifier) {
        super.addModifier(modifier);
        return this;
    }

    /** Draws the particles on the caller's canvas (the table draws the blackjack dust itself). */
    public void draw(Canvas canvas) {
        draw(canvas, new Matrix(), new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    /** A burst from the anchor's centre; while emitting, that many a second for one particle life. */
    public void start(View anchor, int particles) {
        if (emitting) {
            start(anchor, particles, (int) timeToLive);
        } else {
            oneShot(anchor, particles);
        }
    }

    /** Emits that many particles a second from the anchor's centre for the given time. */
    public void start(View anchor, int particlesPerSecond, int millis) {
        emitWithGravity(anchor, Gravity.CENTER, particlesPerSecond);
        anchor.postDelayed(this::stopEmitting, millis);
    }
}
