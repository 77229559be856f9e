/*
 * Shows the tutorial page that lists the ways to earn points, as a two-column vertical grid filled
 * by a LeaguesPointsAdapter built from the LeagueStatsResponse passed in. The three-argument
 * constructor stores its inputs, creates the adapter and inflates the layout. The grid is attached
 * and the heading shadowed on each attach to the window. Visibility changes are only forwarded to
 * the listener as true or false.
 */
package com.brisaro.blackjack.views.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.adapters.LeaguesPointsAdapter;
import com.brisaro.blackjack.responses.LeagueStatsResponse;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

/**
 * ------------
 * EXPLANATION:
 * ------------
 * <p>
 * In the Leagues Tutorial. Shows the different ways user can earn points
 */

public class LeaguesTutorialPage04CompoundView extends FrameLayout {
    //==========
    //INTERFACE
    //==========
    @SuppressWarnings( { "MarkerInterface", "EmptyMethod" } )
    public interface IListener_leaguesTutorialPage04 {
        // Called with true when the page turns VISIBLE and with false for any other visibility.
        void onTutorialVisible( boolean visible );
    }

    //==============================
    //VIEWS USED BY THIS COMPOUNDVIEW
    //==============================
    public MyTextView howToEarnText;
    public RecyclerView pointsRecycler;

    //==============================
    //OTHER
    //==============================
    public Context context;
    public IListener_leaguesTutorialPage04 listener;
    public LeagueStatsResponse leagueStats;
    public LeaguesPointsAdapter pointsAdapter;

    //=====================
    //SECOND LEVEL CONSTRUCTORS
    //=====================
    public LeaguesTutorialPage04CompoundView( Context context ) {
        super( context );
    }

    //=====================
    //THIRD LEVEL CONSTRUCTORS
    //=====================
    @SuppressWarnings( "unused" )
    public LeaguesTutorialPage04CompoundView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    //====================
    //GENERAL PURPOSE
    //INITIALIZATION
    //====================
    public LeaguesTutorialPage04CompoundView( final Context context, IListener_leaguesTutorialPage04 listener, LeagueStatsResponse leagueStats ) {
        this( context );
        initView( context, listener, leagueStats );
    }

    public final void initView( Context context, IListener_leaguesTutorialPage04 listener, LeagueStatsResponse leagueStats ) {
        this.context = context;
        this.listener = listener;
        this.leagueStats = leagueStats;

        // Created before inflation and kept for the view's whole life, so each attach reinstalls
        // this same adapter instance.
        pointsAdapter = new LeaguesPointsAdapter( context, leagueStats );

        LayoutInflater layoutInflater = ( LayoutInflater ) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        if( layoutInflater != null ) {
            View btbLayout = layoutInflater.inflate( R.layout.compoundview_leagues_tutorial_page_04, this );

            howToEarnText = btbLayout.findViewById( R.id.leaguesTutorialPage04_tvHowToEarnPointsWord );
            pointsRecycler = btbLayout.findViewById( R.id.leaguesTutorialPage04_recyclerView );
        }
    }

    public final void setupRecyclerView() {
        pointsRecycler.setHasFixedSize( true );
        // Two columns stacked vertically and not reversed: items fill left to right, then wrap to
        // the next row.
        GridLayoutManager glm = new GridLayoutManager( context, 2, RecyclerView.VERTICAL, false );
        pointsRecycler.setLayoutManager( glm );
        pointsRecycler.setAdapter( pointsAdapter );
    }

    public final void setupView() {
        setupRecyclerView();
        Utilities.applyTextShadow( context, 0.5F, R.color.blue, howToEarnText );
    }

    //========================
    //LIFECYCLE HOOK METHODS
    //========================
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so the grid's layout manager is replaced each time while the
        // adapter instance stays the same.
        setupView();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    //=================================
    //LIFECYCLE HOOK METHODS FOR VIEWPAGER CAROUSEL
    //=================================
    @Override
    public void onVisibilityChanged( View changedView, int visibility ) {
        super.onVisibilityChanged( changedView, visibility );

        // No other work happens on visibility changes, unlike the earlier pages, so showing this
        // page again does not rebuild the grid.
        if( visibility == View.VISIBLE ) {
            listener.onTutorialVisible( true );
        } else {
            listener.onTutorialVisible( false );
        }
    }
}
