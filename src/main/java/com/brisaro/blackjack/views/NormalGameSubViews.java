/*
 * Supplies the standard table arrangement for the base layout: seat, bets, hands, insurance,
 * sidebets and notification views, plus tutorial overlays. The constructor allocates seats with
 * one entry per table seat, which the base layout() then fills. layoutSeat and layoutHandsView
 * place each seat and its hands on an arc around the top centre of the screen at (index + 1) × 45
 * degrees, giving 45, 90 and 135 degrees for indices 0 to 2. Each tutorial overlay is added only
 * while its stored preference counter is below 2.
 */
package com.brisaro.blackjack.views;

import android.graphics.PointF;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.FramesBitmapPool;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.views.ingame.betting.BetsNormalGameView;
import com.brisaro.blackjack.views.ingame.betting.InsuranceNormalGameView;
import com.brisaro.blackjack.views.ingame.betting.SidebetsChipsView;
import com.brisaro.blackjack.views.ingame.betting.SidebetsControlsLayout;
import com.brisaro.blackjack.views.ingame.hand.HandsView;
import com.brisaro.blackjack.views.ingame.layout.SmallRatioLayout;
import com.brisaro.blackjack.views.ingame.player_actions_bar.NormalGameBettingActionBar;
import com.brisaro.blackjack.views.ingame.seat.SeatView;
import com.brisaro.blackjack.views.ingame.table.NotificationBottomView;
import com.brisaro.blackjack.views.ingame.table.NotificationSmallTopRightView;
import com.brisaro.blackjack.views.ingame.tutorial.TutorialDealView;
import com.brisaro.blackjack.views.ingame.tutorial.TutorialSideBetControlsView;
import com.brisaro.blackjack.views.ingame.tutorial.TutorialSideBetView;
import com.brisaro.common.CommonApplication;

import eu.weldaria.games.R;

/**
 * Table view top level layout
 *
 *
 */
public class NormalGameSubViews extends InGameSubViews {

	public NormalGameSubViews(FrameLayout parent, Table table, GameEventChainElement parentChain,
			TypedGameEventSource eventSource) {
		super(parent, table, parentChain, eventSource);
		// Allocated here because the base layout() writes into it and reads it back.
		seats = new SeatView[table.seats()];
		// A missing preference key reads as 0, so the deal tutorial shows until the stored counter
		// reaches 2.
		if (CommonApplication.getInstance().getPreferences()
				.getInt(context.getString(R.string.tutorial_deal_preference_key), 0) < 2) {
			parent.addView(new TutorialDealView(context, eventSource), new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	@Override
	public SeatView createSeatView(int seatIndex, FramesBitmapPool bitmapPool) {
		return new SeatView(parentLayout.getContext(), seatIndex, bitmapPool,
				this, eventSource);
	}

	@Override
	public GameSubView createActionBar() {
		return new NormalGameBettingActionBar(eventSource, this, parentLayout);
	}

	@Override
	public void layoutBetsView(final int index) {
		// The bets view is anchored at the seat's top centre, which layoutSeat has already set.
		parentLayout.addView(new BetsNormalGameView(context, index, eventSource,
				this, seats[index].getTopCenterPoint()));
	}

	@Override
	public void layoutHandsView(int index) {
		final HandsView view = new HandsView(parentLayout.getContext(), eventSource,
				this, index, parentLayout);

		// Per-seat fractions of the hand offset (x) and hand spacing (y) subtracted from the arc
		// point; there is one row for each seat index 0 to 2.
		float f[][] = new float[3][2];
		f[0] = new float[] { 0.19f, 0.53f };
		f[1] = new float[] { 0.5f, 0.5f };
		f[2] = new float[] { 0.82f, 0.53f };

		ScreenDimension dim = ScreenDimension.getInstance(context);
		// The radius is 53% of screen height, cut to 91% of that for the middle seat. Example: a
		// height of 1000 gives 530 for seats 0 and 2 and about 482.3 for seat 1, which at 90
		// degrees lands at x = width/2 - 0.5 × offset, y = 482.3 - 0.5 × spacing.
		float d = view.getSeatIndex() == 1 ? dim.height * 0.53F * 0.91F : dim.height * 0.53F;
		view.setX((float) (dim.width / 2 + d
				* Math.cos(Math.toRadians((view.getSeatIndex() + 1) * 45)))
				- (view.getHandOffset()) * f[view.getSeatIndex()][0]);
		view.setY((float) (d * Math.sin(Math.toRadians((view.getSeatIndex() + 1) * 45))
				- (view.getHandSpacing()) * f[view.getSeatIndex()][1]));
		// SmallRatioLayout is given the view only after the arc placement, so whatever it adjusts
		// applies on top of these coordinates.
		SmallRatioLayout ratio = new SmallRatioLayout(context);
		ratio.adjustHandX(view);
	}

	@Override
	public void layoutInsurance() {
		subViews.add(new InsuranceNormalGameView(context, parentLayout,
				this, eventSource, table));
	}

	@Override
	public void layoutSeat(final SeatView view) {
		// The radius is the seat's metrics scale, cut to 88% for seat 1, and the view is centred
		// on the arc point by subtracting half its metrics size. Example: a scale of 400 at 45
		// degrees puts the seat centre about 282.8 right of and 282.8 below the top centre.
		float d = view.getSeatIndex() == 1 ? view.getMetricsScale() * 0.88f : view.getMetricsScale();
		ScreenDimension dim = ScreenDimension.getInstance(context);
		view.setX((float) (dim.width / 2 + d
				* Math.cos(Math.toRadians((view.getSeatIndex() + 1) * 45)))
				- view.getMetricsWidth() / 2.0F);
		view.setY((float) (d * Math.sin(Math.toRadians((view.getSeatIndex() + 1) * 45))
				- view.getMetricsHeight() / 2.0F));
		SmallRatioLayout ratio = new SmallRatioLayout(context);
		ratio.adjustSeatX(view);
	}

	@Override
	public void layoutInfoMessages() {

		FrameLayout.LayoutParams layoutNotificationParams = new FrameLayout.LayoutParams(0, 0);
		layoutNotificationParams.gravity = Gravity.RIGHT;

		final NotificationSmallTopRightView notificationSmallView = new NotificationSmallTopRightView(
				context, layoutNotificationParams, this, eventSource);
		parentLayout.addView(notificationSmallView, layoutNotificationParams);
		subViews.add(notificationSmallView);
		new NotificationBottomView(context, parentLayout, eventSource);
	}

	@Override
	public void layoutSidebetsControls() {
		parentLayout.addView(new SidebetsControlsLayout(context, this,
				eventSource));
	}

	@Override
	public void layoutSidebetsView() {

		int seatCount = table.seats();
		PointF[] points = new PointF[seatCount];
		// Chip positions come from each seat's top centre, so this must run after the seats are
		// positioned, as the base layout() ensures.
		for (int i = 0; i < seatCount; ++i) {
			points[i] = seats[i].getTopCenterPoint();
		}
		final SidebetsChipsView view = new SidebetsChipsView(context, parentLayout,
				this, eventSource, table, points);
		subViews.add(view);
		// The two sidebet tutorial overlays are independent, each shown while its own counter is
		// below 2.
		if (CommonApplication.getInstance().getPreferences()
				.getInt(context.getString(R.string.tutorial_sidebet_preference_key), 0) < 2) {
			parentLayout.addView(new TutorialSideBetView(context, eventSource), new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		if (CommonApplication
				.getInstance()
				.getPreferences()
				.getInt(context
						.getString(R.string.tutorial_sidebet_controls_preference_key), 0) < 2) {
			parentLayout.addView(new TutorialSideBetControlsView(context, eventSource), new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}

	}
}
