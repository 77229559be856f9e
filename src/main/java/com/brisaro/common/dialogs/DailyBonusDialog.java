/*
 * Shows a daily bonus dialog with a row of day panels, four breakdown panels (base amount, level
 * boost, installed games, loyalty tier) and two running totals, with a claim button or a close
 * button and countdown depending on whether the bonus can be collected. onCreate builds the fixed
 * views and fades the container in after layout, and showDailyBonusDialog shows the dialog and
 * loads the current game ids. updateUI fills every panel from a DailyBonusStatusResponse, then
 * plays a staged entrance animation on its first full pass or only re-counts the totals after
 * that. A claim reports the current game ids, those not yet saved in preferences and both totals
 * to the listener, and dismiss cancels the animations and the timer and detaches the listener.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interfaces.DailyBonusDialogListener;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.DailyBonusStatusResponse;
import com.brisaro.common.platform.responses.ReleasedAppResponse;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.util.animation.MyCountDownTimer;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.WrapperForTheMYTextViewAnimation;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Uses the inherited wContext for inflating views and reading strings. All view fields are null
 * until onCreate runs, so updateUI and the click handlers assume the dialog has been created.
 */
public class DailyBonusDialog extends CommonDialog {

  private static final String TAG = "DailyBonusDialog";
  private FrameLayout container;
  private DailyBonusDialogListener listener;
  private LinearLayout dayContainer;
  /**
   * One panel per entry of bonusPerDay. It is built on the first updateUI call and reused
   * afterwards, so its length stays fixed by the first response.
   */
  private FrameLayout[] dayPanels;
  /**
   * Separators between consecutive day panels, one fewer than dayPanels. Index i sits between day
   * i and day i + 1.
   */
  private FrameLayout[] betweenDaysFL;
  private LinearLayout moreContainer;
  /**
   * Always four panels. Index 0 is the base amount, 1 the level boost, 2 installed games and 3 the
   * loyalty tier, as the branches in updateUI assign them.
   */
  private LinearLayout[] morePanels;
  private Button claimButton;
  private Button closeButton;
  /**
   * Held in fields so dismiss and the debug long-press can cancel or restart them. rotateDayAnim
   * repeats forever, so it keeps running until it is cancelled.
   */
  private ObjectAnimator rotateDayAnim;
  private AnimatorSet blinkAnimSet;
  private AnimatorSet mainAnimSet;
  private List<ReleasedAppResponse> releasedApps;
  /**
   * Null until resume or the first-time branch of showDailyBonusDialog loads it. The claim handler
   * and the installed-games panel read it.
   */
  private Set<Integer> gameIds;
  private MyTextView txtDiamonds;
  private MyTextView txtChips;
  private MyTextView txtExpire;
  /**
   * Replaced on every non-collectable updateUI. pause cancels it and resume starts it again.
   */
  private MyCountDownTimer expireTxtCountDownTimer;
  /**
   * The last status applied. updateUI compares it with the incoming one before overwriting it, to
   * detect a loyalty level change.
   */
  private DailyBonusStatusResponse dailyBonusStatusReponse;
  private boolean canBeCollected;
  /**
   * Drives both total text views through two animatable properties. It was built with txtDiamonds
   * first and txtChips second, so property 1 is the diamonds text and property 2 is the chips
   * text.
   */
  private WrapperForTheMYTextViewAnimation wrapperChipsDiamods;
  /**
   * Set near the end of updateUI and passed unchanged to onClaimRewards. They stay 0 until the
   * first updateUI.
   */
  private long totalChipsReward;
  private long totalDiamondsReward;
  /**
   * Once true, updateUI no longer hides views for the staged entrance and only re-counts the
   * totals. It is set when the bonus cannot be collected, or when the first count-up animator
   * starts.
   */
  private boolean fullAnimHasPlayed = false;
  private VipRewardsReviewDialog vipRewardsReviewDialog;
  /**
   * Computed after layout in onCreate. Separator margins created before that point use the default
   * of 1.
   */
  private float scale = 1F;
  /**
   * Time of the last accepted installed-games click. Clicks within 2000 ms of it are ignored.
   */
  private long lastClick;

  public DailyBonusDialog(Context context, DailyBonusDialogListener listener) {
    super(context);

    this.listener = listener;
  }

  /**
   * Disables the claim button at once and re-enables it 888 ms later, so repeated taps cannot fire
   * several claims. It then works out which current game ids are missing from the comma-separated
   * list saved in preferences. For example, saved "3,5" and current {3, 5, 8} give toReport = {8}.
   */
  private View.OnClickListener claimOnClickListener =
      new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          //Disable button first to avoid double clicks.
          claimButton.setEnabled(false);
          // The re-enable runs on the button's message queue, so it fires even when no listener is
          // attached.
          claimButton.postDelayed(
              new Runnable() {
                @Override
                public void run() {
                  if (claimButton != null) {
                    claimButton.setEnabled(true);
                  }
                }
              },
              888);

          if (listener != null) {

            String savedGameIds =
                CommonApplication.getInstance()
                    .getPreferences()
                    .getString(
                        CommonApplication.getInstance().getString(R.string.v0),
                        Utilities.joinStrings(new HashSet<>(), ","));
            Set<Integer> savedGamesIds = new HashSet<>();
            for (String gameId : savedGameIds.split(",")) {
              // Splitting can yield empty pieces, such as when the stored value is empty. These
              // are skipped because Integer.valueOf throws NumberFormatException on them.
              if (!gameId.equals("")) {
                savedGamesIds.add(Integer.valueOf(gameId));
              }
            }

            Set<Integer> toReport = new HashSet<>();
            for (int currentGameId : gameIds) {
              if (!savedGamesIds.contains(currentGameId)) {
                toReport.add(currentGameId);
              }
            }

            if (gameIds != null) {
              // Passes the full current set, the unsaved subset and both totals. The totals hold
              // whatever the last updateUI set.
              listener.onClaimRewards(gameIds, toReport, totalChipsReward, totalDiamondsReward);
            }
          }
        }
      };

  /**
   * Cancels and clears each animation so the repeating day rotation stops with the dialog. The
   * listener hears onDismissed before it is cleared, so a second dismiss sends no further
   * callback.
   */
  @Override
  public void dismiss() {
    super.dismiss();
    if (mainAnimSet != null) {
      mainAnimSet.cancel();
      mainAnimSet = null;
    }
    if (rotateDayAnim != null) {
      rotateDayAnim.cancel();
      rotateDayAnim = null;
    }
    if (blinkAnimSet != null) {
      blinkAnimSet.cancel();
      blinkAnimSet = null;
    }
    // The timer is cancelled whenever one exists, even if the expire text is hidden.
    if (expireTxtCountDownTimer != null) {
      expireTxtCountDownTimer.cancel();
    }
    if (listener != null) {
      listener.onDismissed();
    }
    listener = null;
    wrapperChipsDiamods = null;
  }

  /**
   * The content view must be set before any findViewById call. The released-apps list comes from
   * JSON that Gson reads out of preferences, and its size later sets the installed-games maximum.
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.x);

    container = (FrameLayout) this.findViewById(R.id.T1);
    dayContainer = (LinearLayout) this.findViewById(R.id.U1);
    moreContainer = (LinearLayout) this.findViewById(R.id.W1);
    morePanels = new LinearLayout[4];
    releasedApps =
        Arrays.asList(
            new Gson()
                .fromJson(
                    CommonApplication.getInstance()
                        .getPreferences()
                        .getString("loginResponse_releasedAppsResponse", ""),
                    ReleasedAppResponse[].class));

    closeButton = (Button) this.findViewById(R.id.S1);
    closeButton.setOnClickListener(
        new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            dismiss();
          }
        });

    claimButton = (Button) this.findViewById(R.id.R1);
    claimButton.setOnClickListener(claimOnClickListener);

    txtExpire = (MyTextView) this.findViewById(R.id.V1);

    txtDiamonds = (MyTextView) this.findViewById(R.id.c2);
    txtChips = (MyTextView) this.findViewById(R.id.b2);
    wrapperChipsDiamods = new WrapperForTheMYTextViewAnimation(txtDiamonds, txtChips, true);

    // Inflates the four breakdown panels into moreContainer. updateUI then fills them by index.
    for (int i = 0; i < morePanels.length; i++) {
      LayoutInflater inflater =
          (LayoutInflater) wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      morePanels[i] = (LinearLayout) inflater.inflate(R.layout.w, moreContainer, false);
      moreContainer.addView(morePanels[i]);
    }

    // Starts fully transparent, so the delayed fade-in below is the first thing the user sees.
    container.setAlpha(0F);

    // The scale needs the container's measured size, so it is computed after layout. The container
    // starts 0.03 below the target scale and grows to it with a back-out overshoot after 444 ms.
    // For example, a scale of 0.9 starts at 0.87.
    Utilities.postAfterLayout(
        container,
        () -> {
          scale = Utilities.calcDialogScale(container, 0.85F);

          container.setScaleX(scale - 0.03F);
          container.setScaleY(scale - 0.03F);

          Animator fadeIn =
              ObjectAnimator.ofFloat(container, View.ALPHA, 1F).setDuration(333);
          fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

          Animator scaleX =
              ObjectAnimator.ofFloat(container, View.SCALE_X, scale)
                  .setDuration(333);
          scaleX.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

          Animator scaleY =
              ObjectAnimator.ofFloat(container, View.SCALE_Y, scale)
                  .setDuration(333);
          scaleY.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

          AnimatorSet panelAnimSet = new AnimatorSet();
          panelAnimSet.playTogether(fadeIn, scaleX, scaleY);
          panelAnimSet.setStartDelay(444);

          panelAnimSet.start();
        });

    // Only in debuggable builds, a long press replays every animation that currently exists from
    // its start.
    if (CommonApplication.getInstance().debuggable) {
      container.setOnLongClickListener(
          new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {

              if (mainAnimSet != null) {
                mainAnimSet.cancel();
                mainAnimSet.start();
              }
              if (rotateDayAnim != null) {
                rotateDayAnim.cancel();
                rotateDayAnim.start();
              }
              if (blinkAnimSet != null) {
                blinkAnimSet.cancel();
                blinkAnimSet.start();
              }

              return true;
            }
          });
    }
  }

  /**
   * Stops the countdown while paused, if one exists.
   */
  public void pause() {
    if (expireTxtCountDownTimer != null) {
      expireTxtCountDownTimer.cancel();
    }
  }

  /**
   * Reloads the game ids before restarting the countdown, so a later claim or updateUI sees the
   * current set.
   */
  public void resume() {
    gameIds = CommonApplication.getInstance().getGameIds();
    if (expireTxtCountDownTimer != null) {
      expireTxtCountDownTimer.start();
    }
  }

  /**
   * A counter in preferences limits the first-time path. For stored values 0 through 5 the counter
   * is incremented, the ids are loaded and a baseline id list is saved if none exists. From 6
   * onward the dialog is only shown and resumed. If the dialog is already showing with no ids
   * loaded, it only resumes.
   */
  public void showDailyBonusDialog() {

    int countAskDailyBonus =
        CommonApplication.getInstance()
            .getPreferences()
            .getInt(CommonApplication.getInstance().getString(R.string.z0), 0);

    if (isShowing() && gameIds == null) {
      resume();
    } else if (countAskDailyBonus > 5) {
      show();
      resume();
    } else {
      CommonApplication.getInstance()
          .putInt(CommonApplication.getInstance().getString(R.string.z0), countAskDailyBonus + 1);

      show();
      gameIds = CommonApplication.getInstance().getGameIds();
      Set<String> gameIdsSet = new HashSet<>();
      for (int i : gameIds) {
        gameIdsSet.add(String.valueOf(i));
      }

      String savedGameIds =
          CommonApplication.getInstance()
              .getPreferences()
              .getString(CommonApplication.getInstance().getString(R.string.v0), null);

      // Only the first seeding writes the baseline, so later claims keep comparing against the ids
      // saved at that time.
      if (savedGameIds == null) {
        CommonApplication.getInstance()
            .putString(
                CommonApplication.getInstance().getString(R.string.v0),
                Utilities.joinStrings(gameIdsSet, ","));
      }
    }
  }

  /**
   * The upward offset of 1% of screen height is applied immediately rather than when the delay
   * ends. The view waits shifted through its start delay, then slides down to 0 while fading in.
   */
  private AnimatorSet alphaShowIconImg(View view, long time, int startDelay) {
    Animator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0F, 1.0F).setDuration(time);
    fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
    view.setTranslationY(-Constants.DEVICE_SCREEN_HEIGHT * 0.01F);

    Animator translateY =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0F).setDuration(time);
    translateY.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

    AnimatorSet panelAnimSet = new AnimatorSet();
    panelAnimSet.setStartDelay(startDelay);
    panelAnimSet.playTogether(fadeIn, translateY);

    return panelAnimSet;
  }

  /**
   * Differs from alphaView only in taking an int delay. Both always fade from 0 to 1, overriding
   * the current alpha.
   */
  private ObjectAnimator alphaShowView(View view, long time, int startDelay) {
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0F, 1.0F).setDuration(time);
    fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
    fadeIn.setStartDelay(startDelay);

    return fadeIn;
  }

  private ObjectAnimator alphaView(View view, long time, long startDelay) {
    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0F, 1.0F).setDuration(time);
    fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
    fadeIn.setStartDelay(startDelay);

    return fadeIn;
  }

  /**
   * On the first pass it pre-sets the text invisible, shifted down by 0.9% of screen height and at
   * 1.5x scale, then animates back to rest. X uses an elastic ease and Y a sine ease. The end
   * listener plays sound 4 when applayMultiplier is true and sound 7 otherwise.
   */
  private AnimatorSet amountTxtAnim(
      View view, long time, int startDelay, boolean applayMultiplier) {

    AnimatorSet amountTxtAnimSet = new AnimatorSet();

    if (!fullAnimHasPlayed) {
      view.setAlpha(0F);
      view.setTranslationY(Constants.DEVICE_SCREEN_HEIGHT * 0.009F);
      view.setScaleX(1.5F);
      view.setScaleY(1.5F);
    }

    Animator translateY =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0F).setDuration(time);
    translateY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

    Animator scaleX;
    scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1F).setDuration(time);
    scaleX.setInterpolator(new EasingInterpolator(Ease.ELASTIC_OUT));

    Animator scaleY;
    scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1F).setDuration(time);
    scaleY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

    amountTxtAnimSet.addListener(
        new AnimatorListenerAdapter() {

          @Override
          public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            CommonApplication.playSound((applayMultiplier) ? 4 : 7);
          }
        });

    amountTxtAnimSet.playTogether(
        alphaShowView(view, 333, 0), translateY, scaleX, scaleY);
    amountTxtAnimSet.setStartDelay(startDelay);

    return amountTxtAnimSet;
  }

  /**
   * Picks the highlighted or grey text colour and shadow for an amount. Shadow sizes scale with
   * screen height and are truncated to int. For example, a height of 1080 gives a radius of 3 and
   * offsets of 2.
   */
  private void formatTextView(MyTextView view, boolean ok) {

    if (ok) {
      view.setTextColor(0xFF16EFFF);
      view.setShadowLayer(
          (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.003F),
          (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002F),
          (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002F),
          0x96AEFF98);
    } else {
      view.setTextColor(0xFF888888);
      view.setShadowLayer(
          (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.003F),
          (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002F),
          (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002F),
          0x96888888);
    }
  }

  /**
   * Slides the view back to translation 0 from the offset updateUI gave it on the first pass,
   * fading it in with a back-out ease.
   */
  private AnimatorSet lowPanelAnim(View view, long time, int startDelay) {
    Animator translateY =
        ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0F).setDuration(time);
    translateY.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

    AnimatorSet lowPanelAnimSet = new AnimatorSet();
    lowPanelAnimSet.playTogether(alphaShowView(view, 333, 0), translateY);
    lowPanelAnimSet.setStartDelay(startDelay);

    return lowPanelAnimSet;
  }

  /**
   * Counts both totals up from the values shown now. fillChips animates property 1, the diamonds
   * text, to totalDiamondsReward, and fillDiamonds animates property 2, the chips text, to
   * totalChipsReward. Callers must set both totals before calling this. The 3333 ms delay starts
   * the count-up after the panel animations.
   */
  private AnimatorSet rightElementsAnimation() {

    AnimatorSet rightElementsAnimSet = new AnimatorSet();

    if (!fullAnimHasPlayed) {
      txtDiamonds.setAlpha(0F);
      txtChips.setAlpha(0F);
      claimButton.setAlpha(0F);
    }

    // Déclaration d'animateurs
    ObjectAnimator fillChips =
        ObjectAnimator.ofObject(
                wrapperChipsDiamods,
                wrapperChipsDiamods.getPropertyName1(),
                TypeEvaluators.LONG,
                wrapperChipsDiamods.getTv1Value(),
                totalDiamondsReward)
            .setDuration(999);

    ObjectAnimator fillDiamonds =
        ObjectAnimator.ofObject(
                wrapperChipsDiamods,
                wrapperChipsDiamods.getPropertyName2(),
                TypeEvaluators.LONG,
                wrapperChipsDiamods.getTv2Value(),
                totalChipsReward)
            .setDuration(999);

    // Ajout des animations au lecteur
    rightElementsAnimSet.playTogether(
        alphaView(txtDiamonds, 333, 0),
        alphaView(txtChips, 333, 0),
        fillChips,
        fillDiamonds);

    fillChips.addListener(
        new AnimatorListenerAdapter() {
          @Override
          public void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);
            // Sound 5 plays only on the first count-up. The flag is then set, so later updateUI
            // calls take the short re-count path.
            if (!fullAnimHasPlayed) {
              CommonApplication.playSound(5);
            }
            fullAnimHasPlayed = true;
          }
        });

    // Paramétrage de l'animation
    rightElementsAnimSet.setStartDelay(3333);

    return rightElementsAnimSet;
  }

  /**
   * Sets collectability, builds or restyles the day row, fills the four breakdown panels and their
   * click handlers, then animates the totals. Panel visibility and the alpha pre-sets depend on
   * fullAnimHasPlayed, so the first call stages a full entrance and later calls update in place.
   */
  public void updateUI(final DailyBonusStatusResponse newDailyBonusStatusReponse) {

    Log.info(TAG, "->updateUI! " + newDailyBonusStatusReponse.currentLoyaltyLevel.toString());

    // Computed before the stored status is replaced. It is true only when an earlier status
    // exists, the new level id is not 1, the level id changed and a next level exists.
    boolean showVipDialog =
        dailyBonusStatusReponse != null
            && newDailyBonusStatusReponse.currentLoyaltyLevel.id != 1
            && dailyBonusStatusReponse.currentLoyaltyLevel.id
                != newDailyBonusStatusReponse.currentLoyaltyLevel.id
            && newDailyBonusStatusReponse.nextLoyaltyLevel != null;

    dailyBonusStatusReponse = newDailyBonusStatusReponse;

    canBeCollected = dailyBonusStatusReponse.canBeCollected;

    setClosable(!canBeCollected);

    // A collectable bonus cannot be closed or cancelled, so claiming is the only way out.
    if (canBeCollected) {

      setCancelable(false);

      claimButton.setEnabled(true);

      claimButton.setAlpha(1F);

      closeButton.setVisibility(View.GONE);
      txtExpire.setVisibility(View.GONE);
      claimButton.setVisibility(View.VISIBLE);

    } else {
      fullAnimHasPlayed = true;

      setCancelable(true);

      claimButton.setEnabled(false);

      claimButton.setAlpha(0.5F);

      closeButton.setVisibility(View.VISIBLE);
      claimButton.setVisibility(View.GONE);
      txtExpire.setVisibility(View.VISIBLE);

      // The old timer is cancelled first so that only one timer writes to txtExpire. The new one
      // counts down to the server's next global bonus time and is started by resume.
      if (expireTxtCountDownTimer != null) {
        expireTxtCountDownTimer.cancel();
      }

      expireTxtCountDownTimer =
          new MyCountDownTimer(
              txtExpire,
              "Collect in:\n",
              CommonApplication.getInstance().getMainResponse().daily_bonus_next_global_time
                  - System.currentTimeMillis(),
              1000);
    }

    // The server's day is 1-based and is turned into an index into bonusPerDay. For example, day 3
    // becomes index 2, so panels 0 and 1 are past and panel 2 is current.
    int currentDay = dailyBonusStatusReponse.currentDay - 1;

    // 1 - Place the day panels
    if (dayPanels == null) {
      dayPanels = new FrameLayout[dailyBonusStatusReponse.bonusPerDay.size()];
      betweenDaysFL = new FrameLayout[dayPanels.length - 1];
      for (int i = 0, longueur = dayPanels.length; i < longueur; i++) {
        LayoutInflater inflater =
            (LayoutInflater) wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dayPanels[i] = (FrameLayout) inflater.inflate(R.layout.v, dayContainer, false);
        dayContainer.addView(dayPanels[i]);

        if (i < dayPanels.length - 1) {
          betweenDaysFL[i] = new FrameLayout(wContext);
          betweenDaysFL[i].setBackgroundResource(R.drawable.O);

          LinearLayout.LayoutParams param =
              new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          param.gravity = Gravity.CENTER;
          // Margins are density × dp × scale, truncated toward zero. With density 2 and scale 0.9,
          // the top margin is 21 px and the -2 dp margin is -3 px. The separator just before the
          // current day gets a -7 dp left margin and no right margin. All others get -2 dp on both
          // sides.
          param.topMargin =
              (int)
                  (CommonApplication.getInstance().getDisplayMetrics().density
                      * 12
                      * scale);
          param.leftMargin =
              (int)
                  (CommonApplication.getInstance().getDisplayMetrics().density
                      * -2
                      * scale);

          if (i == currentDay - 1) {
            param.leftMargin =
                (int)
                    (CommonApplication.getInstance().getDisplayMetrics().density
                        * -7
                        * scale);
          } else {
            param.rightMargin =
                (int)
                    (CommonApplication.getInstance().getDisplayMetrics().density
                        * -2
                        * scale);
          }
          dayContainer.addView(betweenDaysFL[i], param);
        }
      }
    }

    // 2 - Paste the text and restyle the panels
    if (rotateDayAnim != null) {
      rotateDayAnim.cancel();
      rotateDayAnim = null;
    }

    for (int i = 0; i < dayPanels.length; i++) {

      // Restyles only while the day container is attached to a parent.
      if (dayContainer.getParent() != null) {
        dayPanels[i].findViewById(R.id.e2);
        MyTextView txtNumDay = (MyTextView) dayPanels[i].findViewById(R.id.g2);
        ImageView ivCheckMark = (ImageView) dayPanels[i].findViewById(R.id.f2);
        FrameLayout flBackground = (FrameLayout) dayPanels[i].findViewById(R.id.d2);
        ImageView ivTotem = (ImageView) dayPanels[i].findViewById(R.id.k2);
        ImageView ivDiam = (ImageView) dayPanels[i].findViewById(R.id.i2);
        MyTextView txtDiam = (MyTextView) dayPanels[i].findViewById(R.id.j2);
        MyTextView txtChips = (MyTextView) dayPanels[i].findViewById(R.id.h2);

        txtNumDay.setText(wContext.getString(R.string.A0) + " " + (i + 1));
        ivCheckMark.setVisibility(View.GONE);

        // Past days get the grey background with their rewards hidden, and an image is added into
        // the separator after them. This adds another image on each updateUI call.
        if (i < currentDay) {
          flBackground.setBackgroundResource(R.drawable.M);

          ivTotem.setVisibility(View.GONE);
          txtDiam.setVisibility(View.GONE);
          ivDiam.setVisibility(View.GONE);
          txtChips.setVisibility(View.GONE);

          txtNumDay.setTextColor(0xFF776E79);

          // Label sizes are derived from the diamond text's size, so they track that view's
          // styling.
          txtNumDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtDiam.getTextSize() * 1.2F);

          ImageView ivBetween = new ImageView(wContext);
          ivBetween.setBackgroundResource(R.drawable.P);

          LinearLayout.LayoutParams betweenParams =
              new LinearLayout.LayoutParams(
                  LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          betweenParams.gravity = Gravity.CENTER;
          betweenDaysFL[i].addView(ivBetween, betweenParams);
        } else if (i == currentDay) {
          txtNumDay.setTextSize(
              TypedValue.COMPLEX_UNIT_PX, txtDiam.getTextSize() * (canBeCollected ? 1.26F : 1.2F));
          ivCheckMark.setImageResource(R.drawable.T);
          ivCheckMark.setVisibility(View.VISIBLE);

          rotateDayAnim =
              ObjectAnimator.ofFloat(
                      ivCheckMark,
                      View.ROTATION,
                      ivCheckMark.getRotation(),
                      ivCheckMark.getRotation() + 360F)
                  .setDuration(8333);
          rotateDayAnim.setRepeatCount(ObjectAnimator.INFINITE);
          rotateDayAnim.setRepeatMode(ObjectAnimator.RESTART);
          rotateDayAnim.setInterpolator(new LinearInterpolator());
          rotateDayAnim.start();

          flBackground.setBackgroundResource(R.drawable.N);

          ivTotem.setVisibility(View.VISIBLE);
          txtDiam.setVisibility(View.VISIBLE);
          ivDiam.setVisibility(View.VISIBLE);
          txtChips.setVisibility(View.VISIBLE);

          txtDiam.setText(FormatMoney.format(dailyBonusStatusReponse.bonusPerDay.get(i).diamonds));
          txtChips.setText(FormatMoney.format(dailyBonusStatusReponse.bonusPerDay.get(i).chips));
        } else {
          txtNumDay.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtDiam.getTextSize() * 1.2F);

          flBackground.setBackgroundResource(R.drawable.Q);

          ivTotem.setVisibility(View.VISIBLE);
          txtDiam.setVisibility(View.VISIBLE);
          ivDiam.setVisibility(View.VISIBLE);
          txtChips.setVisibility(View.VISIBLE);

          txtDiam.setText(FormatMoney.format(dailyBonusStatusReponse.bonusPerDay.get(i).diamonds));
          txtChips.setText(FormatMoney.format(dailyBonusStatusReponse.bonusPerDay.get(i).chips));
        }

        txtNumDay.setShadowLayer(
            (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.003F),
            (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002F),
            (int) (Constants.DEVICE_SCREEN_HEIGHT * 0.002F),
            0x96888888);
      }
    }

    // 3: Prepare the animations
    mainAnimSet = new AnimatorSet();

    // 3.1 - Prepare the animations for the top panels
    AnimatorSet p1AnimSet = new AnimatorSet();
    AnimatorSet p2AnimSet = new AnimatorSet();
    AnimatorSet p3AnimSet = new AnimatorSet();
    AnimatorSet p4AnimSet = new AnimatorSet();

    // 3.2 - Prepare the animations for the low panels
    AnimatorSet p3lAnimSet = new AnimatorSet();
    AnimatorSet p4lAnimSet = new AnimatorSet();

    // 3.3 - Prepare the animations for the level dividers
    MyTextView[] lvlDivs = new MyTextView[4];
    lvlDivs[0] = (MyTextView) findViewById(R.id.X1);
    lvlDivs[1] = (MyTextView) findViewById(R.id.Y1);
    lvlDivs[2] = (MyTextView) findViewById(R.id.Z1);
    lvlDivs[3] = (MyTextView) findViewById(R.id.a2);

    if (!fullAnimHasPlayed) {
      for (int i = 0; i < 4; i++) {
        lvlDivs[i].setAlpha(0F);
      }
    }

    for (int i = 0, longueur = morePanels.length; i < longueur; i++) {

      // 3.4 - Collect the elements of each panel
      LinearLayout panel = (LinearLayout) morePanels[i].findViewById(R.id.p2);
      MyTextView txtTitle = (MyTextView) morePanels[i].findViewById(R.id.q2);
      MyTextView txtSubTitle = (MyTextView) morePanels[i].findViewById(R.id.r2);
      MyTextView txtChips = (MyTextView) morePanels[i].findViewById(R.id.l2);
      MyTextView txtDetail = (MyTextView) morePanels[i].findViewById(R.id.o2);
      ImageView ivIconPanel = (ImageView) morePanels[i].findViewById(R.id.m2);
      FrameLayout btnDetail = (FrameLayout) morePanels[i].findViewById(R.id.n2);

      // On the first pass every element is hidden for the staged entrance. The icon's alpha is
      // zeroed by a 0 ms animator, and the detail button is shifted down for lowPanelAnim.
      if (!fullAnimHasPlayed) {
        btnDetail.setAlpha(0F);
        txtTitle.setAlpha(0F);
        txtSubTitle.setAlpha(0F);
        txtChips.setAlpha(0F);

        ObjectAnimator iconAnim =
            ObjectAnimator.ofFloat(ivIconPanel, View.ALPHA, 0F).setDuration(0);
        iconAnim.start();

        btnDetail.setTranslationY(Constants.DEVICE_SCREEN_HEIGHT * 0.009F);
      }

      // The current day's base chips. Each boost panel shows chips × percent / 100 in integer
      // math, multiplying first. For example, 1000 chips at 15% gives 150.
      int chips = dailyBonusStatusReponse.bonusPerDay.get(currentDay).chips;

      // 4 - Place the text according to the corresponding panel
      // 4.1 - Base panel
      if (i == 0) {
        txtTitle.setText(wContext.getString(R.string.P).toUpperCase());
        txtSubTitle.setText("");

        btnDetail.setVisibility(View.GONE);

        txtChips.setText(FormatMoney.format(chips));
        formatTextView(txtChips, true);

        ivIconPanel.setImageResource(R.drawable.L2);

        if (!fullAnimHasPlayed) {
          p1AnimSet.playTogether(
              alphaShowIconImg(ivIconPanel, 333, 250),
              alphaShowView(txtTitle, 333, 250),
              alphaShowView(txtSubTitle, 333, 250),
              amountTxtAnim(txtChips, 333, 333, true));
        }
      }
      // 4.2 - Level multiplier panel
      else if (i == 1) {
        txtTitle.setText(wContext.getString(R.string.w2).toUpperCase());

        String percentage = String.valueOf(dailyBonusStatusReponse.levelBoostPercent) + "%";
        String level =
            " "
                + wContext.getString(R.string.Z0)
                + " "
                + CommonApplication.getInstance().getMainResponse().level;
        // The percentage is coloured highlight and the rest grey. The grey span starts one
        // character later to skip the leading space. For "15%" it covers from 4 up to the full
        // length.
        SpannableString ss = new SpannableString(percentage + level);
        ss.setSpan(
            new ForegroundColorSpan(0xFF16EFFF),
            0,
            percentage.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(
            new ForegroundColorSpan(0xFF888888),
            percentage.length() + 1,
            percentage.length() + level.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtSubTitle.setText(ss);

        formatTextView(txtChips, true);

        btnDetail.setVisibility(View.GONE);

        txtChips.setText(FormatMoney.format(chips * dailyBonusStatusReponse.levelBoostPercent / 100));

        ivIconPanel.setImageResource(R.drawable.P2);

        if (!fullAnimHasPlayed) {
          p2AnimSet.playTogether(
              alphaShowIconImg(ivIconPanel, 333, 250),
              alphaShowView(txtTitle, 333, 250),
              alphaShowView(txtSubTitle, 333, 250),
              amountTxtAnim(txtChips, 333, 1000, true),
              alphaShowView(lvlDivs[0], 233, 667));
        }
      }
      // 4.3 - Installed Games
      else if (i == 2) {
        txtTitle.setText(wContext.getString(R.string.c1).toUpperCase());

        // Without pals, both counts are the list sizes minus one. With pals, each game is worth
        // maxPercent / maxGames, and the installed count is installedPercent divided by that. For
        // example, 50% over 5 games is 10 per game, so 30% installed shows 3/5.
        int maxInstalledGames = releasedApps.size() - 1;
        int installedGames = gameIds.size() - 1;

        if (dailyBonusStatusReponse.isPals) {
          maxInstalledGames = dailyBonusStatusReponse.maxInstalledGames;

          int amountPercentX = dailyBonusStatusReponse.maxInstalledGamesPercent / maxInstalledGames;

          installedGames = dailyBonusStatusReponse.installedGamesPercent / amountPercentX;
        }

        // The percent sign is concatenated before valueOf is called, so valueOf receives a String.
        String percentage = String.valueOf(dailyBonusStatusReponse.installedGamesPercent + "%");
        String gamesProgression =
            " "
                + wContext.getString(R.string.Y0)
                + " "
                + installedGames
                + "/"
                + maxInstalledGames;
        SpannableString ss = new SpannableString(percentage + gamesProgression);
        ss.setSpan(
            new ForegroundColorSpan(0xFF16EFFF),
            0,
            percentage.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(
            new ForegroundColorSpan(0xFF888888),
            percentage.length() + 1,
            percentage.length() + gamesProgression.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtSubTitle.setText(ss);

        // A zero percentage shows "-" in grey with the alternative icon. The detail button shows
        // the maximum percentage in both cases.
        if (dailyBonusStatusReponse.installedGamesPercent > 0) {
          txtChips.setText(
              FormatMoney.format(
                  chips * dailyBonusStatusReponse.installedGamesPercent / 100));

          formatTextView(txtChips, true);

          btnDetail.setVisibility(View.VISIBLE);
          txtDetail.setText(
              wContext.getString(R.string.F4)
                  + " "
                  + dailyBonusStatusReponse.maxInstalledGamesPercent
                  + "%");

          ivIconPanel.setImageResource(R.drawable.R);
        } else {
          txtChips.setText("-");
          formatTextView(txtChips, false);

          btnDetail.setVisibility(View.VISIBLE);
          txtDetail.setText(
              wContext.getString(R.string.F4)
                  + " "
                  + dailyBonusStatusReponse.maxInstalledGamesPercent
                  + "%");

          ivIconPanel.setImageResource(R.drawable.S);
        }

        if (!fullAnimHasPlayed) {
          p3AnimSet.playTogether(
              alphaShowIconImg(ivIconPanel, 333, 250),
              alphaShowView(txtTitle, 333, 250),
              alphaShowView(txtSubTitle, 333, 250),
              amountTxtAnim(
                  txtChips, 333, 1666, dailyBonusStatusReponse.installedGamesPercent > 0),
              alphaShowView(lvlDivs[1], 233, 1333));
        }

        // Built on every pass, but it plays only when mainAnimSet runs the first-time entrance.
        p3lAnimSet = lowPanelAnim(btnDetail, 333, 4416);
        ImageView finalIvIconPanel = ivIconPanel;
        LinearLayout finalPanel = panel;
        // Ignored while the entrance plays. After a 333 ms pulse, and at most once per 2000 ms,
        // non-pals users reach onReleasedAppsClicked only when released apps exist, and pals users
        // reach onPalsClicked.
        View.OnClickListener installedGamesClickListener =
            new View.OnClickListener() {

              @Override
              public void onClick(View v) {

                if (mainAnimSet != null && mainAnimSet.isRunning()) {
                  return;
                }

                //Disable panel first to avoid double clicks.
                finalPanel.setEnabled(false);
                finalPanel.postDelayed(
                    new Runnable() {
                      @Override
                      public void run() {
                        if (finalPanel != null) {
                          finalPanel.setEnabled(true);
                        }
                      }
                    },
                    888);

                AnimatorSet usAnimSet = new AnimatorSet();
                Animator scaleXUp =
                    ObjectAnimator.ofFloat(finalIvIconPanel, View.SCALE_X, 1F, 1.2F, 1F)
                        .setDuration(333);
                scaleXUp.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                Animator scaleYUp =
                    ObjectAnimator.ofFloat(finalIvIconPanel, View.SCALE_Y, 1F, 1.2F, 1F)
                        .setDuration(333);
                scaleYUp.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                usAnimSet.playTogether(scaleXUp, scaleYUp);

                usAnimSet.addListener(
                    new AnimatorListenerAdapter() {
                      @Override
                      public void onAnimationEnd(Animator animation) {

                        if (lastClick < (System.currentTimeMillis() - 2000)) {
                          lastClick = System.currentTimeMillis();
                          if (!dailyBonusStatusReponse.isPals && listener != null) {
                            if (releasedApps.size() > 0) {
                              listener.onReleasedAppsClicked(
                                  dailyBonusStatusReponse.maxInstalledGamesPercent);
                            }
                          } else if (listener != null) {
                            listener.onPalsClicked(
                                dailyBonusStatusReponse.maxInstalledGamesPercent,
                                dailyBonusStatusReponse.maxInstalledGames);
                          }
                        }
                      }
                    });

                usAnimSet.start();
              }
            };
        // The detail button is hidden once every game counted is installed.
        if (maxInstalledGames == installedGames) {
          btnDetail.setVisibility(View.GONE);
        }
        panel.setOnClickListener(installedGamesClickListener);
        ivIconPanel.setOnClickListener(installedGamesClickListener);

        // The listener is told on every updateUI which kind of installed-games panel was shown.
        if (!dailyBonusStatusReponse.isPals) {
          listener.onInstalledGamesShown(dailyBonusStatusReponse.maxInstalledGamesPercent);
        } else if (dailyBonusStatusReponse.isPals) {
          listener.onPalsShown(
              dailyBonusStatusReponse.maxInstalledGamesPercent,
              dailyBonusStatusReponse.maxInstalledGames);
        }
      }
      // 4.4 - VIP Panel
      else if (i == 3) {
        txtTitle.setText(wContext.getString(R.string.Y4).toUpperCase());

        // A detail button appears only when a next level exists. Passes without the entrance have
        // nothing else to fade it in, so its alpha is set to 1 directly.
        if (dailyBonusStatusReponse.nextLoyaltyLevel != null) {
          btnDetail.setVisibility(View.VISIBLE);
          if (fullAnimHasPlayed) {
            btnDetail.setAlpha(1F);
          }
          txtDetail.setText(
              wContext.getString(R.string.F4)
                  + " "
                  + dailyBonusStatusReponse.nextLoyaltyLevel.dailyBonusBoostPercentage
                  + "%");
          p4lAnimSet = lowPanelAnim(btnDetail, 333, 4500);
        } else {
          btnDetail.setVisibility(View.GONE);
        }

        String percentage =
            dailyBonusStatusReponse.currentLoyaltyLevel.dailyBonusBoostPercentage + "%";
        String level =
            " "
                + wContext.getString(R.string.Y0)
                + " "
                + dailyBonusStatusReponse.currentLoyaltyLevel.name;
        SpannableString ss = new SpannableString(percentage + level);
        ss.setSpan(
            new ForegroundColorSpan(0xFF16EFFF),
            0,
            percentage.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(
            new ForegroundColorSpan(0xFF888888),
            percentage.length() + 1,
            percentage.length() + level.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txtSubTitle.setText(ss);

        // Level ids above 1 show the boosted amount and the icon at that id in VIP_LEVEL_IMG.
        // Other ids show "-" in grey.
        if (dailyBonusStatusReponse.currentLoyaltyLevel != null
            && dailyBonusStatusReponse.currentLoyaltyLevel.id > 1) {
          txtChips.setText(
              FormatMoney.format(
                  chips
                      * dailyBonusStatusReponse.currentLoyaltyLevel.dailyBonusBoostPercentage
                      / 100));
          formatTextView(txtChips, true);
          ivIconPanel.setImageResource(
              Constants.VIP_LEVEL_IMG[dailyBonusStatusReponse.currentLoyaltyLevel.id]);
        } else {
          txtChips.setText("-");
          formatTextView(txtChips, false);
          ivIconPanel.setImageResource(R.drawable.U);
        }

        if (!fullAnimHasPlayed) {
          p4AnimSet.playTogether(
              alphaShowIconImg(ivIconPanel, 333, 250),
              alphaShowView(txtTitle, 333, 250),
              alphaShowView(txtSubTitle, 333, 250),
              alphaShowView(lvlDivs[2], 233, 2000),
              amountTxtAnim(
                  txtChips, 333, 2333, dailyBonusStatusReponse.currentLoyaltyLevel.id > 1),
              alphaShowView(lvlDivs[3], 233, 2667));
        }

        // Only levels above 1 get the icon pulse on click. The icon is disabled for 888 ms to
        // absorb repeated taps.
        if (dailyBonusStatusReponse.currentLoyaltyLevel.id > 1) {
          ivIconPanel.setOnClickListener(
              new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                  ivIconPanel.setEnabled(false);
                  ivIconPanel.postDelayed(
                      new Runnable() {
                        @Override
                        public void run() {
                          if (ivIconPanel != null) {
                            ivIconPanel.setEnabled(true);
                          }
                        }
                      },
                      888);

                  AnimatorSet usAnimSet = new AnimatorSet();
                  Animator scaleXUp =
                      ObjectAnimator.ofFloat(ivIconPanel, View.SCALE_X, 1F, 1.2F, 1F)
                          .setDuration(333);
                  scaleXUp.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                  Animator scaleYUp =
                      ObjectAnimator.ofFloat(ivIconPanel, View.SCALE_Y, 1F, 1.2F, 1F)
                          .setDuration(333);
                  scaleYUp.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                  usAnimSet.playTogether(scaleXUp, scaleYUp);

                  usAnimSet.start();
                }
              });
        }

        // After a 333 ms pulse it closes any open review dialog and opens a new one for the next
        // level. A buy there is forwarded to this dialog's listener while it is still attached.
        if (btnDetail.getVisibility() == View.VISIBLE
            && dailyBonusStatusReponse.nextLoyaltyLevel != null) {
          btnDetail.setOnClickListener(
              new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                  btnDetail.setEnabled(false);
                  btnDetail.postDelayed(
                      new Runnable() {
                        @Override
                        public void run() {
                          if (btnDetail != null) {
                            btnDetail.setEnabled(true);
                          }
                        }
                      },
                      888);

                  AnimatorSet usAnimSet = new AnimatorSet();
                  Animator scaleXUp =
                      ObjectAnimator.ofFloat(btnDetail, View.SCALE_X, 1F, 1.2F, 1F)
                          .setDuration(333);
                  scaleXUp.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                  Animator scaleYUp =
                      ObjectAnimator.ofFloat(btnDetail, View.SCALE_Y, 1F, 1.2F, 1F)
                          .setDuration(333);
                  scaleYUp.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));

                  usAnimSet.playTogether(scaleXUp, scaleYUp);

                  usAnimSet.addListener(
                      new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {

                          if (vipRewardsReviewDialog != null) {
                            vipRewardsReviewDialog.dismiss();
                            vipRewardsReviewDialog = null;
                          }

                          vipRewardsReviewDialog =
                              new VipRewardsReviewDialog(
                                  wContext,
                                  new VipRewardsReviewDialog.VipRewardsReviewDialogListener() {
                                    @Override
                                    public void onBuyClicked(
                                        CheckoutPricePointResponse checkoutPricePointResponse) {
                                      if (listener != null) {
                                        listener.onVipPurchase(checkoutPricePointResponse);
                                      }
                                    }

                                    @Override
                                    public void onDismissed() {}
                                  });
                          vipRewardsReviewDialog.show();
                          vipRewardsReviewDialog.setLevelDetails(
                              dailyBonusStatusReponse.nextLoyaltyLevel, true);
                        }
                      });

                  usAnimSet.start();
                }
              });
        }
      }
    }

    // 5 - Assemble and lead the main animation
    totalChipsReward = dailyBonusStatusReponse.totalRewards;
    totalDiamondsReward = dailyBonusStatusReponse.bonusPerDay.get(currentDay).diamonds;

    // Every sub-animation carries its own delay, so playing them together gives the staggered
    // order. Panels come first, then dividers, amounts, the detail buttons at about 4.4 s and 4.5
    // s, and the totals at 3.3 s after the 111 ms set delay.
    if (!fullAnimHasPlayed) {
      mainAnimSet.playTogether(
          p1AnimSet,
          p2AnimSet,
          p3AnimSet,
          p4AnimSet,
          rightElementsAnimation(),
          alphaView(claimButton, 333, 667),
          p3lAnimSet,
          p4lAnimSet);

      mainAnimSet.setStartDelay(111);

      mainAnimSet.start();
    } else {
      ObjectAnimator fillChips =
          ObjectAnimator.ofObject(
                  wrapperChipsDiamods,
                  wrapperChipsDiamods.getPropertyName1(),
                  TypeEvaluators.LONG,
                  wrapperChipsDiamods.getTv1Value(),
                  totalDiamondsReward)
              .setDuration(667);

      ObjectAnimator fillDiamonds =
          ObjectAnimator.ofObject(
                  wrapperChipsDiamods,
                  wrapperChipsDiamods.getPropertyName2(),
                  TypeEvaluators.LONG,
                  wrapperChipsDiamods.getTv2Value(),
                  totalChipsReward)
              .setDuration(667);

      AnimatorSet amountAnimSet = new AnimatorSet();

      amountAnimSet.playTogether(fillChips, fillDiamonds);

      amountAnimSet.start();
    }

    // When the loyalty level has changed, any open review dialog is replaced by one showing the
    // new current level. Its callbacks do nothing here.
    if (showVipDialog) {
      if (vipRewardsReviewDialog != null) {
        vipRewardsReviewDialog.dismiss();
        vipRewardsReviewDialog = null;
      }

      vipRewardsReviewDialog =
          new VipRewardsReviewDialog(
              wContext,
              new VipRewardsReviewDialog.VipRewardsReviewDialogListener() {
                @Override
                public void onBuyClicked(CheckoutPricePointResponse checkoutPricePointResponse) {}

                @Override
                public void onDismissed() {}
              });
      vipRewardsReviewDialog.show();
      vipRewardsReviewDialog.setLevelDetails(dailyBonusStatusReponse.currentLoyaltyLevel, false);
      vipRewardsReviewDialog.refreshViews();
    }
  }
}
