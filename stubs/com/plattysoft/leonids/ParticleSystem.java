// Stand-in for the Leonids particle library (not served), with the members the app's code calls,
// including those of the modified copy it was built with (the flag in two constructors, scale
// factor, translation, emitting along an AnimatorPath). Particles are copies of one drawable that
// fly from an emitter at random speeds, angles, scales and spins, fade out at the end of their
// life, and are drawn by a view laid over the parent view group.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.TimeAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.brisaro.common.util.animation.AnimatorPath;
import com.plattysoft.leonids.modifiers.ParticleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Setters store ranges and return this for chaining. oneShot and emit fix the emitter point (plus
 * the translation) and call start, which lays a full-size drawing view over the parent and runs a
 * TimeAnimator whose every tick calls update. update adds emit's particles by accumulating
 * particlesPerSecond times the tick length, so 30 per second over a 50 ms tick adds 1.5: one
 * particle now and the half later. No particle is added once maxParticles are alive. update then
 * drops particles older than timeToLive, places the rest by speed times interpolated flight time,
 * and applies the modifiers and then the fade. When nothing is emitting and no particle is left,
 * stop cancels the timer and removes the view, so a later call starts afresh. Without a parent
 * view, start does nothing and no timer runs. The emit calls and getAnimator's listener share the
 * emitter point, which moves where new particles start.
 */
public class ParticleSystem {
    private final Activity activity;
    private final int maxParticles;
    private final Bitmap bitmap;
    private final long timeToLive;
    private ViewGroup parentView;
    private final Random random = new Random();
    private final List<Particle> activeParticles = new ArrayList<>();
    private final List<ParticleModifier> modifiers = new ArrayList<>();

    private float speedMin;
    private float speedMax;
    private int minAngle = 0;
    private int maxAngle = 360;
    private float scaleMin = 1f;
    private float scaleMax = 1f;
    private int initialRotationMin = 0;
    private int initialRotationMax = 360;
    private float rotationSpeedMin;
    private float rotationSpeedMax;
    private long fadeOutDuration;
    private Interpolator fadeOutInterpolator = new LinearInterpolator();
    private Interpolator motionInterpolator = new LinearInterpolator();
    private float scaleFactor = 1f;
    private int translationX;
    private int translationY;

    private ParticleField field;
    private TimeAnimator timer;
    private long elapsed;
    private boolean emitting;
    private float emitterX;
    private float emitterY;
    private int particlesPerSecond;
    private float pendingEmission;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        this(activity, maxParticles, activity.getResources().getDrawable(drawableResId, activity.getTheme()), timeToLive,
                android.R.id.content, false);
    }

    /** The flag is an option of the modified copy that the app always passes as false. */
    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive, boolean flag) {
        this(activity, maxParticles, drawableResId, timeToLive);
    }

    public ParticleSystem(Activity activity, int maxParticles, Drawable drawable, long timeToLive, int parentViewId,
                          boolean flag) {
        this.activity = activity;
        this.maxParticles = maxParticles;
        this.bitmap = toBitmap(drawable);
        this.timeToLive = timeToLive;
        this.parentView = activity.findViewById(parentViewId);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public ParticleSystem setParentViewGroup(ViewGroup viewGroup) {
        parentView = viewGroup;
        return this;
    }

    /** Speeds in pixels per millisecond, in any direction. */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        return setSpeedModuleAndAngleRange(speedMin, speedMax, 0, 360);
    }

    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        this.speedMin = speedMin;
        this.speedMax = speedMax;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
        return this;
    }

    public ParticleSystem setScaleRange(float minScale, float maxScale) {
        scaleMin = minScale;
        scaleMax = maxScale;
        return this;
    }

    /** The angle, in degrees, each particle starts at. */
    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        initialRotationMin = minAngle;
        initialRotationMax = maxAngle;
        return this;
    }

    /** Spin in degrees per second. */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        rotationSpeedMin = minRotationSpeed;
        rotationSpeedMax = maxRotationSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds, Interpolator interpolator) {
        fadeOutDuration = milliseconds;
        fadeOutInterpolator = interpolator;
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds) {
        return setFadeOut(milliseconds, new LinearInterpolator());
    }

    public ParticleSystem addModifier(ParticleModifier modifier) {
        modifiers.add(modifier);
        return this;
    }

    /** Scales every particle on top of its scale range. */
    public ParticleSystem setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
        return this;
    }

    /** Moves the emitter by this offset, in pixels. */
    public ParticleSystem setTranslation(int x, int y) {
        translationX = x;
        translationY = y;
        return this;
    }

    /** Sends numParticles out at once from the centre of the emitter view. */
    public void oneShot(View emitter, int numParticles) {
        float[] centre = centreOf(emitter, Gravity.CENTER);
        oneShot(numParticles, new LinearInterpolator(), (int) centre[0], (int) centre[1]);
    }

    /** Sends numParticles out at once from a point of the parent view; the interpolator shapes their flight. */
    public void oneShot(int numParticles, Interpolator interpolator, int x, int y) {
        motionInterpolator = interpolator;
        emitterX = x + translationX;
        emitterY = y + translationY;
        start();
        for (int i = 0; i < numParticles; i++) {
            addParticle();
        }
    }

    /** Emits from a point of the parent view until stopEmitting. */
    public void emit(int x, int y, int particlesPerSecond) {
        emitterX = x + translationX;
        emitterY = y + translationY;
        this.particlesPerSecond = particlesPerSecond;
        emitting = true;
        start();
    }

    /** Emits from the side of the emitter view that gravity names (its centre for none) until stopEmitting. */
    public void emitWithGravity(View emitter, int gravity, int particlesPerSecond) {
        float[] point = centreOf(emitter, gravity);
        emit((int) point[0], (int) point[1], particlesPerSecond);
    }

    /** An animator that moves the emitter along the path, in window coordinates, while it runs. */
    public Animator getAnimator(AnimatorPath path) {
        final PathMeasure measure = new PathMeasure(path.getPath(), false);
        final float[] position = new float[2];
        final int[] parentLocation = new int[2];
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(animation -> {
            if (parentView != null) {
                parentView.getLocationInWindow(parentLocation);
            }
            measure.getPosTan(measure.getLength() * (float) animation.getAnimatedValue(), position, null);
            emitterX = position[0] - parentLocation[0] + translationX;
            emitterY = position[1] - parentLocation[1] + translationY;
        });
        return animator;
    }

    public void stopEmitting() {
        emitting = false;
    }

    /** Stops at once and removes every particle. */
    public void cancel() {
        emitting = false;
        activeParticles.clear();
        stop();
    }

    private float[] centreOf(View emitter, int gravity) {
        int[] location = new int[2];
        int[] parentLocation = new int[2];
        emitter.getLocationInWindow(location);
        if (parentView != null) {
            parentView.getLocationInWindow(parentLocation);
        }
        float x = location[0] - parentLocation[0] + emitter.getWidth() / 2f;
        float y = location[1] - parentLocation[1] + emitter.getHeight() / 2f;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT) {
            x -= emitter.getWidth() / 2f;
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            x += emitter.getWidth() / 2f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP) {
            y -= emitter.getHeight() / 2f;
        } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            y += emitter.getHeight() / 2f;
        }
        return new float[]{x, y};
    }

    private float between(float min, float max) {
        return min + random.nextFloat() * (max - min);
    }

    private void addParticle() {
        if (activeParticles.size() >= maxParticles) {
            return;
        }
        Particle particle = new Particle();
        float speed = between(speedMin, speedMax);
        double angle = Math.toRadians(between(minAngle, maxAngle));
        particle.speedX = (float) (speed * Math.cos(angle));
        particle.speedY = (float) (speed * Math.sin(angle));
        particle.startX = emitterX;
        particle.startY = emitterY;
        particle.x = emitterX;
        particle.y = emitterY;
        particle.scale = between(scaleMin, scaleMax) * scaleFactor;
        particle.rotationSpeed = between(rotationSpeedMin, rotationSpeedMax);
        particle.initialRotation = between(initialRotationMin, initialRotationMax);
        particle.startTime = elapsed;
        activeParticles.add(particle);
    }

    private void start() {
        if (parentView == null || timer != null) {
            return;
        }
        field = new ParticleField(activity);
        parentView.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        timer = new TimeAnimator();
        timer.setTimeListener((animation, totalTime, deltaTime) -> update(deltaTime));
        timer.start();
    }

    private void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (field != null && parentView != null) {
            parentView.removeView(field);
        }
        field = null;
    }

    private void update(long deltaTime) {
        elapsed += deltaTime;
        if (emitting) {
            pendingEmission += particlesPerSecond * deltaTime / 1000f;
            while (pendingEmission >= 1f) {
                pendingEmission -= 1f;
                addParticle();
            }
        }
        for (int i = activeParticles.size() - 1; i >= 0; i--) {
            Particle particle = activeParticles.get(i);
            long age = elapsed - particle.startTime;
            if (age > timeToLive) {
                activeParticles.remove(i);
                continue;
            }
            float flight = motionInterpolator.getInterpolation(age / (float) timeToLive) * timeToLive;
            particle.x = particle.startX + particle.speedX * flight;
            particle.y = particle.startY + particle.speedY * flight;
            particle.rotation = particle.initialRotation + particle.rotationSpeed * age / 1000f;
            particle.alpha = 255;
            for (ParticleModifier modifier : modifiers) {
                modifier.apply(particle, age);
            }
            long untilEnd = timeToLive - age;
            if (untilEnd < fadeOutDuration) {
                float fade = fadeOutInterpolator.getInterpolation(1f - untilEnd / (float) fadeOutDuration);
                particle.alpha = (int) (particle.alpha * (1f - fade));
            }
        }
        if (!emitting && activeParticles.isEmpty()) {
            stop();
        } else if (field != null) {
            field.invalidate();
        }
    }

    private class ParticleField extends View {
        private final Matrix matrix = new Matrix();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        ParticleField(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            ParticleSystem.this.draw(canvas, matrix, paint);
        }
    }

    /** Draws the living particles on a canvas. */
    protected void draw(Canvas canvas, Matrix matrix, Paint paint) {
        for (Particle particle : activeParticles) {
            matrix.reset();
            matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
            matrix.postRotate(particle.rotation);
            matrix.postScale(particle.scale, particle.scale);
            matrix.postTranslate(particle.x, particle.y);
            paint.setAlpha(particle.alpha);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
