/*
 * Builds the tournament table's sub-views on top of InGameSubViews. The factory overrides supply
 * tournament seats, a betting action bar and tournament signal metrics. layout runs the base
 * layout first, then adds the first-player indicator, the round counter, the rank and level
 * panels, and the results overlay, all of which rely on seats already existing. Seats and hand
 * views are placed on a circle at 50° for seat 0 and 130° for seat 1. SmallRatioLayout adjusts
 * them after positioning.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.graphics.PointF;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.GameSubView;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.FramesBitmapPool;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.views.InGameSubViews;
import com.brisaro.blackjack.views.ingame.layout.SmallRatioLayout;
import com.brisaro.blackjack.views.ingame.metrics.SignalViewMetrics;
import com.brisaro.blackjack.views.ingame.metrics.TournamentSignalViewMetrics;
import com.brisaro.blackjack.views.ingame.player_actions_bar.BettingActionsBar;
import com.brisaro.blackjack.views.ingame.seat.SeatView;

import eu.weldaria.games.R;

import java.util.Random;

/**
 * The tournament implementation of {@link InGameSubViews}.
 * Writes to {@link InGameSubViews#subViews}, {@link InGameSubViews#seats} from {@link InGameSubViews}
 */
public class TournamentSubViews extends InGameSubViews {


    public TournamentSubViews(FrameLayout parentLayout, Table table, GameEventChainElement parentElement, TypedGameEventSource eventSource) {

        super(parentLayout, table, parentElement, eventSource);

        // The array's runtime type is TournamentSeatView[], so storing any other SeatView subtype
        // throws ArrayStoreException. createSeatView always returns a TournamentSeatView, which
        // keeps this consistent.
        seats = new TournamentSeatView[table.seats()];
    }


    @Override
    public GameSubView createActionBar() {
        return new BettingActionsBar(eventSource, this, parentLayout);
    }

    @Override
    public SeatView createSeatView(int index, FramesBitmapPool bitmapsPool) {
        return new TournamentSeatView(parentLayout.getContext(), bitmapsPool, index, this, eventSource);
    }

    @Override
    public SignalViewMetrics createSignalMetrics() {
        return new TournamentSignalViewMetrics(parentLayout.getContext());
    }

    /**
     * Reads the positions of seats[0] and seats[1], so both seats must be created and laid out
     * first. layout guarantees this by calling super.layout() before this method. The indicator
     * points sit 21% of seat width left of seat 0 and 95% right of seat 1, both at 70% of seat
     * height.
     */
    public final void addPlayerActionIndicator(){

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);

        FirstPlayerActionIndicator indicator = new FirstPlayerActionIndicator(parentLayout.getContext(),
                new PointF[]{new PointF(seats[0].getX() - (seats[0].getMetricsWidth() * 0.21f), seats[0].getY() + (seats[0].getMetricsHeight() * 0.7f)),
                        new PointF(seats[1].getX() + (seats[1].getMetricsWidth() * 0.95f), seats[1].getY() + (seats[1].getMetricsHeight() * 0.7f))}, params, eventSource);
        parentLayout.addView(indicator, params);
        subViews.add(indicator);
    }

    public final void layoutPlaceholder(){


    }

    public final void addCounterViews(){
        RoundsCounterView roundsCounterView = new RoundsCounterView(parentLayout.getContext(), eventSource);
        roundsCounterView.setId(new Random().nextInt());
        // The panel is sized to the natural size of round_panel_back and anchored at the bottom
        // centre.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(new BJImage(R.drawable.round_panel_back, parentLayout.getContext()).getSize().width, new BJImage(R.drawable.round_panel_back, parentLayout.getContext()).getSize().height);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        parentLayout.addView(roundsCounterView, params);
        // The counter builds its content only after it has been added with its params.
        roundsCounterView.buildLayout();
        subViews.add(roundsCounterView);

        // add game leaders view

        RankView rankView = new RankView(parentLayout.getContext(), this, eventSource);
        RankView rankViewRoot = rankView.buildViews();

        FrameLayout.LayoutParams gameLeaderParams = new FrameLayout.LayoutParams(new BJImage(R.drawable.bj_game_leader_panel, parentLayout.getContext()).getSize().width, new BJImage(R.drawable.bj_game_leader_panel, parentLayout.getContext()).getSize().height);
        gameLeaderParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Lifts the rank panel by 90% of the round panel's height, so the two panels overlap by
        // 10%. For example, a 100 px round panel gives a 90 px margin.
        gameLeaderParams.bottomMargin = (int) (0.9f * (new BJImage(R.drawable.round_panel_back, context).getSize().height));
        // Inserting at index 2 requires the parent to already hold at least two children.
        // ViewGroup.addView throws IndexOutOfBoundsException otherwise.
        parentLayout.addView(rankViewRoot, 2, gameLeaderParams);

        subViews.add(rankViewRoot);

        FrameLayout.LayoutParams gameLevelParams = new FrameLayout.LayoutParams(new BJImage(R.drawable.game_number_box, context).getSize().width, new BJImage(R.drawable.game_number_box, context).getSize().height);
        gameLevelParams.gravity = Gravity.CENTER_HORIZONTAL;
        GameLevelView gameLevelView = new GameLevelView(parentLayout.getContext(), gameLevelParams, eventSource);
        subViews.add(gameLevelView);

        // The level box goes inside the rank panel rather than the parent, so it moves with that
        // panel.
        rankViewRoot.addView(gameLevelView);
    }

    public final void addResultsView(){

        TournamentResultsView resultsView = new TournamentResultsView(parentLayout.getContext(), this, eventSource);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parentLayout.addView(resultsView, params);

        subViews.add(resultsView);
    }

    @Override
    public void layout() {
        // The base layout must create and place the seats before the additions below read their
        // positions.
        super.layout();

        addPlayerActionIndicator();

        addCounterViews();

        // Added after the counters, so the results overlay sits above them in z-order before its
        // own bringToFront.
        addResultsView();

        layoutPlaceholder();
    }

    @Override
    public void layoutBetsView(int seatIndex) {

        // Anchors the bets view at the seat's top-centre point, so the seat must already be
        // positioned.
        TournamentBetsView betsView = new TournamentBetsView(context, seatIndex, eventSource, this, seats[seatIndex].getTopCenterPoint());
        parentLayout.addView(betsView);
        subViews.add(betsView);
    }

    @Override
    public void layoutHandsView(int seatIndex) {

        int spacingAdjustmentFactorX = 2;
        int spacingAdjustmentFactorY = 2;

        TournamentHandsView handsView = new TournamentHandsView(parentLayout.getContext(), eventSource, this, seatIndex, parentLayout);

        float[][] handOffsetAdjustFactor = new float[spacingAdjustmentFactorX][spacingAdjustmentFactorY];
        // Each row belongs to one seat index. Column 0 scales the hand offset subtracted from x,
        // and column 1 scales the hand spacing subtracted from y.
        handOffsetAdjustFactor[0] = new float[]{0.12f, 0.30f};
        handOffsetAdjustFactor[1] = new float[]{1.94f, 0.29f};

        ScreenDimension dimension = ScreenDimension.getInstance(parentLayout.getContext());

        // The radius is 30% of screen height; a 1000 px screen gives 300 px.
        float radius = dimension.height * 0.3f;

        int angle = handsView.getSeatIndex() == 0 ? 50 : 130;

        float x = (float) ((dimension.width / 2)  + (radius * Math.cos(Math.toRadians(Math.toRadians(angle))))  - (handsView.getHandOffset() * handOffsetAdjustFactor[handsView.getSeatIndex()][0]));
        // sin 50° and sin 130° are both about 0.766, so both hands share a base y. With a 300 px
        // radius that is about 230 px from the top, less each seat's spacing term.
        float y = (float) (radius * Math.sin(Math.toRadians(handsView.getSeatIndex() == 0 ? 50 : 130))  - (handsView.getHandSpacing() * handOffsetAdjustFactor[handsView.getSeatIndex()][1]));

        handsView.setX(x);
        handsView.setY(y);

        subViews.add(handsView);

        new SmallRatioLayout(context).adjustHandXGuarded(handsView);
    }

    @Override
    public void layoutInfoMessages() {
        subViews.add(new TournamentsAnimatedInfoText(context, parentLayout, eventSource));
    }

    @Override
    public void layoutInsurance(){
       subViews.add(new TournamentGameInsuranceView(context, parentLayout, this, eventSource, table));
    }

    @Override
    public void layoutSeat(SeatView seatView){

        // The seat circle's radius comes from the seat's metrics scale rather than from the screen
        // size.
        float radius = (seatView.getMetricsScale() * 0.95f);

        // Finds the point at 50° or 130° around the horizontal screen centre, then subtracts half
        // the seat size to get its top-left corner. With width 1080 and radius 500, the centre x
        // is about 861 for seat 0 and 219 for seat 1, and the centre y is about 383 for both.
        float x = (float) ((ScreenDimension.getInstance(parentLayout.getContext()).width / 2) + (radius * Math.cos(Math.toRadians(seatView.getSeatIndex() == 0 ? 50 : 130)))) - (seatView.getMetricsWidth() / 2.0f);
        float y = (float) ((radius * Math.sin(Math.toRadians(seatView.getSeatIndex() == 0 ? 50 : 130))) - (seatView.getMetricsHeight() / 2.0f));

        seatView.setX(x);
        seatView.setY(y);

        SmallRatioLayout smallRatioLayout = new SmallRatioLayout(context);

        // The SmallRatioLayout adjustment runs after setX, so it works from the circular position
        // just computed.
        smallRatioLayout.adjustSeatXGuarded(seatView);
    }
}
