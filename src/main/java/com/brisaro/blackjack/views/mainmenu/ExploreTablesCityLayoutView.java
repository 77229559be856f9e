/*
 * Builds and drives one city panel in the explore-tables menu: the constructor inflates the item
 * layout, setupUIValues fills it from a BlackjackCityResponse, and later calls animate it. A city
 * the player can enter shows its diamond count and, on tap, plays a short scale pulse that reports
 * the panel's screen position to the listener. A locked city shows its unlock requirements and, on
 * its first tap, slides in a sale banner whose tap either opens a VIP offer or asks for chips. The
 * clickable flag gates taps, and a CountDownTimer can swap the diamond count for a reset countdown
 * until clearClickListeners cancels it.
 */
package com.brisaro.blackjack.views.mainmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.brisaro.blackjack.interfaces.ExploreTablesCityLayoutViewListener;
import com.brisaro.blackjack.models.BJCity;
import com.brisaro.blackjack.responses.BlackjackCityResponse;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.util.List;

public class ExploreTablesCityLayoutView extends FrameLayout{
	public String tag = ExploreTablesCityLayoutView.class.getSimpleName();
	public Context context;
	public FrameLayout myParent;
	public MyTextView minMaxText;
	public MyTextView onlinePlayersText;
	public FrameLayout unlockAtWrapper;
	public FrameLayout collectiblesWrapper;
	public MyTextView collectiblesText;
	public MyTextView collectiblesTimerText;
	public MyTextView unlockAtText1;
	public MyTextView unlockAtText2;
	public ImageView cityImage;
	public ImageView sidebetIndicatorImage;
	public ImageView cityTopImage;
	public FrameLayout saleBanner;
	public MyTextView saleBannerText;
	public ImageView vipImage;
	public ConstraintLayout leaguesBonusContainer;
	public TextView bonusPercentText;
	/**
	 * Gates the city tap handler; it stays false until setIsClickable(true), and it is reset to
	 * false when an entry animation starts so a second tap is ignored.
	 */
	public boolean clickable = false;
	public ExploreTablesCityLayoutViewListener listener;
	/**
	 * Timer behind the collectibles reset countdown; it is replaced by startVisualCountDown and
	 * cancelled and cleared by clearClickListeners.
	 */
	public CountDownTimer countDownTimer;

	@Override
	public boolean hasOverlappingRendering() {
		//Trun off the (odd) render optimizations done by hardware-acceleration
		return false;
	}

	public ExploreTablesCityLayoutView(Context context) {
		super(context);
	    this.context = context;
		initViews();
	}

	/**
	 * Must run before any other method, since every field below is looked up in the inflated
	 * layout; the online players text and the sale banner start hidden until setupUIValues shows
	 * them.
	 */
	public final void initViews() {
		inflate(context, R.layout.explore_tables_item, this);

		this.myParent = findViewById(R.id.eti_parent);
		this.minMaxText = findViewById(R.id.eti_minMaxTxt);
		this.onlinePlayersText = findViewById(R.id.eti_onlinePlayers);
		onlinePlayersText.setVisibility(View.GONE);
		
		this.unlockAtWrapper = findViewById(R.id.eti_unlockAtWrapper);
		this.unlockAtText1 = findViewById(R.id.eti_unlockAtTxt1);
		// Shadow radius is 17.4% of the text size and both offsets are 15%, truncated to int, so a
		// 40 px text gets radius 6 and offset 6; the same ratios are used for each shadowed label
		// below.
		this.unlockAtText1.setShadowLayer((int) (0.174f * unlockAtText1.getTextSize()), (int) (0.15f * unlockAtText1.getTextSize()), (int) (0.15f * unlockAtText1.getTextSize()), Color.BLACK);
		this.unlockAtText2 = findViewById(R.id.eti_unlockAtTxt2);
		this.unlockAtText2.setShadowLayer((int) (0.174f * unlockAtText2.getTextSize()), (int) (0.15f * unlockAtText2.getTextSize()), (int) (0.15f * unlockAtText2.getTextSize()), Color.BLACK);
		
		this.collectiblesWrapper = findViewById(R.id.eti_collectibles);
        this.collectiblesText = findViewById(R.id.eti_collectiblesTxt);
        this.collectiblesText.setShadowLayer((int) (0.174f * collectiblesText.getTextSize()), (int) (0.15f * collectiblesText.getTextSize()), (int) (0.15f * collectiblesText.getTextSize()), Color.BLACK);
        this.collectiblesTimerText = findViewById(R.id.eti_collectiblesTimerTxt);

		this.cityImage = findViewById(R.id.eti_cityImg);
		this.sidebetIndicatorImage = findViewById(R.id.eti_sidebetIndicatorImg);
		this.cityTopImage = findViewById(R.id.eti_cityTopImg);
		this.saleBanner = findViewById(R.id.eti_saleBanner);
		saleBanner.setVisibility(GONE);
		this.vipImage = findViewById(R.id.eti_vipImg);
		this.saleBannerText = findViewById(R.id.eti_saleBannerTxt);
		this.saleBannerText.setShadowLayer((int) (0.174f * saleBannerText.getTextSize()), (int) (0.15f * saleBannerText.getTextSize()), (int) (0.15f * saleBannerText.getTextSize()), Color.BLACK);

		leaguesBonusContainer = findViewById(R.id.exploreDialog_CONTAINER_LeaguesBonusPoints);
		bonusPercentText = findViewById(R.id.exploreDialog_TV_percentBonusValue);
		bonusPercentText.setShadowLayer((int) (0.174f * bonusPercentText.getTextSize()), (int) (0.15f * bonusPercentText.getTextSize()), (int) (0.15f * bonusPercentText.getTextSize()), Color.BLACK);
	}

	/**
	 * Shows the panel's pressed state for a moment, as if it had been touched.
	 */
	public void fakeOuchPressed() {
		setPressed(true);
		// Clears the pressed state after 333 ms, the same length as the tap animations.
		postDelayed(() -> setPressed(false), 333);
	}

	public void setIsClickable(boolean isClickable) {
		clickable = isClickable;
	}
	
	/**
	 * Binds one city to the panel; set the listener beforehand for taps to be reported. The
	 * handlers created here capture module, so calling again replaces them, and module.canEnter
	 * decides between the collectibles view and the locked view.
	 */
	public void setupUIValues(BlackjackCityResponse module, int leagueId) {
		View.OnClickListener cityClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.debug(tag, "onCityClick() " + "isClickable: " + clickable + (listener == null ? "---" : "xxx"));
				// With no network connection and a listener present, the gate is forced open, so a
				// tap goes through even after setIsClickable(false).
				if(!CommonApplication.isNetworkConnected() && listener != null)
					clickable = true;
				if(!clickable)
					return;
				if(module.canEnter) {
					// Pulses the whole panel from 95% back to full size over 333 ms before handing
					// over, so the listener hears of the tap only after the press has been drawn.
					Animator scaleXAnimator = ObjectAnimator.ofFloat(ExploreTablesCityLayoutView.this, "scaleX", 0.95f, 1f).setDuration(333);
					Animator scaleYAnimator = ObjectAnimator.ofFloat(ExploreTablesCityLayoutView.this, "scaleY", 0.95f, 1f).setDuration(333);
					scaleXAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					scaleYAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
					animatorSet.addListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationStart(Animator animation) {
							if(listener != null) 
								listener.onCityClickedAnimStart();
							// Closing the gate here means a tap during or after the pulse does
							// nothing until setIsClickable(true) or the offline rule reopens it.
							clickable = false;
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// Screen x and y of this whole panel, taken after the scale is back to
							// 1 so they match its resting layout.
							int[] cityImageViewPos = new int[2];
							getLocationOnScreen(cityImageViewPos);
							if(listener != null) 
								listener.onCityClickedAnimStop(module, cityImageViewPos);
						}
					});
					animatorSet.start();

				} else if(!module.canEnter){
					// Locked city: the status label pops from 115% down to full size with an
					// overshoot ease.
					Animator scaleXAnimator = ObjectAnimator.ofFloat(unlockAtText1, "scaleX", 1.15f, 1.0f).setDuration(333);
					Animator scaleYAnimator = ObjectAnimator.ofFloat(unlockAtText1, "scaleY", 1.15f, 1.0f).setDuration(333);
					scaleXAnimator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
					scaleYAnimator.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
					AnimatorSet animatorSet = new AnimatorSet();
					animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
					animatorSet.start();

					// Only the first tap reveals the banner, because setupUIValues leaves it GONE
					// with alpha 0 and getSaleAnimatorSet makes it visible and fades it to 1.
					if(saleBanner.getVisibility() == View.GONE && saleBanner.getAlpha() == 0) {
						getSaleAnimatorSet().start();
					}
				}
			}
		};
		// Taps are taken only on the two city images, not on the panel frame itself.
		this.setClickable(false);
		this.setOnClickListener(null);
		cityImage.setOnClickListener(cityClickListener);
		cityTopImage.setOnClickListener(cityClickListener);
		
		cityImage.setImageResource(BJCity.cityWithType(module.id).cityPanelBackground());
        cityTopImage.setImageResource(BJCity.cityWithType(module.id).cityPanelSmallTitle());

        // True when the city is on a different game server than the current one; used only to
        // place the players text higher.
        boolean clickingShouldLogIn = (module.gameServerId != CommonApplication.getInstance().getGameServerResponse().id);

		if(module.canEnter) {
			unlockAtWrapper.setVisibility(View.GONE);
			collectiblesWrapper.setVisibility(View.VISIBLE);
			collectiblesTimerText.setVisibility(View.GONE);
			collectiblesText.setVisibility(View.VISIBLE);
			collectiblesText.setText(formatDiamondCount(module.collectedDiamonds, module.maxCollectableDiamonds));

		} else {
			collectiblesWrapper.setVisibility(View.GONE);
			unlockAtWrapper.setVisibility(View.VISIBLE);
			unlockAtText1.setText(context.getString(R.string.locked_caps));
			// The requirement line starts collapsed to zero height from its top edge;
			// getSaleAnimatorSet grows it to full height when the banner appears.
			unlockAtText2.setScaleY(0);
			unlockAtText2.setPivotY(0);

			if(module.lowestLoyaltyLevelEntryDetails != null) {
				String playerLevelText = FormatMoney.format(module.lowestChipsEntry) + " " + context.getString(R.string.or_level) + " " + module.lowestUserLevelEntry;
				String VIPlevelText = "\n" + context.getString(R.string.or_vip) + " " + module.lowestLoyaltyLevelEntryDetails.name;

				Spannable spannable = new SpannableString(playerLevelText + VIPlevelText );
				// The chips and level part is drawn at 90% size and the VIP line at full size; the
				// two ranges meet at playerLevelText.length().
				spannable.setSpan(new RelativeSizeSpan(0.9f),							    	  0, playerLevelText.length()	          , 0);
				spannable.setSpan(new RelativeSizeSpan(1.0f),								playerLevelText.length(), playerLevelText.length() + VIPlevelText.length(), 0);
				unlockAtText2.setText(spannable);

				saleBannerText.setText(context.getString(R.string.upgrade_to_caps));
				saleBannerText.setGravity(Gravity.LEFT);

				// Falls back to the chips offer, centred, when the current store has no price
				// point for this VIP level or the level needs more loyalty points than that price
				// point gives; the same test later picks the VIP image and the banner's action.
				if(getCheckoutPricePointFor(module.lowestLoyaltyLevelEntryDetails) == null
						|| module.lowestLoyaltyLevelEntryDetails.pointsNeeded > getCheckoutPricePointFor(module.lowestLoyaltyLevelEntryDetails).loyalty_points) {
					saleBannerText.setText(context.getString(R.string.get_more_chips_caps));
					saleBannerText.setGravity(Gravity.CENTER);
				}

			} else if(module.lowestUserLevelEntry != null) {
				unlockAtText2.setText(context.getString(R.string.level_caps) + " " + module.lowestUserLevelEntry);
			}
		}

		if(module.sidebet == null)
			sidebetIndicatorImage.setVisibility(View.GONE);
		else
			sidebetIndicatorImage.setVisibility(View.VISIBLE);

		// Only a true xmasSideBetMode changes the icon; otherwise the image from the layout or an
		// earlier bind is kept.
		if(module.xmasSideBetMode != null && module.xmasSideBetMode)
			sidebetIndicatorImage.setImageResource(R.drawable.sidebets_mm_xmas_icon);

		onlinePlayersText.setVisibility(View.VISIBLE);
		// The margin is a share of myParent's height, so it is computed in a runnable posted
		// through Utilities.postAfterLayout rather than here; with a 400 px parent the top margin
		// is 175 px for an enterable city on another server and 212 px otherwise.
		Utilities.postAfterLayout(onlinePlayersText, new Runnable() {
			@Override
			public void run() {
				FrameLayout.LayoutParams onlinePlayersTextLp = (FrameLayout.LayoutParams) onlinePlayersText.getLayoutParams();
				// top margin of the players text as a share of the parent height; higher up when the city is on another game server
				if(clickingShouldLogIn && module.canEnter) {
					onlinePlayersTextLp.setMargins(0, (int) (myParent.getHeight() * .4375f), 0, 0);
				}else {
					onlinePlayersTextLp.setMargins(0, (int) (myParent.getHeight() * .53f), 0, 0);
				}
				onlinePlayersText.requestLayout();
			}
		});

		String playersText = context.getString(R.string.players_) + " ";
		String playersValue = String.valueOf(module.numOfOnlinePlayers);
        SpannableString playersSpannable = new SpannableString(playersText + playersValue);
        // The label and the count get separate colours, split where the label text ends.
        playersSpannable.setSpan(new ForegroundColorSpan(0xD2009ADE), 0, playersText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        playersSpannable.setSpan(new ForegroundColorSpan(0xD2FFFFFF), playersText.length(), playersSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		onlinePlayersText.setText(playersSpannable);
		
		if(module.maxBet >= 1000000000) { //1 billion
			minMaxText.setText(FormatMoney.format(module.minBet) + " / " + context.getString(R.string.free_caps));
		} else {
			minMaxText.setText(FormatMoney.format(module.minBet) + " / " + FormatMoney.format(module.maxBet));
		}

		// Reset on every bind to the hidden state that the locked-city tap checks before revealing
		// the banner.
		saleBanner.setVisibility(GONE);
		saleBanner.setAlpha(0);

		if(!module.canEnter && module.lowestLoyaltyLevelEntryDetails != null) {
			if(getCheckoutPricePointFor(module.lowestLoyaltyLevelEntryDetails) != null
					&& module.lowestLoyaltyLevelEntryDetails.pointsNeeded <= getCheckoutPricePointFor(module.lowestLoyaltyLevelEntryDetails).loyalty_points ) {

				// The VIP level id is used as an index into Constants.VIP_LEVEL_IMG.
				vipImage.setImageResource(Constants.VIP_LEVEL_IMG[module.lowestLoyaltyLevelEntryDetails.id]);

			} else {
				vipImage.setVisibility(View.GONE);
			}

			saleBanner.setOnClickListener(new View.OnClickListener() {
				@Override					
				public void onClick(View v) {
					// Same test as the banner label above: an affordable VIP price point opens the
					// sale for that level, otherwise the buy chips and diamonds dialog is
					// requested.
					if(getCheckoutPricePointFor(module.lowestLoyaltyLevelEntryDetails) != null
							&& module.lowestLoyaltyLevelEntryDetails.pointsNeeded <= getCheckoutPricePointFor(module.lowestLoyaltyLevelEntryDetails).loyalty_points ) {

						if(listener != null)
							listener.onSaleBannerPressed(module.lowestLoyaltyLevelEntryDetails);

					} else if(listener != null){
						listener.showBuyChipsDiamondsDialog();
					}
				}
			});
		} else if(module.lowestLoyaltyLevelEntryDetails == null){
			// Without VIP details the banner is taken out of the panel; when the city can be
			// entered and VIP details exist, the banner stays hidden and gets no new tap handler.
			myParent.removeView(saleBanner);
		}

		updateLeagueBonus(module, leagueId);
	}

	/**
	 * Builds the banner reveal but does not start it; the visibility, offset and label change
	 * happen at call time. If the banner is null or already shown (alpha not 0), the returned set
	 * is empty, so starting it has no effect.
	 */
	public AnimatorSet getSaleAnimatorSet() {
		AnimatorSet animatorSet = new AnimatorSet();
		if(saleBanner != null && saleBanner.getAlpha() == 0) {
			saleBanner.setVisibility(View.VISIBLE);
			// Starts one banner height above its place, so the 600 ms slide to zero drops it in
			// while it fades to full opacity over 433 ms.
			saleBanner.setTranslationY(-saleBanner.getHeight());

			Animator timerAnimator = ObjectAnimator.ofFloat(saleBanner, "alpha", 1.0f).setDuration(433);
			timerAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));;
			Animator slideAnimator = ObjectAnimator.ofFloat(saleBanner, "translationY", 0).setDuration(600);
			slideAnimator.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));

			unlockAtText1.setText(context.getString(R.string.unlock_at_caps));
			// Grows the requirement line from its collapsed scale of 0 to full height alongside
			// the slide.
			Animator unlockAtTextAnimator = ObjectAnimator.ofFloat(unlockAtText2, "scaleY", 1).setDuration(333);
			unlockAtTextAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

			animatorSet.playTogether(timerAnimator, slideAnimator, unlockAtTextAnimator);
		}
		return animatorSet;
	}

	/**
	 * Picks the Amazon or the Google price point by the installed store; the result may be null,
	 * which callers treat as no VIP offer. loyaltyLevelDetails must not be null.
	 */
	public final CheckoutPricePointResponse getCheckoutPricePointFor(LoyaltyLevelDetails loyaltyLevelDetails) {
		return (CommonApplication.getInstance().isAmazonStore() ? loyaltyLevelDetails.amazonCheckoutPricePointResponse
				: loyaltyLevelDetails.googleCheckoutPricePointResponse);
	}

	/**
	 * Left-pads the collected count with spaces to the digit count of the maximum so counts line
	 * up: 7 of 150 gives 2 spaces and "  7/150". When the collected count has more digits, the
	 * difference is negative and no padding is added.
	 */
	public final String formatDiamondCount(int collectedDiamonds, int maxCollectibleDiamonds) {
		int length = String.valueOf(maxCollectibleDiamonds).length();
		int currentLength = String.valueOf(collectedDiamonds).length();
		int negativePadding = length - currentLength;
		String padding = "";

		//pad string with spaces to help alignment
		for (int i = 0; i < negativePadding; i++) {
			padding += " ";
		}
		return padding + collectedDiamonds + "/" + maxCollectibleDiamonds;
	}

	/**
	 * Detaches the three tap handlers and stops the countdown so it no longer updates the labels.
	 */
	public void clearClickListeners() {
		cityImage.setOnClickListener(null);
		cityTopImage.setOnClickListener(null);
		if(saleBanner != null)
			saleBanner.setOnClickListener(null);

		if(countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
	}
	
	public void setExploreTablesCityLayoutViewListener(ExploreTablesCityLayoutViewListener listener) {
		this.listener = listener;
	}

	public void hideOnlinePlayersText(){
		onlinePlayersText.setAlpha(0);
	}

	public void hideUnlockWrapper() {
		this.unlockAtWrapper.setVisibility(View.GONE);
	}

	public View getCollectiblesWrapper() {
		return collectiblesWrapper;
	}

	/**
	 * @return city panel parent view ({@link FrameLayout})
	 */
	public FrameLayout getMyParent() {
		return myParent;
	}

	/**
	 * Hidden when the city has no bonus list or leagueId is negative. If several entries match,
	 * the last one's text is kept; if none match, the text and visibility are left as they were. A
	 * bonusPercent of 15 shows "+15%".
	 */
	public final void updateLeagueBonus(BlackjackCityResponse module, int leagueId) {
		List<BlackjackCityResponse.BonusPointsPercentForSingleLeague> leaguesPointBonusPercentages = module.leaguesPointsBonusPercent;

		if(leaguesPointBonusPercentages == null  || leaguesPointBonusPercentages.isEmpty() || leagueId < 0) {
			leaguesBonusContainer.setVisibility(View.GONE);
			return;
		}

		for(BlackjackCityResponse.BonusPointsPercentForSingleLeague bonusPointPercentageForLeague: module.leaguesPointsBonusPercent) {
			if(bonusPointPercentageForLeague.leagueId == leagueId){
				String bonusPercent = "+";
				bonusPercentText.setText(bonusPercent +String.valueOf(bonusPointPercentageForLeague.bonusPercent) + "%");
			}
		}
	}

	/**
	 * time is the countdown length in ms; a running countdown is cancelled first so only one timer
	 * updates the label. The timer fades in over the count, ticks every second, and at the end
	 * shows zero, fades back and resets the count to 0 of maxDiamonds.
	 */
	public void startVisualCountDown(final long time, final int maxDiamonds) {
		Log.debug(tag, "visualCountDownTimer: " + time);
		if(countDownTimer != null)
			countDownTimer.cancel();
		// Zero alpha before making it visible keeps the timer from flashing in ahead of the fade.
		collectiblesTimerText.setAlpha(0);
		collectiblesTimerText.setVisibility(View.VISIBLE);
		animateCollectiblesTimerSwap(true);
		countDownTimer = new CountDownTimer(time, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				setResetTimerText(collectiblesTimerText, millisUntilFinished);
			}

			@Override
			public void onFinish() {
				setResetTimerText(collectiblesTimerText, 0);
				animateCollectiblesTimerSwap(false);
				collectiblesText.setText(formatDiamondCount(0, maxDiamonds));
			}
		};
		countDownTimer.start();
	}

	/**
	 * true fades the count out and the timer in, false the reverse; both fades run 333 ms at once
	 * from each view's current alpha.
	 */
	public final void animateCollectiblesTimerSwap(boolean isTimerToText) {
		AnimatorSet animatorSet = new AnimatorSet();
		Animator fadeOutAnimator = ObjectAnimator.ofFloat(isTimerToText ? collectiblesText : collectiblesTimerText, "alpha", 0).setDuration(333);
		fadeOutAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		Animator fadeAnimator = ObjectAnimator.ofFloat(isTimerToText ? collectiblesTimerText : collectiblesText, "alpha", 1).setDuration(333);
		fadeAnimator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		animatorSet.playTogether(fadeOutAnimator, fadeAnimator);
		animatorSet.start();
	}

	/**
	 * The parameter shadows the field of the same name. Negative remaining time is clamped to 0
	 * before formatting, and the upper-cased header is drawn at 80% size in its own colour.
	 */
	public final void setResetTimerText(TextView collectiblesTimerText, long millisUntilFinished) {
		String textPart1 = "Resets in:\n".toUpperCase();
		if (millisUntilFinished <= 0) {
			millisUntilFinished = 0;
		}
		String textPart2 = Utilities.formatDuration(millisUntilFinished);
		SpannableString spannableString = new SpannableString(textPart1 + textPart2);
		spannableString.setSpan(new RelativeSizeSpan(0.8f), 0, textPart1.length(), 0);
		spannableString.setSpan(new ForegroundColorSpan(0xFFFFFFFF), 0, textPart1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(0xFF00FF24), textPart1.length(), spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		collectiblesTimerText.setText(spannableString);
	}
}
