/*
 * Shows the tutorial page with the player's rank, name, points and avatar, plus five caption
 * bubbles that fade and slide into place each time the page becomes visible. The three-argument
 * constructor inflates the layout and keeps the LadderUserState and listener, and text shadows are
 * applied on attach. On the first VISIBLE change, captureBubbleOffsets records each bubble's
 * resting translationY into the fields and then starts playBubbleAnimations. Later showings replay
 * the animation from the stored values. Rank, name and points come from the ladder entry at the
 * state's 1-based position, and the listener hears true or false on every visibility change.
 */
package com.brisaro.blackjack.views.mainmenu;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brisaro.blackjack.responses.LadderUserState;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.AsyncDrawableMechanism;
import com.brisaro.common.util.Log;
import com.brisaro.common.util.Utilities;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

/**
 * ------------
 * EXPLANATION:
 * ------------
 * <p>
 * In the Home Screen->Leagues Tutorial. Shows user his current rank position, points and an example
 * of his surroundings. (previous, current and next players to give example of the benefit of reaching
 * the next league)
 */

public class LeaguesTutorialPage03CompoundView extends FrameLayout {
    //==========
    //INTERFACE
    //==========
    @SuppressWarnings({"MarkerInterface", "EmptyMethod"})
    public interface IListener_leaguesTutorialPage03 {
        // Called with true after the page's texts and avatar are refreshed on becoming VISIBLE,
        // and with false otherwise.
        void onTutorialVisible2( boolean visible );
    }

    //====================
    //VIEWS USED
    //====================
    public FrameLayout containerParent;
    public MyTextView rankText, competeText;
    public ImageView rankChangeIcon;
    public ImageView avatarImage;
    public MyTextView nameText, pointsText;
    public MyTextView currentRankBubble, currentPointsBubble, promotionBubble, safeBubble, demotionBubble;

    //====================
    //OTHER
    //====================
    public IListener_leaguesTutorialPage03 listener;
    public Context context;
    /**
     * Read on every VISIBLE change; its entries list is indexed with position minus one.
     */
    public LadderUserState ladderState;

    //bubble animation stuff
    public float rankBubbleY = -1;
    public float pointsBubbleY = -1;
    public float promotionBubbleY = -1;
    public float safeBubbleY = -1;
    public float demotionBubbleY = -1;

    //=====================
    //SECOND LEVEL CONSTRUCTORS
    //=====================
    @SuppressWarnings( "unused" )
    public LeaguesTutorialPage03CompoundView( Context context ) {
        super( context );

    }

    //=====================
    //THIRD LEVEL CONSTRUCTORS
    //=====================
    @SuppressWarnings( "unused" )
    public LeaguesTutorialPage03CompoundView( Context context, AttributeSet attrs ) {
        super( context, attrs );
    }

    //====================
    //GENERAL PURPOSE
    //INITIALIZATION
    //====================
    public LeaguesTutorialPage03CompoundView( final Context context, final LadderUserState ladderUserState, IListener_leaguesTutorialPage03 listener ) {
        this( context );
        initView( context, ladderUserState, listener );
    }

    public final void initView( Context context, LadderUserState ladderUserState, IListener_leaguesTutorialPage03 listener ) {
        this.context = context;
        this.ladderState = ladderUserState;
        this.listener = listener;

        LayoutInflater layoutInflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        if( layoutInflater != null ) {
            View btbLayout = layoutInflater.inflate( R.layout.compoundview_leagues_tutorial_page_03, this );

            containerParent = btbLayout.findViewById( R.id.leaguesTutorialPage03_CONTAINER_PARENT );
            rankText = btbLayout.findViewById( R.id.leaguesTutorialPage03_tvPlayerRank );
            competeText = btbLayout.findViewById( R.id.leaguesTutorialPage03_tvCompeteWithOthersWord );
            rankChangeIcon = btbLayout.findViewById( R.id.leaguesTutorialPage03_ivPlayerRankChange );
            avatarImage = btbLayout.findViewById( R.id.leaguesTutorialPage03_ivPlayerAvatar );
            nameText = btbLayout.findViewById( R.id.leaguesTutorialPage03_tvPlayerName );
            pointsText = btbLayout.findViewById( R.id.leaguesTutorialPage03_tvPlayerPoints );
            currentRankBubble = btbLayout.findViewById( R.id.leaguesTutorialPage03_tvBubbleYourCurrentRank );
            currentPointsBubble = btbLayout.findViewById( R.id.leaguesTutorialPage03_tvBubbleYourCurrentPoints );
            promotionBubble = btbLayout.findViewById( R.id.leaguesTutorialPage03_tvBubblePromotionZone );
            safeBubble = btbLayout.findViewById( R.id.leaguesTutorialPage03_tvBubbleSafeZone );
            demotionBubble = btbLayout.findViewById( R.id.leaguesTutorialPage03_tvBubbleDemotionZone );
        }
    }

    public final void playBubbleAnimations() {
        // Fifteen animators are played together: each bubble gets a zero-length fade to 0, a 333
        // ms fade back to 1 and a 333 ms slide, with the fade and the slide sharing one start
        // delay.
        AnimatorSet as = new AnimatorSet();

        // If any of the five bubbles was not found in the layout, nothing animates at all.
        if( currentRankBubble != null && currentPointsBubble != null
                && promotionBubble != null && safeBubble != null
                && demotionBubble != null ) {

            // Zero duration with no delay hides the bubble at once, so it stays invisible until
            // its own fade-in starts; setupStartValues records the current alpha as the start
            // value.
            ObjectAnimator showRank = ObjectAnimator.ofFloat( currentRankBubble, View.ALPHA, currentRankBubble.getAlpha(), 0 ).setDuration( 0 );
            showRank.setStartDelay( 0 );
            showRank.setupStartValues();

            ObjectAnimator appearRank = ObjectAnimator.ofFloat( currentRankBubble, View.ALPHA, 0, 1 ).setDuration( 333 );
            appearRank.setInterpolator( new EasingInterpolator( Ease.SINE_OUT ) );
            appearRank.setStartDelay( 333 );

            // The rank bubble slides from 10 dp above its resting offset down onto it, and
            // BACK_OUT overshoots slightly before settling; for example, a resting offset of 0
            // with 10 dp equal to 30 px starts at -30 px.
            ObjectAnimator trickleDownRank = ObjectAnimator.ofFloat( currentRankBubble, View.TRANSLATION_Y, rankBubbleY - Utilities.dpToPx( context, 10 ), rankBubbleY ).setDuration( 333 );
            trickleDownRank.setInterpolator( new EasingInterpolator( Ease.BACK_OUT ) );
            trickleDownRank.setStartDelay( 333 );

            //points
            ObjectAnimator showPoints = ObjectAnimator.ofFloat( currentPointsBubble, View.ALPHA, currentPointsBubble.getAlpha(), 0 ).setDuration( 0 );
            showRank.setStartDelay( 0 );

            ObjectAnimator appearPoints = ObjectAnimator.ofFloat( currentPointsBubble, View.ALPHA, 0, 1 ).setDuration( 333 );
            appearPoints.setInterpolator( new EasingInterpolator( Ease.SINE_OUT ) );
            // Start delays step by 166 ms per bubble (333, 499, 665, 831, 999), so rank finishes
            // at 666 ms and demotion at 1332 ms.
            appearPoints.setStartDelay( 499 );

            ObjectAnimator trickleDownPoints = ObjectAnimator.ofFloat( currentPointsBubble, View.TRANSLATION_Y, pointsBubbleY - Utilities.dpToPx( context, 10 ), pointsBubbleY ).setDuration( 333 );
            trickleDownPoints.setInterpolator( new EasingInterpolator( Ease.BACK_OUT ) );
            trickleDownPoints.setStartDelay( 499 );

            //promotion
            ObjectAnimator showPromote = ObjectAnimator.ofFloat( promotionBubble, View.ALPHA, promotionBubble.getAlpha(), 0 ).setDuration( 0 );
            showPromote.setStartDelay( 0 );

            ObjectAnimator appearPromote = ObjectAnimator.ofFloat( promotionBubble, View.ALPHA, 0, 1 ).setDuration( 333 );
            appearPromote.setInterpolator( new EasingInterpolator( Ease.SINE_OUT ) );
            appearPromote.setStartDelay( 665 );

            // The three zone bubbles start 10 dp below their offset and rise, the opposite
            // direction to rank and points, which drop from above.
            ObjectAnimator trickleDownPromote = ObjectAnimator.ofFloat( promotionBubble, View.TRANSLATION_Y, ( promotionBubbleY + Utilities.dpToPx( context, 10 ) ), promotionBubbleY ).setDuration( 333 );
            trickleDownPromote.setInterpolator( new EasingInterpolator( Ease.BACK_OUT ) );
            trickleDownPromote.setStartDelay( 665 );

            //safe
            ObjectAnimator showSafe = ObjectAnimator.ofFloat( safeBubble, View.ALPHA, safeBubble.getAlpha(), 0 ).setDuration( 0 );
            showSafe.setStartDelay( 0 );

            ObjectAnimator appearSafe = ObjectAnimator.ofFloat( safeBubble, View.ALPHA, 0, 1 ).setDuration( 333 );
            appearSafe.setInterpolator( new EasingInterpolator( Ease.SINE_OUT ) );
            appearSafe.setStartDelay( 831 );

            ObjectAnimator trickleDownSafe = ObjectAnimator.ofFloat( safeBubble, View.TRANSLATION_Y, ( safeBubbleY + Utilities.dpToPx( context, 10 ) ), safeBubbleY ).setDuration( 333 );
            trickleDownSafe.setInterpolator( new EasingInterpolator( Ease.BACK_OUT ) );
            trickleDownSafe.setStartDelay( 831 );

            //demote
            ObjectAnimator showDemote = ObjectAnimator.ofFloat( demotionBubble, View.ALPHA, demotionBubble.getAlpha(), 0 ).setDuration( 0 );
            showDemote.setStartDelay( 0 );

            ObjectAnimator appearDemote = ObjectAnimator.ofFloat( demotionBubble, View.ALPHA, 0, 1 ).setDuration( 333 );
            appearDemote.setInterpolator( new EasingInterpolator( Ease.SINE_OUT ) );
            appearDemote.setStartDelay( 999 );

            ObjectAnimator trickleDownDemote = ObjectAnimator.ofFloat( demotionBubble, View.TRANSLATION_Y, ( demotionBubbleY + Utilities.dpToPx( context, 10 ) ), demotionBubbleY ).setDuration( 333 );
            trickleDownDemote.setInterpolator( new EasingInterpolator( Ease.BACK_OUT ) );
            trickleDownDemote.setStartDelay( 999 );

            as.playTogether( showRank, appearRank, trickleDownRank, showPoints, appearPoints, trickleDownPoints, showPromote, appearPromote, trickleDownPromote, showSafe, appearSafe, trickleDownSafe, showDemote, appearDemote, trickleDownDemote );
            as.start();
        }
    }

    /**
     * The offsets are read inside the runnable given to Utilities.postAfterLayout on the
     * container, not directly; passing true then plays the animation from the freshly stored
     * values.
     */
    public final void captureBubbleOffsets( final boolean animatePopUp_bubbles ) {
        Utilities.postAfterLayout( containerParent, new Runnable() {
            @Override
            public void run() {
                // Read before any animation has moved the bubbles, so these are the resting
                // offsets that every later replay slides back to.
                rankBubbleY = currentRankBubble.getTranslationY();
                pointsBubbleY = currentPointsBubble.getTranslationY();
                promotionBubbleY = promotionBubble.getTranslationY();
                safeBubbleY = safeBubble.getTranslationY();
                demotionBubbleY = demotionBubble.getTranslationY();

                if( animatePopUp_bubbles ) {
                    playBubbleAnimations();
                }
            }
        } );
    }

    /**
     * Applies the shared text shadows to the player fields and all five bubbles, and the blue 0.5
     * shadow to the compete caption, as the other tutorial pages do for their headings.
     */
    public final void styleText() {
        Utilities.applyTextShadows( context, rankText,
                nameText,
                pointsText,
                currentRankBubble,
                currentPointsBubble,
                promotionBubble,
                safeBubble,
                demotionBubble
        );
        Utilities.applyTextShadow( context, 0.5F, R.color.blue, competeText );
    }

    //========================
    //LIFECYCLE HOOK METHODS
    //========================
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Styling runs on each attach, after initView has found the views.
        styleText();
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

        // The animation starts first, then the texts are refreshed, then the listener is called,
        // so it hears true only after rank, name, points and avatar are set.
        if( visibility == View.VISIBLE ) {
            if( rankBubbleY == -1 ) { //all offsets are captured together, so checking the first one is enough
                captureBubbleOffsets( true );
            } else {
                playBubbleAnimations();
            }

            //refresh the texts from the current ladder state
            int indexToGet = ladderState.position;

            try {
                //rank for user
                rankText.setText( String.valueOf( ladderState.entries.get( indexToGet - 1 ).rank ) );

                //name for user
                nameText.setText( String.valueOf( ladderState.entries.get( indexToGet - 1 ).name ) );

                //points for user
                pointsText.setText( String.valueOf( ladderState.entries.get( indexToGet - 1 ).points ) );
            } catch( IndexOutOfBoundsException e ) {
                // Position 0, or one beyond the list size, lands here; because all three reads use
                // the same index, the first read fails and none of the texts change.
                Log.error( getClass().getName(), "There was an error while trying to get index " + ( indexToGet - 1 ) + " of wInj_ladderUserState.entries list..." );
                CommonApplication.getInstance().logException( e );
            } catch( Exception e ) {
                // Any other failure, such as a null entries list or a null entry, is only logged
                // and reported, so the page still shows.
                Log.errorIn( "LeaguesTutorialPage03CompoundView" );
                CommonApplication.getInstance().logException( e );
            }

            //update user's avatar
            AsyncDrawableMechanism.loadRoundedBitmap( context, avatarImage, CommonApplication.getInstance().getCachedBitmap(), 5 );

            // Reached even when the ladder entry could not be read, since both catch blocks
            // swallow the failure.
            listener.onTutorialVisible2( true );
        } else {
            // Hiding only notifies the listener; the offsets stay captured, so the next showing
            // goes straight to playBubbleAnimations.
            listener.onTutorialVisible2( false );
        }
    }
}
