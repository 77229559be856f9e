/*
 * Displays the league ladder as a RecyclerView of badge rows, one for each level from 1 to
 * leagueCount, built by populateItems. Binding defers all view setup to the holder's next layout
 * pass. It then sets the level's name and badge from resource arrays, lifts the badge by row
 * position and starts animations. Rows still flagged to animate get a staggered fade-in and a
 * delayed yellow pulse, and other rows get an immediate pulse. Only the row whose level equals
 * currentLeague shows the repeating blue glow and the bobbing player avatar, and onViewRecycled
 * cancels a holder's animator sets before the holder is reused.
 */
package com.brisaro.blackjack.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.List;

public class LeaguesPresentationAdapter
		extends
		RecyclerView.Adapter<LeaguesPresentationAdapter.ViewHolder_LeaguePresentation> {

	public List items;
	public final Context context;
	public final int currentLeague;
	public final int leagueCount;

	public LeaguesPresentationAdapter(Context context, int currentLeague,
			int leagueCount) {
		this.context = context;
		this.currentLeague = currentLeague;
		this.leagueCount = leagueCount;
		items = new ArrayList();
	}

	public class ViewHolder_LeaguePresentation extends RecyclerView.ViewHolder {

		/**
		 * -1 means the avatar container's resting translation has not been captured yet; the first
		 * current-league layout stores it, so each bob runs from that baseline.
		 */
		public float initialTranslationY = -1;
		// Views
		// The container with all its elements in the item layout
		public FrameLayout container;
		// The blue and yellow glow icons
		public ImageView blueGlow, yellowGlow;
		// The textView with the league name
		public MyTextView leagueNameView;
		// The league badge icon
		public ImageView badgeView;
		// The container with all the avatar indicator elements
		public FrameLayout avatarIndicatorContainer;
		// The background of the player's avatar image
		public ImageView avatarBackground;
		// The avatar photo of the player
		public ImageView avatarPhoto;

		// Animate sets
		public AnimatorSet entranceAnimators = new AnimatorSet();
		/**
		 * Each set belongs to one holder and is made anew each time a bind starts it. The
		 * isStarted() checks keep a rebind from restarting a set that is already running.
		 */
		public AnimatorSet yellowGlowAnimators = new AnimatorSet();
		public AnimatorSet blueGlowAnimators = new AnimatorSet();
		public AnimatorSet avatarBobAnimators = new AnimatorSet();

		public ViewHolder_LeaguePresentation(View itemView) {
			super(itemView);
			bindViews(itemView);
		}

		public final void bindViews(View itemView) {
			container = (FrameLayout) itemView
					.findViewById(R.id.leaguesPresentation_CONTAINER_PARENT);
			yellowGlow = (ImageView) itemView
					.findViewById(R.id.leaguesPresentation_ivBadgeYellowGlow);
			blueGlow = (ImageView) itemView
					.findViewById(R.id.leaguesPresentation_ivBadgeBlueGlow);

			leagueNameView = (MyTextView) itemView
					.findViewById(R.id.leaguesPresentation_tvLeagueName);
			badgeView = (ImageView) itemView
					.findViewById(R.id.leaguesPresentation_ivBadge);

			avatarIndicatorContainer = (FrameLayout) itemView
					.findViewById(R.id.leaguesPresentation_Container_playerAvatarIndicator);
			avatarBackground = (ImageView) itemView
					.findViewById(R.id.leaguesPresentation_ivPlayerAvatarBackground);
			avatarPhoto = (ImageView) itemView
					.findViewById(R.id.leaguesPresentation_ivPlayerAvatarPhoto);
		}

		/**
		 * Fades the glow to 0.7 and the badge and name to full over 1000 ms, staggering rows below
		 * level 6 by 83 ms per level: level 1 starts at once, level 3 after 166 ms and level 5
		 * after 332 ms. A set that is already started is left alone, so repeated binds don't
		 * restart the fade.
		 */
		public final void startEntranceAnimation(int level) {
			if (entranceAnimators == null) {
				return;
			}

			if (!entranceAnimators.isStarted()) {

				if (yellowGlow == null || badgeView == null
						|| leagueNameView == null) {
					return;
				}

				// Animate the yellow glow icon
				ObjectAnimator yellowGlowAnimator = ObjectAnimator.ofFloat(
						yellowGlow, "alpha", 0f, 0.7f).setDuration(1000);
				yellowGlowAnimator.setInterpolator(new EasingInterpolator(
						Ease.SINE_OUT));
				if (level < 6) {
					yellowGlowAnimator.setStartDelay((level - 1) * 83);
				} else {
					yellowGlowAnimator.setStartDelay(0);
				}

				// Animate the league's badge icon
				ObjectAnimator badgeViewAnimator = ObjectAnimator.ofFloat(
						badgeView, "alpha", 0f, 1f).setDuration(1000);
				badgeViewAnimator.setInterpolator(new EasingInterpolator(
						Ease.SINE_OUT));
				if (level < 6) {
					badgeViewAnimator.setStartDelay((level - 1) * 83);
				} else {
					yellowGlowAnimator.setStartDelay(0);
				}

				// Animate the league's name text
				ObjectAnimator leagueNameViewAnimator = ObjectAnimator.ofFloat(
						leagueNameView, "alpha", 0f, 1f).setDuration(1000);
				leagueNameViewAnimator.setInterpolator(new EasingInterpolator(
						Ease.SINE_OUT));
				if (level < 6) {
					leagueNameViewAnimator.setStartDelay((level - 1) * 83);
				} else {
					yellowGlowAnimator.setStartDelay(0);
				}

				// bindItem hides the glow for animated rows, so it is made visible here at
				// near-zero alpha and then only shows as the fade raises it.
				yellowGlow.setAlpha(0.01f);
				yellowGlow.setVisibility(View.VISIBLE);

				entranceAnimators = new AnimatorSet();
				entranceAnimators.playTogether(yellowGlowAnimator,
						badgeViewAnimator, leagueNameViewAnimator);
				entranceAnimators.start();
			}
		}

		/**
		 * Loops the glow alpha between 0.7 and 1.0 every 1500 ms, reversing each cycle. When
		 * delayed, the loop waits for the entrance fade to end: level 3 waits 166 + 1000 = 1166
		 * ms, the moment its glow reaches 0.7, so the pulse carries on without a jump. Undelayed
		 * calls start at once and ignore level.
		 */
		public final void startYellowGlowPulse(int level, boolean delayed) {
			if (yellowGlowAnimators == null) {
				return;
			}

			if (!yellowGlowAnimators.isStarted()) {

				if (yellowGlow == null) {
					return;
				}

				ObjectAnimator yellowGlowAnimator = ObjectAnimator.ofFloat(
						yellowGlow, "alpha", 0.7f, 1.0f)
						.setDuration(1500);
				if (delayed) {
					if (level < 6) {
						yellowGlowAnimator.setStartDelay((level - 1) * 83
								+ 1000);
					} else {
						yellowGlowAnimator.setStartDelay(0);
					}
				} else {
					yellowGlowAnimator.setStartDelay(0);
				}

				yellowGlowAnimator.setInterpolator(new EasingInterpolator(
						Ease.SINE_IN_OUT));
				yellowGlowAnimator.setRepeatCount(ValueAnimator.INFINITE);
				yellowGlowAnimator.setRepeatMode(ObjectAnimator.REVERSE);

				yellowGlowAnimators = new AnimatorSet();
				yellowGlowAnimators.play(yellowGlowAnimator);
				yellowGlowAnimators.start();
			}
		}

		/**
		 * Builds one 1000 ms cycle in which the glow scales from 0.8 to 1.2 while its alpha rises
		 * to 1 over the first 333 ms and falls back to 0 over the remaining 667 ms, so the
		 * fade-out ends together with the scale. The set waits 1000 ms before its first run.
		 */
		public final void startBlueGlowPulse(boolean repeat) {

			if (blueGlowAnimators == null) {
				return;
			}

			if (!blueGlowAnimators.isStarted()) {

				if (blueGlow == null) {
					return;
				}

				ObjectAnimator blueGlowScaleXAnimator = ObjectAnimator.ofFloat(
						blueGlow, View.SCALE_X, 0.8f, 1.2f).setDuration(1000);
				blueGlowScaleXAnimator.setInterpolator(new EasingInterpolator(
						Ease.SINE_OUT));

				ObjectAnimator blueGlowScaleYAnimator = ObjectAnimator.ofFloat(
						blueGlow, View.SCALE_Y, 0.8f, 1.2f).setDuration(1000);
				blueGlowScaleYAnimator.setInterpolator(new EasingInterpolator(
						Ease.SINE_OUT));

				ObjectAnimator blueGlowFadeInAnimator = ObjectAnimator
						.ofFloat(blueGlow, View.ALPHA, 0.0f, 1.0f).setDuration(
								333);
				blueGlowFadeInAnimator.setInterpolator(new EasingInterpolator(
						Ease.SINE_OUT));

				ObjectAnimator blueGlowFadeOutAnimator = ObjectAnimator
						.ofFloat(blueGlow, View.ALPHA, 1.0f, 0.0f)
						.setDuration(667);
				blueGlowFadeOutAnimator.setStartDelay(333);
				blueGlowFadeOutAnimator.setInterpolator(new EasingInterpolator(
						Ease.SINE_OUT));

				blueGlowAnimators = new AnimatorSet();
				blueGlowAnimators.playTogether(blueGlowScaleXAnimator,
						blueGlowScaleYAnimator, blueGlowFadeInAnimator,
						blueGlowFadeOutAnimator);

				Animator.AnimatorListener blueRecursiveListener = new Animator.AnimatorListener() {

					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						if (blueGlow == null) {
							return;
						}
						// Restarting the same set from its own end callback, with the delay set
						// again, leaves a 1000 ms gap between glow cycles for as long as the
						// listener stays attached.
						blueGlowAnimators.setStartDelay(1000);
						blueGlowAnimators.start();
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				};

				if (repeat) {
					blueGlowAnimators.addListener(blueRecursiveListener);
				}
				blueGlowAnimators.setStartDelay(1000);
				blueGlowAnimators.start();
			}
		}

		/**
		 * Moves the avatar container 6 dp down from initialTranslationY and back, 2000 ms each
		 * way, with no end. It must run after bindItem has captured that baseline.
		 */
		public final void startAvatarBob() {
			if (avatarBobAnimators == null) {
				return;
			}

			if (!avatarBobAnimators.isStarted()) {

				if (avatarIndicatorContainer == null) {
					return;
				}

				float startY = initialTranslationY;
				float endY = initialTranslationY
						+ Utilities.dpToPx(context, 6);

				ObjectAnimator bobAnimator = ObjectAnimator.ofFloat(
						avatarIndicatorContainer, View.TRANSLATION_Y, startY,
						endY).setDuration(2000);

				bobAnimator.setInterpolator(new EasingInterpolator(
						Ease.SINE_IN_OUT));
				bobAnimator.setRepeatCount(ValueAnimator.INFINITE);
				bobAnimator.setRepeatMode(ObjectAnimator.REVERSE);

				avatarBobAnimators = new AnimatorSet();
				avatarBobAnimators.play(bobAnimator);
				avatarBobAnimators.start();
			}
		}

		/**
		 * Listeners are removed before each cancel because AnimatorSet.cancel also calls
		 * onAnimationEnd, which would start the repeating blue glow again. The infinite pulse and
		 * bob sets otherwise run until they are cancelled here.
		 */
		public final void cancelAnimations() {
			if (entranceAnimators != null) {
				entranceAnimators.removeAllListeners();
				entranceAnimators.cancel();
			}
			if (yellowGlowAnimators != null) {
				yellowGlowAnimators.removeAllListeners();
				yellowGlowAnimators.cancel();
			}
			if (blueGlowAnimators != null) {
				blueGlowAnimators.removeAllListeners();
				blueGlowAnimators.cancel();
			}
			if (avatarBobAnimators != null) {
				avatarBobAnimators.removeAllListeners();
				avatarBobAnimators.cancel();
			}
		}

		/**
		 * Copies level and animate into finals before the deferred work, so the layout callback
		 * uses this bind's values even after the item's flag is cleared. Clearing it without a UI
		 * update means later rebinds of this position show the row static instead of replaying the
		 * entrance.
		 */
		public void bindItem(DataItem_LeaguesPresentation item) {
			final int level = item.level;
			final boolean animate = item.animate;

			if (animate) {
				disableItemAnimation(getAdapterPosition(), false);
			}

			// The listener removes itself on its first call, so the setup runs once per bind,
			// after the item has been laid out.
			container
					.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

						@Override
						public void onLayoutChange(View v, int left, int top,
								int right, int bottom, int oldLeft, int oldTop,
								int oldRight, int oldBottom) {
							container.removeOnLayoutChangeListener(this);

							// level is used directly as the index into both resource arrays, so
							// each array needs an entry at every index up to leagueCount; for
							// example, level 2 shows "2. " followed by that entry in upper case.
							leagueNameView.setText(level
									+ ". "
									+ LeaguesPresentationAdapter.this.context
											.getResources()
											.getStringArray(
													R.array.leaguesBadgeString)[level]
											.toUpperCase());

							TypedArray drawables = LeaguesPresentationAdapter.this.context
									.getResources().obtainTypedArray(
											R.array.leaguesBadgeImages);

							badgeView.setImageResource(drawables
									.getResourceId(level, -1));

							// The TypedArray is recycled as soon as its one resource id has been
							// read, as Android requires after obtainTypedArray.
							drawables.recycle();

							// Lifts each badge 11 dp per row position: position 0 stays in place
							// and position 2 moves 22 dp up.
							badgeView
									.setTranslationY(Utilities.dpToPx(context,
											getAdapterPosition() * -11));

							if (level == currentLeague) {

								blueGlow.setVisibility(View.VISIBLE);
								startBlueGlowPulse(true);
								avatarIndicatorContainer
										.setVisibility(View.VISIBLE);

								AsyncDrawableMechanism
										.loadRoundedBitmap(
												context,
												avatarPhoto,
												CommonApplication.getInstance()
														.getCachedBitmap(), 1500);

								if (initialTranslationY < 0) {
									initialTranslationY = avatarIndicatorContainer
											.getTranslationY();
								}

								startAvatarBob();
							} else {
								blueGlow.setVisibility(View.INVISIBLE);
								avatarIndicatorContainer
										.setVisibility(View.INVISIBLE);
							}

							// Animated rows begin with the badge and name at near-zero alpha and
							// the glow hidden, then run the entrance and a pulse timed to follow
							// it; static rows are shown fully opaque and pulse at once.
							if (animate) {
								badgeView.setAlpha(0.01f);
								yellowGlow.setVisibility(View.INVISIBLE);
								leagueNameView.setAlpha(0.01f);
								startEntranceAnimation(level);
								startYellowGlowPulse(level, true);
							} else {
								badgeView.setAlpha(1f);
								leagueNameView.setAlpha(1f);
								startYellowGlowPulse(-1, false);
							}
						}
					});
		}

	}

	@Override
	public ViewHolder_LeaguePresentation onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.leagues_presentation_item, parent, false);
		ViewHolder_LeaguePresentation viewHolder = new ViewHolder_LeaguePresentation(
				view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder_LeaguePresentation holder,
			int position) {
		DataItem_LeaguesPresentation currentItem = (DataItem_LeaguesPresentation) items
				.get(position);
		holder.bindItem(currentItem);

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	/**
	 * Wrapper class for each of the items in the list.
	 */
	public class DataItem_LeaguesPresentation {
		public int level;
		public boolean animate;

		public DataItem_LeaguesPresentation(int level) {
			this.level = level;
			animate = true;
		}

		public final void setAnimate(boolean animate) {
			this.animate = animate;
		}

	}

	/**
	 * After the cancel, isStarted is false, so the next bind builds fresh sets instead of keeping
	 * another level's infinite pulse, bob or glow loop running.
	 */
	@Override
	public void onViewRecycled(ViewHolder_LeaguePresentation holder) {
		super.onViewRecycled(holder);
		holder.cancelAnimations();
	}

	/**
	 * Appends one item per level from 1 to leagueCount, so position p holds level p + 1, and every
	 * item starts with animate true. The list is not cleared first, so a second call duplicates
	 * every level.
	 */
	public void populateItems(boolean actuallyAdd) {
		for (int level = 1; level <= leagueCount; level++) {
			items.add(new DataItem_LeaguesPresentation(level));
		}
		if (actuallyAdd) {
			notifyDataSetChanged();
		}
	}

	/**
	 * The argument is used as a list index, and bindItem passes the holder's adapter position;
	 * with updateUI false only the flag changes and the RecyclerView is not notified.
	 */
	public final void disableItemAnimation(int level, boolean updateUI) {
		((DataItem_LeaguesPresentation) items.get(level)).setAnimate(false);
		if (updateUI) {
			notifyDataSetChanged();
		}
	}

}
