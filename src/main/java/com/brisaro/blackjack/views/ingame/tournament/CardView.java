/*
 * An image view for a playing card that is sized from its drawable and can build animations that
 * turn it over to a new face or rotate it. The turnover runs a scale pop, a 180-degree spin around
 * the Y axis and a scale settle together. Halfway through the spin, an update listener calls
 * showFace, which loads the face bitmap mirrored so that it reads the right way round once the
 * view has turned.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.ViewGroup;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.Utilities;

public class CardView extends BitmapScaledImageView {

  /**
   * Flag that is only ever set to true here; no method in this class clears it.
   */
  public boolean covered;

  /**
   * This constructor writes the drawable's pixel size into the params it is given, so the caller
   * can read the card's width and height back from that same object.
   */
  public CardView(Context context, ViewGroup.LayoutParams params, int resId) {
    super(context);
    params.width = new BJImage(resId, getContext()).getSize().width;
    params.height = new BJImage(resId, getContext()).getSize().height;
    setBackgroundResource(resId);
    setLayoutParams(params);
    Utilities.applyCameraDistance(this);
  }

  /**
   * Same as the other constructor, but it builds its own params from the drawable's size.
   */
  public CardView(Context context, int resId) {
    super(context);
    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(new BJImage(resId, getContext()).getSize().width, new BJImage(resId, getContext()).getSize().height);
    setBackgroundResource(resId);
    setLayoutParams(params);
    Utilities.applyCameraDistance(this);
  }

  public boolean isCovered() {
    return covered;
  }

  public void setCovered() {
    covered = true;
  }

  /**
   * Returns an unstarted set that the caller plays. Timing: scale up to 1.14 over 166 ms,
   * rotationY from 0 to 180 over 333 ms, and, after a 183 ms delay, scale to 1.35 or back to 1
   * over 166 ms, so the whole turn ends at about 349 ms. The flag picks the larger 1.35 end size.
   */
  public AnimatorSet createFlipAnimation(final int faceResId, boolean uncoverInitialPlayerCard) {

    AnimatorSet animationSet = new AnimatorSet();
    Animator flipOutScaleX;
    Animator flipOutScaleY;
    ObjectAnimator flipInRotationY;
    Animator flipInScaleX;
    Animator flipInScaleY;
    flipOutScaleX = ObjectAnimator.ofFloat(this, "scaleX", 1, 1.14f).setDuration(166);
    flipOutScaleX.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
    flipOutScaleY = ObjectAnimator.ofFloat(this, "scaleY", 1, 1.14f).setDuration(166);
    flipOutScaleY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
    flipInRotationY = ObjectAnimator.ofFloat(this, "rotationY", 0, 180).setDuration(333);
    flipInRotationY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
    // Switching the face at the halfway point (90 degrees, when the card is edge-on) hides the
    // image change. Removing the listener afterwards makes showFace run only once per flip.
    flipInRotationY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener () {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // swap to the face image once the card is turned halfway
        if (valueAnimator.getAnimatedFraction() >= .5) {
          showFace(faceResId);
          valueAnimator.removeAllUpdateListeners();
        }
      }
    });
    // Only the end value is given, so the scale animates from the view's current scale at that
    // point.
    flipInScaleX = ObjectAnimator.ofFloat(this, "scaleX", uncoverInitialPlayerCard ? 1.35f : 1).setDuration(166);
    flipInScaleX.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
    flipInScaleY = ObjectAnimator.ofFloat(this, "scaleY", uncoverInitialPlayerCard ? 1.35f : 1).setDuration(166);
    flipInScaleY.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
    flipInScaleX.setStartDelay(183);
    flipInScaleY.setStartDelay(183);
    animationSet.playTogether(flipOutScaleX, flipOutScaleY, flipInRotationY, flipInScaleY, flipInScaleX);
    return animationSet;
  }

  /**
   * Mirrors the face horizontally: preScale(-1, 1) flips the image about x = 0, and postTranslate
   * by the width moves it back into view. After the 180-degree Y rotation, the mirrored bitmap
   * appears the right way round.
   */
  public final void showFace(final int resId) {
    final Matrix matrix = new Matrix();
    matrix.reset();
    matrix.preScale(-1, 1);
    matrix.postTranslate(getWidth(), 0);

    setBackgroundResource(resId);
    setImageMatrix(matrix);
    // The loader calls back with the bitmap; a null result leaves the current image in place, and
    // otherwise a mirrored copy is made with the matrix captured above.
    Image.Loader.getInstance().load(resId,getContext(),new Image.LoadCallback() {
      @Override
      public void onImage(Bitmap nBitmap) {
        if (nBitmap == null) return;
        nBitmap = Bitmap.createBitmap(nBitmap, 0, 0, nBitmap.getWidth(), nBitmap.getHeight(), matrix, true);
        setImageBitmap(nBitmap);
      }
    });
  }

  /**
   * Moves the pivot, then either sets the rotation at once and returns an empty AnimatorSet, so
   * callers can treat both cases alike, or returns an unstarted animator that turns from the
   * current rotation to the given value.
   */
  public Animator createRotation(float rotation, int originalHeight, int originalWidth, boolean animated) {
    setPivotX(originalHeight *.5f);
    setPivotY(originalWidth * 2f);
    if (!animated) {
      setRotation(rotation);
      return new AnimatorSet();
    } else {
      return ObjectAnimator.ofFloat(this, "rotation", rotation);
    }

  }
}
