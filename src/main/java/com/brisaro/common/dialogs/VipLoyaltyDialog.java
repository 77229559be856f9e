/*
 * Shows a VIP loyalty dialog built from a VipLoyaltyResponse: the current and next rank images,
 * point and price texts, a downgrade countdown, a progress bar with a percentage label, and a buy
 * button for a level's store price point. Both show() and refreshVipLoyaltyResponse feed updateUI,
 * which finds the current and next levels, sets the texts, and either applies them at once or
 * queues flip animations in myAnim and plays them together. onCreate binds the views and, after
 * the first layout, plays a scale-in intro; when the intro ends, the FAQ and rewards entries are
 * enabled, tutorial helpers may appear, and a looping glow and pulse set starts through
 * ribbonShowASet. The FAQ and rewards panels cross-fade with mainView, and the rewards panel
 * builds a paged table whose indicator dots and swipe callbacks share the outer class's page
 * fields. Callers learn of buy, close and level-up events through VipLoyaltyDialogListener.
 */
package com.brisaro.common.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.graphics.TypeEvaluators;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.responses.CheckoutPricePointResponse;
import com.brisaro.common.platform.responses.LoyaltyLevelDetails;
import com.brisaro.common.platform.responses.VipLoyaltyResponse;
import com.brisaro.common.util.DateUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.FaqHelperView;
import com.brisaro.common.views.MyButton;
import com.brisaro.common.views.MyTextView;
import com.brisaro.common.views.VipTableAdapter;
import com.brisaro.common.views.VipTableFixHeaders;
import com.plattysoft.leonids.ParticleSystem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VipLoyaltyDialog extends CommonDialog
{
	private static final String TAG = VipLoyaltyDialog.class.getSimpleName();

	private FrameLayout parent;
	private FrameLayout content;

	private Button closeBtn;

	private FrameLayout mainView;
	private FrameLayout lowRibbon;
	private MyButton getBtn;

	private MyTextView leftPtsTxt;
	private MyTextView rightPtsTxt;
	private MyTextView statusTxt1;
	private MyTextView statusTxt2;
	private MyTextView lastRankPts;
	private MyTextView downgradeTxt;
	private MyTextView userProgressPercentTxt;
	private ImageView leftRankImg;
	private ImageView rightRankImg;

	private MyTextView upgradeToTxt;
	private ImageView rightRankLowImgGlow;
	private FrameLayout rightRankLowImg;
	private MyTextView saleTxt;
	private ImageView saleImg;

	private ProgressBar progressBar;
	private FrameLayout lastRankWrapper;
	private FrameLayout rankWrapper;
	private FrameLayout rewardsContainer;
	private Button lastRankGreenBtn;

	private FrameLayout lowRibbonParts;

	/**
	 * Dialog content scale, computed after the first layout by Utilities.calcDialogScale and
	 * passed to every FaqHelperView so the helpers match the scaled content. Stays 1 until then.
	 */
	private float scale = 1f;

	/**
	 * Looping animation set for the glow sweep and status pulses. It restarts itself from its end
	 * listener while the dialog is showing, and dismiss() cancels it and sets it to null.
	 */
	private AnimatorSet repeatedASet;

	private WrapperForPercentTextAnimation wrapperForThePercentAnimation;

	/**
	 * Animators collected by one updateUI pass and played together in a single AnimatorSet.
	 * updateUI clears it at the start of each pass, so animators from an earlier call are never
	 * replayed.
	 */
	private Collection<Animator> myAnim = new ArrayList<>();

	/**
	 * Set to null by particleSystemStop, which makes later stop calls do nothing.
	 */
	private ParticleSystem particlesAtPB;

	private View progressParticles;

	private FrameLayout faqView;

	private ImageButton faqGoBackBtn;

	private FrameLayout rewardsView;
	private ImageButton rewardsGoBackBtn;

	private VipTableFixHeaders rewardsTableFixHeaders;

	private MyIndicators rewardsMyIndicators;

	/**
	 * Zero-based column of the current level in the rewards table. prepareRewardsView overwrites
	 * it with curentLoyaltyLevel.id - 1 before it is used, so the initial 5 is never read.
	 */
	private int rewardsSelectedItem = 5;

	/**
	 * Current rewards page (0..3). It is shared by MyIndicators.movePage, the indicator click
	 * listener and prepareRewardsView, so all of them move the same page state.
	 */
	private int rewardsPageIndicator = 0;
	/**
	 * Pixel width of one rewards page, i.e. two columns. It stays 0 until the adapter is built
	 * after layout, so any movePage call before that scrolls to 0.
	 */
	private int rewardsPageIndicatorStep = 0;
	/**
	 * Scroll offset that the next page animation starts from. movePage sets it to the target
	 * offset after starting each scroll.
	 */
	private int rewardsPageIndicatorStart = 0;

	/**
	 * Row-title images indexed by row + 1. Index 0 belongs to the header row at row -1 and holds
	 * -1 instead of a drawable id.
	 */
	private int[] vipRewardsTitleImages =
	{
		-1, R.drawable.M2, R.drawable.O2, R.drawable.N2, R.drawable.R2, R.drawable.Q2
	};

	private RewardsAdapter rewardsAdapter;

	private Context context;
	private VipLoyaltyDialogListener vipLoyaltyDialogListener;
	private VipLoyaltyResponse vipLoyaltyResponse;
	private LoyaltyLevelDetails nextLoyaltyLevel;
	private LoyaltyLevelDetails curentLoyaltyLevel;
	private MediaPlayer mediaPlayer;

	/**
	 * Leaves vipLoyaltyResponse null, so updateUI returns at once until refreshVipLoyaltyResponse
	 * supplies data.
	 */
	public VipLoyaltyDialog(Context context, VipLoyaltyDialogListener vipLoyaltyDialogListener)
	{
		super(context);
		this.context = context;
		this.vipLoyaltyDialogListener = vipLoyaltyDialogListener;
	}

	public VipLoyaltyDialog(Context context, VipLoyaltyResponse vipLoyaltyResponse, VipLoyaltyDialogListener vipLoyaltyDialogListener)
	{
		super(context);
		this.context = context;
		this.vipLoyaltyResponse = vipLoyaltyResponse;
		this.vipLoyaltyDialogListener = vipLoyaltyDialogListener;
	}


	/**
	 * Fades from the view's current alpha rather than a fixed start, so a fade that interrupts
	 * another continues without a jump. The duration argument goes straight to setDuration, which
	 * takes milliseconds; callers pass 333.
	 */
	private ObjectAnimator alphaView(View view, long seconds, Ease ease, boolean show)
	{
		ObjectAnimator animation = ObjectAnimator.ofFloat(view, "alpha", view.getAlpha(), show ? 1f : 0f).setDuration(seconds);
		animation.setInterpolator(new EasingInterpolator(ease));
		return animation;
	}


	/**
	 * Callbacks to the owner. onBuy receives the store-specific price point of the chosen level.
	 * onLevelUpShown fires only after an animated update. onClose fires from the close button, the
	 * back key and the failure path in updateUI. onRewardsLongClick fires from a long click on the
	 * rewards entry, which is wired only in debuggable builds.
	 */
	public interface VipLoyaltyDialogListener
	{
		public void onLevelUpShown(LoyaltyLevelDetails loyaltyLevelDetails);
		public void onBuy(CheckoutPricePointResponse checkoutPricePointResponse);
		public void onRewardsLongClick();
		public void onClose();
	}

	/**
	 * Each level carries one price point per store, and this returns the one matching
	 * CommonApplication.getInstance().isAmazon(). It may return null, which callers handle either
	 * by explicit checks or through the NullPointerException catch in updateUI.
	 */
	private CheckoutPricePointResponse getGoogleOrAmazonPricePoint(LoyaltyLevelDetails level)
	{
		if (CommonApplication.getInstance().isAmazon())
		{
			return level.amazonCheckoutPricePointResponse;
		}
		else
		{
			return level.googleCheckoutPricePointResponse;
		}
	}

	/**
	 * Holds the level that was current when updateUI last set the buy button, so a click buys that
	 * level even if the data has changed since.
	 */
	public class BuyBtnOnClickListener implements View.OnClickListener
	{

		public LoyaltyLevelDetails level;

		public BuyBtnOnClickListener(LoyaltyLevelDetails level)
		{
			this.level = level;
		}

		@Override
		public void onClick(View view)
		{

			// A null level shows a short toast instead of calling the listener.
			if (level != null)
			{
				vipLoyaltyDialogListener.onBuy(getGoogleOrAmazonPricePoint(level));
			}
			else
			{
				CommonApplication.getInstance().showToastShort(context.getString(R.string.M0), true);
			}
		}
	}

	public interface MyIndicatorsListener
	{
		public void onIndicatorClick(int index);
	}

	/**
	 * Row of page dots for the rewards table. Each dot is a dark circle holding a light circle
	 * whose alpha marks the selected page. As an inner class, it reads and writes the dialog's
	 * rewardsPage* fields and rewardsTableFixHeaders directly.
	 */
	public class MyIndicators extends LinearLayout
	{

		public FrameLayout[] dotContainers;

		public ImageView[] dots;

		public float sizeRatio = 0.99f;
		public float spacingRatio = 1.5f;
		public int count;

		public Context context;

		public MyIndicators(Context context)
		{
			this(context, null);
			this.context = context;
		}

		public MyIndicators(Context context, AttributeSet attrs)
		{
			super(context, attrs);
			this.context = context;
		}

		/**
		 * Animates the dots of the instance passed in, not necessarily this one;
		 * prepareRewardsView passes the same instance.
		 */
		public void refreshDots(VipLoyaltyDialog.MyIndicators dots, int index)
		{
			dots.animateDots(index);
		}

		/**
		 * Builds count dots of dotSize pixels and appends them to this layout. It must run before
		 * movePage or animateDots, which index dots[]; movePage returns early while dots is still
		 * null.
		 */
		public void setup(int count, int dotSize, MyIndicatorsListener listener)
		{
			this.count = count;
			dotContainers = new FrameLayout[count];
			dots = new ImageView[count];

			// Both circles are shared by every dot; they are drawn with translucent colors (alpha
			// 0x99).
			ShapeDrawable circleDark = new ShapeDrawable(new OvalShape());
			circleDark.getPaint().setColor(0x9948424E);
			circleDark.getPaint().setAntiAlias(true);
			ShapeDrawable circleLight = new ShapeDrawable(new OvalShape());
			circleLight.getPaint().setColor(0x9916EFFF);
			circleLight.getPaint().setAntiAlias(true);

			FrameLayout.LayoutParams layoutParams;
			LinearLayout.LayoutParams layoutParamsForMargins;
			for (int i = 0; i < count; i++)
			{
				dotContainers[i] = new FrameLayout(context);
				dots[i] = new ImageView(context);

				dotContainers[i].setBackground(circleDark);

				dots[i].setBackground(circleLight);
				// A zero-length animator leaves every light dot fully transparent until
				// animateDots selects one.
				ObjectAnimator.ofFloat(dots[i], "alpha", 0f).setDuration(0).start();

				layoutParamsForMargins = new LinearLayout.LayoutParams(dotSize, dotSize);

				// Only dots after the first get a left margin of 1.5 × dotSize. For example, a 20
				// px dot gets a 30 px gap before it.
				if (i > 0 && i < count)
				{
					layoutParamsForMargins.setMargins((int) (dotSize * spacingRatio), 0, 0, 0);
				}

				// The light dot is 0.99 of the container size and centered, so it covers almost
				// all of the dark circle.
				layoutParams = new FrameLayout.LayoutParams((int) (dotSize * sizeRatio), (int) (dotSize * sizeRatio));
				layoutParams.gravity = Gravity.CENTER;
				dotContainers[i].addView(dots[i], layoutParams);

				final int fi = i;
				dots[i].setOnClickListener(new OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						listener.onIndicatorClick(fi);
					}
				});
				addView(dotContainers[i], layoutParamsForMargins);
			}
		}

		/**
		 * Moves the page by value (negative means back) and scrolls the table. Targets more than
		 * one step outside 0..dots.length-1 are ignored. A target exactly one step outside is
		 * clamped back without animating: with 4 dots, page 3 plus 1 gives 4, which is reset to 3
		 * before returning.
		 */
		public void movePage(int value)
		{
			if (dots == null)
			{
				return;
			}

			// Rejects jumps far past either end. For example, page 0 with value +5 gives 5, which
			// is greater than 4, so nothing changes.
			if (rewardsPageIndicator + value < -1 || rewardsPageIndicator + value > dots.length)
			{
				return;
			}

			rewardsPageIndicator += value;
			if (rewardsPageIndicator == dots.length)
			{
				rewardsPageIndicator = dots.length - 1;
				return;
			}
			else
			{
				if (rewardsPageIndicator == -1)
				{
					rewardsPageIndicator = 0;
					return;
				}
			}

			// Scrolls from the previous offset to page × step over 299 ms. For example, with a 400
			// px step, moving from page 1 to page 2 animates from 400 to 800.
			ObjectAnimator animation = ObjectAnimator.ofInt(rewardsTableFixHeaders, "scrollTo", rewardsPageIndicatorStart, rewardsPageIndicator * rewardsPageIndicatorStep).setDuration(299);
			animation.setInterpolator(new AccelerateInterpolator());
			animation.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					// Redraws the table at the start and end of the scroll so its frame matches
					// the final offset.
					rewardsTableFixHeaders.invalidate();
				}

				@Override
				public void onAnimationEnd(Animator animation)
				{
					rewardsTableFixHeaders.invalidate();
				}
			});
			animation.start();
			animateDots(rewardsPageIndicator);
			// Recorded right after starting the scroll, so the next move starts from this target
			// even if the current scroll has not finished.
			rewardsPageIndicatorStart = rewardsPageIndicator * rewardsPageIndicatorStep;
		}

		/**
		 * Fades the selected dot in with SINE_OUT and all others out with SINE_IN over 433 ms. The
		 * 299 ms start delay equals the scroll duration in movePage, so the dots change once the
		 * table has settled.
		 */
		public final void animateDots(int value)
		{
			ObjectAnimator[] anims = new ObjectAnimator[count];

			for (int i = 0; i < count; i++)
			{
				ObjectAnimator anim = ObjectAnimator.ofFloat(dots[i], "alpha", value == i ? 1f : 0f).setDuration(433);
				anim.setInterpolator(new EasingInterpolator(value == i ? Ease.SINE_OUT : Ease.SINE_IN));
				anims[i] = anim;
			}

			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(anims);
			animatorSet.setStartDelay(299);
			animatorSet.start();
		}
	}

	/**
	 * Table model for the rewards comparison: one column per loyalty level, a header row (-1) of
	 * level names and images, a title column (-1) from a string array, and five body rows of
	 * per-level bonuses.
	 */
	public class RewardsAdapter extends VipTableAdapter
	{

		public final int rowHeight;
		public final int columnWidth;
		public String[] titles;

		public List levels;

		public RewardsAdapter(Context context, List levels, int width, int height)
		{
			super(context);
			titles = context.getResources().getStringArray(R.array.e);
			this.levels = levels;
			// Four columns fit the table's width, and the header row takes a quarter of its
			// height. For example, an 800 × 400 table gives 200 px columns, a 100 px header and 80
			// px body rows.
			this.columnWidth = width / 4;
			this.rowHeight = (int) (height * 0.25f);
		}

		@Override
		public int getItemViewType(int row, int column)
		{
			// Header cells (negative row) use view type 0 and body cells type 1; getLayoutResource
			// inflates the same layout for both.
			if (row < 0)
			{
				return 0;
			}

			return 1;
		}

		@Override
		public int getLayoutResource(int row, int column)
		{
			int type = getItemViewType(row, column);
			switch (type)
			{
				case 0:
				case 1:
					return R.layout.E0;
				default:
					throw new RuntimeException("wtf?");
			}
		}

		@Override
		public int getViewTypeCount()
		{
			return 2;
		}

		@Override
		public int getRowCount()
		{
			// titles[0] is the header title, so the body has one row fewer than the string array.
			return titles.length - 1;
		}

		@Override
		public int getColumnCount()
		{
			return levels.size();
		}

		@Override
		public int getWidth(int column)
		{
			return columnWidth;
		}

		@Override
		public int getHeight(int row)
		{
			return row == -1 ? rowHeight : (int) ((float) rowHeight * 0.8f);
		}

		@Override
		public String getText(int row, int column)
		{

			// Title-column texts are shifted by one because index 0 belongs to the header row at
			// -1.
			if (column == -1)
			{
				return titles[row + 1].toUpperCase();
			}
			else if (row == -1)
			{
				return ((LoyaltyLevelDetails) levels.get(column)).name;
			}
			else if (row == 0)
			{
				// A zero boost shows "-"; otherwise the percentage gets a "+" prefix, so 25 gives
				// "+25%".
				return ((LoyaltyLevelDetails) levels.get(column)).dailyBonusBoostPercentage != 0 ? "+" + ((LoyaltyLevelDetails) levels.get(column)).dailyBonusBoostPercentage + "%" : "-";
			}
			else if (row == 1)
			{
				// The hourly boost percentage is divided by 100 and shown after an "x" as a
				// multiplier; for example, 200 gives a multiplier of 2.
				return ((LoyaltyLevelDetails) levels.get(column)).hourlyBonusBoostPercentage != 0 ? "x" + (((LoyaltyLevelDetails) levels.get(column)).hourlyBonusBoostPercentage / 100) : "-";
			}
			else if (row == 2)
			{
				return ((LoyaltyLevelDetails) levels.get(column)).hourlyBonusIntervalInHours + " " + VipLoyaltyDialog.this.context.getString(R.string.y1);
			}
			else if (row == 3)
			{
				return ((LoyaltyLevelDetails) levels.get(column)).storeChipsBonusPercentage != 0 ? "+" + ((LoyaltyLevelDetails) levels.get(column)).storeChipsBonusPercentage + "%" : "-";
			}
			else if (row == 4)
			{
				// Three cases: zero points on any column except the last shows string i3; positive
				// points show string N4 followed by the level's point span (maxPoints -
				// minPoints); anything else, including zero on the last column, shows string n5.
				if (((LoyaltyLevelDetails) levels.get(column)).pointsToUnlockVIPRepresentative == 0 && column != levels.size() - 1)
				{
					return VipLoyaltyDialog.this.context.getString(R.string.i3).toUpperCase();
				}
				else if (((LoyaltyLevelDetails) levels.get(column)).pointsToUnlockVIPRepresentative > 0)
				{
					return VipLoyaltyDialog.this.context.getString(R.string.N4) + "\n" + (((LoyaltyLevelDetails) levels.get(column)).maxPoints - ((LoyaltyLevelDetails) levels.get(column)).minPoints) + " " + VipLoyaltyDialog.this.context.getString(R.string.Q3);
				}
				return VipLoyaltyDialog.this.context.getString(R.string.n5).toUpperCase();
			}
			return "oups";
		}

		@Override
		public int getImageResource(int row, int column)
		{
			// The title column uses vipRewardsTitleImages, again shifted by one for the header
			// row. Header cells map the level id to its rank image through
			// Constants.VIP_LEVEL_IMG.
			if (column == -1)
			{
				return vipRewardsTitleImages[row + 1];
			}
			else if (row == -1)
			{
				return Constants.VIP_LEVEL_IMG[((LoyaltyLevelDetails) levels.get(column)).id];
			}
			return 0xffffffff;
		}
	}

	/**
	 * Selects the current level's column and pages the rewards table to it. The first call finds
	 * the table, creates the indicators and defers the adapter build until the table has been laid
	 * out, because column width, page step and dot size are all derived from its measured size.
	 * Later calls only update the selection and move by the page difference. It requires
	 * curentLoyaltyLevel, which updateUI sets.
	 */
	private void prepareRewardsView()
	{
		rewardsSelectedItem = curentLoyaltyLevel.id - 1;

		if (rewardsTableFixHeaders == null)
		{
			rewardsTableFixHeaders = (VipTableFixHeaders) findViewById(R.id.yd);
			rewardsMyIndicators = new MyIndicators(context);

			Utilities.postAfterLayout(rewardsTableFixHeaders, new Runnable()
			{
				@Override
				public void run()
				{
					// The adapter is built only once, so a second post from another open of the
					// panel does not add a second indicator row.
					if (rewardsAdapter == null)
					{
						rewardsAdapter = new RewardsAdapter(context, vipLoyaltyResponse.loyaltyLevelsDetails, rewardsTableFixHeaders.getWidth(), rewardsTableFixHeaders.getHeight());
						rewardsAdapter.setSelectedColumn(rewardsSelectedItem);
						rewardsTableFixHeaders.setAdapter(rewardsAdapter);

						// One page is two of the four columns. For example, an 800 px table gives
						// a 400 px step, so four pages cover eight level columns.
						rewardsPageIndicatorStep = (rewardsTableFixHeaders.getWidth() / 4) * 2;
						rewardsMyIndicators.setup(4, (int) (rewardsTableFixHeaders.getHeight() * 0.05f), new MyIndicatorsListener()
						{
							@Override
							public void onIndicatorClick(int index)
							{
								if (index != rewardsPageIndicator)
								{
									rewardsMyIndicators.movePage(index - rewardsPageIndicator);
								}
							}
						});
						// Two columns per page, so the page index is the selected column / 2; for
						// example, level id 5 gives column 4 and page 2. Starting from page 0,
						// this scrolls straight to that page.
						rewardsMyIndicators.movePage(rewardsSelectedItem / 2);
						rewardsMyIndicators.refreshDots(rewardsMyIndicators, rewardsPageIndicator);
						FrameLayout.LayoutParams rewardsMyIndicatorsLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
						rewardsMyIndicatorsLayout.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
						rewardsMyIndicatorsLayout.setMargins(0, 0, 0, (int) ((rewardsTableFixHeaders.getHeight() * 0.14f)));
						rewardsView.addView(rewardsMyIndicators, rewardsMyIndicatorsLayout);

					}
				}
			});

			// Previous/next callbacks from the table step the indicator one page, which also
			// scrolls the table.
			rewardsTableFixHeaders.setTableFixHeadersListener(new VipTableFixHeaders.TableFixHeadersListener()
			{
				@Override
				public void onPreviousPage()
				{
					rewardsMyIndicators.movePage(-1);
				}

				@Override
				public void onNextPage()
				{
					rewardsMyIndicators.movePage(1);
				}
			});
		}
		else
		{
			rewardsAdapter.setSelectedColumn(rewardsSelectedItem);
			rewardsAdapter.notifyDataSetChanged();
			// No scroll is needed when the selected level is already on the visible page.
			if (rewardsSelectedItem / 2 == rewardsPageIndicator)
			{
				return;
			}

			rewardsMyIndicators.movePage((rewardsSelectedItem / 2) - rewardsPageIndicator);
		}
	}

	/**
	 * The two flags say whether each tutorial has already been shown, read from preferences; a
	 * helper sequence is built only for the ones not yet seen. The helpers are queued in order,
	 * and closing one removes the head of the list and shows the next. Each shown tutorial sets
	 * its preference to true, so it does not repeat on later opens.
	 */
	private void showTutorial(boolean showFaqTut, boolean showDowngradeTut)
	{
		String[] tutorialTexts = context.getResources().getStringArray(R.array.f);

		final List<FaqHelperView> tutorialViews = new ArrayList<>();


		if (!showFaqTut)
		{
			FaqHelperView.FaqHelperInterface listener = new FaqHelperView.FaqHelperInterface()
			{
				@Override
				public void onHelperClosed(int index)
				{
					tutorialViews.remove(0);
					if (tutorialViews.size() > 0)
					{
						tutorialViews.get(0).show();
					}
				}
			};

			tutorialViews.add(new FaqHelperView(0, tutorialTexts[0], leftRankImg, Gravity.RIGHT, listener, context, parent, scale));
			// The second helper points at whichever rank block updateUI left visible; if neither
			// is visible, the sequence has one helper fewer.
			if (rankWrapper.getVisibility() == View.VISIBLE)
			{
				tutorialViews.add(new FaqHelperView(1, tutorialTexts[1], rightRankImg, Gravity.LEFT, listener, context, parent, scale));
			}
			else if (lastRankWrapper.getVisibility() == View.VISIBLE)
			{
				tutorialViews.add(new FaqHelperView(1, tutorialTexts[1], lastRankWrapper, Gravity.LEFT, listener, context, parent, scale));
			}
			tutorialViews.add(new FaqHelperView(2, tutorialTexts[2], findViewById(R.id.nd), Gravity.BOTTOM, listener, context, parent, scale));
			tutorialViews.add(new FaqHelperView(3, tutorialTexts[3], rewardsContainer, Gravity.TOP, listener, context, parent, scale));

			CommonApplication.getInstance().setBooleanPreference(context.getString(R.string.g5), true);
		}

		// The downgrade tutorial is added only when a downgrade countdown is on screen, so it
		// waits for an open where minsToDowngrade is set.
		if (!showDowngradeTut && downgradeTxt.getVisibility() == View.VISIBLE)
		{
			FaqHelperView.FaqHelperInterface listener = new FaqHelperView.FaqHelperInterface()
			{
				@Override
				public void onHelperClosed(int index)
				{
					tutorialViews.remove(0);
					if (tutorialViews.size() > 0)
					{
						tutorialViews.get(0).show();
					}
				}
			};
			tutorialViews.add(new FaqHelperView(4, tutorialTexts[4], downgradeTxt, Gravity.RIGHT, listener, context, parent, scale));
			CommonApplication.getInstance().setBooleanPreference(context.getString(R.string.a5), true);
		}

		// Marks the last helper before showing the first, so the final helper in the chain knows
		// it ends the sequence.
		if (tutorialViews.size() > 0)
		{
			tutorialViews.get(tutorialViews.size() - 1).setIsLastItem();
			tutorialViews.get(0).show();
		}
	}


	/**
	 * Target for ObjectAnimator's "tv1Value" property. The animator finds getTv1Value/setTv1Value
	 * by that name, and each animated value is written to the text view with a "%" suffix. The
	 * constructor writes 0, so the label starts as "0%".
	 */
	public class WrapperForPercentTextAnimation
	{
		private MyTextView tv1;
		private Long tv1Value;

		public WrapperForPercentTextAnimation(MyTextView tv)
		{
			tv1Value = 0l;
			tv1 = tv;
			setTv1Value(tv1Value);
		}

		public Long getTv1Value()
		{
			return tv1Value;
		}

		public void setTv1Value(Long value)
		{
			this.tv1Value = value;

			tv1.setText(String.valueOf(tv1Value) + "%");
		}

		public String getPropertyName1()
		{
			return "tv1Value";
		}
	}

	private void particlesStart()
	{

	}

	/**
	 * Stops emitting and cancels the particle system, then clears the field so repeated calls and
	 * later dismiss() do nothing.
	 */
	private void particleSystemStop()
	{
		if (particlesAtPB != null)
		{
			particlesAtPB.stopEmitting();
			particlesAtPB.cancel();
			particlesAtPB = null;
		}

	}

	/**
	 * Cross-fades between mainView and a panel (FAQ or rewards) in two 333 ms steps. With show
	 * true, mainView fades out and is set GONE, then the panel fades in. With show false, mainView
	 * is made VISIBLE at alpha 0, the panel fades out and is set GONE, then mainView fades in,
	 * after which particlesStart runs. The caller makes the panel visible before calling with show
	 * true.
	 */
	private void showOrHideFaqRewardsView(final View view, final boolean show)
	{

		if (show)
		{
			view.setAlpha(0f);
			view.setVisibility(View.VISIBLE);
		}
		else
		{
			mainView.setAlpha(0f);
			mainView.setVisibility(View.VISIBLE);
		}

		// The first step always fades out the view being left; its end listener sets that view to
		// GONE.
		ObjectAnimator seven = alphaView(show ? mainView : view, 333, Ease.SINE_OUT, false);
		seven.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				if (show)
				{
					mainView.setVisibility(View.GONE);
				}
				if (!show)
				{
					view.setVisibility(View.GONE);
				}
			}
		});

		ObjectAnimator eight = alphaView(!show ? mainView : view, 333, Ease.SINE_OUT, true);

		AnimatorSet menu2Set = new AnimatorSet();
		menu2Set.playSequentially(seven, eight);

		// The particle restart is attached only when returning to the main view.
		if (!show)
		{
			menu2Set.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					particlesStart();
				}
			});
		}

		menu2Set.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.F0);

		// Every view below is looked up once here; other methods use these fields and so must run
		// after onCreate.
		parent = (FrameLayout) findViewById(R.id.ld);
		content = (FrameLayout) findViewById(R.id.Yc);

		rankWrapper = (FrameLayout) findViewById(R.id.ud);
		lastRankWrapper = (FrameLayout) findViewById(R.id.rd);

		mainView = (FrameLayout) findViewById(R.id.jd);
		mainView.setVisibility(View.VISIBLE);
		lowRibbon = (FrameLayout) findViewById(R.id.hd);

		progressParticles = findViewById(R.id.md);

		faqView = (FrameLayout) findViewById(R.id.cd);
		// Both panels start GONE with alpha 0, so the first cross-fade starts from transparent.
		faqView.setVisibility(View.GONE);

		rewardsView = (FrameLayout) findViewById(R.id.zd);
		rewardsView.setVisibility(View.GONE);

		faqView.setAlpha(0);
		rewardsView.setAlpha(0);

		getBtn = (MyButton) findViewById(R.id.dd);
		// Shadow radius and offsets scale with screen height; for example, 1000 px gives a radius
		// of 4 and offsets of 3.
		getBtn.setShadowLayer((int) (0.004f * Constants.DEVICE_SCREEN_HEIGHT), (int) (0.003f * Constants.DEVICE_SCREEN_HEIGHT), (int) (0.003f * Constants.DEVICE_SCREEN_HEIGHT), 0xff000000);

		leftPtsTxt = (MyTextView) findViewById(R.id.gd);
		rightPtsTxt = (MyTextView) findViewById(R.id.Ad);

		downgradeTxt = (MyTextView) findViewById(R.id.Zc);

		upgradeToTxt = (MyTextView) findViewById(R.id.Fd);

		saleTxt = (MyTextView) findViewById(R.id.Cd);

		statusTxt1 = (MyTextView) findViewById(R.id.Dd);
		statusTxt2 = (MyTextView) findViewById(R.id.Ed);

		lastRankPts = (MyTextView) findViewById(R.id.qd);

		userProgressPercentTxt = (MyTextView) findViewById(R.id.Gd);

		leftRankImg = (ImageView) findViewById(R.id.fd);
		rightRankImg = (ImageView) findViewById(R.id.od);

		saleImg = (ImageView) findViewById(R.id.Bd);

		rewardsContainer = (FrameLayout) findViewById(R.id.wd);

		rightRankLowImg = (FrameLayout) findViewById(R.id.td);

		rightRankLowImgGlow = (ImageView) findViewById(R.id.sd);
		// The glow starts invisible; startRepeatedASet fades it in before each sweep.
		ObjectAnimator.ofFloat(rightRankLowImgGlow, "alpha", 0f).setDuration(0).start();

		progressBar = (ProgressBar) findViewById(R.id.kd);

		closeBtn = (Button) findViewById(R.id.Xc);
		rewardsGoBackBtn = (ImageButton) findViewById(R.id.xd);
		faqGoBackBtn = (ImageButton) findViewById(R.id.bd);
		lastRankGreenBtn = (Button) findViewById(R.id.pd);

		wrapperForThePercentAnimation = new WrapperForPercentTextAnimation(userProgressPercentTxt);

		lowRibbonParts = (FrameLayout) findViewById(R.id.id);
		// The ribbon parts start transparent so ribbonShowASet can fade them in.
		lowRibbonParts.setAlpha(0f);

		final FrameLayout rewardsEntry = (FrameLayout) findViewById(R.id.vd);
		// The rewards entry and the help button stay disabled until the intro animation ends, so
		// neither panel can open mid-intro.
		rewardsEntry.setEnabled(false);
		rewardsEntry.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Opens only if the rewards panel is hidden, so repeated taps do not rebuild or
				// re-fade it.
				if (rewardsView.getVisibility() == View.GONE)
				{
					particleSystemStop();
					rewardsView.setAlpha(0f);
					rewardsView.setVisibility(View.VISIBLE);
					prepareRewardsView();
					showOrHideFaqRewardsView(rewardsView, true);
				}
			}
		});
		rewardsGoBackBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Both panels are passed so whichever is open is closed, and each call also fades
				// mainView back in.
				showOrHideFaqRewardsView(rewardsView, false);
				showOrHideFaqRewardsView(faqView, false);
			}
		});

		faqGoBackBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				showOrHideFaqRewardsView(rewardsView, false);
				showOrHideFaqRewardsView(faqView, false);
			}
		});

		Button helpBtn = (Button) findViewById(R.id.ed);

		helpBtn.setEnabled(false);

		final Button fHelpBtn = helpBtn;

		helpBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Loaded on every click, but the list views are built only the first time, while
				// the list is still empty.
				String[] faqText = context.getResources().getStringArray(R.array.d);

				if (faqView.getVisibility() == View.GONE)
				{
					particleSystemStop();
					faqView.setAlpha(0f);
					faqView.setVisibility(View.VISIBLE);

					showOrHideFaqRewardsView(faqView, true);

					LinearLayout faqList = (LinearLayout) findViewById(R.id.ad);

					if (faqList.getChildCount() == 0)
					{
						for (int i = 0; i < faqText.length; i++)
						{
							MyTextView textView = new MyTextView(context);
							textView.setText(faqText[i]);
							// Entries use the same pixel size as leftPtsTxt, with a margin of a
							// quarter of it; for example, 40 px text gives 10 px margins.
							textView.setTextSize(0, leftPtsTxt.getTextSize());
							int margin = (int) (leftPtsTxt.getTextSize() / 4);
							textView.setTypeface(CommonApplication.getInstance().getRobotoSlabBlackTypeface());

							// Even and odd entries alternate between two blue tones.
							if (i % 2 == 0)
							{
								textView.setTextColor(0xff4AB2FC);
							}
							else
							{
								textView.setTextColor(0xff81A3BB);
							}
							faqList.addView(textView);
							// Read after addView, because addView gives the child LinearLayout
							// params that the margins can then be set on.
							LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
							mLayoutParams.setMargins(margin, margin, margin, margin);
						}
					}

				}
			}
		});
		// In debuggable builds, a long click on help resets both tutorial flags so the tutorials
		// run on the next open, and a long click on rewards forwards to the listener.
		if (CommonApplication.getInstance().debuggable)
		{
			helpBtn.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View view)
				{
					CommonApplication.getInstance().setBooleanPreference(context.getString(R.string.g5), false);
					CommonApplication.getInstance().setBooleanPreference(context.getString(R.string.a5), false);
					return true;
				}
			});

			rewardsEntry.setOnLongClickListener(new View.OnLongClickListener()
			{
				@Override
				public boolean onLongClick(View view)
				{
					vipLoyaltyDialogListener.onRewardsLongClick();
					return true;
				}
			});
		}

		// Close only notifies the listener; dismissing is left to the listener.
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				vipLoyaltyDialogListener.onClose();
			}
		});

		// Runs after layout because the scale needs the content's measured size, and the ribbon
		// animation uses the ribbon's measured width and height.
		Utilities.postAfterLayout(content, new Runnable()
		{
			@Override
			public void run()
			{

				// Skips the intro once the rewards adapter exists, i.e. if the rewards panel has
				// already been built.
				if (rewardsAdapter == null)
				{
					scale = Utilities.calcDialogScale(content, 0.83f);

					// Content starts 0.03 smaller and springs to the full scale with a BACK_OUT
					// overshoot.
					content.setScaleX(scale - 0.03f);
					content.setScaleY(scale - 0.03f);

					Log.info(TAG, "scale to: " + scale);

					userProgressPercentTxt.setShadowLayer((int) (0.008f * Constants.DEVICE_SCREEN_HEIGHT), 0f, 0f, 0x96000000);
					userProgressPercentTxt.bringToFront();

					ObjectAnimator contentAlpha = ObjectAnimator.ofFloat(content, "alpha", 1f).setDuration(333);
					contentAlpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

					ObjectAnimator cScaleX = ObjectAnimator.ofFloat(content, "scaleX", scale).setDuration(333);
					cScaleX.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
					ObjectAnimator cScaleY = ObjectAnimator.ofFloat(content, "scaleY", scale).setDuration(333);
					cScaleY.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

					AnimatorSet one = new AnimatorSet();
					one.playTogether(cScaleX, cScaleY, ribbonShowASet());

					// Read before the animation starts, so showTutorial gets the values from
					// before it writes them.
					final boolean showFaqTut = CommonApplication.getInstance().getPreferences().getBoolean(context.getString(R.string.g5), false);
					final boolean showDowngradeTut = CommonApplication.getInstance().getPreferences().getBoolean(context.getString(R.string.a5), false);

					one.addListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation)
						{
							// Shows the tutorials when at least one has not been seen yet, then
							// enables the two entries that were disabled during the intro.
							if (!showFaqTut || !showDowngradeTut)
							{
								showTutorial(showFaqTut, showDowngradeTut);
							}

							rewardsEntry.setEnabled(true);
							fHelpBtn.setEnabled(true);
						}
					});
					one.start();
				}
			}
		});
	}

	/**
	 * Opens a mail app with a subject carrying the user id, game version, game and platform ids,
	 * OS version and device model. If no app handles ACTION_SEND, the ActivityNotFoundException is
	 * caught and nothing happens.
	 */
	private void sendVipClubEmail()
	{

		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		emailIntent.setType("text/html");

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getContext().getString(R.string.E) + " - " + "VIP Id: " + CommonApplication.getInstance().getUserData().general_uid + " - Version Name: " + Constants.GAME_VERSION_NAME + " - Version Number: " + Constants.GAME_VERSION_NUMBER + " - Game Id: " + Constants.GAME_ID.getId() + " - Game Sub Id: " + Constants.GAME_SUB_ID.getId() + " - Platform Id: " + Constants.PLATFORM.getId() + " - Android Ver: " + Constants.OS_VERSION + " - Device: " + Constants.DEVICE_MODEL);

		emailIntent.putExtra(Intent.EXTRA_TEXT, "Hello,\nI’d like to learn about the latest secret offers.");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "vipclub@studio.example" });

		try
		{
			context.startActivity(emailIntent);
		}
		catch (ActivityNotFoundException ex)
		{

		}
	}

	/**
	 * Builds, without starting, the low ribbon entrance. The ribbon grows horizontally from a
	 * pivot at 3% of its width while fading in, then its parts fade in and slide down from 6% of
	 * their height above. With the 399 ms set delay, the parts move from about 1066 ms to 1399 ms
	 * after start. When the set ends, the repeating loop starts.
	 */
	private AnimatorSet ribbonShowASet()
	{

		AnimatorSet set = new AnimatorSet();
		lowRibbon.setAlpha(0f);
		lowRibbon.setPivotX(lowRibbon.getWidth() * 0.03f);
		lowRibbon.setScaleX(0f);
		lowRibbonParts.setTranslationY(-(lowRibbonParts.getHeight() * 0.06f));

		ObjectAnimator ribbonA = ObjectAnimator.ofFloat(lowRibbon, "scaleX", 1f).setDuration(667);
		ribbonA.setInterpolator(new EasingInterpolator(Ease.QUAD_OUT));

		ObjectAnimator ribbonB = ObjectAnimator.ofFloat(lowRibbon, "alpha", 1f).setDuration(333);
		ribbonB.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		ObjectAnimator ribbonC = ObjectAnimator.ofFloat(lowRibbonParts, "alpha", 1f).setDuration(333);
		ribbonC.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		ribbonC.setStartDelay(667);

		ObjectAnimator ribbonD = ObjectAnimator.ofFloat(lowRibbonParts, "translationY", 0f).setDuration(333);
		ribbonD.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
		ribbonD.setStartDelay(667);

		set.playTogether(ribbonA, ribbonB, ribbonC, ribbonD);
		set.setStartDelay(399);

		set.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				startRepeatedASet();
			}
		});

		return set;
	}

	/**
	 * Starts one cycle of the idle loop. The glow sweeps across the next-rank image from 2664 ms
	 * to 3864 ms, statusTxt1 pulses to 1.1× from 3996 ms to 4995 ms, and statusTxt2 pulses from
	 * 4995 ms to 5994 ms. The end listener puts the glow back at the left and restarts the same
	 * set while the dialog is showing.
	 */
	private void startRepeatedASet()
	{
		// Cancels an earlier running loop before replacing the field, so two loops never drive the
		// same views.
		if (repeatedASet != null && repeatedASet.isStarted())
		{
			repeatedASet.cancel();
		}

		repeatedASet = new AnimatorSet();

		// Places the glow one width to the left, its start point for the sweep.
		rightRankLowImgGlow.setTranslationX(-rightRankLowImgGlow.getWidth());
		ObjectAnimator.ofFloat(rightRankLowImgGlow, "alpha", 1f).setDuration(111).start();

		// zero-length placeholder, replaced by the glow sweep when the low rank image is shown
		Animator glowAnim = ObjectAnimator.ofFloat(saleTxt, "alpha", 1f).setDuration(0);
		// The sweep is used only while the next-rank image is visible; otherwise the placeholder
		// keeps the set valid without moving anything.
		if (rightRankLowImg.getVisibility() == View.VISIBLE)
		{
			glowAnim = ObjectAnimator.ofFloat(rightRankLowImgGlow, "translationX", rightRankLowImgGlow.getWidth()).setDuration(1200);
			glowAnim.setStartDelay(2664);
		}

		Animator status1ScaleX = ObjectAnimator.ofFloat(statusTxt1, "scaleX", 1f, 1.1f, 1f).setDuration(999);
		status1ScaleX.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		status1ScaleX.setStartDelay(3996);
		Animator status1ScaleY = ObjectAnimator.ofFloat(statusTxt1, "scaleY", 1f, 1.1f, 1f).setDuration(999);
		status1ScaleY.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		status1ScaleY.setStartDelay(3996);
		Animator status2ScaleX = ObjectAnimator.ofFloat(statusTxt2, "scaleX", 1f, 1.1f, 1f).setDuration(999);
		status2ScaleX.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		status2ScaleX.setStartDelay(4995);
		Animator status2ScaleY = ObjectAnimator.ofFloat(statusTxt2, "scaleY", 1f, 1.1f, 1f).setDuration(999);
		status2ScaleY.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
		status2ScaleY.setStartDelay(4995);

		repeatedASet.playTogether(glowAnim, status1ScaleX, status1ScaleY, status2ScaleX, status2ScaleY);
		repeatedASet.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				// cancel() also triggers onAnimationEnd. Because dismiss() calls super.dismiss()
				// before cancelling, isShowing() is false by then and the loop does not restart.
				if (isShowing())
				{
					rightRankLowImgGlow.setTranslationX(-rightRankLowImgGlow.getWidth());
					repeatedASet.start();
				}
			}
		});
		repeatedASet.start();
	}


	/**
	 * Renders vipLoyaltyResponse. It finds the current and next levels, builds the styled texts,
	 * and either sets images and texts directly or queues flip animations that swap them at their
	 * midpoint. It then animates the progress bar, plays everything in one set, and points the buy
	 * button at the next level's price, or the current level's price if there is no next level.
	 * Any NullPointerException in the block, such as a missing level or price point, shows a
	 * toast, dismisses, and calls onClose.
	 */
	private void updateUI(final boolean showAnimation)
	{
		if (vipLoyaltyResponse == null)
		{
			return;
		}

		Log.info(TAG, "updateUI: " + vipLoyaltyResponse.toString() + " " + showAnimation);

		// A fresh player is created only for animated updates with sound on; the previous one is
		// released first so a repeat call does not leak it.
		if(showAnimation && CommonApplication.isSoundEnabled())
		{
			if (mediaPlayer != null)
			{
				mediaPlayer.release();
			}
			mediaPlayer = MediaPlayer.create(context, R.raw.U);
			mediaPlayer.setVolume(1f, 1f);
		}

		myAnim.clear();
		nextLoyaltyLevel = null;
		curentLoyaltyLevel = null;

		try
		{

			// The current level is the entry whose id equals loyaltyLevel. The next level is id
			// loyaltyLevel + 1, taken only when that id does not exceed the list size; for
			// example, with 6 levels and level 6, 7 <= 6 fails, so there is no next level.
			for (final LoyaltyLevelDetails level : vipLoyaltyResponse.loyaltyLevelsDetails)
			{
				if (level.id == vipLoyaltyResponse.loyaltyLevel)
				{
					curentLoyaltyLevel = level;
				}
				if (vipLoyaltyResponse.loyaltyLevel + 1 <= vipLoyaltyResponse.loyaltyLevelsDetails.size() && level.id == vipLoyaltyResponse.loyaltyLevel + 1)
				{
					nextLoyaltyLevel = level;
				}
			}


			// The status texts describe the next level's price point when there is one, and the
			// current level's otherwise.
			LoyaltyLevelDetails level = nextLoyaltyLevel != null ? nextLoyaltyLevel : curentLoyaltyLevel;

			final String userPts = String.valueOf(getGoogleOrAmazonPricePoint(level).loyalty_points);
			final String userPtsHeader = " " + Utilities.pointsLabel(getGoogleOrAmazonPricePoint(level).loyalty_points);

			final Spannable gPoint1 = new SpannableString(userPts + userPtsHeader);
			gPoint1.setSpan(new ForegroundColorSpan(0xff16EFFF), 0, userPts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The number is cyan and the label white. The white span starts one character after
			// the number, leaving the separating space uncolored.
			gPoint1.setSpan(new ForegroundColorSpan(0xffffffff), userPts.length() + 1, userPts.length() + userPtsHeader.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			statusTxt1.setText(gPoint1);

			final String usd = String.valueOf(FormatMoney.format(getGoogleOrAmazonPricePoint(level).value));
			final String usdHeader = " " + context.getString(R.string.e0);

			final Spannable gPoint2 = new SpannableString(usd + usdHeader);
			gPoint2.setSpan(new ForegroundColorSpan(0xff16EFFF), 0, usd.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			gPoint2.setSpan(new ForegroundColorSpan(0xffffffff), usd.length() + 1, usd.length() + usdHeader.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			statusTxt2.setText(gPoint2);

			if (vipLoyaltyResponse.minsToDowngrade != null)
			{
				String timeText = DateUtils.formatMinutes(vipLoyaltyResponse.minsToDowngrade);
				// The first word of the formatted time is enlarged 2× and colored red. For
				// example, "3 hours" gives offset 1, so only "3" is highlighted and the white span
				// starts after the space.
				int offset = timeText.split(" ")[0].length();
				String allText = timeText + " " + context.getString(R.string.G4);
				Spannable gPoint3 = new SpannableString(allText);
				gPoint3.setSpan(new RelativeSizeSpan(2f), 0, offset, 0);
				gPoint3.setSpan(new ForegroundColorSpan(0xffff0000), 0, offset, 0);
				gPoint3.setSpan(new ForegroundColorSpan(0xffffffff), offset + 1, gPoint3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				downgradeTxt.setText(gPoint3);
				downgradeTxt.setVisibility(View.VISIBLE);
			}
			else
			{
				downgradeTxt.setVisibility(View.GONE);
			}

			String text = context.getString(R.string.w5);
			Spannable gPoint5 = new SpannableString(text + " " + vipLoyaltyResponse.points);
			// Points value enlarged 1.3× in cyan after a white label; the space between them gets
			// only the size span.
			gPoint5.setSpan(new RelativeSizeSpan(1.3f), text.length(), gPoint5.length(), 0);
			gPoint5.setSpan(new ForegroundColorSpan(0xffffffff), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			gPoint5.setSpan(new ForegroundColorSpan(0xff16EFFF), text.length() + 1, gPoint5.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


			if (showAnimation)
			{
				// Flip: leftRankImg squashes to scaleY 0 over 166 ms from 667 ms, the image is
				// swapped when it reaches zero, and it expands back from 967 ms. The level-up
				// sound starts with the squash.
				Animator one = ObjectAnimator.ofFloat(leftRankImg, "scaleY", 0f).setDuration(166);
				one.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
				one.setStartDelay(667);
				one.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						if(mediaPlayer != null)
						{
							mediaPlayer.start();
						}
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						leftRankImg.setImageResource(Constants.VIP_LEVEL_IMG[vipLoyaltyResponse.loyaltyLevel]);
					}
				});

				Animator two = ObjectAnimator.ofFloat(leftRankImg, "scaleY", 1f).setDuration(166);
				two.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
				two.setStartDelay(967);
				myAnim.add(one);
				myAnim.add(two);

				// The left points text uses the same 667/967 ms timing: it fades out, the new text
				// is set while invisible, then it fades back in.
				Animator three = ObjectAnimator.ofFloat(leftPtsTxt, "alpha", 0f).setDuration(166);
				three.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				three.setStartDelay(667);
				three.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						leftPtsTxt.setText(gPoint5);
					}
				});
				Animator four = ObjectAnimator.ofFloat(leftPtsTxt, "alpha", 1f).setDuration(166);
				four.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
				four.setStartDelay(967);
				myAnim.add(three);
				myAnim.add(four);

			}
			else
			{
				leftRankImg.setImageResource(Constants.VIP_LEVEL_IMG[vipLoyaltyResponse.loyaltyLevel]);
				leftPtsTxt.setText(gPoint5);
			}

			// Next-rank layout: the right block shows the points needed for the next level and its
			// name. Otherwise the user is at the last level and the last-rank block is shown.
			if (nextLoyaltyLevel != null && curentLoyaltyLevel != nextLoyaltyLevel)
			{
				Log.info(TAG, "updateUI: " + nextLoyaltyLevel.name);
				rankWrapper.setVisibility(View.VISIBLE);
				rankWrapper.setAlpha(1f);
				lastRankWrapper.setVisibility(View.GONE);

				final String needPts = String.valueOf(nextLoyaltyLevel.pointsNeeded);
				final String needPtsHeader = " " + Utilities.pointsLabel(nextLoyaltyLevel.pointsNeeded) + "\n" + "to " + nextLoyaltyLevel.name;

				final Spannable gPoint8 = new SpannableString(needPts + needPtsHeader);
				// Only the points number is enlarged and cyan; the unit label and the "to <level>"
				// line are white.
				gPoint8.setSpan(new RelativeSizeSpan(1.3f), 0, needPts.length(), 0);
				gPoint8.setSpan(new ForegroundColorSpan(0xff16EFFF), 0, needPts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				gPoint8.setSpan(new ForegroundColorSpan(0xffffffff), needPts.length() + 1, needPts.length() + needPtsHeader.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				if (showAnimation)
				{
					Animator five = ObjectAnimator.ofFloat(rightRankImg, "scaleY", 0f).setDuration(166);
					five.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
					five.setStartDelay(667);
					five.addListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation)
						{
							rightRankImg.setImageResource(Constants.VIP_LEVEL_IMG[nextLoyaltyLevel.id]);

							// The new image is hidden at the midpoint of the flip and fades in
							// with the expansion, so the old image never reappears.
							ObjectAnimator.ofFloat(rightRankImg, "alpha", 0f).setDuration(0).start();
						}
					});
					Animator six = ObjectAnimator.ofFloat(rightRankImg, "scaleY", 1f).setDuration(166);
					six.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
					six.setStartDelay(967);
					Animator sixI = ObjectAnimator.ofFloat(rightRankImg, "alpha", 1f).setDuration(166);
					sixI.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					sixI.setStartDelay(967);

					myAnim.add(five);
					myAnim.add(six);
					myAnim.add(sixI);

					Animator seven = ObjectAnimator.ofFloat(rightPtsTxt, "alpha", 0f).setDuration(166);
					seven.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					seven.setStartDelay(667);
					seven.addListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation)
						{
							rightPtsTxt.setText(gPoint8);
						}
					});
					Animator eight = ObjectAnimator.ofFloat(rightPtsTxt, "alpha", 1f).setDuration(166);
					eight.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					eight.setStartDelay(967);

					myAnim.add(seven);
					myAnim.add(eight);
				}
				else
				{

					rightRankImg.setImageResource(Constants.VIP_LEVEL_IMG[nextLoyaltyLevel.id]);
					rightPtsTxt.setText(gPoint8);
				}

				upgradeToTxt.setVisibility(View.VISIBLE);
				rightRankLowImg.setVisibility(View.VISIBLE);
				saleTxt.setVisibility(View.GONE);

				// Picks between two captions by comparing the points still needed with the loyalty
				// points of the level's price point.
				if (nextLoyaltyLevel.pointsNeeded > getGoogleOrAmazonPricePoint(level).loyalty_points)
				{
					upgradeToTxt.setText(context.getString(R.string.h3) + "\n" + nextLoyaltyLevel.name);
				}
				else
				{
					upgradeToTxt.setText(context.getString(R.string.R4) + "\n" + nextLoyaltyLevel.name);
				}
				rightRankLowImg.setBackgroundResource(Constants.VIP_LEVEL_IMG[nextLoyaltyLevel.id]);
				saleImg.setVisibility(View.GONE);
			}
			else
			{
				// at the last rank
				Log.info(TAG, "updateUI user is at Top Rank (Black)");

				// With no points left to unlock the representative, the green button appears and
				// opens the mail intent; otherwise the remaining points are shown with the footer
				// text.
				if (curentLoyaltyLevel.pointsToUnlockVIPRepresentative == 0)
				{
					lastRankPts.setVisibility(View.GONE);
					lastRankGreenBtn.setVisibility(View.VISIBLE);
					lastRankGreenBtn.bringToFront();
					lastRankGreenBtn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							sendVipClubEmail();
						}
					});

					upgradeToTxt.setVisibility(View.GONE);
					saleTxt.setVisibility(View.VISIBLE);
					saleImg.setVisibility(View.GONE);
					rightRankLowImg.setVisibility(View.GONE);
				}
				else
				{

					lastRankPts.setVisibility(View.VISIBLE);
					lastRankGreenBtn.setVisibility(View.GONE);
					final String needPts = String.valueOf(curentLoyaltyLevel.pointsToUnlockVIPRepresentative);
					final String needPtsHeader = " " + Utilities.pointsLabel(curentLoyaltyLevel.pointsToUnlockVIPRepresentative) + "\n";
					final String needPtsFooter = context.getString(R.string.H4);

					final Spannable lastRankPtsText = new SpannableString(needPts + needPtsHeader + needPtsFooter);
					lastRankPtsText.setSpan(new ForegroundColorSpan(0xff16EFFF), 0, needPts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Number in cyan, unit label in white; the footer span skips its first
					// character.
					lastRankPtsText.setSpan(new ForegroundColorSpan(0xffffffff), needPts.length(), needPts.length() + needPtsHeader.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					lastRankPtsText.setSpan(new ForegroundColorSpan(0xffffffff), needPts.length() + needPtsHeader.length() + 1, needPts.length() + needPtsHeader.length() + needPtsFooter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					lastRankPts.setText(lastRankPtsText);

					upgradeToTxt.setVisibility(View.VISIBLE);
					upgradeToTxt.setText(context.getString(R.string.O4));
					saleTxt.setVisibility(View.GONE);
					saleImg.setVisibility(View.GONE);
					rightRankLowImg.setVisibility(View.GONE);
				}

				if (showAnimation)
				{
					// The rank block flips out and, at its midpoint, is swapped for the last-rank
					// block, which fades and scales in from 967 ms.
					Animator nine = ObjectAnimator.ofFloat(rightRankImg, "scaleY", 0f).setDuration(166);
					nine.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
					nine.setStartDelay(667);
					nine.addListener(new AnimatorListenerAdapter()
					{
						@Override
						public void onAnimationEnd(Animator animation)
						{
							rankWrapper.setVisibility(View.GONE);
							ObjectAnimator.ofFloat(lastRankWrapper, "alpha", 0f).setDuration(0).start();
							lastRankWrapper.setVisibility(View.VISIBLE);
						}
					});
					Animator ten = ObjectAnimator.ofFloat(lastRankWrapper, "scaleY", 1f).setDuration(166);
					ten.setInterpolator(new EasingInterpolator(Ease.SINE_IN));
					ten.setStartDelay(967);
					Animator tenA = ObjectAnimator.ofFloat(lastRankWrapper, "alpha", 1f).setDuration(166);
					tenA.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					tenA.setStartDelay(967);

					myAnim.add(nine);
					myAnim.add(ten);
					myAnim.add(tenA);

					Animator eleven = ObjectAnimator.ofFloat(rankWrapper, "alpha", 0f).setDuration(166);
					eleven.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
					eleven.setStartDelay(667);

					myAnim.add(eleven);
				}
				else
				{
					rankWrapper.setVisibility(View.GONE);
					lastRankWrapper.setVisibility(View.VISIBLE);
				}
			}

			// Animated update: the bar first fills from its current value to 100 over 667 ms (the
			// finished level) while the label counts to 100. Then, from 967 ms, it restarts at 0
			// and runs to the new completion percentage, resetting the label to 0 at the start.
			if (showAnimation)
			{
				Animator htwenty = ObjectAnimator.ofInt(progressBar, "progress", progressBar.getProgress(), 100).setDuration(667);
				htwenty.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
				htwenty.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						particleSystemStop();
					}
				});
				Animator hzeroA = ObjectAnimator.ofObject(wrapperForThePercentAnimation, "tv1Value", TypeEvaluators.LONG_EVALUATOR, 100l).setDuration(1000);

				myAnim.add(htwenty);
				myAnim.add(hzeroA);

				Animator ten = ObjectAnimator.ofInt(progressBar, "progress", 0, vipLoyaltyResponse.loyaltyLevelCompletionPercentage).setDuration(967);
				ten.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
				ten.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						wrapperForThePercentAnimation.setTv1Value(0l);
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						// Below 20% the particles are stopped; otherwise they are restarted only
						// if the bar is visible.
						if (vipLoyaltyResponse.loyaltyLevelCompletionPercentage < 20)
						{
							particleSystemStop();
						}
						else
						{
							if (progressBar.getVisibility() == View.VISIBLE)
							{
								particlesStart();
							}
						}
					}
				});
				ten.setStartDelay(967);
				Animator zeroA = ObjectAnimator.ofObject(wrapperForThePercentAnimation, "tv1Value", TypeEvaluators.LONG_EVALUATOR, Long.valueOf(vipLoyaltyResponse.loyaltyLevelCompletionPercentage)).setDuration(967);
				zeroA.setStartDelay(967);

				myAnim.add(ten);
				myAnim.add(zeroA);
			}
			else
			{
				// Static update moves the bar from its current value; the duration is longer (1083
				// ms) when it starts empty and 555 ms otherwise.
				Animator ten = ObjectAnimator.ofInt(progressBar, "progress", vipLoyaltyResponse.loyaltyLevelCompletionPercentage).setDuration(progressBar.getProgress() == 0 ? 1083 : 555);
				ten.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
				ten.addListener(new AnimatorListenerAdapter()
				{
					@Override
					public void onAnimationEnd(Animator animation)
					{
						if (vipLoyaltyResponse.loyaltyLevelCompletionPercentage < 20)
						{
							particleSystemStop();
						}
						else
						{
							if (progressBar.getVisibility() == View.VISIBLE)
							{
								particlesStart();
							}
						}
					}
				});
				Animator zeroA = ObjectAnimator.ofObject(wrapperForThePercentAnimation, "tv1Value", TypeEvaluators.LONG_EVALUATOR, Long.valueOf(vipLoyaltyResponse.loyaltyLevelCompletionPercentage)).setDuration(1000);

				myAnim.add(ten);
				myAnim.add(zeroA);
			}

			AnimatorSet oneAnim = new AnimatorSet();

			// All queued animators start together; their own start delays set the sequence.
			oneAnim.playTogether(myAnim);

			oneAnim.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// The listener hears of a level-up only after an animated update has finished.
					if (showAnimation)
					{
						vipLoyaltyDialogListener.onLevelUpShown(curentLoyaltyLevel);
					}

				}
			});

			oneAnim.start();

			// The buy button targets the next level's price point when there is a next level with
			// a price. Otherwise it targets the current level's, and if neither exists it shows
			// "-" and has no click action.
			if (nextLoyaltyLevel != null && curentLoyaltyLevel != nextLoyaltyLevel && getGoogleOrAmazonPricePoint(nextLoyaltyLevel) != null)
			{
				// The price is shown with a "$" prefix before the price point's price field.
				getBtn.setText("$" + getGoogleOrAmazonPricePoint(nextLoyaltyLevel).price);

				getBtn.setOnClickListener(new BuyBtnOnClickListener(nextLoyaltyLevel));
			}
			else if (curentLoyaltyLevel != null && curentLoyaltyLevel != null && getGoogleOrAmazonPricePoint(curentLoyaltyLevel) != null)
			{
				getBtn.setText("$" + getGoogleOrAmazonPricePoint(curentLoyaltyLevel).price);

				getBtn.setOnClickListener(new BuyBtnOnClickListener(curentLoyaltyLevel));
			}
			else
			{
				getBtn.setText("-");
				getBtn.setOnClickListener(null);
				lowRibbonParts.setOnClickListener(null);
			}

		}
		catch (NullPointerException e)
		{
			CommonApplication.getInstance().showToastShort(context.getString(R.string.y2), true);
			dismiss();
			if (vipLoyaltyDialogListener != null)
			{
				vipLoyaltyDialogListener.onClose();
			}
			Log.d(TAG, "updateUI: ", e);
			CommonApplication.getInstance().logException(e);
		}
	}

	/**
	 * Stores the new response and redraws. Animation is used only when an earlier response exists,
	 * the level changed, and the new level is within the list: level - 1 < size. For example, with
	 * 6 levels, level 6 animates (5 < 6) and level 7 does not.
	 */
	public void refreshVipLoyaltyResponse(VipLoyaltyResponse vipLoyaltyResponse)
	{
		boolean showAnimation = false;
		if (this.vipLoyaltyResponse != null)
		{
			if (this.vipLoyaltyResponse.loyaltyLevel != vipLoyaltyResponse.loyaltyLevel)
			{
				if (vipLoyaltyResponse.loyaltyLevel - 1 < vipLoyaltyResponse.loyaltyLevelsDetails.size())
				{
					showAnimation = true;
				}
			}
		}

		this.vipLoyaltyResponse = vipLoyaltyResponse;
		updateUI(showAnimation);
	}

	@Override
	public void show()
	{
		// Sets preference f1 to 1 while open (dismiss resets it to 0), then draws without
		// animation.
		super.show();
		CommonApplication.getInstance().setIntPreference(context.getString(R.string.f1), 1);
		updateUI(false);

	}

	@Override
	public void dismiss()
	{
		// super.dismiss() runs first, so isShowing() is already false when the loop's end listener
		// fires during the cancel below.
		super.dismiss();
		particleSystemStop();
		if (repeatedASet != null)
		{
			repeatedASet.cancel();
			repeatedASet = null;
		}
		if(mediaPlayer != null)
		{
			mediaPlayer.release();
			mediaPlayer = null;
		}
		CommonApplication.getInstance().setIntPreference(context.getString(R.string.f1), 0);
	}

	/**
	 * Back does not call super, so the dialog is not dismissed here; it only notifies the
	 * listener, as the close button does.
	 */
	@Override
	public void onBackPressed()
	{
		if (vipLoyaltyDialogListener != null)
		{
			vipLoyaltyDialogListener.onClose();
		}
	}

}
