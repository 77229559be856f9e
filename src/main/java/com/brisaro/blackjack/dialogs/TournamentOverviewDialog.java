/*
 * Shows a full-screen tournament overview dialog holding a custom overview view and three tab
 * labels. The weak reference passed in must still hold a Context at construction, and it is later
 * handed on to the overview view. onCreate binds the views, starts the content at alpha 0 and
 * wires the close button; show() fades it in and, through a callback on the parent, scales it and
 * shifts it upward. showTournaments uses views bound in onCreate, so it belongs after the first
 * show(); the overview view's onRoundReached callback then highlights exactly one tab.
 */
package com.brisaro.blackjack.dialogs;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.brisaro.blackjack.views.ingame.tournament.TournamentsOverviewView;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class TournamentOverviewDialog extends Dialog {

    public WeakReference activityRef;
    public FrameLayout overviewParent;
    public Button closeButton;
    public TournamentsOverviewView overviewView;
    /**
     * One label per round, indexed 0 to 2 by onRoundReached.
     */
    public MyTextView[] tabViews = new MyTextView[3];

    public TournamentOverviewDialog(WeakReference weakRef){
        // get() must return a non-null Context here, since it becomes the dialog's context.
        super((Context)weakRef.get(), R.style.FullScreenDialogTheme);
        activityRef = weakRef;
    }

    /**
     * Scales the parent by calcDialogScale with 0.8 and sets a negative top margin of 8 percent of
     * its height, e.g. a 1000 px tall parent gets a top margin of -80 and moves up.
     */
    private void applyScaleAndMargin(){
        float scale = Utilities.calcDialogScale(overviewParent, 0.8f);
        overviewParent.setScaleX(scale);
        overviewParent.setScaleY(scale);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overviewParent.getLayoutParams();
        params.setMargins(0, (int) (-1f * overviewParent.getHeight() * 0.08f), 0, 0);
        overviewParent.setLayoutParams(params);
    }

    public final void bindViews(){
        overviewParent = findViewById(R.id.overview_parent);
        closeButton = findViewById(R.id.overview_closeButton);
        overviewView = findViewById(R.id.overview_customView);
    }

    public final void fadeOutAndDismiss(){
        ObjectAnimator animator = ObjectAnimator.ofFloat(overviewParent, "alpha", 0f).setDuration(399);
        animator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismisses without checking the activity's state, unlike the rules dialog.
                dismiss();
            }
        });
        animator.start();
    }

    @Override
    public void onBackPressed() {
        fadeOutAndDismiss();
    }

    public View.OnClickListener closeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fadeOutAndDismiss();
        }
    };

    public interface TournamentOverviewDialogInterface{
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tournament_overview_dialog);

        bindViews();
        overviewParent.setAlpha(0f);

        closeButton.setOnClickListener(closeClickListener);

        // Filled after setContentView; onRoundReached reads all three.
        tabViews[0] = findViewById(R.id.overview_g0);
        tabViews[1] = findViewById(R.id.overview_g1);
        tabViews[2] = findViewById(R.id.overview_g2);
    }

    @Override
    public void show() {
        super.show();

        // Scaling waits for the parent's layout, since applyScaleAndMargin reads its height.
        Utilities.postAfterLayout(overviewParent, this::applyScaleAndMargin);

        ObjectAnimator animator = ObjectAnimator.ofFloat(overviewParent, "alpha", 1f).setDuration(399);
        animator.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        animator.start();
    }

    /**
     * Needs overviewView bound in onCreate, so call it after show().
     */
    public void showTournaments(List list){
        overviewView.populateGames(list, activityRef, new TournamentsOverviewView.TournamentsOverviewViewInterface() {
            @Override
            public void onRoundReached(int round) {
                // Resets every tab to the plain background and then enables only the one for this
                // round; round must be 0, 1 or 2 to index tabViews.
                for(MyTextView view : tabViews){
                   view.setBackgroundResource(R.drawable.bj_rules_info_tour_tree_game_title);
                }
                tabViews[round].setBackgroundResource(R.drawable.bj_rules_info_tour_tree_game_title_enabled);
            }
        });

    }
}
