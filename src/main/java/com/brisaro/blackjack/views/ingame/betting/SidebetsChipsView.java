/*
 * Draws the perfect-pairs side-bet area of the table: one bet-position image, one chip stack and
 * one result label per seat, plus a table text image. It stays hidden and ignores all events until
 * the first perfect-pairs configuration arrives. After that it builds its views, reads bet,
 * payout, loss, win, seat and round events from the table's event source, and updates per-seat
 * flags and amounts. It forwards stack and label changes to its own listeners through
 * dispatchCenter and passes animation and balance requests up to parentElement. The per-seat
 * arrays, seat and configured are the shared state that ties these handlers together.
 */
package com.brisaro.blackjack.views.ingame.betting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.dynamic_image_cache.Image;
import com.brisaro.blackjack.events.DispatchCenter;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.animations.RemoveStackAnimEvent;
import com.brisaro.blackjack.events.ingame.AddBetStackEvent;
import com.brisaro.blackjack.events.ingame.AddChipOnStackEvent;
import com.brisaro.blackjack.events.ingame.BetResponseEvent;
import com.brisaro.blackjack.events.ingame.ClearEvent;
import com.brisaro.blackjack.events.ingame.HideSideBetTutorialView;
import com.brisaro.blackjack.events.ingame.LocateResultLabelEvent;
import com.brisaro.blackjack.events.ingame.ShowResultLabelEvent;
import com.brisaro.blackjack.events.ingame.ShowSideBetTutorialEvent;
import com.brisaro.blackjack.events.ingame.SidebetConfigurationEvent;
import com.brisaro.blackjack.events.ingame.SidebetLostEvent;
import com.brisaro.blackjack.events.ingame.SidebetPaidEvent;
import com.brisaro.blackjack.events.ingame.SidebetWinEvent;
import com.brisaro.blackjack.events.ingame.SitInEvent;
import com.brisaro.blackjack.events.ingame.StateUpdateEvent;
import com.brisaro.blackjack.events.ingame.UpdateStackEvent;
import com.brisaro.blackjack.events.ingame.UpdateUIBalanceEvent;
import com.brisaro.blackjack.events.ingame.WinningStacksEvent;
import com.brisaro.blackjack.interfaces.EventCompletionListener;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.SeatConcernable;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.messages.server.State;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.responses.Sidebet;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.layout.ToParentCoordinates;
import com.brisaro.blackjack.views.ingame.result.ResultLabelTextView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;

import eu.weldaria.games.R;

import java.util.Arrays;
import java.util.List;

public class SidebetsChipsView extends FrameLayout implements GameEventChainElement, GameEventListener, TypedGameEventSource, GameSubView, SeatConcernable {

    /**
     * Receives every chain event passed upward, either unchanged or rewrapped by
     * onChainEventOccurred.
     */
    public final GameEventChainElement parentElement;
    /**
     * Fans out stack, clear, chip and label events to the listeners attached through register and
     * registerForType.
     */
    public final DispatchCenter dispatchCenter = new DispatchCenter();
    public ImageView tableTextView;
    /**
     * This array and the other per-seat arrays below stay null until setupViews runs. Each is
     * indexed by seat number and sized by table.seats().
     */
    public BetStackView[] betStacks;
    public BitmapScaledImageView[] betPositionViews;
    /**
     * Anchor points for the bet positions, one per seat, indexed the same way as the per-seat
     * arrays.
     */
    public final PointF[] positions;
    public final Context context;
    public final FrameLayout parentLayout;
    public ResultLabelTextView[] resultLabels;
    public Table table;
    public long[] sidebetAmounts;
    /**
     * Seat of the local player, or -1 when not seated. SIT_IN sets it and SIT_OUT resets it.
     */
    public int seat = -1;
    public boolean[] betPlaced;
    public boolean[] sidebetWon;
    /**
     * Once set for a seat, a PLAYING state update no longer zeroes that seat's stack. Both a loss
     * and a win set it.
     */
    public boolean[] sidebetLost;
    /**
     * Passed along with RemoveStackAnimEvent when the stack is taken away. Clear actions and
     * payouts set it to true.
     */
    public boolean[] stackPaid;
    /**
     * Gate for onGameEventReceived. While false, every event except the first perfect-pairs
     * configuration is ignored.
     */
    public boolean configured = false;
    /**
     * Comes from the configuration's xmasSidebetMode. It must be set before setupViews runs, because
     * the table text and every position drawable are chosen from it.
     */
    public boolean xmas = false;

    public SidebetsChipsView(Context context, FrameLayout parentLayout, GameEventChainElement parentElement, TypedGameEventSource typedGameEventSource, Table table, PointF[] positions) {
        super(context);
        this.context = context;
        this.parentElement = parentElement;
        this.parentLayout = parentLayout;
        this.positions = positions;
        this.table = table;

        // Events not in this list never reach onGameEventReceived from this source, even where the
        // switch has a case for them.
        typedGameEventSource.registerForType(this, Arrays.asList(

                GameEvent.EventType.SIDEBET_SHOW_CONTROLS,
                GameEvent.EventType.BET_RESPONSE,
                GameEvent.EventType.HIDE_BETTING_BAR,
                GameEvent.EventType.CLEAR_BETS_ACTION,
                GameEvent.EventType.STATE_UPDATE_EVENT,
                GameEvent.EventType.SIT_IN,
                GameEvent.EventType.SIT_OUT,
                GameEvent.EventType.SIDEBET_CONFIGURATION,
                GameEvent.EventType.SIDEBET_PAID,
                GameEvent.EventType.SIDEBET_LOST,
                GameEvent.EventType.SIDEBET_WIN,
                GameEvent.EventType.ROUND_CHANGED));

        setClipChildren(false);
        // Starts hidden and is only shown after configuration. It fills the parent so that child
        // positions can use the parent's coordinate space.
        setVisibility(GONE);
        parentLayout.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Builds the bet-position image for one seat. Its size always comes from the centre drawable,
     * and it is placed to the upper left of the seat's anchor by seat-specific factors. For index
     * 1, with a width of 100, x becomes anchor.x minus 143. An index outside 0 to 2 gets no
     * offset, and getBetPositionDrawable throws for it, because its arrays hold three entries.
     */
    public final BitmapScaledImageView createBetPositionView(int index) {

        int width = new BJImage(R.drawable.pp_betposition_center, context).getSize().width;
        int height = new BJImage(R.drawable.pp_betposition_center, context).getSize().height;

        LayoutParams layoutParams = new LayoutParams(width, height);
        BitmapScaledImageView betPositionView = new BitmapScaledImageView(context);
        // The drawable depends on xmas, so this must run after xmas is set.
        betPositionView.setBackgroundResource(getBetPositionDrawable(index), layoutParams);

        // each seat's bet position is offset differently from its anchor point
        if (index == 0) {
            betPositionView.setX(positions[index].x - width * 1.37f);
            betPositionView.setY(positions[index].y - height * .6f);
        } else if (index == 1) {
            betPositionView.setX(positions[index].x - width * 1.43f);
            betPositionView.setY(positions[index].y - height * .76f);
        } else if (index == 2) {
            betPositionView.setX(positions[index].x - width * 1.29f);
            betPositionView.setY(positions[index].y - height * 1.22f);
        }
        betPositionView.setLayoutParams(layoutParams);

        return betPositionView;
    }

    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    @Override
    public void setParentElement(GameEventChainElement parentElement) {

    }

    /**
     * Creates all per-seat arrays and views at most once. A non-null tableTextView marks the work
     * as done, so a second call returns at once. The table text is loaded asynchronously and set
     * as its background when the bitmap arrives.
     */
    public final void setupViews() {
        if (tableTextView != null) return;
        betStacks = new BetStackView[table.seats()];
        resultLabels = new ResultLabelTextView[table.seats()];
        stackPaid = new boolean[table.seats()];
        betPlaced = new boolean[table.seats()];
        sidebetWon = new boolean[table.seats()];
        sidebetLost = new boolean[table.seats()];
        sidebetAmounts = new long[table.seats()];
        betPositionViews = new BitmapScaledImageView[table.seats()];


        for (int i = 0; i < table.seats(); i++) {

            betPositionViews[i] = createBetPositionView(i);
            addView(betPositionViews[i], betPositionViews[i].getLayoutParams());

            // The stack is added before its position is known. BET_RESPONSE, SIDEBET_PAID and
            // ROUND_CHANGED later move it to getStackPosition.
            betStacks[i] = new BetStackView(context, i, -1, this, this, false);
            addView(betStacks[i], betStacks[i].getLayoutParams());

            betPlaced[i] = false;
            sidebetWon[i] = false;
            sidebetLost[i] = false;

            // Result labels are created here but not added as children. ROUND_CHANGED places them
            // and hands them on through LocateResultLabelEvent.
            resultLabels[i] = new ResultLabelTextView(context, this, this, i, -1);

        }

        Utilities.applyCameraDistance(this);

        tableTextView = new ImageView(context);
        LayoutParams textLayoutParams = new LayoutParams(new BJImage(R.drawable.pp_table_text, getContext()).getSize().width, new BJImage(R.drawable.pp_table_text, getContext()).getSize().height);
        textLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // The top margin is 28% of the screen height, so on a 1000 px tall screen the text starts
        // 280 px down.
        textLayoutParams.topMargin = (int) (ScreenDimension.getInstance(getContext()).height * 0.28f);

        addView(tableTextView, textLayoutParams);

        Image.Loader.getInstance().load(xmas ? R.drawable.pp_table_xmas_text : R.drawable.pp_table_text, getContext(), new Image.LoadCallback() {
            @Override
            public void onImage(Bitmap b) {
                tableTextView.setBackground(new BitmapDrawable(getResources(), b));
            }
        });
    }

    /**
     * Returns the highlighted bet-position drawable for a seat. Seat 0 maps to the right image, 1
     * to the centre and 2 to the left, using the xmas set when xmas is true. Any position outside
     * 0 to 2 throws ArrayIndexOutOfBoundsException.
     */
    public final int getHighlightDrawable(int position) {

        int[] highlights = new int[]{
                R.drawable.pp_betposition_right_highlight,
                R.drawable.pp_betposition_center_highlight,
                R.drawable.pp_betposition_left_highlight
        };

        int[] xmasHighlights = new int[]{
                R.drawable.pp_betposition_xmas_right_highlight,
                R.drawable.pp_betposition_xmas_center_highlight,
                R.drawable.pp_betposition_xmas_left_highlight
        };

        return xmas ? xmasHighlights[position] : highlights[position];
    }

    /**
     * Same seat-to-image mapping as getHighlightDrawable, but for the plain, unhighlighted
     * drawables.
     */
    public final int getBetPositionDrawable(int position) {

        int[] drawables = new int[]{
                R.drawable.pp_betposition_right,
                R.drawable.pp_betposition_center,
                R.drawable.pp_betposition_left
        };

        int[] xmasDrawables = new int[]{
                R.drawable.pp_betposition_xmas_right,
                R.drawable.pp_betposition_xmas_center,
                R.drawable.pp_betposition_xmas_left
        };

        return xmas ? xmasDrawables[position] : drawables[position];
    }

    /**
     * Rewraps ADD_STACK_EVENT with the seat's sidebetWon flag and a listener before passing it up.
     * When that event starts for the local player's winning seat, the listener plays a side-bet
     * voice-over, picking the xmas version when xmas is set. Every other chain event goes up
     * unchanged.
     */
    @Override
    public void onChainEventOccurred(GameEvent gameEvent) {
        if (gameEvent.getEventType() == GameEvent.EventType.ADD_STACK_EVENT) {
            Log.debug(SidebetsChipsView.class.getName(), "onChainEventOccurred: ADD_STACK_EVENT ");
            getParentElement().onChainEventOccurred(new AddBetStackEvent((AddBetStackEvent) gameEvent, gameEvent.concernsMyself(), sidebetWon[((AddBetStackEvent) gameEvent).seatIndex],
                    new EventCompletionListener() {
                        @Override
                        public void onEventStarted(GameEvent ge) {
                            if (sidebetWon[((AddBetStackEvent) ge).seatIndex] && ge.concernsMyself()) {
                                if (!xmas)
                                    new BJSound(R.raw.sidebet_wins, BJSound.KIND.VOICE_OVER).play();
                                else
                                    new BJSound(R.raw.sidebet_xmas_wins, BJSound.KIND.VOICE_OVER).play();
                            }
                        }

                        @Override
                        public void onEventCompleted(GameEvent gameEvent) {

                        }
                    }));
            return;
        }
        getParentElement().onChainEventOccurred(gameEvent);
    }

    /**
     * Returns the top-left point that centres a seat's stack on its bet-position image. With an
     * image at x 100 and width 80, and a stack 40 wide, x is 100 + 40 - 20 = 120. The halves use
     * integer division, so a width of 81 also gives 40. It reads laid-out widths, so the result
     * only holds after layout.
     */
    public PointF getStackPosition(int i) {

        return new PointF(betPositionViews[i].getX() + betPositionViews[i].getWidth() / 2 - betStacks[i].getLayoutParams().width / 2,
                betPositionViews[i].getY() + betPositionViews[i].getHeight() / 2 - betStacks[i].getLayoutParams().height / 2);
    }

    @Override
    public void clearTargets() {
        dispatchCenter.clearTargets();
    }

    /**
     * Handles events from the table for all seats. It reads and writes the per-seat flags and
     * amounts, moves views and dispatches stack or label events to this view's listeners.
     */
    @Override
    public void onGameEventReceived(GameEvent gameEvent) {

        // Only the first perfect-pairs configuration counts; later ones and other side bets are
        // ignored. A null xmasSidebetMode turns the xmas images off.
        if (gameEvent.getEventType() == GameEvent.EventType.SIDEBET_CONFIGURATION && !configured && ((SidebetConfigurationEvent) gameEvent).sidebet == Sidebet.perfectPairs) {
            Log.debug(SidebetsChipsView.class.getName(), "onGameEventReceived: " + gameEvent.getEventType().toString());
            SidebetConfigurationEvent sidebetConfigurationEvent = (SidebetConfigurationEvent) gameEvent;
            if (!configured && sidebetConfigurationEvent.sidebet == Sidebet.perfectPairs) {
                configured = true;
                xmas = sidebetConfigurationEvent.xmasSidebetMode != null ? sidebetConfigurationEvent.xmasSidebetMode : false;
                // setupViews must follow the xmas assignment, because it picks the table text
                // image from xmas.
                setupViews();
                setVisibility(VISIBLE);
            }
        }

        if (!configured) return;

        switch (gameEvent.getEventType()) {
            case STATE_UPDATE_EVENT:
                // Outside PLAYING, the local seat's bet position goes back to the plain image. In
                // PLAYING, the local stack is emptied unless that seat is marked lost, which
                // includes a won side bet.
                if (((StateUpdateEvent) gameEvent).state != State.PLAYING && getSeatIndex() >= 0) {
                    betPositionViews[getSeatIndex()].setBackgroundResource(getBetPositionDrawable(getSeatIndex()));
                } else if (((StateUpdateEvent) gameEvent).state == State.PLAYING && getSeatIndex() >= 0 && !sidebetLost[getSeatIndex()]) {
                    dispatchCenter.dispatch(new UpdateStackEvent(0, getSeatIndex()));
                }
                break;
            case SIT_IN:
                if (gameEvent.concernsMyself()) {
                    seat = ((SitInEvent) gameEvent).seatIndex;
                }
                break;
            case BET_RESPONSE:
                Log.debug(SidebetsChipsView.class.getName(), "onGameEventReceived: " + gameEvent.getEventType().toString());
                // Acts only for a real seat whose first bet amount is above 0, so betAmounts must
                // not be empty.
                if (((BetResponseEvent) gameEvent).seatIndex >= 0 && ((BetResponseEvent) gameEvent).betAmounts[0] > 0 && configured) {
                    if (((BetResponseEvent) gameEvent).sidebetAmount > 0) {
                        sidebetAmounts[((BetResponseEvent) gameEvent).seatIndex] = ((BetResponseEvent) gameEvent).sidebetAmount;
                        // The stack's x and y are set before the dispatch, so the updated stack
                        // appears at its centred spot.
                        betPositionViews[((BetResponseEvent) gameEvent).seatIndex].setBackgroundResource(getBetPositionDrawable(((BetResponseEvent) gameEvent).seatIndex));
                        betStacks[((BetResponseEvent) gameEvent).seatIndex].setX(getStackPosition(((BetResponseEvent) gameEvent).seatIndex).x);
                        betStacks[((BetResponseEvent) gameEvent).seatIndex].setY(getStackPosition(((BetResponseEvent) gameEvent).seatIndex).y);
                        dispatchCenter.dispatch(new UpdateStackEvent(((BetResponseEvent) gameEvent).sidebetAmount, ((BetResponseEvent) gameEvent).seatIndex));
                        betPlaced[((BetResponseEvent) gameEvent).seatIndex] = true;
                        Log.debug(SidebetsChipsView.class.getName(), "onGameEventReceived: " + gameEvent.getEventType().toString() + " has sidebet " + sidebetAmounts[((BetResponseEvent) gameEvent).seatIndex]);
                    } else if (((BetResponseEvent) gameEvent).sidebetAmount == 0 && ((BetResponseEvent) gameEvent).chips > 0) {
                        if (seat == ((BetResponseEvent) gameEvent).seatIndex)
                            betPositionViews[((BetResponseEvent) gameEvent).seatIndex].setBackgroundResource(getHighlightDrawable(((BetResponseEvent) gameEvent).seatIndex));

                        sidebetAmounts[((BetResponseEvent) gameEvent).seatIndex] = 0;
                        dispatchCenter.dispatch(new UpdateStackEvent(0, ((BetResponseEvent) gameEvent).seatIndex));
                        betPlaced[((BetResponseEvent) gameEvent).seatIndex] = false;

                        // The tutorial is shown only to a seated player who has seen the side-bet
                        // tutorial fewer than 2 times and the deal tutorial at least 2 times. Both
                        // counts default to 0, so a new player, whose deal count is 0, is not
                        // shown it.
                        if (seat >= 0 && CommonApplication.getInstance().getPreferences().getInt(getContext().getString(R.string.tutorial_sidebet_preference_key), 0) < 2 &&
                                CommonApplication.getInstance().getPreferences().getInt(getContext().getString(R.string.tutorial_deal_preference_key), 0) >= 2)
                            getParentElement().onChainEventOccurred(new ShowSideBetTutorialEvent(seat, new PointF(getStackPosition(getSeatIndex()).x, getStackPosition(getSeatIndex()).y)));
                    }
                }
                break;
            case SIT_OUT:
                if (gameEvent.concernsSeat(this) && seat >= 0) {
                    // The dispatch uses getSeatIndex, so it must run before seat is set back to
                    // -1.
                    dispatchCenter.dispatch(new UpdateStackEvent(0, getSeatIndex()));
                    seat = -1;
                }
                break;
            case CLEAR_BETS_ACTION:
            case NEW_BET_ACTION:
                // Resets the local seat's side bet, marks its stack as paid and sends a ClearEvent
                // with side index -1. The event is cast to ClearEvent to read its seat for
                // betPlaced.
                if (gameEvent.concernsSeat(this) && seat >= 0) {
                    Log.debug(SidebetsChipsView.class.getName(), "onGameEventReceived: " + gameEvent.getEventType().toString() + " -- " + getSeatIndex());
                    betPlaced[((ClearEvent) gameEvent).seatIndex] = false;
                    sidebetWon[getSeatIndex()] = false;
                    betPositionViews[seat].setBackgroundResource(getBetPositionDrawable(seat));
                    stackPaid[seat] = true;
                    dispatchCenter.dispatch(new ClearEvent(seat, -1));
                }
                break;
            case HIDE_BETTING_BAR:
                // Returns every seat's bet position to its plain image, removing any highlight.
                if (gameEvent.concernsSeat(this))
                    for (int i = 0; i < table.seats(); i++) {
                        Log.debug(SidebetsChipsView.class.getName(), "onGameEventReceived: " + gameEvent.getEventType().toString() + " " + i);
                        betPositionViews[i].setBackgroundResource(getBetPositionDrawable(i));
                    }
                break;
            case SIDEBET_PAID:
                // A payout of 0 changes nothing. Otherwise the stored amount becomes the payout
                // and chips for that payout are added to the seat's stack, with table.minBet()
                // passed as the first value.
                if (((SidebetPaidEvent) gameEvent).payout == 0) break;
                Log.debug(SidebetsChipsView.class.getName(), "onGameEventReceived: " + gameEvent.getEventType().toString() + " " + sidebetAmounts[((SidebetPaidEvent) gameEvent).seatIndex]);
                sidebetWon[((SidebetPaidEvent) gameEvent).seatIndex] = false;
                stackPaid[((SidebetPaidEvent) gameEvent).seatIndex] = true;
                sidebetLost[((SidebetPaidEvent) gameEvent).seatIndex] = false;
                betStacks[((SidebetPaidEvent) gameEvent).seatIndex].setX(getStackPosition(((SidebetPaidEvent) gameEvent).seatIndex).x);
                betStacks[((SidebetPaidEvent) gameEvent).seatIndex].setY(getStackPosition(((SidebetPaidEvent) gameEvent).seatIndex).y);
                betPositionViews[((SidebetPaidEvent) gameEvent).seatIndex].setBackgroundResource(getBetPositionDrawable(((SidebetPaidEvent) gameEvent).seatIndex));
                sidebetAmounts[((SidebetPaidEvent) gameEvent).seatIndex] = ((SidebetPaidEvent) gameEvent).payout;
                betPlaced[((SidebetPaidEvent) gameEvent).seatIndex] = true;
                dispatchCenter.dispatch(new AddChipOnStackEvent(table.minBet(), ((SidebetPaidEvent) gameEvent).payout, ((SidebetPaidEvent) gameEvent).seatIndex, -1));

                // A seated player no longer needs the side-bet tutorial once a payout has
                // happened.
                if (seat >= 0) {
                    getParentElement().onChainEventOccurred(new HideSideBetTutorialView());
                }
                break;
            case SIDEBET_LOST:
                Log.debug(SidebetsChipsView.class.getName(), "onGameEventReceived: " + gameEvent.getEventType().toString());
                // A seat with no placed bet only has its stack emptied, with no animation or
                // label.
                if (!betPlaced[((SidebetLostEvent) gameEvent).seatIndex]) {
                    dispatchCenter.dispatch(new UpdateStackEvent(0, ((SidebetLostEvent) gameEvent).seatIndex));
                    break;
                }

                sidebetLost[((SidebetLostEvent) gameEvent).seatIndex] = true;
                sidebetWon[((SidebetLostEvent) gameEvent).seatIndex] = false;
                // The target is centred horizontally on the parent and one stack height above its
                // top edge. With a parent 1000 wide and a stack 60 wide, it is x 470, y -60,
                // converted from parentLayout's coordinates by ToParentCoordinates.
                int stackLeftMargin = parentLayout.getWidth() / 2 - betStacks[((SidebetLostEvent) gameEvent).seatIndex].getMeasuredWidth() / 2;
                int stackTopMargin = -betStacks[((SidebetLostEvent) gameEvent).seatIndex].getMeasuredHeight();
                Point resultPoint = new Point(stackLeftMargin, stackTopMargin);

                ToParentCoordinates toParentCoordinates = new ToParentCoordinates(resultPoint, parentLayout, this);

                ObjectAnimator translationY = ObjectAnimator.ofFloat(betStacks[((SidebetLostEvent) gameEvent).seatIndex], "translationY", toParentCoordinates.convertPoint().y);

                ObjectAnimator translationX = ObjectAnimator.ofFloat(betStacks[((SidebetLostEvent) gameEvent).seatIndex], "translationX", toParentCoordinates.convertPoint().x);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(translationX, translationY);

                // The animator set is handed up the chain inside RemoveStackAnimEvent. The
                // listener added below only reacts once that set is started.
                onChainEventOccurred(new RemoveStackAnimEvent(animatorSet, ((SidebetLostEvent) gameEvent).seatIndex, stackPaid[((SidebetLostEvent) gameEvent).seatIndex], new BJSound(0)));

                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        Handler h = new Handler();
                        // Waits for the animation's start delay before showing the label. The
                        // label shows the stake as a negative number, so 50 shows as -50, and
                        // stays up for three times the animation's duration.
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Log.debug(SidebetsChipsView.class.getName(), "RemoveStackAnimEvent: " + sidebetAmounts[((SidebetLostEvent) gameEvent).seatIndex]);
                                dispatchCenter.dispatch(new ShowResultLabelEvent(-sidebetAmounts[((SidebetLostEvent) gameEvent).seatIndex], -1, ((SidebetLostEvent) gameEvent).seatIndex, animation.getDuration() * 3));

                            }
                        }, animation.getStartDelay());
                        super.onAnimationStart(animation);
                    }
                });

                // Cleared at once, while the animation may still be running, so a second loss
                // event for the seat takes the early branch.
                betPlaced[((SidebetLostEvent) gameEvent).seatIndex] = false;

                break;
            case SIDEBET_WIN:
                Log.debug(SidebetsChipsView.class.getName(), "onGameEventReceived: " + gameEvent.getEventType().toString());
                // Marking the seat lost as well as won keeps a later PLAYING state update from
                // emptying the stack during the win animation.
                sidebetWon[((SidebetWinEvent) gameEvent).seatIndex] = true;
                sidebetLost[((SidebetWinEvent) gameEvent).seatIndex] = true;
                final BetStackView tempStack;
                // A temporary stack holding the winnings is built next to the seat's stack and
                // kept hidden. It is removed from dispatchCenter so that later dispatches from
                // here leave it alone, and it gets its amount directly instead.
                addView(tempStack = new BetStackView(parentLayout.getContext(), ((SidebetWinEvent) gameEvent).seatIndex, -1, gameEvent.concernsMyself(), this, this, true), tempStack.getLayoutParams());
                tempStack.setVisibility(View.GONE);
                // The offset is 0.52 × 1.9 = 0.988 stack widths to the left. With a measured width
                // of 100, x is the centred position minus 98.8, and y is pushed 1% further down.
                tempStack.setX(getStackPosition(((SidebetWinEvent) gameEvent).seatIndex).x - betStacks[((SidebetWinEvent) gameEvent).seatIndex].getMeasuredWidth() * 0.52f * 1.9f);
                tempStack.setY(getStackPosition(((SidebetWinEvent) gameEvent).seatIndex).y * 1.01f);
                tempStack.onGameEventReceived(new UpdateStackEvent(((SidebetWinEvent) gameEvent).stakes, ((SidebetWinEvent) gameEvent).seatIndex));
                unRegister(tempStack);
                // When the winning animation starts, the temporary stack appears and shows
                // wonAmount as a label after the start delay. When it ends, the temporary stack is
                // removed, the balance is updated by stakes and the local seat's stack is shown
                // again.
                final AnimatorListenerAdapter winningStackListener = new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(tempStack);
                        onChainEventOccurred(new UpdateUIBalanceEvent(((SidebetWinEvent) gameEvent).stakes, true, ((SidebetWinEvent) gameEvent).seatIndex));
                        if (seat >= 0)
                            betStacks[seat].setVisibility(VISIBLE);

                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(final Animator animation) {
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tempStack.setVisibility(VISIBLE);
                                dispatchCenter.dispatch(new ShowResultLabelEvent(((SidebetWinEvent) gameEvent).wonAmount, -1, ((SidebetWinEvent) gameEvent).seatIndex, animation.getDuration() * 3));
                            }
                        }, animation.getStartDelay());

                        super.onAnimationStart(animation);
                    }
                };
                // Both stacks are handed up together, and this listener follows their animation.
                onChainEventOccurred(new WinningStacksEvent(new View[]{tempStack, betStacks[((SidebetWinEvent) gameEvent).seatIndex]}, ((SidebetWinEvent) gameEvent).seatIndex, winningStackListener, true, gameEvent.concernsMyself()));
                break;
            case ROUND_CHANGED:
                Log.debug(SidebetsChipsView.class.getName(), "onGameEventReceived: " + gameEvent.getEventType().toString());
                // Starts a fresh round for every seat. It restores plain images, empties and
                // re-centres the stacks, hides the result labels just under them and clears the
                // won, placed and lost flags. stackPaid is left unchanged.
                for (int i = 0; i < betStacks.length; i++) {
                    betPositionViews[i].setBackgroundResource(getBetPositionDrawable(i));
                    dispatchCenter.dispatch(new UpdateStackEvent(0, i));
                    betStacks[i].setX(getStackPosition(i).x);
                    betStacks[i].setY(getStackPosition(i).y);
                    // The label starts half a stack width to the left of the stack and 30% of a
                    // stack height below its top.
                    resultLabels[i].setX(getStackPosition(i).x - betStacks[i].getMeasuredWidth() / 2);
                    resultLabels[i].setY(getStackPosition(i).y + betStacks[i].getMeasuredHeight() * .3f);
                    resultLabels[i].setVisibility(GONE);
                    sidebetWon[i] = false;
                    betPlaced[i] = false;
                    sidebetLost[i] = false;
                    onChainEventOccurred(new LocateResultLabelEvent(resultLabels[i], this));
                }
                break;

        }

    }

    @Override
    public void register(GameEventListener gameEventListener) {
        dispatchCenter.register(gameEventListener);
    }

    @Override
    public void registerForType(GameEventListener gameEventListener, List list) {
        dispatchCenter.registerForType(gameEventListener, list);
    }

    /**
     * Detaches this view from the given parent and empties every child that is itself a ViewGroup.
     * It then drops all dispatch targets and unregisters from the table's source, so no further
     * events arrive here.
     */
    @Override
    public void removeSubView(ViewGroup parentLayout, TypedGameEventSource typedGameEventSource) {
        parentLayout.removeView(this);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) {
                ((ViewGroup) getChildAt(i)).removeAllViews();
            }
        }
        clearTargets();
        typedGameEventSource.unRegister(this);
        removeAllViews();
    }

    @Override
    public void unRegisterTargetsForEvent(GameEvent.EventType eventType) {

    }

    @Override
    public void unRegister(GameEventListener gameEventListener) {
        dispatchCenter.unRegister(gameEventListener);
    }

    @Override
    public void UnRegisterForTypes(GameEventListener gameEventListener, List list) {

    }

    @Override
    public int getSeatIndex() {
        return seat;
    }
}
