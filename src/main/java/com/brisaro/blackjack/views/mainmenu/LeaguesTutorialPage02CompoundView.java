/*
 * Builds a tutorial page that holds a horizontal list of leagues, filled by
 * LeaguesPresentationAdapter from the league id and points index, with a title image and caption
 * above it. The four-argument constructor inflates the layout and stores its inputs, but the list
 * itself is only built when the view turns VISIBLE, through setupView and setupRecyclerView. On
 * becoming visible the list jumps to position 0. For league ids of 5 or more, it also schedules a
 * smooth scroll to the league id's position on the main thread after 667 ms. Scrolling past
 * position 5 hides the title and caption, and hiding or detaching drops the adapter and cancels
 * pending scrolls held in the shared CompositeDisposable.
 */
package com.brisaro.blackjack.views.mainmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.blackjack.adapters.LeaguesPresentationAdapter;
import com.brisaro.common.util.LinearLayoutManager_VariableScrollSpeed;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * ------------
 * EXPLANATION:
 * ------------
 * <p>
 * In the Leagues Tutorial.  Shows the entire list of the leagues and points
 * player needs to attain to move on to these leagues.
 */

public class LeaguesTutorialPage02CompoundView extends FrameLayout {
    //==========
    //INTERFACE
    //==========
    @SuppressWarnings({"MarkerInterface", "EmptyMethod"})
    public interface IListener_leaguesTutorialPage02 {
        // Called with true from onVisibilityChanged each time the page turns VISIBLE, and with
        // false on any other visibility when a listener is set.
        void onTutorialVisible3(boolean visible);
    }

    //==============================
    //VIEWS USED BY THIS COMPOUNDVIEW
    //==============================
    public ImageView leaguesWordImage;
    public MyTextView climbTheRankText;
    public RecyclerView presentationList;

    //==============================
    //OTHER
    //==============================
    public CompositeDisposable disposables;
    public Context context;
    /**
     * Used both as an adapter input and as the adapter position that scrollToItemDelayed scrolls
     * to.
     */
    public int leagueId;
    public int pointsIndex;
    public IListener_leaguesTutorialPage02 listener;
    public LeaguesPresentationAdapter presentationAdapter;

    /**
     * Index boundary shared by three checks: the header hides once the last visible item passes
     * it, the delayed scroll runs only when leagueId reaches it, and the layout manager receives
     * it as its last argument.
     */
    public final int scrollThreshold = 5;
    /**
     * Wait before the automatic scroll in onVisibilityChanged, so the list first shows position 0
     * and then moves.
     */
    public final int scrollDelayMillis = 667;

    //=====================
    //SECOND LEVEL CONSTRUCTORS
    //=====================
    public LeaguesTutorialPage02CompoundView( Context context ) {
        super( context );
    }

    //=====================
    //THIRD LEVEL CONSTRUCTORS
    //=====================
    @SuppressWarnings( "unused" )
    public LeaguesTutorialPage02CompoundView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    //====================
    //GENERAL PURPOSE
    //INITIALIZATION
    //====================
    public LeaguesTutorialPage02CompoundView( final Context context, final int leagueId, int pointsIndex, IListener_leaguesTutorialPage02 listener ) {
        this( context );
        initView( context, leagueId, pointsIndex, listener );
    }

    public final void initView( Context context, int leagueId, int pointsIndex, IListener_leaguesTutorialPage02 listener ) {
        this.context = context;
        this.listener = listener;
        this.leagueId = leagueId;
        this.pointsIndex = pointsIndex;

        // Created once per initView; clear() in the detach and hide paths disposes pending scrolls
        // but leaves the container usable, so later scrollToItemDelayed calls still run.
        disposables = new CompositeDisposable();

        LayoutInflater layoutInflater = ( LayoutInflater ) this.context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // If no inflater is returned, the view fields stay null, which the null checks on
        // presentationList further down tolerate.
        if( layoutInflater != null ) {
            View btbLayout = layoutInflater.inflate( R.layout.compoundview_leagues_tutorial_page_02, this );

            leaguesWordImage = btbLayout.findViewById( R.id.leaguesTutorialPage02_ivLeaguesWord );
            climbTheRankText = btbLayout.findViewById( R.id.leaguesTutorialPage02_tvClimbTheRankWord );
            presentationList = btbLayout.findViewById( R.id.leaguesTutorialPage02_rvLeaguesPresentation );
        }
    }

    public final void setupRecyclerView() {
        presentationList.setHasFixedSize( true );

        // Recreated on every call; setupView runs on each VISIBLE change, so each showing also
        // gets a new adapter and one more scroll listener.
        LinearLayoutManager_VariableScrollSpeed layoutManager = new LinearLayoutManager_VariableScrollSpeed( context, RecyclerView.HORIZONTAL, false, scrollThreshold ) {
        };

        presentationList.setLayoutManager( layoutManager );
        presentationAdapter = new LeaguesPresentationAdapter( context, leagueId, pointsIndex );
        presentationList.setAdapter( presentationAdapter );

        presentationList.addOnScrollListener( new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy ) {
                super.onScrolled( recyclerView, dx, dy );

                // The cast assumes the manager installed in setupRecyclerView is a
                // LinearLayoutManager.
                LinearLayoutManager manager = ( ( LinearLayoutManager ) recyclerView.getLayoutManager() );
                // Example: with items 2 to 6 on screen, the last visible position is 6, which is
                // above 5, so the title image and caption hide; scrolling back until position 5 is
                // the last visible item shows them again.
                if( manager.findLastVisibleItemPosition() > scrollThreshold ) {
                    leaguesWordImage.setVisibility( View.INVISIBLE );
                    climbTheRankText.setVisibility( View.INVISIBLE );
                } else {
                    leaguesWordImage.setVisibility( View.VISIBLE );
                    climbTheRankText.setVisibility( View.VISIBLE );
                }
            }
        } );
    }

    public final void setupView() {
        setupRecyclerView();
        Utilities.applyTextShadow( context, 0.5F, R.color.blue, climbTheRankText );
    }

    //=======================
    //PUBLIC METHODS
    //=======================
    public void scrollToItemDelayed( long delay ) {
        // leagueId is emitted unchanged and used as the target adapter position; delay waits on
        // RxJava's computation scheduler by default, and observeOn brings the result back to the
        // main thread before the view is touched.
        disposables.add( Single.just( leagueId )
                .subscribeOn( Schedulers.io() )
                .delay( delay, TimeUnit.MILLISECONDS )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribeWith( new DisposableSingleObserver<Integer>() {
                    @Override
                    public void onSuccess( Integer baseIndex ) {
                        // Guards against the layout never having been inflated.
                        if( presentationList != null ) {
                            presentationList.smoothScrollToPosition( baseIndex );
                        }
                    }

                    @Override
                    public void onError( Throwable e ) {
                    }
                } ) );
    }

    public void scrollToLastLeague() {
        if( presentationList != null ) {
            // The item count comes from the length of the leaguesBadgeString array, not from the
            // adapter; with 10 entries this scrolls to position 8.
            int totalItems = context.getResources().getStringArray( R.array.leaguesBadgeString ).length;
            presentationList.smoothScrollToPosition( totalItems - 1 - 1 );
        }
    }

    public RecyclerView getRecyclerView() {
        return presentationList;
    }

    /**
     * Returns the last fully visible position, or -1 when there is no list or manager; -1 is also
     * what the manager reports when no item is fully visible.
     */
    public int getZeroIndexLastVisibleItem() {
        if( presentationList != null && presentationList.getLayoutManager() != null ) {
            return ( ( LinearLayoutManager ) presentationList.getLayoutManager() ).findLastCompletelyVisibleItemPosition();
        } else {
            return -1;
        }
    }

    //========================
    //LIFECYCLE HOOK METHODS
    //========================
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the adapter from the list on detach, in addition to cancelling pending scrolls
        // below.
        presentationList.setAdapter( null );

        if( disposables != null && !disposables.isDisposed() ) {
            disposables.clear();
        }
    }

    //=================================
    //LIFECYCLE HOOK METHODS FOR VIEWPAGER
    //=================================
    @Override
    public void onVisibilityChanged( View changedView, int visibility ) {
        super.onVisibilityChanged( changedView, visibility );

        // Order matters: setupView first builds a fresh adapter, then the item-count check fills
        // it only if it came up empty, then the list is reset to position 0 before any delayed
        // scroll is scheduled.
        if( visibility == View.VISIBLE ) {
            listener.onTutorialVisible3( true );
            setupView();

            if( presentationAdapter != null ) {
                if( presentationAdapter.getItemCount() <= 0 ) {
                    presentationAdapter.populateItems( true );
                }
            }

            if( presentationList != null ) {
                presentationList.scrollToPosition( 0 );

                // Example: leagueId 7 resets to 0 and then smooth-scrolls to position 7 after 667
                // ms, while leagueId 3 stays at 0.
                if( leagueId >= scrollThreshold ) {
                    scrollToItemDelayed( scrollDelayMillis );
                }
            }
        } else {
            if( listener != null ) {
                listener.onTutorialVisible3( false );
            }

            if( presentationList != null ) {
                // The adapter is dropped here, and setupView installs a new one on the next
                // VISIBLE change.
                presentationList.setAdapter( null );
            }

            if( disposables != null && !disposables.isDisposed() ) {
                disposables.clear();
            }
        }
    }
}
