/*
 * Shows a piggy-bank offer in one of three looks. The locked look is used when details is null.
 * The reset look, with a countdown, is used when details has a reset timestamp. The full look,
 * which shows hands left, is used otherwise. onCreate inflates the layout, binds views and the
 * close click, then calls updateState, which hides the optional rows, queues scaling and text
 * shadows for after layout, and picks the look. Close and purchase go to the listener. The single
 * countDownTimer field is shared by the reset look, visualCountDownTimer and onStop.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.UserPiggyBankDetails;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.RoundedCornersImgTransformation;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;

public class PiggyBankDialog extends CommonDialog {
  public static final String logTag = "PiggyBankDialog";
  /**
   * May be null, which selects the locked look; the other looks read their fields from it.
   */
  public final UserPiggyBankDetails details;
  public ImageView backgroundImage;
  public FrameLayout container;
  public ImageView piggyImage;
  public ImageView badgeImage;
  public MyTextView titleText;
  public MyTextView timerText;
  public LinearLayout contentLayout;
  public MyTextView amountText;
  public MyTextView pointsText;
  public MyTextView handsText;
  public MyButton collectButton;
  /**
   * Only one timer runs at a time: visualCountDownTimer cancels any previous one before replacing
   * it, and onStop cancels and clears it.
   */
  public CountDownTimer countDownTimer;
  /**
   * When null, close only dismisses the dialog and the purchase click does nothing.
   */
  public IPiggyBankDialogListener listener;

  public PiggyBankDialog(Context context, UserPiggyBankDetails details, IPiggyBankDialogListener listener) {
    super(context);
    this.details = details;
    this.listener = listener;
  }

  /**
   * Must run after setContentView because it looks views up in the inflated layout; the purchase
   * click is bound later, in showReadyState.
   */
  public final void __bindClicks() {
    findViewById(R.id.Q8).setOnClickListener(v -> onCloseClicked());
  }

  public final void __bindViews() {
    container = findViewById(R.id.U8);
    piggyImage = findViewById(R.id.V8);
    badgeImage = findViewById(R.id.W8);
    backgroundImage = findViewById(R.id.X8);
    titleText = findViewById(R.id.Y8);
    timerText = findViewById(R.id.T8);
    contentLayout = findViewById(R.id.R8);
    amountText = findViewById(R.id.S8);
    pointsText = findViewById(R.id.a9);
    handsText = findViewById(R.id.Z8);
    collectButton = findViewById(R.id.P8);
  }

  /**
   * The result may be null; the points labels check for that, but the purchase click passes on
   * whatever is returned.
   */
  public final CheckoutPricePointResponse getGoogleOrAmazonPricePoint() {
    if (CommonApplication.getInstance().isAmazonStore()) {
      return details.amazonCheckoutPricePointResponse;
    } else {
      return details.googleCheckoutPricePointResponse;
    }
  }

  /**
   * With a listener set, closing is left to the listener and the dialog is not dismissed here.
   */
  public void onCloseClicked() {
    if (listener != null) {
      listener.onClose();
    } else {
      dismiss();
    }
  }

  /**
   * Decoding and rounding wait for layout because the corner radius is 5% of the measured width; a
   * 400 px wide view gets a radius of (int)(400 × 0.05) = 20 px.
   */
  public final void setRoundedImage(ImageView imageView, final int drawable) {
    Utilities.postAfterLayout(imageView, new Runnable() {
      @Override
      public void run() {
        final int inPixelSize = (int) (imageView.getWidth() * 0.05f);
        RoundedCornersImgTransformation transformation = new RoundedCornersImgTransformation(inPixelSize, 0, RoundedCornersImgTransformation.CornerType.ALL);
        Bitmap doSomeScale = transformation.roundCorners(BitmapFactory.decodeResource(wContext.getResources(), drawable));
        imageView.setImageBitmap(doSomeScale);
      }
    });
  }

  /**
   * Shadow radius, dx and dy are each 7% of the text size, cut to whole pixels; 40 px text gives
   * (int)2.8 = 2.
   */
  public final void setTextShadow(MyTextView textView) {
    textView.setShadowLayer((int) (textView.getTextSize() * 0.07f), (int) (textView.getTextSize() * 0.07f), (int) (textView.getTextSize() * 0.07f), ResourcesCompat.getColor(wContext.getResources(), R.color.f, null));
  }

  /**
   * The optional rows are hidden first so that each look only has to turn on what it needs.
   */
  public final void updateState() {
    timerText.setVisibility(View.GONE);
    contentLayout.setVisibility(View.GONE);
    pointsText.setVisibility(View.GONE);
    handsText.setVisibility(View.GONE);

    // Scaling needs the container's measured size, so it runs after layout; onCreate later queues
    // a second scale with factor 0.84 and stores that one in wScaleFactor.
    Utilities.postAfterLayout(container, new Runnable() {
      @Override
      public void run() {
        final float scale = Utilities.calcDialogScale(container, 0.8f);
        container.setScaleX(scale);
        container.setScaleY(scale);
        setTextShadow(titleText);
        setTextShadow(timerText);
        setTextShadow(amountText);
        setTextShadow(pointsText);
        setTextShadow(handsText);
      }
    });

    if (details != null) {
      showReadyState();
    } else {
      showLockedState();
    }
  }

  /**
   * The collect button is disabled and gets no click listener here, so nothing can be bought in
   * this look.
   */
  public final void showLockedState() {
    titleText.setTextColor(0xFFACADB0);
    titleText.setText(wContext.getString(R.string.I3));
    backgroundImage.setBackgroundResource(R.drawable.l1);
    setRoundedImage(piggyImage, R.drawable.h1);
    collectButton.setText(wContext.getString(R.string.H3));
    collectButton.setEnabled(false);
    handsText.setVisibility(View.GONE);
  }

  /**
   * super is not called, so without a listener a back press does nothing and the dialog stays
   * open.
   */
  @Override
  public void onBackPressed() {
    if (listener != null) {
      listener.onClose();
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    // Order matters: views must be inflated before binding, and updateState uses the bound fields.
    setContentView(R.layout.q0);
    __bindViews();
    __bindClicks();
    updateState();
    Utilities.postAfterLayout(container, new Runnable() {
      @Override
      public void run() {
        wScaleFactor = Utilities.calcDialogScale(container, 0.84f);
        container.setScaleX(wScaleFactor);
        container.setScaleY(wScaleFactor);
      }
    });
  }

  @Override
  public void onStop() {
    super.onStop();
    if (countDownTimer != null) {
      countDownTimer.cancel();
      countDownTimer = null;
    }
  }

  /**
   * Reached only with non-null details. The "$1" in the button label is replaced with "$ " plus
   * the price, so a price of 4.99 gives "$ 4.99". A non-null resetTimestamp then selects the
   * countdown look over the full look.
   */
  public final void showReadyState() {
    contentLayout.setVisibility(View.VISIBLE);
    amountText.setText(FormatMoney.formatChips(details.currentAmountOfChips));
    collectButton.setText(wContext.getString(R.string.G3).replace("$1", "$ " + details.price));
    collectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (listener != null) {
          listener.onPurchase(getGoogleOrAmazonPricePoint());
        }
      }
    });
    pointsText.setVisibility(View.VISIBLE);
    if (details.resetTimestamp != null) {
      showResetState();
    } else {
      showFullState();
    }
  }

  public final void showResetState() {
    titleText.setText(wContext.getString(R.string.K3));
    titleText.setTextColor(ResourcesCompat.getColor(wContext.getResources(), R.color.e, null));
    // If there is no price point, the points text keeps whatever it showed before.
    if (getGoogleOrAmazonPricePoint() != null) {
      // Points value in the accent colour, the " VIP pts" label in white
      String ptsString = "+ " + getGoogleOrAmazonPricePoint().loyalty_points;
      SpannableString updatePoints = new SpannableString(ptsString + " VIP pts");
      updatePoints.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), R.color.e, null)), 0, ptsString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // With loyalty_points 50 the text is "+ 50 VIP pts". ptsString "+ 50" has length 4, so the
      // accent colour covers 0–4 and white covers 5–12, which is "VIP pts" after the space; 12 is
      // also the full length.
      updatePoints.setSpan(new ForegroundColorSpan(0xFFFFFFFF), ptsString.length() + 1, ptsString.length() + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      pointsText.setText(updatePoints);
    }
    handsText.setTextColor(0xFF29FD4B);
    timerText.setVisibility(View.VISIBLE);
    backgroundImage.setBackgroundResource(R.drawable.j1);
    setRoundedImage(piggyImage, R.drawable.i1);
    handsText.setVisibility(View.GONE);
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }

    Log.debug(logTag, "FULL millisToReset: " + details.resetTimestamp);
    // The remaining time is resetTimestamp minus now, in milliseconds; setTimeText shows zero for
    // any value that is not positive.
    visualCountDownTimer(timerText, details.resetTimestamp - System.currentTimeMillis());
  }

  public final void showFullState() {
    titleText.setTextColor(0xFFFDA228);
    titleText.setText(wContext.getString(R.string.L3));
    backgroundImage.setBackgroundResource(R.drawable.k1);
    setRoundedImage(piggyImage, R.drawable.h1);
    if (getGoogleOrAmazonPricePoint() != null) {
      String ptsString = "+ " + getGoogleOrAmazonPricePoint().loyalty_points;
      SpannableString updatePoints = new SpannableString(ptsString + " VIP pts");
      updatePoints.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), R.color.e, null)), 0, ptsString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      updatePoints.setSpan(new ForegroundColorSpan(0xFFFFFFFF), ptsString.length() + 1, ptsString.length() + 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      pointsText.setText(updatePoints);
    }
    handsText.setVisibility(View.VISIBLE);
    // Example: maxHands 50 and handsPlayed 38 give 12. Above 100 hands left, a general message
    // replaces the count.
    int leftHands = details.maxHands - details.handsPlayed;
    if (leftHands > 100) {
      handsText.setText("Play more hands to add extra chips");
    } else {
      // "Full in" and "hands" in white, the number of hands in the accent colour
      String sfirst = " " + leftHands;
      SpannableString updatePoints = new SpannableString("Full in" + sfirst + " hands");
      updatePoints.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      updatePoints.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(wContext.getResources(), R.color.e, null)), 7, 7 + sfirst.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // For 12 hands the text is "Full in 12 hands" and sfirst " 12" has length 3. White covers
      // 0–7 ("Full in"), the accent colour covers 7–10 (" 12"), and white covers 11–16 ("hands"),
      // skipping the space at index 10.
      updatePoints.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 7 + sfirst.length() + 1, 7 + sfirst.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      handsText.setText(updatePoints);
    }
  }

  /**
   * Zero and negative remaining times both show formatDuration(0).
   */
  public final void setTimeText(TextView timerView, long millisToReset) {
    if (millisToReset > 0) {
      timerView.setText(wContext.getString(R.string.J3).replace("$1", Utilities.formatDuration(millisToReset)));
    } else {
      timerView.setText(wContext.getString(R.string.J3).replace("$1", Utilities.formatDuration(0)));
    }
  }

  public final void visualCountDownTimer(final MyTextView timerView, long millisToReset) {
    Log.debug(logTag, "visualCountDownTimer: " + millisToReset);
    if (countDownTimer != null) {
      countDownTimer.cancel();
    }
    // Ticks every 1000 ms. Each tick writes the milliseconds left, and onFinish writes zero so the
    // label ends at zero.
    countDownTimer = new CountDownTimer(millisToReset, 1000) {
      @Override
      public void onFinish() {
        setTimeText(timerView, 0);
      }

      @Override
      public void onTick(long l) {
        setTimeText(timerView, l);
      }
    };
    countDownTimer.start();
  }

  /**
   * Implemented by the caller; onClose is expected to close the dialog, since neither close path
   * here dismisses it when a listener is set.
   */
  public interface IPiggyBankDialogListener {
    void onClose();

    void onPurchase(CheckoutPricePointResponse pricePoint);
  }
}
