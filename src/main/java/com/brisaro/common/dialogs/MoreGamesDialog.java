/*
 * Shows a two-column grid of other games in a big dialog, with a coloured summary line counting
 * installed games and the bonus they give. onCreate binds the views, reads the PackageManager and
 * creates the one RVA_MoreGames adapter. After that, a caller feeds either loadReleasedApps or
 * loadPalsApps. Each copies the list, drops the running game, gives the list and a click handler
 * to the adapter, and writes the summary into bonusText. Item clicks and install choices are not
 * acted on here; they go out as intents or app records to the MoreGamesDialogListener given
 * through setListener.
 */
package com.brisaro.common.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.FrameLayout;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.R;
import com.brisaro.common.adapters.RVA_MoreGames;
import com.brisaro.common.platform.Constants;
import com.brisaro.common.platform.GameSubId;
import com.brisaro.common.platform.responses.PalsUserAppResponse;
import com.brisaro.common.platform.responses.ReleasedAppResponse;
import com.brisaro.common.util.Log;
import com.brisaro.common.views.MyTextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MoreGamesDialog extends GeneralBigDialog
{

    public FrameLayout frameLayout;
    public RecyclerView gamesRecycler;
    public RVA_MoreGames adapter;
    public MoreGamesDialogListener listener;
    public MyTextView bonusText;
    /**
     * Used only to check whether released games are installed; onCreate fills it from the context
     * unless a value was assigned before the dialog was created.
     */
    public PackageManager packageManager;

    /**
     * The view fields stay null until onCreate binds them.
     */
    public MoreGamesDialog( Activity context )
    {
        super( context, R.layout.dialog_more_games );
    }

    //region BindViews

    public final void __bindViews()
    {
        // findViewById returns null for an id missing from dialog_more_games, and setup would then
        // fail on first use.
        this.frameLayout = findViewById( R.id.more_games_frame );
        this.gamesRecycler = findViewById( R.id.more_games_recycler );
        this.bonusText = findViewById( R.id.more_games_bonus_text );
    }

    //endregion

    //region Others

    public void openPalsApp( final PalsUserAppResponse u, String appUrl )
    {
        // Built before the branch so that the same intent reaches either onOpenIntent or, through
        // the terms dialog, onPalsAppInstall; with a null appUrl its data stays null.
        final Intent intent = new Intent( Intent.ACTION_VIEW );
        intent.setData( appUrl != null ? Uri.parse( appUrl ) : null );
        // A known gameId or accepted terms lets the app be opened straight away; otherwise the
        // user is asked first.
        if ( u.gameId != null || u.gtcAccepted )
        {
            try
            {
                // The link is forwarded only when there is a URL and the sub id is one of these
                // five; any other case does nothing.
                if ( ( appUrl != null ) && ( ( Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID ) ||
                    ( Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC ) ||
                    ( Constants.GAME_SUB_ID == GameSubId.TANGO ) ||
                    ( Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON ) ||
                    ( Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO ) ) )
                {

                    this.listener.onOpenIntent( intent );
                }
            }
            catch ( Exception e )
            {
                // Any exception while handing over the intent ends in a short toast and a logged
                // exception instead of propagating.
                CommonApplication.getInstance().showToastShort( this.wContext.getString( R.string.open_link_error ), false );
                CommonApplication.getInstance().logException( e );
            }
        }
        else
        {
            // Terms not accepted yet: ask the user before continuing
            final GeneralMessageDialog dialog = new GeneralMessageDialog( wContext, wContext.getString( R.string.pals_gtc_message ).replace( "$1", u.title ), new int[]{ R.layout.message_dialog_button_first, R.layout.message_dialog_button_second }, new int[]{ R.string.pals_gtc_cancel, R.string.pals_gtc_continue } );
            // The "$1" placeholder has been replaced with the app title, and onInstallClicked
            // treats selection 1, the second button (continue), as consent.
            dialog.addListener( (i) -> onInstallClicked( dialog, u, intent, i ) );
            dialog.show();
        }
    }

    /**
     * Closes the terms dialog for any choice; only selection 1 passes the app id and the prepared
     * intent on, so cancel does nothing more.
     */
    private void onInstallClicked( GeneralMessageDialog dialog, PalsUserAppResponse u, Intent intent, int selection )
    {
        dialog.dismiss();
        if ( selection == 1 )
        {
            if ( listener != null )
            {
                listener.onPalsAppInstall( u.palsAppId, intent );
            }
        }
    }

    public final void applyTextShadow( MyTextView textView )
    {
        // The offset is 7% of the text size in pixels, truncated, and it serves as the blur radius
        // and both x and y offsets; for example, 40 px text gives 2, and text under about 14.3 px
        // gets 0.
        int offset = ( int ) ( 0.07f * textView.getTextSize() );
        textView.setShadowLayer( offset, offset, offset, ResourcesCompat.getColor( wContext.getResources(), R.color.text_shadow, null ) );
    }


    public void setListener( MoreGamesDialogListener listener )
    {
        this.listener = listener;
    }

    //endregion

    //region Standard Overrides

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // Views must be bound before setup, which uses gamesRecycler and bonusText.
        __bindViews();
        // Keeps a PackageManager assigned before onCreate and falls back to the context's own only
        // when there is none.
        if ( packageManager == null )
        {
            packageManager = wContext.getPackageManager();
        }
        setup();
    }

    //endregion

    //region Setup

    public void setup()
    {
        setupRecyclerView();
        applyTextShadow( bonusText );
    }

    public final void setupRecyclerView()
    {
        // Two columns; setHasFixedSize tells the RecyclerView that its own size does not depend on
        // the adapter contents.
        GridLayoutManager llm = new GridLayoutManager( getContext(), 2 );
        gamesRecycler.setLayoutManager( llm );
        gamesRecycler.setHasFixedSize( true );
        // One adapter serves both released and pals lists; the load methods swap its data and
        // click listener, so they need this to have run first.
        adapter = new RVA_MoreGames( wContext );
        gamesRecycler.setAdapter( adapter );
    }

    //endregion

    //region Set Items

    public final void showReleasedSummary( ArrayList gameList, int currentPercentage, int potentialPercentage )
    {
        // Each package is checked through CommonApplication; a RuntimeException for one entry is
        // logged, and that game counts as not installed.
        int installed = 0;
        for ( ReleasedAppResponse r : ( ArrayList<ReleasedAppResponse> ) gameList )
        {
            try
            {
                if ( CommonApplication.getInstance().isPackageInstalled( r.released_game_package, packageManager ) )
                {
                    installed++;
                }
            }
            catch ( RuntimeException ex )
            {
                CommonApplication.getInstance().logException( ex );
            }
        }
        // With no potential bonus the no-bonus string is shown instead, which also keeps the
        // division below from dividing by zero.
        if ( potentialPercentage > 0 )
        {
            // For example, 3 of 5 installed gives "3/5".
            String counter = installed + "/" + gameList.size();
            String middle = " " + wContext.getString( R.string.installed_games_label ) + " ";
            String current = installed * ( currentPercentage / potentialPercentage ) + "%\n";
            // A negative currentPercentage is shown as the bare text 0.
            String end = currentPercentage < 0 ? "0" : currentPercentage + "%";
            // Span offsets are summed from the parts in order; the literal " Maximum Bonus: " is
            // 16 characters, which is the 16 used below, so the literal and that number must
            // change together.
            Spannable summary = new SpannableString( counter + middle + current + " Maximum Bonus: " + end );
            summary.setSpan( new ForegroundColorSpan( ResourcesCompat.getColor( wContext.getResources(), R.color.bonus_highlight, null ) ), 0, counter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            summary.setSpan( new ForegroundColorSpan( Color.WHITE ), counter.length(), counter.length() + middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            summary.setSpan( new ForegroundColorSpan( ResourcesCompat.getColor( wContext.getResources(), R.color.bonus_highlight, null ) ), counter.length() + middle.length(), counter.length() + middle.length() + current.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            summary.setSpan( new ForegroundColorSpan( Color.WHITE ), counter.length() + middle.length() + current.length(), counter.length() + middle.length() + current.length() + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            summary.setSpan( new ForegroundColorSpan( ResourcesCompat.getColor( wContext.getResources(), R.color.bonus_highlight, null ) ), counter.length() + middle.length() + current.length() + 16, counter.length() + middle.length() + current.length() + 16 + end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            bonusText.setText( summary );
        }
        else
        {
            bonusText.setText( wContext.getString( R.string.no_bonus_available ) );
        }
    }

    public final void showPalsSummary( ArrayList gameList, int currentPercentage, int potentialPercentage )
    {
        // Installed state comes from each record's localInstalled flag, not from the
        // PackageManager.
        int installed = 0;
        for ( PalsUserAppResponse r : ( ArrayList<PalsUserAppResponse> ) gameList )
        {
            if ( r.localInstalled )
            {
                installed++;
            }
        }
        // Unlike the released summary, this one is gated on currentPercentage, and also on
        // potentialPercentage so the division below cannot divide by zero.
        if ( currentPercentage > 0 && potentialPercentage > 0 )
        {
            String counter = installed + "/" + gameList.size();
            String middle = " " + wContext.getString( R.string.installed_games_label ) + " ";
            // The trailing " |" belongs to current, so it takes the highlight colour.
            String current = installed * ( currentPercentage / potentialPercentage ) + "% |";
            String end = currentPercentage + "%";
            // " Max Bonus: " is 12 characters, matching the 12 used in the span offsets below.
            Spannable summary = new SpannableString( counter + middle + current + " Max Bonus: " + end );
            summary.setSpan( new ForegroundColorSpan( ResourcesCompat.getColor( wContext.getResources(), R.color.bonus_highlight, null ) ), 0, counter.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            summary.setSpan( new ForegroundColorSpan( Color.WHITE ), counter.length(), counter.length() + middle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            summary.setSpan( new ForegroundColorSpan( ResourcesCompat.getColor( wContext.getResources(), R.color.bonus_highlight, null ) ), counter.length() + middle.length(), counter.length() + middle.length() + current.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            summary.setSpan( new ForegroundColorSpan( Color.WHITE ), counter.length() + middle.length() + current.length(), counter.length() + middle.length() + current.length() + 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            summary.setSpan( new ForegroundColorSpan( ResourcesCompat.getColor( wContext.getResources(), R.color.bonus_highlight, null ) ), counter.length() + middle.length() + current.length() + 12, counter.length() + middle.length() + current.length() + 12 + end.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
            bonusText.setText( summary );
        }
        else
        {
            bonusText.setText( wContext.getString( R.string.no_bonus_available ) );
        }
    }

    public void loadReleasedApps( List gameList, int currentPercentage, int potentialPercentage )
    {
        // A value of -1 is replaced by the number of released apps in the login response minus
        // one.
        if ( potentialPercentage == -1 )
        {
            potentialPercentage = CommonApplication.getInstance().getLoginResponse().releasedAppsResponse.size() - 1;
        }
        // Copying means removing the running game leaves the caller's list unchanged; because the
        // list is raw, entries are cast to ReleasedAppResponse only as the iterator reads them.
        ArrayList list = new ArrayList( gameList );
        int currentGameID = Constants.GAME_ID.getGameId( Constants.GAME_ID );
        Iterator<ReleasedAppResponse> iter = list.iterator();
        while ( iter.hasNext() )
        {
            ReleasedAppResponse r = iter.next();
            // Every entry with the running game's id is removed, not just the first.
            if ( r.released_game_id == currentGameID )
            {
                iter.remove();
            }
        }
        // The adapter and the summary get the same filtered list, so the grid and the counter
        // agree.
        setupReleasedAdapter( list, currentPercentage, potentialPercentage );
        showReleasedSummary( list, currentPercentage, potentialPercentage );
    }

    public void loadPalsApps( List gameList, int currentPercentage, int potentialPercentage )
    {
        ArrayList list = new ArrayList( gameList );
        Iterator<PalsUserAppResponse> iter = list.iterator();
        while ( iter.hasNext() )
        {
            PalsUserAppResponse r = iter.next();
            // Entries without a gameId are always kept; only those matching the running game are
            // dropped.
            if ( r.gameId != null )
            {
                if ( r.gameId == Constants.GAME_ID.getGameId( Constants.GAME_ID ) )
                {
                    iter.remove();
                }
            }
        }
        setupPalsAdapter( list, currentPercentage, potentialPercentage );
        showPalsSummary( list, currentPercentage, potentialPercentage );
    }

    public final void setupReleasedAdapter( ArrayList gameList, int currentPercentage, int potentialPercentage )
    {
        adapter.setGameList( gameList, currentPercentage, potentialPercentage );
        adapter.setListener( new IMoreGamesDialog_Contract()
        {
            @Override
            public void onItemClick( int pos )
            {
                // pos is looked up in the list given to this method, so the adapter must keep that
                // order; the same five sub ids as in openPalsApp decide whether the URL is opened.
                if ( ( ( ReleasedAppResponse ) gameList.get( pos ) ).url != null && ( ( Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID ) ||
                    ( Constants.GAME_SUB_ID == GameSubId.ABZORBA_ANDROID_CLASSIC ) ||
                    ( Constants.GAME_SUB_ID == GameSubId.TANGO ) ||
                    ( Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON ) ||
                    ( Constants.GAME_SUB_ID == GameSubId.ABZORBA_AMAZON_PRO ) ) )
                {
                    Intent intent = new Intent( Intent.ACTION_VIEW );
                    intent.setData( Uri.parse( ( ( ReleasedAppResponse ) gameList.get( pos ) ).url ) );
                    try
                    {
                        listener.onOpenIntent( intent );
                    }
                    catch ( ActivityNotFoundException e )
                    {
                        // If no activity can handle the link, the click is only logged and
                        // otherwise dropped.
                        Log.d( "MoreGamesDialog", "onItemClick: " + ( ( ReleasedAppResponse ) gameList.get( pos ) ).url, e );
                    }
                }
            }
        } );
        adapter.notifyDataSetChanged();
    }

    public final void setupPalsAdapter( ArrayList list, int currentPercentage, int potentialPercentage )
    {
        adapter.setPalsGameList( list, currentPercentage, potentialPercentage );
        adapter.setListener( new IMoreGamesDialog_Contract()
        {
            @Override
            public void onItemClick( int pos )
            {
                // The click goes to CommonApplication's backgroundExecutor, so onPalsAppClicked
                // runs from that task instead of inside the click call.
                CommonApplication.getInstance().backgroundExecutor.submit( () -> openAt( list, pos ) );
            }

            private void openAt( ArrayList list, int pos )
            {
                listener.onPalsAppClicked( ( PalsUserAppResponse ) list.get( pos ) );
            }
        } );
        adapter.notifyDataSetChanged();
    }

    /**
     * Receives the dialog's outward actions: a pals item click, a confirmed install with app id
     * and prepared intent, and a link to open.
     */
    public interface MoreGamesDialogListener
    {
        void onPalsAppClicked( PalsUserAppResponse app );

        void onPalsAppInstall( String palsAppId, Intent intent );

        void onOpenIntent( Intent intent );
    }

    /**
     * Click callback set on RVA_MoreGames; the implementations here read pos as an index into the
     * list they were built with.
     */
    public interface IMoreGamesDialog_Contract
    {
        void onItemClick( int pos );

    }

    //endregion
}
