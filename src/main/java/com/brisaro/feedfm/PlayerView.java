/*
 * Shows a music player panel inside a FrameLayout and keeps it in step with a FeedAudioPlayer
 * obtained asynchronously from FeedPlayerService. The constructor inflates the layout and wires
 * the buttons, then asks for the player. When it arrives, the availability callback registers six
 * listeners that push track, progress, state, like and skip changes into the views. Clicks call
 * the player and report play, pause and close to the owning PlayerViewListener. checkForStations
 * fills the station spinner and can only do so once the player is set. destroy unregisters the
 * listeners and drops both references.
 */
package com.brisaro.feedfm;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.Log;

import eu.weldaria.games.R;

import fm.feed.android.playersdk.AvailabilityListener;
import fm.feed.android.playersdk.FeedAudioPlayer;
import fm.feed.android.playersdk.FeedPlayerService;
import fm.feed.android.playersdk.LikeStatusChangeListener;
import fm.feed.android.playersdk.OutOfMusicListener;
import fm.feed.android.playersdk.PlayListener;
import fm.feed.android.playersdk.SkipListener;
import fm.feed.android.playersdk.State;
import fm.feed.android.playersdk.StateListener;
import fm.feed.android.playersdk.StationChangedListener;
import fm.feed.android.playersdk.models.AudioFile;
import fm.feed.android.playersdk.models.Play;
import fm.feed.android.playersdk.models.Station;

import java.util.ArrayList;
import java.util.List;

public class PlayerView extends FrameLayout
{
    private static final String TAG = "Feed.Fm.PlayerView";

    private TextView mTitle;
    private TextView mArtist;
    private TextView mAlbum;
    private TextView mPrefix;
    private TextView mSuffix;
    private ProgressBar mProgressBar;
    private FeedAudioPlayer mPlayer;
    private ImageView mLike;
    private ImageView mDislike;
    private ImageView mPlayPause;
    private ImageView mSkip;

    private Spinner stationsSpinner;
    private FrameLayout pu_bottom_icons;
    /**
     * Holds the player's stations in the same order as stationsList, so a spinner position indexes
     * both lists.
     */
    private List<Station> stations;
    private List<String> stationsList;

    /**
     * Gates progress updates: while false, onProgressUpdate leaves the bar and elapsed time
     * untouched. Set through setVisible and cleared by the close button.
     */
    private boolean isVisible = false;

    private InGameFeedFm.PlayerViewListener playerViewListener;

    public PlayerView(Context context, InGameFeedFm.PlayerViewListener playerViewListener)
    {
        super(context);
        // Views are inflated before the player is requested so that the availability callback,
        // which writes into them, finds every view field set.
        initializeView();
        initializePlayer();
        // Has an effect only if mPlayer was already set during initializePlayer; otherwise it
        // returns at once and callers must call it again later.
        checkForStations();

        this.playerViewListener = playerViewListener;
    }

    private void initializePlayer()
    {
        // The player reaches this view only through availabilityListener; until then mPlayer stays
        // null and the click handlers do nothing.
        FeedPlayerService.getInstance(availabilityListener);
    }

    private void initializeView()
    {
        FrameLayout v = (FrameLayout)inflate( getContext(), R.layout.feed_fm_player_view, this );
        mTitle = (TextView) v.findViewById(R.id.pu_title);
        mArtist = (TextView) v.findViewById(R.id.pu_artist);
        mAlbum = (TextView) v.findViewById(R.id.pu_album);
        mPrefix = (TextView) v.findViewById(R.id.pu_prefix);
        mSuffix = (TextView) v.findViewById(R.id.pu_suffix);
        mProgressBar = (ProgressBar) v.findViewById(R.id.pu_progress);
        Button closeBtn = (Button)v.findViewById(R.id.closeBtn);
        // These lookups run on this view, which already contains the inflated layout because
        // inflate was given this as the root.
        mDislike = (ImageView) findViewById(R.id.imageView1);
        mLike = (ImageView) findViewById(R.id.imageView2);
        mPlayPause = (ImageView)findViewById(R.id.imageView3);
        mSkip = (ImageView) findViewById(R.id.imageView4);

        stationsSpinner = (Spinner) findViewById(R.id.stationsSpinner);
        pu_bottom_icons = (FrameLayout) findViewById(R.id.pu_bottom_icons);

        setImgResource(mDislike, R.drawable.ic_thumbdown_blue, R.string.accessibility_dislike);
        setImgResource(mLike, R.drawable.ic_thumbup_blue, R.string.accessibility_like);
        setImgResource(mPlayPause, R.drawable.ic_play_blue, R.string.accessibility_play);
        setImgResource(mSkip, R.drawable.ic_skip_blue, R.string.accessibility_skip_disabled);

        mDislike.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Taps are ignored while there is no player or no current play.
                if (mPlayer != null && mPlayer.getCurrentPlay() != null)
                {
                    // Chooses the action from the audio file's current dislike flag: not disliked
                    // sends dislike, already disliked sends unlike, which clears the rating.
                    if (!mPlayer.getCurrentPlay().getAudioFile().isDisliked())
                    {
                        setImgResource(mDislike, R.drawable.ic_thumbdown_blue, R.string.accessibility_disliked);
                        mPlayer.dislike();
                    }
                    else
                    {
                        setImgResource(mDislike, R.drawable.ic_thumbdown_blue, R.string.accessibility_dislike);
                        mPlayer.unlike();
                    }
                }
            }
        });

        // Mirrors the dislike handler: a first tap likes the track and turns the thumb white, and
        // a second tap resets both thumbs to blue and sends unlike.
        mLike.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mPlayer != null && mPlayer.getCurrentPlay() != null)
                {
                    if (!mPlayer.getCurrentPlay().getAudioFile().isLiked())
                    {
                        setImgResource(mLike, R.drawable.ic_thumbup_white, R.string.accessibility_liked);
                        mPlayer.like();
                    }
                    else
                    {
                        setImgResource(mDislike, R.drawable.ic_thumbdown_blue, R.string.accessibility_dislike);
                        setImgResource(mLike, R.drawable.ic_thumbup_blue, R.string.accessibility_like);

                        mPlayer.unlike();
                    }
                }
            }
        });

        mPlayPause.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mPlayer == null)
                    return;

                // Any state other than PLAYING, such as paused or ready, counts as play; the icon
                // itself is changed later by stateListener rather than here.
                if (mPlayer.getState() != State.PLAYING)
                {
                    mPlayer.play();
                    playerViewListener.onPlay();

                    AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.FEEDFM_PLAY);
                }
                else
                {
                    if (mPlayer.getState() == State.PLAYING)
                    {
                        mPlayer.pause();
                        playerViewListener.onPause();

                        AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.FEEDFM_PAUSED);
                    }
                }

            }
        });

        mSkip.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // disable on click temporarily
                mSkip.setEnabled(false);

                // The button is disabled whether or not a skip is sent, so taps are throttled to
                // one per 1100 ms even when the player refuses to skip.
                if (mPlayer != null && mPlayer.canSkip())
                {
                    setImgResource(mSkip, R.drawable.ic_skip_blue, R.string.accessibility_skipping);
                    mPlayer.skip();
                }

                // re-enable on click after 1.1 seconds
                mSkip.postDelayed(new Runnable()
                {
                    public void run()
                    {
                        mSkip.setEnabled(true);
                    }
                }, 1100);

            }
        });

        closeBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Only hides progress updates and tells the owner; the player keeps running and
                // stays registered until destroy.
                isVisible = false;
                playerViewListener.onCloseBtnPressed();
            }
        });

    }

    /**
     * Puts the panel into its idle look: empty title and album, a prompt in the artist field, 0:00
     * on both time labels, an empty bar and neutral thumbs.
     */
    private void resetPlayInfo()
    {
        mTitle.setText("");
        mArtist.setText( getContext().getString(R.string.play_to_start) );
        mAlbum.setText("");
        mPrefix.setText( TimeUtils.toProgressFormat( 0 ) );
        mPrefix.setContentDescription( TimeUtils.toProgressAccessibilityFormat( 0 ) );
        mSuffix.setText( TimeUtils.toProgressFormat( 0 ) );
        mSuffix.setContentDescription( TimeUtils.toProgressAccessibilityFormat( 0 ) );
        mProgressBar.setProgress( 0 );
        mProgressBar.setMax( 0 );
        updateLikeState(null);
    }

    /**
     * Sets the drawable as the view's background together with its accessibility text. Any
     * exception, such as a missing resource, is printed and swallowed so the UI carries on. The
     * same view is returned.
     */
    private ImageView setImgResource(ImageView imgView, int resId, int strId)
    {
        try
        {
            imgView.setBackground(getContext().getResources().getDrawable(resId));

            imgView.setContentDescription(getContext().getString(strId));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return imgView;
    }

    private void updateLikeState(Play.LikeState likeState)
    {
        // A play with no rating, or no play at all as in resetPlayInfo, shows the same neutral
        // thumbs as NONE.
        if (likeState == null)
            likeState = Play.LikeState.NONE;

        switch (likeState)
        {
            case NONE:
                setImgResource(mDislike, R.drawable.ic_thumbdown_blue, R.string.accessibility_dislike);
                setImgResource(mLike, R.drawable.ic_thumbup_blue, R.string.accessibility_like);
                break;

            case DISLIKED:
                setImgResource(mDislike, R.drawable.ic_thumbdown_white, R.string.accessibility_disliked);
                setImgResource(mLike, R.drawable.ic_thumbup_blue, R.string.accessibility_like);
                break;

            case LIKED:
                setImgResource(mDislike, R.drawable.ic_thumbdown_blue, R.string.accessibility_unlike);
                setImgResource(mLike, R.drawable.ic_thumbup_white, R.string.accessibility_liked);
                break;
        }
    }

    AvailabilityListener availabilityListener = new AvailabilityListener()
    {
        @Override
        public void onPlayerAvailable( FeedAudioPlayer player )
        {
            // Configures a one-second crossfade and registers every listener before the first
            // reads, so changes after this point reach the views.
            mPlayer = player;
            mPlayer.setSecondsOfCrossfade( 1.0f );
            mPlayer.addPlayListener( playListener );
            mPlayer.addStationChangedListener( stationChangedListener );
            mPlayer.addStateListener( stateListener );
            mPlayer.addLikeStatusChangeListener( likeStatusChangeListener );
            mPlayer.addOutOfMusicListener( outOfMusicListener );
            mPlayer.addSkipListener( skipListener );

            // Reset first so that, when no play is current, no earlier track's details stay on
            // screen; updatePlayInfo then overwrites them if a play exists.
            resetPlayInfo();

            if ( mPlayer.getCurrentPlay() != null )
                updatePlayInfo( mPlayer.getCurrentPlay() );

            updateState( mPlayer.getState() );
            updateSkipStatus( mPlayer.canSkip() );
        }


        @Override
        public void onPlayerUnavailable( Exception e )
        {
            Log.error( TAG, "onPlayerUnavailable: ", e );
        }

    };

    StationChangedListener stationChangedListener = new StationChangedListener()
    {

        @Override
        public void onStationChanged( Station station )
        {
            Log.debug(TAG, "onStationChanged: " + station.getId() );

            // Starts from the rock event, so a station id other than the five listed is still
            // reported, as a change to rock.
            AnalyticsUtils.AnalyticsEvents station_name = AnalyticsUtils.AnalyticsEvents.FEEDFM_CHANGE_TO_ROCK;

            if (station.getId() == 27795)
            {
                station_name = AnalyticsUtils.AnalyticsEvents.FEEDFM_CHANGE_TO_ROCK;
            }
            else if (station.getId() == 27796)
            {
                station_name = AnalyticsUtils.AnalyticsEvents.FEEDFM_CHANGE_TO_TOP40;
            }
            else if (station.getId() == 27797)
            {
                station_name = AnalyticsUtils.AnalyticsEvents.FEEDFM_CHANGE_TO_COUNTRY;
            }
            else if (station.getId() == 27798)
            {
                station_name = AnalyticsUtils.AnalyticsEvents.FEEDFM_CHANGE_TO_HIPHOP;
            }
            else if (station.getId() == 27799)
            {
                station_name = AnalyticsUtils.AnalyticsEvents.FEEDFM_CHANGE_TO_VEGAS;
            }

            AnalyticsUtils.trackEvent(station_name);
        }
    };

    PlayListener playListener = new PlayListener()
    {
        @Override
        public void onPlayStarted( Play play )
        {
            updatePlayInfo( play );
        }

        @Override
        public void onProgressUpdate( Play play, float seconds, float percent )
        {
            if (isVisible)
            {
                // Seconds are truncated to whole values to match the bar's max in seconds; for
                // example 12.9 s gives progress 12 and the label 0:12.
                mProgressBar.setProgress( ( int ) seconds );
                mPrefix.setText( TimeUtils.toProgressFormat( ( int ) seconds ));
                mPrefix.setContentDescription( TimeUtils.toProgressAccessibilityFormat( ( int )seconds ) );
            }

        }

        @Override
        public void onSkipStatusChanged( boolean canSkip )
        {
            updateSkipStatus( canSkip );
        }
    };

    StateListener stateListener = new StateListener()
    {
        @Override
        public void onStateChanged( State state )
        {
            updateState( state );
        }
    };

    LikeStatusChangeListener likeStatusChangeListener = new LikeStatusChangeListener()
    {
        @Override
        public void onLikeStatusChanged( AudioFile audioFile )
        {
            // Ignores the passed audio file and reads the rating of the player's current play, so
            // a change on a file that is not current redraws the current play's state.
            if ( mPlayer.getCurrentPlay() != null )
                updateLikeState( mPlayer.getCurrentPlay().getLikeState() );
        }
    };

    OutOfMusicListener outOfMusicListener = new OutOfMusicListener()
    {
        @Override
        public void onOutOfMusic()
        {
            // Order matters: resetPlayInfo writes the start prompt into the artist field, and the
            // next line replaces it with the end-of-playlist text.
            resetPlayInfo();
            mArtist.setText( getContext().getString( R.string.end_of_playlist) );
        }
    };

    SkipListener skipListener = new SkipListener()
    {
        @Override
        public void requestCompleted( boolean canSkipMore )
        {
            Log.debug( TAG, "SkipListener requestCompleted: "+canSkipMore );
        }
    };

    /**
     * Fills title, artist and album from the play's audio file and sizes the bar and total-time
     * label to the track length truncated to seconds. Elapsed time is left to onProgressUpdate.
     */
    private void updatePlayInfo( Play play )
    {
        mTitle.setText( play.getAudioFile().getTrack().getTitle() );
        mArtist.setText( play.getAudioFile().getArtist().getName() );
        mAlbum.setText( play.getAudioFile().getRelease().getTitle() );
        int duration = ( int ) play.getAudioFile().getDurationInSeconds();
        mProgressBar.setMax( duration );
        mSuffix.setText( TimeUtils.toProgressFormat( duration ) );
        mSuffix.setContentDescription( TimeUtils.toProgressAccessibilityFormat( duration ) );
        updateLikeState( play.getLikeState() );
    }

    private void updateSkipStatus( boolean canSkip )
    {
        // A skippable track shows the blue skip icon and a disabled one the white icon with its
        // matching accessibility text.
        if ( canSkip )
            setImgResource(mSkip, R.drawable.ic_skip_blue, R.string.accessibility_skip);
        else
            setImgResource(mSkip, R.drawable.ic_skip_white, R.string.accessibility_skip_disabled);
    }

    private void updateState( State state )
    {
        if ( mPlayer == null )
            return;

        // Defaults the button to the blue play icon, so any state not listed below, and
        // READY_TO_PLAY, shows play.
        setImgResource(mPlayPause, R.drawable.ic_play_blue, R.string.accessibility_play);

        switch ( state )
        {
            case READY_TO_PLAY:
                resetPlayInfo();
                break;

            case PAUSED:
                setImgResource(mPlayPause, R.drawable.ic_play_white, R.string.accessibility_play);
                break;

            // The play info is refreshed on entering PLAYING because the current play can change
            // without onPlayStarted being seen, as on first availability.
            case PLAYING:
                setImgResource(mPlayPause, R.drawable.ic_pause_blue, R.string.accessibility_pause);
                if ( mPlayer.getCurrentPlay() != null )
                    updatePlayInfo( mPlayer.getCurrentPlay() );
                break;
        }
    }

    public void checkForStations()
    {
        if (mPlayer == null)
            return;

        stations = mPlayer.getStationList();
        // The spinner and the bottom icon row are shown only with at least two stations; with
        // none, one or a null list the row is hidden.
        if ((stations != null) && (stations.size() >= 2))
        {
            pu_bottom_icons.setVisibility(VISIBLE);

            List<String> slist = new ArrayList<String>();
            for (Station sta : stations)
            {
                // The spinner labels are the upper-cased names with that prefix removed, for
                // example a name of "Abzorba Rock" is shown as "ROCK".
                slist.add(sta.getName().toUpperCase().replace("ABZORBA ", ""));
                Log.debug(TAG, "checkForStations: " + sta.getId() + " " + sta.getName());
            }


            // Kept for getStationsList; rebuilt on each call with two or more stations, and left
            // unchanged when the row is hidden.
            stationsList = slist;

            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, slist);

            //set the spinners adapter to the previously created one.
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            stationsSpinner.setAdapter(dataAdapter);

            stationsSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
                {

                    ((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);

                    // disable on selected spinner temporarily
                    stationsSpinner.setEnabled(false);

                    Log.info(TAG, "onItemSelected Station clicked: " + slist.get(pos).toString() + " position: " + pos);
                    // The position maps straight onto stations because slist was built from it in
                    // the same order.
                    mPlayer.setActiveStation(stations.get(pos), true);

                    // re-enable after 1 second
                    stationsSpinner.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            stationsSpinner.setEnabled(true);
                        }
                    }, 1000);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent)
                {
                }
            });
        }
        else {
            pu_bottom_icons.setVisibility(GONE);
        }
    }

    /**
     * Removes the child views, unregisters all six listeners registered in onPlayerAvailable, and
     * then nulls the player and owner references. The click handlers return early once mPlayer is
     * null. Any exception is passed to the application's exception logger rather than thrown.
     */
    public void destroy()
    {
        try
        {
            removeAllViews();

            if (mPlayer != null)
                mPlayer.removePlayListener( playListener );

            if (mPlayer != null)
                mPlayer.removeStationChangedListener( stationChangedListener );

            if (mPlayer != null)
                mPlayer.removeStateListener( stateListener );

            if (mPlayer != null)
                mPlayer.removeLikeStatusChangeListener( likeStatusChangeListener );

            if (mPlayer != null)
                mPlayer.removeOutOfMusicListener( outOfMusicListener );

            if (mPlayer != null)
                mPlayer.removeSkipListener( skipListener );

            mPlayer = null;

            playerViewListener = null;
        }
        catch (Exception e)
        {
            CommonApplication.getInstance().logException(e);
        }

    }

    /**
     * Returns a new empty list until checkForStations has filled the station names; after that it
     * returns the stored list itself.
     */
    public List<String> getStationsList()
    {
        if (stationsList == null)
            return new ArrayList<>();

        return stationsList;
    }

    public void setVisible(boolean visible)
    {
        isVisible = visible;
    }


    /**
     * Utility functions to generate times pretty formats.
     */
    public static class TimeUtils
    {

        /**
         * Gets a pluralized string given an input string and count.
         *
         * @param s the string
         * @param n the count
         * @return the pluralized string
         */
        public static String pluralize( String s, int n )
        {
            // Appends "s" for every count except 1, so 0 gives "minutes" and 1 gives "minute".
            if ( n == 1 )
            {
                // no changes
            }
            else
            {
                s += "s";
            }
            return s;
        }

        /**
         * Gets a pretty format string for a given length of time in seconds for accessibility purposes.
         *
         * @param seconds total seconds to format
         * @return the formatted time string
         */
        public static String toProgressAccessibilityFormat( int seconds )
        {
            String suffix = "";
            // A negative value is spoken as its magnitude followed by " remaining"; for example
            // -3661 gives "1 hour 01 minute 01 second remaining".
            if ( seconds < 0 )
            {
                seconds *= -1;
                suffix = " remaining";
            }
            int s = seconds % 60;
            // Minutes within the hour: for 3725, 3725 % 3600 = 125 and 125 / 60 = 2.
            int m = seconds % 3600 / 60;
            if ( seconds >= 3600 )
            {
                int h = seconds / 3600;
                return String.format( "%d %s %02d %s %02d %s%s", h, pluralize( "hour", h ), m, pluralize( "minute", m ), s, pluralize( "second", s ), suffix );
            }
            // Below one hour only minutes and seconds are spoken, seconds padded to two digits;
            // for example 61 gives "1 minute 01 second".
            return String.format( "%d %s %02d %s%s", m, pluralize( "minute", m ), s, pluralize( "second", s ), suffix );
        }

        /**
         * Gets a pretty format string for a given length of time in seconds.
         *
         * @param seconds total seconds to format
         * @return the formatted time string
         */
        public static String toProgressFormat( int seconds )
        {
            String prefix = "";
            // A negative value is shown as its magnitude with a leading minus sign; for example
            // -75 gives "-1:15".
            if ( seconds < 0 )
            {
                seconds *= -1;
                prefix = "-";
            }
            int s = seconds % 60;
            int m = seconds % 3600 / 60;
            // From one hour up the hour field is added; for example 3725 gives h 1, m 2, s 5 and
            // so "1:02:05". Below that, 59 gives "0:59".
            if ( seconds >= 3600 )
            {
                int h = seconds / 3600;
                return prefix + String.format( "%d:%02d:%02d", h, m, s );
            }
            return prefix + String.format( "%d:%02d", m, s );
        }
    }
}
