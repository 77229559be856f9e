/*
 * Builds the in-game table's view tree inside a parent FrameLayout and handles the chain events
 * that need seat geometry to be animated. layout() creates one SeatView per table seat, then calls
 * the abstract and hook layout methods that subclasses supply, recording the GameSubViews it
 * creates in subViews. onChainEventOccurred turns stack, winnings and gift requests into
 * AnimatorSets, wraps each set in a new event and passes it back into the same method, from where
 * event types it does not match are forwarded to parentChain. The subclass must allocate seats
 * before layout() runs, and removeSubViews() detaches the recorded sub views and releases the
 * shared bitmap pool.
 */
package com.brisaro.blackjack.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.GiftAnimationEvent;
import com.brisaro.blackjack.events.ingame.AddBetStackEvent;
import com.brisaro.blackjack.events.ingame.AddBetStackEventAnimationEvent;
import com.brisaro.blackjack.events.ingame.GiftAnimationRequest;
import com.brisaro.blackjack.events.ingame.LocateResultLabelEvent;
import com.brisaro.blackjack.events.ingame.ShowEmoticonEvent;
import com.brisaro.blackjack.events.ingame.WinningChipsAnimationEvent;
import com.brisaro.blackjack.events.ingame.WinningStacksEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TableSubViewsLayout;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.FramesBitmapPool;
import com.brisaro.blackjack.views.ingame.chat.EmoticonView;
import com.brisaro.blackjack.views.ingame.chat.EmoticonsView;
import com.brisaro.blackjack.views.ingame.dealer.DealerCardsLayout;
import com.brisaro.blackjack.views.ingame.layout.ToParentCoordinates;
import com.brisaro.blackjack.views.ingame.metrics.SignalViewMetrics;
import com.brisaro.blackjack.views.ingame.player_actions_bar.PlayerActionsBarView;
import com.brisaro.blackjack.views.ingame.seat.SeatView;
import com.brisaro.blackjack.views.ingame.table.LevelUpLayout;
import com.brisaro.blackjack.views.ingame.table.NetWorkSignalView;
import com.brisaro.blackjack.views.ingame.tutorial.TutorialBetBarView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Table view top level layout
 *
 *
 */
public abstract class InGameSubViews implements GameEventChainElement, TableSubViewsLayout {
	/**
	 * The sub views that removeSubViews() asks to detach themselves; a view added only to
	 * parentLayout and not to this list is not visited there.
	 */
	public List<GameSubView> subViews = new ArrayList<>();
	public final FrameLayout parentLayout;
	public final Context context;
	public final TypedGameEventSource eventSource;
	public final GameEventChainElement parentChain;
	public final Table table;
	/**
	 * Shared by every SeatView built in layout(); it is created from the timer circle drawable in
	 * the constructor and released in removeSubViews().
	 */
	public FramesBitmapPool bitmapPool;
	/**
	 * Read once, when the constructor builds the pool, so changing it later does not resize the
	 * existing pool.
	 */
	public int poolSize = 80;

	/**
	 * Indexed by seat number; the subclass constructor allocates it with table.seats() entries and
	 * layout() fills it.
	 */
	public SeatView[] seats;

	public abstract SeatView createSeatView(int seatIndex, FramesBitmapPool bitmapPool);

	public abstract GameSubView createActionBar();

	public InGameSubViews(final FrameLayout parent, final Table table, GameEventChainElement parentChain, TypedGameEventSource eventSource) {
		parentLayout = parent;
		context = parent.getContext();
		this.eventSource = eventSource;
		this.parentChain = parentChain;
		this.table = table;
		this.bitmapPool = new FramesBitmapPool(R.drawable.timer_cyrcle_full, context, poolSize).init();
	}

	@Override
	public void onChainEventOccurred(GameEvent event) {
		// Persistent stacks start centred horizontally just above the top edge of parentLayout,
		// since y is minus the stack's height; other stacks start centred on their seat. Either
		// start point is converted into the coordinates of the stack's own parent.
		if (event.getEventType() == GameEvent.EventType.ADD_STACK_EVENT) {
			final AddBetStackEvent addEvent = (AddBetStackEvent) event;
			ToParentCoordinates ctn = null;
			if (addEvent.persistent) {
				ctn = new ToParentCoordinates(
						new Point(parentLayout.getWidth() / 2 - addEvent.stackView.getMeasuredWidth()
								/ 2, -addEvent.stackView.getMeasuredHeight()), parentLayout,
						(View) addEvent.stackView.getParent());
			}
			else {
				ctn = new ToParentCoordinates(new Point(seats[addEvent.seatIndex].getMeasuredWidth() / 2
						- addEvent.stackView.getLayoutParams().width / 2, seats[addEvent.seatIndex]
						.getMeasuredHeight()
						/ 2 - addEvent.stackView.getLayoutParams().height / 2),
						seats[addEvent.seatIndex],
						(View) addEvent.stackView.getParent());
			}
			// Each axis animates from the converted start point to the value getX() or getY()
			// returns now, so the stack flies in to where it currently sits.
			Animator a = ObjectAnimator.ofFloat(addEvent.stackView, "translationX",
					new float[] { ctn.convertPoint().x, addEvent.stackView.getX() });
			Animator b = ObjectAnimator.ofFloat(addEvent.stackView, "translationY",
					new float[] { ctn.convertPoint().y, addEvent.stackView.getY() });
			AnimatorSet as = new AnimatorSet();
			as.playTogether(a, b);
			// The listener sits on the X animator only, so start and completion are each reported
			// once, and the stack is made visible only as the movement begins.
			a.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationEnd(Animator animation) {
					((AddBetStackEvent) event).notifyCompleted();
					super.onAnimationEnd(animation);
				}

				@Override
				public void onAnimationStart(Animator animation) {
					((AddBetStackEvent) event).stackView.setVisibility(View.VISIBLE);
					((AddBetStackEvent) event).notifyStarted();
					super.onAnimationStart(animation);
				}

			});
			// The set is not started here; it travels in a new event through this method, so
			// whichever chain element handles that event decides when it runs.
			onChainEventOccurred(new AddBetStackEventAnimationEvent(as, addEvent.seatIndex, addEvent.persistent));
		}
		else if (event.getEventType() == GameEvent.EventType.WIN_STACK) {
			final WinningStacksEvent addEvent = (WinningStacksEvent) event;
			// Every stack moves to the centre of the seat at index addEvent.count, converted into
			// its own parent's coordinates; the animators get only an end value, so they start
			// from the current translation.
			AnimatorSet addAnim[] = new AnimatorSet[addEvent.stacks.length];
			for (int i = 0; i < addEvent.stacks.length; ++i) {
				final View view = addEvent.stacks[i];
				ToParentCoordinates ctn = new ToParentCoordinates(new Point(seats[addEvent.count]
						.getMeasuredWidth()
						/ 2 - view.getLayoutParams().width / 2, seats[addEvent.count].getMeasuredHeight()
						/ 2 - view.getLayoutParams().height / 2), seats[addEvent.count],
						(View) view.getParent());
				Animator a = ObjectAnimator.ofFloat(view, "translationX",
						new float[] { ctn.convertPoint().x });
				Animator b = ObjectAnimator.ofFloat(view, "translationY",
						new float[] { ctn.convertPoint().y });
				addAnim[i] = new AnimatorSet();
				addAnim[i].playTogether(a, b);
				addAnim[i].addListener(new AnimatorListenerAdapter() {

					@Override
					public void onAnimationCancel(Animator animation) {
						animation.removeListener(this);
						super.onAnimationCancel(animation);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						// A stack disappears once it has reached the seat.
						view.setVisibility(View.GONE);
					}
				});

			}
			AnimatorSet chip = new AnimatorSet();
			// The caller's listener is attached to the outer set, so it hears about the whole
			// group rather than each stack.
			chip.addListener(addEvent.listener);
			chip.playTogether(addAnim);
			onChainEventOccurred(new WinningChipsAnimationEvent(chip, addEvent.count, addEvent
					.shouldAnimateStacks(), event.concernsMyself(), addEvent.sound));
		}
		else if (event.getEventType() == GameEvent.EventType.GIFT_ANIM_REQUEST) {
			GiftAnimationRequest gar = (GiftAnimationRequest) event;
			// The start point is half the sending seat's width to its left, at its top edge,
			// expressed in the receiving seat's coordinates. The view then returns to zero
			// translation.
			ToParentCoordinates ctn = new ToParentCoordinates(new Point(-seats[gar.senderSeatIndex]
					.getMeasuredWidth()
					/ 2, 0), seats[gar.senderSeatIndex], seats[gar.recipientSeatIndex]);
			Animator a = ObjectAnimator.ofFloat(gar.view, "translationX",
					new float[] { ctn.convertPoint().x, 0 });
			Animator b = ObjectAnimator.ofFloat(gar.view, "translationY",
					new float[] { ctn.convertPoint().y, 0 });
			AnimatorSet as = new AnimatorSet();
			as.playTogether(a, b);
			// The gift moves for 667 ms with a sine ease in and out; whether it is actually
			// animated is left to the flag carried in the event.
			as.setDuration(667);
			as.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
			onChainEventOccurred(new GiftAnimationEvent(as, gar.animated));

		}
		else if (event.getEventType() == GameEvent.EventType.SHOW_EMOTICON) {

			showEmoticon(((ShowEmoticonEvent) event));
		}
		else if (event.getEventType() == GameEvent.EventType.LOCATE_RES_LABEL) {
			((LocateResultLabelEvent) event).positionAndAttach(parentLayout);
		}
		else {
			// Any event type not matched above, including the wrapper events created in these
			// branches if their types differ, goes up the chain unchanged.
			parentChain.onChainEventOccurred(event);
		}
	};

	/**
	 * The EmoticonView is sized to its image asset and its centre is placed 0.6 of the seat's
	 * metrics height from the seat centre, at -135 degrees for seat 0 and -45 degrees for others.
	 * Because screen y grows downward, both angles point upward, left for seat 0 and right
	 * otherwise. Example: a metrics height of 100 gives offsets of about -42.4 in y and -42.4
	 * (seat 0) or +42.4 in x.
	 */
	public final void showEmoticon(final ShowEmoticonEvent param) {
		final EmoticonView view = new EmoticonView(parentLayout.getContext(), param.emoticon);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(new BJImage(
				param.emoticon.asset(parentLayout.getContext()), parentLayout.getContext())
				.getSize().width, new BJImage(param.emoticon.asset(parentLayout.getContext()),
				parentLayout.getContext()).getSize().height);
		parentLayout.addView(view, params);
		PointF coord = seats[param.seatIndex].getCenterPoint();
		double e = seats[param.seatIndex].getMetricsHeight() * 0.6f
				* Math.cos(Math.toRadians(param.seatIndex == 0 ? -135 : -45));
		view.setX((float) (coord.x + e) - params.width / 2.0F);
		e = seats[param.seatIndex].getMetricsHeight() * 0.6f
				* Math.sin(Math.toRadians(param.seatIndex == 0 ? -135 : -45));
		view.setY((float) (coord.y + e - params.height / 2.0F));

		view.show();
		// hide the emoticon again after a short delay
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// The plain Handler constructor binds to the calling thread's Looper, so
				// showEmoticon has to be called on a thread that has one, which the view work here
				// already implies.
				view.hide();

			}
		}, 1333);
	}

	@Override
	public GameEventChainElement getParentElement() {
		return parentChain;
	}

	/**
	 * The parent comes from the constructor; this setter leaves it unchanged.
	 */
	@Override
	public void setParentElement(GameEventChainElement element) {
	}

	/**
	 * Seats are created and positioned first because later steps read their positions and metrics,
	 * such as the emoticon centres at the end. Views added to parentLayout earlier are drawn
	 * beneath later ones, so the signal view sits under the seats, layoutBetsView runs just before
	 * each seat is attached and layoutHandsView just after it.
	 */
	@Override
	public void layout() {
		// seats must already hold at least table.seats() entries, or this loop fails on the first
		// missing index.
		for (int i = 0; i < table.seats(); ++i) {
			seats[i] = createSeatView(i, bitmapPool);
			subViews.add(seats[i]);
			layoutSeat(seats[i]);
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
		NetWorkSignalView signalView = new NetWorkSignalView(context, eventSource, params, createSignalMetrics());
		subViews.add(signalView);
		this.parentLayout.addView(signalView, params);
		layoutInsurance();
		layoutSidebetsView();
		// The seats created above are only attached to parentLayout here, between each seat's bets
		// and hands layout.
		for (int i = 0; i < table.seats(); ++i) {
			layoutBetsView(i);
			parentLayout.addView(seats[i], seats[i].getLayoutParams());
			layoutHandsView(i);
		}
		DealerCardsLayout dealerLayout = new DealerCardsLayout(context, eventSource, this, table.seats());

		parentLayout.addView(dealerLayout);
		subViews.add(dealerLayout);
		// The action bar from createActionBar is recorded for removal but not added to
		// parentLayout by this method.
		subViews.add(createActionBar());
		FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		barParams.gravity = Gravity.BOTTOM;
		PlayerActionsBarView player_actions = new PlayerActionsBarView(context, eventSource, this);
		subViews.add(player_actions);
		parentLayout.addView(player_actions, barParams);
		FrameLayout.LayoutParams infoViewparams = new FrameLayout.LayoutParams(0, 0);
		LevelUpLayout infoView = new LevelUpLayout(context, infoViewparams, this, eventSource);
		subViews.add(infoView);
		parentLayout.addView(infoView, infoViewparams);
		layoutSidebetsControls();
		layoutInfoMessages();
		subViews.add(new TutorialBetBarView(context, parentLayout, this, eventSource));
		// Each EmoticonsView gets its seat's centre, computed from the seat's x and y plus half
		// its metrics size, and half the seat's metrics height.
		for (int i = 0; i < table.seats(); ++i) {
			subViews.add(new EmoticonsView(i, this, eventSource, parentLayout, new PointF(
					seats[i].getX() + seats[i].getMetricsWidth() / 2.0F, seats[i].getY()
					+ seats[i].getMetricsHeight() / 2.0F), seats[i]
					.getMetricsHeight() / 2.0F));
		}

	}

	@Override
	public abstract void layoutBetsView(int index);

	@Override
	public abstract void layoutHandsView(int index);

	@Override
	public abstract void layoutInfoMessages();

	@Override
	public abstract void layoutInsurance();

	@Override
	public abstract void layoutSeat(SeatView view);

	@Override
	public void layoutSidebetsView() {
	}

	@Override
	public void layoutSidebetsControls() {
	}


	
	/**
	 * Subclasses can override this to give the NetWorkSignalView built in layout() different
	 * metrics.
	 */
	public SignalViewMetrics createSignalMetrics() {
		return new SignalViewMetrics(parentLayout.getContext());
	}

	/**
	 * After every recorded view has removed itself, the list is cleared, so a second call detaches
	 * nothing.
	 */
	@Override
	public void removeSubViews() {
		for (GameSubView view : subViews) {
			view.removeSubView(parentLayout, eventSource);
		}
		subViews.clear();
		bitmapPool.release();
	}
}
