/*
 * Walks the player through a five-page leagues tutorial held in a ViewFlipper, with left and right
 * buttons, a pulsing "read more" image that also advances, and fades between pages. The
 * constructor reads the ladder state and the number of league names, and onCreate binds the views
 * and adds pages built from that data. The pages call back through the implemented listener
 * interfaces to switch which navigation controls are visible. advancePage holds the paging rules,
 * including a step where the second page scrolls its list to the end before the flipper may move
 * on. dismiss stops the pulse, empties the flipper and tells the listener the tutorial is
 * finished.
 */
package com.brisaro.blackjack.dialogs;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.brisaro.blackjack.responses.LadderUserState;
import com.brisaro.blackjack.responses.LeagueStatsResponse;
import com.brisaro.blackjack.views.mainmenu.LeaguesTutorialPage01CompoundView;
import com.brisaro.blackjack.views.mainmenu.LeaguesTutorialPage02CompoundView;
import com.brisaro.blackjack.views.mainmenu.LeaguesTutorialPage03CompoundView;
import com.brisaro.blackjack.views.mainmenu.LeaguesTutorialPage04CompoundView;
import com.brisaro.blackjack.views.mainmenu.LeaguesTutorialPage05CompoundView;
import com.brisaro.common.dialogs.GeneralBigDialog;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.Utilities;

import eu.weldaria.games.R;

public class LeaguesTutorialDialog extends GeneralBigDialog
        implements
        LeaguesTutorialPage01CompoundView.IListener_leaguesTutorialPage01,
        LeaguesTutorialPage02CompoundView.IListener_leaguesTutorialPage02,
        LeaguesTutorialPage03CompoundView.IListener_leaguesTutorialPage03,
        LeaguesTutorialPage04CompoundView.IListener_leaguesTutorialPage04,
        LeaguesTutorialPage05CompoundView.IListener_leaguesTutorialPage05 {

    /*******************************************
     * FIELDS
     *******************************************/

    // [ CONTEXT ]
    public Context context;
    /**
     * Must be non-null with status OK; otherwise the constructor dismisses at once.
     */
    public LadderUserState ladderUserState;
    public LeagueStatsResponse leagueStats;


    // [ LISTENER ]
    public IListener_LeaguesTutorialDialog listener;


    // [ VIEW ]
    public FrameLayout flContainer;
    public ViewFlipper viewFlipper;
    public ImageButton btnNavLeft;
    public ImageButton btnNavRight;
    public ImageView ivReadMore; // Animated


    // [ COMPOUND VIEW PAGES ]
    public LeaguesTutorialPage01CompoundView page01View;
    public LeaguesTutorialPage02CompoundView page02View;
    public LeaguesTutorialPage03CompoundView page03View;
    public LeaguesTutorialPage04CompoundView page04View;
    public LeaguesTutorialPage05CompoundView page05View;


    // [ NAVIGATION ]
    public final int lastPageIndex; // Zero-indexed


    // [ ANIMATORS : READ MORE ANIMATION ]
    public AnimatorSet readMoreAnimators;


    // [ LEAGUE OF LADDER_STATE ]
    public int leagueId;


    // [ ANIMATION : VIEWFLIPPER ]
    public final Animation fadeInAnimation;
    /**
     * Shared by every page change: the incoming page fades in over 333 ms and the outgoing one
     * fades out over 233 ms.
     */
    public final Animation fadeOutAnimation;



    /*******************************************
     * CONSTRUCTORS
     *******************************************/

    public LeaguesTutorialDialog(Context context, LadderUserState ladderUserState, LeagueStatsResponse leagueStats, IListener_LeaguesTutorialDialog listener) {
        super(context, R.layout.leagues_tutorial_dialog);

        this.context = context;
        this.ladderUserState = ladderUserState;
        this.leagueStats = leagueStats;
        this.listener = listener;

        // safety check
        if (ladderUserState == null) {
            // Dismissing here runs this class's dismiss override before readMoreAnimators is
            // assigned, which is why that override's null checks matter; the listener is already
            // set and so receives onTutorialFinished.
            dismiss();
        } else if (ladderUserState.status != LadderUserState.Status.OK) {
            dismiss();
        }

        // Read before leagueId is set, so both values are ready when onCreate later builds the
        // pages.
        this.lastPageIndex = this.context.getResources().getStringArray(R.array.leaguesBadgeString).length - 1;
        if (this.ladderUserState != null) {
            // When the state is null, leagueId keeps its default of 0.
            this.leagueId = this.ladderUserState.leagueId;
        }

        this.fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        this.fadeInAnimation.setDuration(333);

        this.fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        this.fadeOutAnimation.setInterpolator(new DecelerateInterpolator());
        this.fadeOutAnimation.setDuration(233);

        this.readMoreAnimators = new AnimatorSet();
    }



    /*******************************************
     * VIEWS
     *******************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // findViewById
        __bindViews();

        // set on click listeners
        __bindClicks();

        // create and show pages
        initializeDialog();
    }

    public final void __bindViews() {
        this.flContainer = findViewById(R.id.leaguesTutorialDialog_CONTAINER_parent);
        this.viewFlipper = findViewById(R.id.leaguesTutorialDialog_viewFlipper);
        this.btnNavLeft = findViewById(R.id.leaguesTutorialDialog_btnNavigationLeft);
        this.btnNavRight = findViewById(R.id.leaguesTutorialDialog_btnNavigationRight);
        this.ivReadMore = findViewById(R.id.leaguesTutorialDialog_ivReadMore);
    }

    public final void __bindClicks() {
        // Navigation
        ImageButton navLeft = findViewById(R.id.leaguesTutorialDialog_btnNavigationLeft);
        // The left button only steps the flipper back; it has no special case for page 02.
        navLeft.setOnClickListener(view -> showPreviousPage());
        ImageButton navRight = findViewById(R.id.leaguesTutorialDialog_btnNavigationRight);
        navRight.setOnClickListener(view -> advancePage());

        // Read more
        ImageView ivReadMore = findViewById(R.id.leaguesTutorialDialog_ivReadMore);
        ivReadMore.setOnClickListener(view -> onReadMoreClicked());
    }

    // MANAGE PAGES

    @Override
    public void setPageVisible(boolean visible) {
        // Shows both arrows and swaps the read-more image to the finish drawable; clicking that
        // image still runs advancePage, just like the right arrow.
        if (visible) {
            // show navigation buttons and the finish image
            btnNavLeft.setVisibility(View.VISIBLE);
            btnNavRight.setVisibility(View.VISIBLE);
            ivReadMore.setImageResource(R.drawable.leagues_tutorial_finish);
            ivReadMore.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTutorialVisible(boolean visible) {
        // The three onTutorialVisible callbacks do the same thing: both arrows visible and the
        // read-more image removed from the layout.
        if (visible) {
            // show navigation buttons
            btnNavLeft.setVisibility(View.VISIBLE);
            btnNavRight.setVisibility(View.VISIBLE);
            ivReadMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTutorialVisible2(boolean visible) {
        if (visible) {
            // show navigation buttons
            btnNavLeft.setVisibility(View.VISIBLE);
            btnNavRight.setVisibility(View.VISIBLE);
            ivReadMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTutorialVisible3(boolean visible) {
        if (visible) {
            // show navigation buttons
            btnNavLeft.setVisibility(View.VISIBLE);
            btnNavRight.setVisibility(View.VISIBLE);
            ivReadMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageVisibilityChanged(boolean visible) {
        // This state hides the back arrow and shows the read-more image fully transparent. The
        // pulse is posted through Utilities.postAfterLayout on flContainer and reads
        // ivReadMore.getX() only when it runs, so the slide starts from the image's laid-out x.
        if (visible) {
            // hide left navigation, show read more
            btnNavLeft.setVisibility(View.GONE);
            btnNavRight.setVisibility(View.VISIBLE);
            ivReadMore.setVisibility(View.VISIBLE);
            ivReadMore.setImageResource(R.drawable.leagues_tutorial_read_more);
            // Alpha 0 keeps the image invisible until startReadMorePulse restores it and fades it
            // in.
            ivReadMore.setAlpha(0.0f);

            // start pulsing once the read more image has its position
            Utilities.postAfterLayout(flContainer, new Runnable() {
                @Override
                public void run() {
                    startReadMorePulse(ivReadMore.getX());
                }
            });
        }
    }

    @Override
    public void dismiss() {
        // Order: stop the pulse, empty and null the flipper, then notify. Every call reaches
        // onTutorialFinished when a listener is set, including the constructor's early dismiss and
        // the dismiss advancePage makes on the last page.
        super.dismiss();
        cancelReadMorePulse();

        // Release viewFlipper resources
        if (this.viewFlipper != null) {
            this.viewFlipper.removeAllViews();
            this.viewFlipper = null;
        }

        if (this.listener != null) {
            listener.onTutorialFinished();
        }
    }



    /*******************************************
     * CLICK
     *******************************************/

    @Override
    public void onStart() {
        super.onStart();

        // Each start hides the back arrow and brings up the pulsing read-more image.
        onPageVisibilityChanged(true);
    }

    public void onReadMoreClicked() {
        // Same effect as the right arrow, including the page 02 scroll step and the dismiss on the
        // last page.
        advancePage();
    }



    /*******************************************
     * ANIMATION
     *******************************************/

    public final void startReadMorePulse(float startX) {
        // Alpha is restored even when the set is already running, so a second call after the image
        // was made transparent does not leave it hidden.
        ivReadMore.setAlpha(1f);

        // Only the first call builds the animators, so a startX passed later is ignored and the
        // image keeps sliding between the first recorded x and that x plus 5 dp.
        if (!readMoreAnimators.isStarted()) {
            float floatStep = Utilities.dpToPx(context, 5); // 5dp

            // X translation
            ObjectAnimator x = ObjectAnimator.ofFloat(ivReadMore, View.X, startX, startX + floatStep)
                    .setDuration(2000);
            x.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
            x.setRepeatCount(ValueAnimator.INFINITE);
            x.setRepeatMode(ValueAnimator.REVERSE);

            // Alpha
            ObjectAnimator alpha = ObjectAnimator.ofFloat(ivReadMore, View.ALPHA, 0, 1).setDuration(333);
            alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

            // Kick all together
            readMoreAnimators.playTogether(x, alpha);
            readMoreAnimators.start();
        }
    }

    public final void cancelReadMorePulse() {
        if (readMoreAnimators != null) {
            // Listeners are removed before the cancel so nothing reacts to it; the null check
            // covers the constructor's early dismiss, which runs before this set exists.
            readMoreAnimators.removeAllListeners();
            readMoreAnimators.cancel();
            readMoreAnimators.end();
        }
    }



    /*******************************************
     * PAGE HANDLING
     *******************************************/

    public void showPreviousPage() {
        // showPrevious wraps around, so going back from child 0 displays the last child.
        viewFlipper.showPrevious();
    }

    public void advancePage() {
        // Child 1 is page 02 and child 4 is the last page; these match the indices set in
        // createPages. While isSmoothScrolling() returns true, the click is ignored.
        if (viewFlipper.getDisplayedChild() == 1) { // on page 02
            // prevent animation conflict
            if (page02View.getRecyclerView().getLayoutManager().isSmoothScrolling()) {
                return;
            }

            // scroll to last or go to page 03
            if (page02View.getZeroIndexLastVisibleItem() != lastPageIndex - 1) {
                page02View.scrollToLastLeague();
            } else {
                viewFlipper.showNext();
            }
        } else if (viewFlipper.getDisplayedChild() == 4) {
            // no more pages to show, dismiss tutorial dialog
            this.dismiss();
        } else {
            // Pages 01, 03 and 04 simply move forward one child.
            viewFlipper.showNext();
        }
    }



    /*******************************************
     * SETUP : CREATE PAGES
     *******************************************/

    public final void createPages() {
        // Each page receives this dialog, which implements that page's listener interface; that is
        // how the visibility callbacks above reach the navigation controls.
        page01View = new LeaguesTutorialPage01CompoundView(context, this);

        page02View = new LeaguesTutorialPage02CompoundView(context, leagueId, lastPageIndex,this);

        page03View = new LeaguesTutorialPage03CompoundView(context,ladderUserState, this);

        page04View = new LeaguesTutorialPage04CompoundView(context, this, leagueStats);

        page05View = new LeaguesTutorialPage05CompoundView(context, this, leagueId, leagueStats, lastPageIndex);

        // Explicit indices fix the order advancePage relies on: page 02 at 1 and page 05 at 4.
        viewFlipper.addView(page01View, 0);
        viewFlipper.addView(page02View, 1);
        viewFlipper.addView(page03View, 2);
        viewFlipper.addView(page04View, 3);
        viewFlipper.addView(page05View, 4);
        // The tutorial opens on page 01, whichever child adding the pages left displayed.
        viewFlipper.setDisplayedChild(0);

        // Animations
        // viewFLipper will animate the first displayed child otherwise!
        this.viewFlipper.setAnimateFirstView(false);
        // These fades apply to every later page change made through showNext and showPrevious.
        this.viewFlipper.setInAnimation(fadeInAnimation);
        this.viewFlipper.setOutAnimation(fadeOutAnimation);
    }

    public final void initializeDialog() {
        // createPages uses viewFlipper, so it must run after __bindViews in onCreate.
        createPages();
    }



    /*******************************************
     * LISTENER
     *******************************************/

    public interface IListener_LeaguesTutorialDialog {

        /**
         * Fired from dismiss, so it also fires when the constructor rejects the ladder state.
         */
        void onTutorialFinished();

    }
}
