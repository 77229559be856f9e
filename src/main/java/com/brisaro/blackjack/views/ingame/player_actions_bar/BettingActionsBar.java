/*
 * Builds and runs the betting bar inside a container supplied by the caller: a row of bet action
 * buttons, a row of chips and a pulsing glow under the selected chip. Game events from the source
 * switch between chip mode and action-button mode, refresh which chips the balance allows, hide
 * everything or place a tutorial highlight. Chip taps come in through the event chain, update the
 * selection and ask the parent for a bet; other chain events pass straight to the parent.
 * removeSubView undoes the constructor's views and registrations.
 */
package com.brisaro.blackjack.views.ingame.player_actions_bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.ingame.BetChipPressedEvent;
import com.brisaro.blackjack.events.ingame.DisconnectEvent;
import com.brisaro.blackjack.events.ingame.DoubleBetActionEvent;
import com.brisaro.blackjack.events.ingame.NewBetActionEvent;
import com.brisaro.blackjack.events.ingame.RebetActionEvent;
import com.brisaro.blackjack.events.ingame.RequestBetEvent;
import com.brisaro.blackjack.events.ingame.SelectChipEvent;
import com.brisaro.blackjack.events.ingame.ShowActionBetButtonsEvent;
import com.brisaro.blackjack.events.ingame.ShowChipsEvent;
import com.brisaro.blackjack.events.ingame.ShowTutorialBetBarRequest;
import com.brisaro.blackjack.events.ingame.ShowingChipsEvent;
import com.brisaro.blackjack.events.ingame.UpdateChipsStatusEvent;
import com.brisaro.blackjack.interfaces.ChipsInitialize;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameEventListener;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.BetButton;
import com.brisaro.blackjack.models.BinarySearch;
import com.brisaro.blackjack.models.Chip;
import com.brisaro.blackjack.models.PulseConfiguration;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.models.TutorialStep;
import com.brisaro.blackjack.models.ViewState;
import com.brisaro.blackjack.views.ingame.betting.PulsarView;
import com.brisaro.blackjack.views.ingame.metrics.BetButtonsMetrics;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.FormatMoney;

import eu.weldaria.games.R;

import java.util.ArrayList;
import java.util.Arrays;

public class BettingActionsBar implements GameEventChainElement, GameEventListener, ChipsInitialize, GameSubView {
    public final GameEventChainElement parentElement;
    public Chip[] chips;
    public final BetButton[] chipButtons;
    public final BetButtonsMetrics metrics;
    public final FrameLayout container;
    public LinearLayout actionsRow;
    public FrameLayout chipsFrame;
    public FrameLayout chipsContainer;
    /**
     * Holds a chip index or one of the negative markers declared below; it starts at -1.
     */
    public int selectedChipIndex = -1;
    public final PulsarView glowView;
    public final int chipStep = 1;

    public BettingActionsBar(final TypedGameEventSource source, GameEventChainElement parentElement, FrameLayout container) {
        this.parentElement = parentElement;
        // Only these six event types are subscribed; onGameEventReceived does nothing for any
        // other type.
        source.registerForType(this, new ArrayList<>(new ArrayList<>(Arrays.asList(GameEvent.EventType.SHOW_CHIPS,
                GameEvent.EventType.UPDATE_CHIPS_STATUS,
                GameEvent.EventType.SHOW_BETBAR_TUTORIAL_REQUEST,
                GameEvent.EventType.HIDE_BETTING_BAR,
                GameEvent.EventType.SHOW_ACTION_BET_BUTTONS,
                GameEvent.EventType.DISCONNECT))));
        this.container = container;

        metrics = new BetButtonsMetrics(getContext());

        actionsRow = new LinearLayout(container.getContext());

        // The actions row spans the container's width along its bottom edge. Its columns are split
        // by weights that add up to the weight sum of 1 set below.
        FrameLayout.LayoutParams rl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rl.gravity = Gravity.BOTTOM;
        // The pulse settings come from the glow image: half its width times 1.05, and a point at
        // the centre of a box 1.1 times the image size. That box is the size the glow view is
        // given further down.
        glowView = new PulsarView(getContext(), new PulseConfiguration(Color.parseColor("#80ffffff"),
                (int) ((new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().width *.5f*1.05f)), 555,
                new PointF((new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().width *1.1f/2), (new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().height *1.1f/2))));
        glowView.setScaleY(.76f);

        actionsRow.setWeightSum(1f);
        container.addView(actionsRow, rl);
        FrameLayout.LayoutParams rl2 = new FrameLayout.LayoutParams((int) (new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().width *1.1f), (int) (new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().height *1.1f));
        rl2.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        container.addView(glowView, rl2);

        chipsFrame = new FrameLayout(getContext());
        chipButtons = new BetButton[getChipCount()];
        // The chips frame is one glow-image width per chip wide and anchored bottom-right like the
        // glow view. Chip i therefore sits i widths from the frame's left edge.
        FrameLayout.LayoutParams rl3 = new FrameLayout.LayoutParams(new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().width * getChipCount(), new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().height);
        rl3.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        // selectChip takes this leftward shift of 2% of the screen width into account when it
        // moves the glow.
        chipsFrame.setTranslationX(-ScreenDimension.getInstance(getContext()).width*.02f);
        container.addView(chipsFrame, rl3);
    }

    @Override
    public void onChainEventOccurred(GameEvent e) {
        switch (e.getEventType()) {
            case CHIP_PRESSED:
                int newSelection = ((BetChipPressedEvent) e).chipIndex;
                // A tap on the chip already selected skips reselection, but every tap still asks
                // the parent for a bet.
                if (newSelection != selectedChipIndex) {
                    selectChip(newSelection);
                }

                getParentElement().onChainEventOccurred(new RequestBetEvent());
                break;

            default:
                // All other chain events, including those from the bet action buttons, go straight
                // to the parent.
                parentElement.onChainEventOccurred(e);
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public void onGameEventReceived(GameEvent e) {
        // Entering chip mode removes the action buttons, rebuilds the chip values from the event's
        // minimum and recreates the chip views before the glow starts pulsing.
        if (e.getEventType() == GameEvent.EventType.SHOW_CHIPS) {
            clearActionButtons();
            chips = initChips(((ShowChipsEvent) e).minValue);
            showChips();
            glowView.startPulsing();
        } else if (e.getEventType() == GameEvent.EventType.SHOW_ACTION_BET_BUTTONS) {
            glowView.stopPulsing();
            showActionButtons((ShowActionBetButtonsEvent) e);
            clearChipButtons();
        } else if (e.getEventType() == GameEvent.EventType.HIDE_BETTING_BAR) {
            clearChipButtons();
            clearActionButtons();
            glowView.stopPulsing();
        } else if (e.getEventType() == GameEvent.EventType.UPDATE_CHIPS_STATUS && this.chipButtons != null && this.chips != null) {
            try {
                for (int chipIndex = 0; chipIndex < getChipCount(); chipIndex++) {
                    BetButton b = chipButtons[chipIndex];
                    // A chip is enabled only when its value is not above the balance.
                    b.setEnabled(chips[chipIndex].value() <= ((UpdateChipsStatusEvent) e).balance);
                }

                // Turns the markers into a starting index for the search: -2 starts from chip 0,
                // -1 from chip 1, and a real selection from itself.
                int chipIndex = selectedChipIndex == SELECTED_CHIP_INITIAL ? 0 : selectedChipIndex == SELECTED_CHIP_NONE ? 1 : selectedChipIndex;
                selectedChipIndex = chipIndex;


                // Walks down to the nearest affordable chip. With chip values 5, 25, 100 and 500,
                // a start of 3 and a balance of 60, it rejects 500 and 100 and settles on index 1.
                int affordable = findAffordableChipIndex(chipIndex, ((UpdateChipsStatusEvent) e).balance);
                selectChip(affordable);

                boolean hasSelected = false;
                // The glow pulses only when some chip ended up selected. If nothing was
                // affordable, the search returned -2 and no button is selected.
                for (int i = 0; i < getChipCount(); i++) {
                    hasSelected = chipButtons[i].selected();
                    if (hasSelected) {
                        break;
                    }
                }

                if (hasSelected) {
                    glowView.startPulsing();
                } else {
                    glowView.stopPulsing();
                }
            } catch (Exception ex) {
                CommonApplication.getInstance().logException(ex);
            }
        } else if (e.getEventType() == GameEvent.EventType.SHOW_BETBAR_TUTORIAL_REQUEST) {
            TutorialStep step = ((ShowTutorialBetBarRequest) e).step;
            if (step == TutorialStep.CHIP_BET_BAR) {
                showTutorialHighlight((ShowTutorialBetBarRequest) e);
            }
        } else if (e.getEventType() == GameEvent.EventType.DISCONNECT) {
            // Only forced disconnects clear the chips; the action buttons are left in place.
            if (((DisconnectEvent)e).forced) {
                glowView.stopPulsing();
                clearChipButtons();
            }
        }
    }

    /**
     * Each call replaces the row with three weighted columns. The left column holds new bet and
     * the event-defined button, aligned towards the centre. An empty gap follows, then double and
     * rebet aligned left.
     */
    public void showActionButtons(ShowActionBetButtonsEvent event) {
        clearActionButtons();
        LinearLayout.LayoutParams columnLayoutParams;
        // These zero-size params first go to each button constructor, which runs them through its
        // size adjustment. They are then reused when the buttons are added.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, 0);
        RelativeLayout.LayoutParams qlp = new RelativeLayout.LayoutParams(0, 0);
        RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(0, 0);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(0, 0);

        BetActionButton newBetButton = new BetActionButton(getContext(), lp, this, getContext().getString(R.string.new_bet_caps), new NewBetActionEvent(), true, new ArrayList<>(Arrays.asList(
                new ViewState(new int[]{}, R.drawable.new_bet_btn),
                new ViewState(new int[]{android.R.attr.state_pressed}, R.drawable.new_bet_btn_pressed))));

        // With sidebet 100 and roundBet 50, rebet is 150 and double is 200.
        long reAmount = event.sidebet + event.roundBet;
        long doubleAmount = event.sidebet + 2*event.roundBet;

        // Rebet is active within the balance; double must also fit within event.maxBet.
        BetActionButton rePlay = new BetActionButton(getContext(), qlp, this, getContext().getString(R.string.re_bet_caps) + "\n"+ FormatMoney.format(reAmount), new RebetActionEvent(), reAmount <= event.balance);
        BetActionButton dubPlay = new BetActionButton(getContext(), dlp, this, "x2" + "\n"+FormatMoney.format(doubleAmount), new DoubleBetActionEvent(),  doubleAmount <= Math.min(event.maxBet, event.balance));
        BetActionButton quadPlay = new BetActionButton(getContext(), tlp, this, event.buttonLabel(), event.followUpAction(), event.isQuadAffordable());

        LinearLayout newBetColumn = new LinearLayout(getContext());
        newBetColumn.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
        columnLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        columnLayoutParams.weight = .43f;
        columnLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        actionsRow.addView(newBetColumn, columnLayoutParams);

        LinearLayout emptyColumn = new LinearLayout(getContext());
        columnLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        columnLayoutParams.weight = .14f;
        actionsRow.addView(emptyColumn, columnLayoutParams);

        LinearLayout otherButtonsColumn = new LinearLayout(getContext());
        otherButtonsColumn.setGravity(Gravity.CENTER_VERTICAL |Gravity.LEFT);
        columnLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        columnLayoutParams.weight = .43f;
        columnLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        actionsRow.addView(otherButtonsColumn, columnLayoutParams);

        newBetColumn.addView(newBetButton, lp);
        newBetColumn.addView(quadPlay, tlp);
        otherButtonsColumn.addView(dubPlay, dlp);
        otherButtonsColumn.addView(rePlay, qlp);
    }

    public void showChips() {
        // Old chip views are removed first, so repeated SHOW_CHIPS events do not stack chips.
        clearChipButtons();
        chipsContainer = new FrameLayout(getContext());
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        chipsFrame.addView(chipsContainer, containerParams);

        for (int i = 0; i < getChipCount(); i++) {
            // Relies on initChips having filled chips. Each chip is wrapped in a BetButton, sized
            // to the glow image and placed at x = i times that width.
            BetChip chipButton = new BetChip(container.getContext(), this, i);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(0, 0);
            lp.gravity = Gravity.CENTER;
            chipButton.setBackgroundResource(chips[i].chipDrawable(), lp);
            chipButtons[i] = new BetButton(getContext(), chipButton);
            chipsContainer.addView(chipButtons[i], new ViewGroup.LayoutParams((new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().width), new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().height));
            chipButtons[i].setX(new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().width * i);
        }

        // Goes through this bar's own chain handler, which forwards it to the parent.
        onChainEventOccurred(new ShowingChipsEvent());
    }

    /**
     * Returns the highest index at or below maxChip whose chip value fits the balance. Returns -2
     * when none fits. maxChip must be a valid chip index.
     */
    public int findAffordableChipIndex(int maxChip, long balance) {
        for (int i = maxChip; i >= 0; i--) {
            if (chips[i].value() <= balance) {
                return i;
            }
        }
        return SELECTED_CHIP_INITIAL;
    }

    public Context getContext() {
        return container.getContext();
    }

    @Override
    public void removeSubView(ViewGroup container, TypedGameEventSource source) {
        // Removes the row, glow and chip frame from the given container. It then unregisters any
        // listeners among the row's columns and their direct children and empties them. The
        // columns are still inside the row at this point, even though the row has left the
        // container.
        container.removeView(actionsRow);
        glowView.stopPulsing();
        clearChipButtons();
        container.removeView(chipsFrame);
        container.removeView(glowView);
        for(int k=0; k<actionsRow.getChildCount(); k++) {
            if(actionsRow.getChildAt(k) instanceof GameEventListener) {
                source.unRegister((GameEventListener) actionsRow.getChildAt(k));
            }
            if(actionsRow.getChildAt(k) instanceof ViewGroup) {
                for(int j=0; j<((ViewGroup) actionsRow.getChildAt(k)).getChildCount(); j++) {
                    if(((ViewGroup) actionsRow.getChildAt(k)).getChildAt(j) instanceof GameEventListener) {
                        source.unRegister((GameEventListener) ((ViewGroup) actionsRow.getChildAt(k)).getChildAt(j));
                    }
                }
                ((ViewGroup) actionsRow.getChildAt(k)).removeAllViews();
            }
        }
        actionsRow.removeAllViews();
        // Unregistering itself last ends the six subscriptions made in the constructor.
        source.unRegister(this);
    }

    public void clearActionButtons() {
        actionsRow.removeAllViews();
    }

    public void clearChipButtons() {
        // chipsContainer exists only after the first showChips, so before that there is nothing to
        // clear.
        if (chipsContainer == null) {
            return;
        }
        chipsContainer.removeAllViews();
        chipsFrame.removeView(chipsContainer);
    }

    /**
     * Negative selection markers. selectChip accepts either, sends a chip value of 0 and leaves
     * every chip unselected.
     */
    private static final int SELECTED_CHIP_INITIAL = -2;
    private static final int SELECTED_CHIP_NONE = -1;

    /**
     * Marks the chip at the given index as selected, notifies the parent with its value
     * and moves the glow under it.
     */
    public void selectChip(int index) {
        // A negative index is stored unchanged; the next status update maps it back to a search
        // start.
        selectedChipIndex = index;
        if (index >= 0) {
            getParentElement().onChainEventOccurred(new SelectChipEvent(chips[index].value()));
        } else {
            getParentElement().onChainEventOccurred(new SelectChipEvent(0));
        }

        for (int i = 0; i < getChipCount(); i++) {
            chipButtons[i].selected(i == index);
            if (i == index) {
                // The glow is anchored at the frame's right edge, so it moves left by the chip's
                // distance from that edge. That distance is the glow width times the number of
                // chips to the right, minus the frame's negative translation, times a fixed factor
                // that differs for index 3.
                float chipOffset = (float) ((i != 3 ? .98 : .89) * ((new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().width * (getChipCount() - 1 - i)) - chipsFrame.getTranslationX()));
                glowView.setTranslationX(-chipOffset);
                glowView.setTranslationY((new BJImage(R.drawable.betting_chip_glow, getContext()).getSize().height * .05f));
            }
        }
    }


    @Override
    public GameEventChainElement getParentElement() {
        return parentElement;
    }

    @Override
    public void setParentElement(GameEventChainElement parentElement) {
    }

    public void showTutorialHighlight(ShowTutorialBetBarRequest e) {
        // Places the highlight at the frame's x plus 26% of its width, and at 88% of the frame's
        // y.
        e.betBarView.showAt(new PointF(chipsFrame.getX() + ((chipsFrame.getLayoutParams().width) * .26f), chipsFrame.getY() * .88f));
    }

    public int getChipCount() {
        return 4;
    }

    @Override
    public Chip[] initChips(long minValue) {
        // Picks getChipCount values from the chip table, starting at the minimum. If fewer values
        // come back, the trailing array entries stay null.
        BinarySearch suceptor = new BinarySearch(Chip.chipValues(), minValue, getChipCount());
        long[] chipValues = suceptor.search();

        Chip[] cs = new Chip[getChipCount()];
        for (int i = 0; i < chipValues.length; i++) {
            cs[i] = Chip.chipWithValue(chipValues[i]);
        }

        return cs;
    }
}
