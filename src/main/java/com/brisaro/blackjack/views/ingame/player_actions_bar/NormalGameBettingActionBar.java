package com.brisaro.blackjack.views.ingame.player_actions_bar;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.animations.scenarios.elementsScenarios.BetButtonsSwipeAnimation;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.RequestBetEvent;
import com.brisaro.blackjack.events.ingame.SelectChipEvent;
import com.brisaro.blackjack.events.ingame.ShowBetBarTutorialEvent;
import com.brisaro.blackjack.events.ingame.ShowChipsEvent;
import com.brisaro.blackjack.events.ingame.ShowTutorialBetBarRequest;
import com.brisaro.blackjack.events.ingame.ShowingChipsEvent;
import com.brisaro.blackjack.events.ingame.UpdateChipsStatusEvent;
import com.brisaro.blackjack.interfaces.BetControlClickedListener;
import com.brisaro.blackjack.interfaces.ChipClickListener;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.RecyclerChip;
import com.brisaro.blackjack.models.TutorialStep;
import com.brisaro.blackjack.views.ingame.SpeedyLinearLayoutManager;
import com.brisaro.blackjack.views.ingame.betting.BetControls;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NormalGameBettingActionBar extends BettingActionsBar
{
    // views
    public RecyclerView chipsRecycler = null;
    public final BetControls betControls;

    // logic and data
    public boolean chipsActive = false;
    public boolean chipsInitialized = false;
    public List<RecyclerChip> recyclerChips = new ArrayList<>();
    public final BetButtonsSwipeAnimation swipeAnimation;
    public ChipsAdapter chipsAdapter;
    public int initialChipIndex = -1;
    public SpeedyLinearLayoutManager layoutManager;

    public NormalGameBettingActionBar(TypedGameEventSource eventSource, GameEventChainElement eventListener, FrameLayout parent)
    {
        super(eventSource, eventListener, parent);
        eventSource.registerForType(this, new ArrayList<>(Arrays.asList(GameEvent.EventType.SIT_IN, GameEvent.EventType.SIT_OUT, GameEvent.EventType.SHOW_BETBAR_TUTORIAL)));

        // Shifts the chips left by 1.28 arrow widths to leave room for the right arrow. showGlowAt
        // compensates for this shift.
        chipsFrame.setTranslationX(-1.28f * (new BJImage(R.drawable.chips_arrow_right, getContext()).getSize().width));
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) glowView.getLayoutParams();
        p.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        glowView.setLayoutParams(p);
        chipsRecycler = new RecyclerView(getContext());
        chipsRecycler.setHasFixedSize(true);
        layoutManager = new SpeedyLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        chipsRecycler.setLayoutManager(layoutManager);
        FrameLayout.LayoutParams chipRecyclerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chipRecyclerParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        new LinearSnapHelper().attachToRecyclerView(chipsRecycler);
        chipsFrame.addView(chipsRecycler, chipRecyclerParams);

        swipeAnimation = new BetButtonsSwipeAnimation(chipsFrame, 2);
        chipsRecycler.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findFirstCompletelyVisibleItemPosition() == layoutManager.findFirstVisibleItemPosition())
                {
                    // Skips both sentinels: -1 (nothing chosen yet) and -2 (no enabled chip).
                    if (selectedChipIndex >= 0) // If the player has already chosen a chip
                    {
                        // The relative selection is mapped back to a recyclerChips position. A disabled
                        // chip only hides the glow and sends no SelectChipEvent.
                        if (recyclerChips.get(layoutManager.findFirstCompletelyVisibleItemPosition() + selectedChipIndex).isEnabled)
                        {
                            glowView.setVisibility(View.VISIBLE);
                            getParentElement().onChainEventOccurred(new SelectChipEvent(recyclerChips.get(layoutManager.findFirstCompletelyVisibleItemPosition() + selectedChipIndex).chipValue()));
                            updateControls();
                        } else
                        {
                            glowView.setVisibility(View.GONE);
                            updateControls();
                        }
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    glowView.setVisibility(View.GONE);
                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING)
                {
                    glowView.setVisibility(View.GONE);
                    updateControls();
                }

                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        betControls = new BetControls(getContext(), new BetControlClickedListener()
        {
            @Override
            public void onLeftClicked()
            {
                // The bounds check comes before the lookup. The list scrolls only onto an enabled
                // neighbour, but the arrow states are refreshed either way.
                if (layoutManager.findFirstCompletelyVisibleItemPosition() - 1 >= 0)
                {
                    if (recyclerChips.get(layoutManager.findFirstCompletelyVisibleItemPosition() - 1).isEnabled)
                    {
                        chipsRecycler.smoothScrollToPosition(layoutManager.findFirstCompletelyVisibleItemPosition() - 1);
                    }
                }

                updateControls();
            }

            @Override
            public void onRightClicked()
            {
                if (layoutManager.findLastCompletelyVisibleItemPosition() + 1 < recyclerChips.size())
                {
                    if (recyclerChips.get(layoutManager.findLastCompletelyVisibleItemPosition() + 1).isEnabled)
                    {
                        chipsRecycler.smoothScrollToPosition(layoutManager.findLastCompletelyVisibleItemPosition() + 1);
                    }
                }

                updateControls();
            }
        });

        // position arrows correctly
        PointF rightArrowPoint = new PointF(-1 * new BJImage(R.drawable.chips_arrow_right, getContext()).getSize().width * (0.10f), -1 * new BJImage(R.drawable.chips_arrow_right, getContext()).getSize().height * 0.1f);
        // Places the left arrow past 1.5 arrow widths plus one glow width per visible chip (3),
        // measured leftward like the right arrow.
        PointF leftArrowPoint = new PointF( // some for arrow
                -1 *
                new BJImage(R.drawable.chips_arrow_right, getContext()).getSize().width * (1.5f) - getChipCount() * // one for each chip
                new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().width, // the width of the glow image
                -1 * new BJImage(R.drawable.chips_arrow_left, getContext()).getSize().height * 0.10f);
        View[] arrows = betControls.createArrows(
                rightArrowPoint,
                leftArrowPoint
        );
        // The arrows are added to the parent frame, not to chipsFrame, so they do not move with
        // its translation.
        parent.addView(arrows[0]);
        parent.addView(arrows[1]);
    }

    // shows the chips recycler, creating its adapter on first use
    @Override
    public void showChips()
    {
        // The adapter is built only once per sit in/out cycle. Later calls just reveal the
        // recycler again.
        if (chipsRecycler.getAdapter() == null)
        {
            chipsAdapter = new ChipsAdapter(
                    getContext(),
                    recyclerChips,
                    new ChipClickListener()
                    {
                        @Override
                        public void onChipClicked(int chipIndex)
                        {
                            // The adapter position is passed through as the global recyclerChips index.
                            // selectChip converts it to the relative slot.
                            selectChip(chipIndex);
                            getParentElement().onChainEventOccurred(new RequestBetEvent());
                            // A chip tap ends the swipe tutorial animation.
                            swipeAnimation.stop();
                        }
                    }
            );
            chipsRecycler.setAdapter(chipsAdapter);
        }

        chipsRecycler.setVisibility(View.VISIBLE);
        betControls.showArrows();
        chipsActive = true;
        onChainEventOccurred(new ShowingChipsEvent());
        showGlowAt(selectedChipIndex);
    }

    /**
     * Scans the chips array, not recyclerChips, downward from startFrom and returns the highest index
     * whose value fits the balance. It returns -2 when none fits or when startFrom is negative,
     * the same value that marks "no enabled chip" in selectedChipIndex.
     */
    @Override
    public int findAffordableChipIndex(int startFrom, long balance)
    {
        for (int i = startFrom; i >= 0; i--)
        {
            if (chips[i].value() <= balance)
            {
                return i;
            }
        }

        return -2;
    }

    @Override
    public void clearChipButtons()
    {
        // Cleared so that the next SHOW_CHIPS is not ignored.
        chipsActive = false;
        chipsRecycler.setVisibility(View.GONE);
        betControls.hideArrows();
        swipeAnimation.stop();
    }

    @Override
    public void selectChip(int targetPosition)
    {
        getParentElement().onChainEventOccurred(new SelectChipEvent(recyclerChips.get(targetPosition).chipValue()));
        // selectedChipIndex is relative to layoutManager.findFirstVisibleItemPosition(). For example, position 5 with it
        // at 4 gives 1.
        selectedChipIndex = targetPosition - layoutManager.findFirstVisibleItemPosition(); // convert global position to relative
        showGlowAt(selectedChipIndex);
        updateControls();
    }

    @Override
    public void showTutorialHighlight(ShowTutorialBetBarRequest request)
    {
        // Points about a third of the way across chipsFrame, slightly above its top edge.
        request.betBarView.showAt(new PointF(
                chipsFrame.getX() + chipsFrame.getLayoutParams().width * 0.33f,
                chipsFrame.getY() * 0.88f
        ));
    }

    @Override
    public int getChipCount()
    {
        // Number of chip slots visible at once. It is used for the glow offset, the arrow
        // positions and the selection clamp.
        return 3;
    }

    // show the selected glow image at the target position
    public final void showGlowAt(int targetPosition)
    {
        // The offset is counted from the right edge because the constructor gives the glow
        // BOTTOM|RIGHT gravity. Subtracting chipsFrame's translation keeps the glow over the
        // shifted chips. For example, position 2 gives 0.98 times that translation, and position 0
        // moves the glow a further 1.96 glow widths left.
        glowView.setTranslationX(-0.98f * (new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().width * // this is the width of the glow sprite
                ((getChipCount() - 1) - targetPosition)  // times the position the user has selected, counted from the right
                - chipsFrame.getTranslationX()) // minus the chipsFrame translation
        );

        // shift down by a small fraction of the glow height to make the glow fit properly
        glowView.setTranslationY(new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().height * (0.05f));
        glowView.setVisibility(View.VISIBLE);
        glowView.startPulsing();
    }

    @Override
    public void onGameEventReceived(GameEvent event)
    {
        // These four types go to the superclass. Every other type is handled here.
        if (event.getEventType() != GameEvent.EventType.HIDE_BETTING_BAR && !(event.getEventType() == GameEvent.EventType.SHOW_BETBAR_TUTORIAL_REQUEST) && !(event.getEventType() == GameEvent.EventType.SHOW_ACTION_BET_BUTTONS) && !(event.getEventType() == GameEvent.EventType.DISCONNECT))
        {
            if (event.getEventType() == GameEvent.EventType.SHOW_CHIPS)
            {
                // A repeated SHOW_CHIPS is ignored until clearChipButtons resets chipsActive.
                if (chipsActive)
                {
                    return;
                }

                // recyclerChips and initialChipIndex are taken from the event only on the first show
                // after construction or a sit in/out reset. Later shows reuse the existing list.
                if (!chipsInitialized)
                {
                    recyclerChips = ((ShowChipsEvent) event).chipsInRange();
                    initialChipIndex = ((ShowChipsEvent) event).selectChipIndex();
                }

                showChips();
                updateControls();
                if (!chipsInitialized)
                {
                    // Runs after showChips so the adapter is attached before the initial scroll.
                    layoutManager.scrollToPosition(initialChipIndex);
                }

                chipsInitialized = true;
            }

            if ((event.getEventType() == GameEvent.EventType.SIT_IN || event.getEventType() == GameEvent.EventType.SIT_OUT) && event.concernsMyself())
            {
                // get rid of currently existing chips and reinitialize
                chipsInitialized = false;
                // Dropping the adapter makes the next showChips build a new one over the
                // replacement recyclerChips.
                chipsRecycler.setAdapter(null);
                selectedChipIndex = -1;
            }

            if (event.getEventType() == GameEvent.EventType.UPDATE_CHIPS_STATUS)
            {
                // Status updates that arrive before the chips were ever shown are dropped.
                if (chipsAdapter == null)
                {
                    return;
                }

                // update the chip data
                ((UpdateChipsStatusEvent) event).applyToChips(recyclerChips);
                chipsAdapter.notifyDataSetChanged();
                updateControls();

                // "auto-select" the initial chip -- but only if there is no currently selected chip (the first time)
                if (selectedChipIndex == -1)
                {
                    // Assumes recyclerChips has an entry at initialChipIndex + 1. For example, with
                    // initialChipIndex 4, chip 5 is picked if it is enabled (relative index 1),
                    // otherwise chip 4 (relative index 0).
                    int visibleListMiddleIndex = initialChipIndex + 1;
                    int automaticInitialSelectionIndex = recyclerChips.get(visibleListMiddleIndex).isEnabled ? visibleListMiddleIndex : initialChipIndex;

                    getParentElement().onChainEventOccurred(new SelectChipEvent(recyclerChips.get(automaticInitialSelectionIndex).chipValue()));

                    // update controls and glow view
                    selectedChipIndex = automaticInitialSelectionIndex == visibleListMiddleIndex ? 1 : 0;
                    showGlowAt(selectedChipIndex);

                    // the arrows are disabled if there are no more enabled chips to scroll towards,
                    // so check the chip just past the right end of the visible chips
                    int realIndex = getChipCount() - selectedChipIndex + automaticInitialSelectionIndex;
                    boolean rightDisabled = realIndex >= recyclerChips.size() || !recyclerChips.get(realIndex).isEnabled;

                    // and the chip just before the left end of the visible chips
                    realIndex = automaticInitialSelectionIndex - selectedChipIndex - 1;
                    boolean leftDisabled = realIndex < 0 || !recyclerChips.get(realIndex).isEnabled;
                    betControls.setArrowsEnabled(!rightDisabled, !leftDisabled);

                    return;
                }

                // -2 means no chip was enabled at the last check. selectRightmostEnabled
                // overwrites selectedChipIndex, and resets it to -2 if still nothing is enabled.
                // In the other branch, the findFirstVisibleItemPosition() != -1 test guards the recyclerChips lookup.
                if (selectedChipIndex == -2)
                {
                    // select the rightmost enabled chip and disable the right arrow
                    selectedChipIndex = 0;
                    selectRightmostEnabled();
                    betControls.disableRightArrow();
                    return;
                } else
                {
                    // check whether the selected chip has become disabled
                    if (layoutManager.findFirstVisibleItemPosition() != -1 && !recyclerChips.get(layoutManager.findFirstVisibleItemPosition() + selectedChipIndex).isEnabled)
                    {
                        selectRightmostEnabled();
                        betControls.disableRightArrow();
                        return;
                    }
                }
            }

            if (event.getEventType() == GameEvent.EventType.SHOW_BETBAR_TUTORIAL && ((ShowBetBarTutorialEvent) event).step == TutorialStep.SWIPE_CHIPS)
            {
                swipeAnimation.startRepeating();
            }
        } else
        {
            super.onGameEventReceived(event);
        }
    }

    // selects the rightmost enabled chip, or no chip at all if none is enabled
    public final void selectRightmostEnabled()
    {
        boolean chipExists = false;
        for (int i = recyclerChips.size() - 1; i >= 0; i--)
        {
            if (!recyclerChips.get(i).isEnabled)
            {
                continue;
            }

            int targetIndex = i;
            // Clamped into the 0..2 visible slots. For example, chip 9 with findFirstVisibleItemPosition() at 4 gives 5,
            // which is clamped to 2.
            selectedChipIndex = Math.max(0, Math.min(getChipCount() - 1, targetIndex - layoutManager.findFirstVisibleItemPosition()));
            getParentElement().onChainEventOccurred(new SelectChipEvent(recyclerChips.get(targetIndex).chipValue()));
            showGlowAt(selectedChipIndex);

            // scroll back so the selected chip is visible
            if (layoutManager.findFirstVisibleItemPosition() > targetIndex)
            {
                layoutManager.scrollToPosition(targetIndex);
            }

            chipExists = true;
            break;
        }

        if (!chipExists) // if no chips are enabled at all
        {
            glowView.stopPulsing();
            // Selects a value of 0 and stores -2, so the next UPDATE_CHIPS_STATUS retries the
            // selection.
            getParentElement().onChainEventOccurred(new SelectChipEvent(0L));
            selectedChipIndex = -2;
        }
    }

    public final void updateControls()
    {
        // update control buttons (enabled/disabled) based on up-to-date information
        if (layoutManager.findLastVisibleItemPosition() >= 0 && layoutManager.findFirstCompletelyVisibleItemPosition() != -1)
        {
            // An arrow is enabled only if the neighbouring chip exists and is enabled. The guard
            // skips the update while the positions are -1.
            betControls.setArrowsEnabled(
                    layoutManager.findLastVisibleItemPosition() + 1 <= recyclerChips.size() - 1 && recyclerChips.get(layoutManager.findLastVisibleItemPosition() + 1).isEnabled,
                    layoutManager.findFirstCompletelyVisibleItemPosition() - 1 >= 0 && recyclerChips.get(layoutManager.findFirstCompletelyVisibleItemPosition() - 1).isEnabled
            );
        }
    }
}
