/*
 * Tutorial page that inflates its layout into itself, applies text shadows to its two headings
 * when attached to a window, and reports each visibility change to a listener. Only the
 * constructor taking a listener calls init(). With the other constructors, init() must run before
 * the view is attached or changes visibility, since those paths use the context, views and
 * listener that init() sets.
 */
package com.brisaro.blackjack.views.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

public class LeaguesTutorialPage01CompoundView extends FrameLayout {
    public MyTextView leagueSystemWord;
    public MyTextView  playAtTheTablesWord;
    public Context                                context;
    /**
     * Set only by init(). onVisibilityChanged() calls it with no null check.
     */
    public IListener_leaguesTutorialPage01        listener;



    public interface IListener_leaguesTutorialPage01 {
        void setPageVisible(boolean isPageVisible);
    }



    public LeaguesTutorialPage01CompoundView(Context context) {
        super(context);
    }



    /**
     * The only constructor that inflates content and sets the listener.
     */
    public LeaguesTutorialPage01CompoundView(Context context,
                                             IListener_leaguesTutorialPage01 listener) {
        super(context);
        init(context, listener);
    }



    public LeaguesTutorialPage01CompoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * Passing `this` as the root attaches the layout to this FrameLayout, so the returned view is
     * this view and the lookups search the new children. If the inflater is null, both heading
     * fields stay null.
     */
    public final void init(Context context, IListener_leaguesTutorialPage01 listener) {
        this.context  = context;
        this.listener = listener;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);

        View compoundView = null;
        if (inflater != null) {
            compoundView = inflater.inflate(R.layout.compoundview_leagues_tutorial_page_01, this);

            leagueSystemWord    = compoundView.findViewById(R.id.leaguesTutorialPage01_tvLeagueSystemWord);
            playAtTheTablesWord = compoundView.findViewById(R.id.leaguesTutorialPage01_tvPlayAtTheTablesWord);
        }
    }



    /**
     * Uses the `context` field set by init(), so init() must have run first.
     */
    public final void startAnimation() {
        Utilities.applyTextShadows(context,
                         leagueSystemWord,
                         playAtTheTablesWord
        );
    }



    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }



    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }



    /**
     * Also runs when an ancestor's visibility changes, with that ancestor as changedView. The
     * listener gets true only for VISIBLE and false for INVISIBLE or GONE.
     */
    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            listener.setPageVisible(true);
        } else {
            listener.setPageVisible(false);
        }
    }
}
