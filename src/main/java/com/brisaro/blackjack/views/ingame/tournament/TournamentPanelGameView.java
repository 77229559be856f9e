/*
 * Builds and animates the tournament matchmaking and results panel: a player seat and an opponent
 * seat flank a centred versus image, with a rounds panel along the bottom and back and overview
 * buttons at the bottom left. startMatchMaking slides the seats in and then calls search. search
 * shows a blinking status text, cycles reel images on the opponent seat and starts the search
 * music. opponent, called directly or through dismissWithOpponent, stops the reel and loads the
 * opponent's avatar, and dismiss later fades the panel out and reports upward. After a game,
 * showResults places the WIN and LOSE labels, builds the continue and replay buttons, optionally
 * animates earnings and slides the buttons in, and startMatchMatchmakingAfterResultsTransition
 * clears those views and searches again. The handler, statusBlinkAnimation, glowRotation and
 * musicPlayer are shared across these calls; removeCallbackRunnables stops them, taking the lock
 * on this together with the music loader thread.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brisaro.blackjack.chain_event_custom_views.GameEventChainRelativeLayOut;
import com.brisaro.blackjack.dynamic_image_cache.AvatarImage;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.events.ingame.AnimateTournamentSeatsEvent;
import com.brisaro.blackjack.events.ingame.PanelDismissedEvent;
import com.brisaro.blackjack.events.ingame.TournamentFinishedEvent;
import com.brisaro.blackjack.events.protocol.SitOutEvent;
import com.brisaro.blackjack.interfaces.GameEventChainElement;
import com.brisaro.blackjack.interfaces.MatchMakingCompleteListener;
import com.brisaro.blackjack.interfaces.PanelDismissListener;
import com.brisaro.blackjack.interfaces.PanelView;
import com.brisaro.blackjack.interfaces.PanelViewActionListener;
import com.brisaro.blackjack.interfaces.Particles;
import com.brisaro.blackjack.interfaces.PlayerSelectionAnimCompletionListener;
import com.brisaro.blackjack.interfaces.TransitionAnimationEndsListener;
import com.brisaro.blackjack.models.BJCity;
import com.brisaro.blackjack.models.LevelStatus;
import com.brisaro.blackjack.models.ReplayGame;
import com.brisaro.blackjack.models.ScreenDimension;
import com.brisaro.blackjack.models.TournamentEvent;
import com.brisaro.blackjack.models.TournamentGameTable;
import com.brisaro.blackjack.models.TournamentLevel;
import com.brisaro.blackjack.models.TournementCancelledEvent;
import com.brisaro.blackjack.sounds.BJMediaPlayer;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.PassionRegularTextView;
import com.brisaro.blackjack.views.mainmenu.SlicedTicketView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.platform.responses.MainResponse;
import com.brisaro.common.util.AnalyticsUtils;
import com.brisaro.common.util.FormatMoney;
import com.brisaro.common.views.CircleImageView;
import com.brisaro.common.views.FaqHelperView;
import com.brisaro.common.views.MyTextView;

import eu.weldaria.games.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Seat animations and sit-out requests leave through onChainEventOccurred, inherited from the base
 * layout, while dismiss sends PanelDismissedEvent straight to parentElement. The PanelView methods
 * below are driven from outside, and their order matters: results methods expect the views that
 * earlier calls created.
 */
public class TournamentPanelGameView extends GameEventChainRelativeLayOut implements PanelView {

    /**
     * Button height is 12.3% of the screen height, truncated to int. For example, a 1080 px high
     * screen gives (int) 132.84 = 132 px, so the continue button is 396 px wide and its main text
     * is 39.6 px.
     */
    public final int buttonHeight = (int) (ScreenDimension.getInstance(getContext()).height * 0.123); // button height
    public final Activity activity;
    /**
     * A zero value makes isEmpty report the panel as empty; it also keys the player's own avatar
     * load.
     */
    public final long userId;
    public final String userName;
    /**
     * Created on the constructing thread, so its posts run on that thread's looper. It carries the
     * reel-cycling runnable that search posts, and both opponent and removeCallbackRunnables clear
     * everything queued on it.
     */
    public final Handler handler;
    public final ImageButton backButton;
    public final BitmapScaledImageView bottomGlow;
    public final BitmapScaledImageView frontGlow;
    public final FrameLayout leftPlayerLayout;
    public final FrameLayout rightPlayerLayout;
    public final ObjectAnimator glowRotation;
    public final PlayerNameTextView opponentNameText;
    public final PanelViewActionListener actionListener;
    /**
     * Set from the table type in the constructor and read only by showResults when it decides on
     * the play icon.
     */
    public boolean isFirstCity;
    /**
     * True from search until dismiss; it gates the opponent-found effects in opponent and the
     * cancellation analytics in removeCallbackRunnables.
     */
    public boolean searching = false;
    /**
     * Set by showResults and cleared again by search and dismiss.
     */
    public boolean showingResults;
    /**
     * A single set, created in the constructor, that startStatusAnimation fills and loops.
     * opponent and removeCallbackRunnables stop it with cancel.
     */
    public AnimatorSet statusBlinkAnimation;
    public TextView winLabel;
    public TextView loseLabel;
    public TextView statusText;
    public LinearLayout continueButton;
    public FrameLayout replayButton;
    /**
     * Written once by the loader thread started in the constructor and read on the UI thread;
     * volatile makes that write visible. Until the thread assigns it, the music methods see null
     * and do nothing.
     */
    public volatile BJMediaPlayer musicPlayer;
    /**
     * Guarded by the lock on this. Once removeCallbackRunnables sets it, a player the loader
     * thread finishes building afterwards is released at once instead of being stored.
     */
    private boolean musicReleased;
    /**
     * Uses SystemClock.elapsedRealtime, as recorded by search; the difference to the current time
     * gives the search duration reported to analytics.
     */
    public long searchStartTime;
    public BitmapScaledImageView background;
    public BitmapScaledImageView vsImage;
    /**
     * Replay costs in diamonds, zero until setReplayGame2or3diamonds runs. Level 3 uses the second
     * value and every other level the first.
     */
    public int replayGame2Diamonds;
    public int replayGame3Diamonds;
    public CircleImageView leftAvatar;
    public CircleImageView rightAvatar;
    public BitmapScaledImageView leftAvatarFrame;
    public BitmapScaledImageView rightAvatarFrame;
    public CircleImageView reelImage;
    public LinearLayout overviewButton;
    /**
     * Replaced by startMatchMaking, search and showResults. The instance built in the constructor
     * is never added to the layout; it only receives the overview click listener.
     */
    public RoundsPanel roundsPanel;

    /**
     * Index 0 is the first tutorial step, and index 1 or 2 is the second step depending on whether
     * the game was won or lost.
     */
    public String[] tutorialTexts = new String[] { "Each tournament is consisted of 3 games.",
            "You won!\nStart the next game by tapping here.", "You lost and you’ve been eliminated.\nStart a new tournament." };

    /**
     * Field initializers, including overviewClickListener declared further down, run before this
     * body, so every listener used here is already set. The view tree is built in drawing order:
     * the background first, then the seats, header and buttons. The own avatar loads
     * asynchronously, and a background thread builds the music player.
     */
    public TournamentPanelGameView(Activity activity, GameEventChainElement parentGetter, TournamentGameTable gameTable,
                                   MainResponse mainResponse, PanelViewActionListener actionListener) {
        super(activity);
        // The id comes from an integer resource, so every instance of this panel carries the same
        // id.
        setId(getResources().getInteger(R.integer.tournament_panel_id));
        this.activity = activity;
        userId = mainResponse.general_uid;
        userName = mainResponse.name;
        this.actionListener = actionListener;
        handler = new Handler();
        bottomGlow = new BitmapScaledImageView(getContext());
        frontGlow = new BitmapScaledImageView(getContext());
        leftPlayerLayout = new FrameLayout(getContext());
        rightPlayerLayout = new FrameLayout(getContext());
        // A full turn takes about 11.7 s at constant speed and repeats until fadeOutWinGlows or
        // removeCallbackRunnables cancels it.
        glowRotation = ObjectAnimator.ofFloat(bottomGlow, "rotation", 0, 359).setDuration(11666);
        glowRotation.setInterpolator(new LinearInterpolator());
        glowRotation.setRepeatCount(ObjectAnimator.INFINITE);
        statusText = new PassionRegularTextView(getContext());
        opponentNameText = new PlayerNameTextView(getContext(), (int) getResources().getDimension(R.dimen.font_text_size14));
        // Table type 1 is the only case where a lost or final-level result adds a play icon to the
        // continue button.
        isFirstCity = gameTable.type() == 1;
        statusBlinkAnimation = new AnimatorSet();
        roundsPanel = new RoundsPanel(activity);
        background = new BitmapScaledImageView(getContext());
        // The background is the first child and fills the panel, so every view added later draws
        // above it.
        ViewGroup.LayoutParams fullScreenParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        background.setBackgroundResource(R.drawable.plain_back);
        background.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(background, fullScreenParams);
        setParentElement(parentGetter);
        // A clickable, focusable panel consumes touches on its empty areas, so taps do not reach
        // the views underneath it.
        setFocusable(true);
        setClickable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        params.addRule(CENTER_IN_PARENT);
        vsImage = new BitmapScaledImageView(getContext());
        vsImage.setBackgroundResource(R.drawable.tournament_vs, params);
        addView(vsImage, params);
        leftAvatar = new CircleImageView(activity);
        rightAvatar = new CircleImageView(activity);
        leftAvatar.setBorderWidth(0);
        rightAvatar.setBorderWidth(0);
        // Each seat is as wide as the placeholder frame and 1.4 times as tall, which leaves room
        // under the frame for the name text. For example, a 200 x 200 placeholder gives a 200 x
        // 280 seat holding a 160 x 160 avatar.
        RelativeLayout.LayoutParams playerParams = new RelativeLayout.LayoutParams(
                new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().width,
                (int)(new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().height * 1.4F));
        playerParams.addRule(CENTER_IN_PARENT);
        // The avatar is a centred square of 0.8 placeholder heights, so it sits inside the frame
        // drawn by the placeholder image.
        FrameLayout.LayoutParams p2 = new FrameLayout.LayoutParams(
                (int) (new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().height * 0.8F),
                (int) (new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().height * 0.8F));
        p2.gravity = Gravity.CENTER;
        leftAvatarFrame = new BitmapScaledImageView(activity);
        leftAvatarFrame.setBackgroundResource(R.drawable.tournament_avatar_placeholder);
        rightAvatarFrame = new BitmapScaledImageView(activity);
        rightAvatarFrame.setBackgroundResource(R.drawable.tournament_avatar_placeholder);
        reelImage = new CircleImageView(getContext());
        // Hidden until the reel runnable in search shows it; opponent hides it again.
        reelImage.setVisibility(View.GONE);
        leftAvatar.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
        leftPlayerLayout.addView(leftAvatarFrame);
        leftPlayerLayout.addView(leftAvatar, p2);
        addView(leftPlayerLayout, playerParams);
        rightPlayerLayout.addView(rightAvatarFrame);
        rightPlayerLayout.addView(rightAvatar, p2);
        rightPlayerLayout.addView(reelImage, playerParams);
        // Both seats share one centred params object, so the only thing that separates them
        // horizontally is the setX offset applied below.
        addView(rightPlayerLayout, playerParams);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(0, 0);
        BitmapScaledImageView header = new BitmapScaledImageView(getContext());
        // The title image comes from the city that matches the table type.
        header.setBackgroundResource(BJCity.cityWithType(gameTable.type()).tournamentCityPanelTitle(), params2);
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(header);
        // Before layout the seat's left edge is 0, so setX stores the value as translationX. After
        // layout the seats end up 1.15 placeholder heights left and right of the centre. For
        // example, a placeholder 200 px high gives offsets of -230 and +230 px, the same points
        // dismissWithOpponent passes to the first-player animation.
        leftPlayerLayout.setX(new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().height * -1.15F);
        rightPlayerLayout.setX(new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().height * 1.15F);
        backButton = new ImageButton(getContext());
        backButton.setBackgroundResource(R.drawable.common_button_selector);
        // The random id exists only so that the overview button's RIGHT_OF rule has a view id to
        // anchor to.
        backButton.setId((new Random()).nextInt());
        backButton.setImageResource(R.drawable.common_button_icon_back);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.exit_btn_size),
                (int) getResources().getDimension(R.dimen.exit_btn_size));
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params3.setMargins((int) getResources().getDimension(R.dimen.general_dimension), 0, 0,
                (int) getResources().getDimension(R.dimen.general_dimension));
        addView(backButton, params3);
        // Back sends a SitOutEvent up the event chain; this panel does nothing else with it.
        backButton.setOnClickListener(view -> {
            onSitOutClicked(view);
        });
        overviewButton = new LinearLayout(getContext());
        overviewButton.setBackgroundResource(R.drawable.common_button_selector);
        overviewButton.setOrientation(LinearLayout.HORIZONTAL);
        overviewButton.setGravity(Gravity.CENTER);
        ImageView overviewIcon = new ImageView(getContext());
        overviewIcon.setImageResource(R.drawable.bj_rules_overview);
        MyTextView _text = new MyTextView(getContext());
        _text.setText(" OVERVIEW");
        _text.setGravity(Gravity.CENTER);
        _text.setTextColor(getResources().getColorStateList(R.drawable.text_whitetogrey_selector));
        _text.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonHeight * 0.26f);
        overviewButton.addView(overviewIcon);
        overviewButton.addView(_text, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(
                (int) getResources().getDimension(R.dimen.btn_overview_w),
                (int) getResources().getDimension(R.dimen.exit_btn_size));
        params4.addRule(RIGHT_OF, backButton.getId());
        params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params4.setMargins((int) getResources().getDimension(R.dimen.general_dimension_half), 0, 0,
                (int) getResources().getDimension(R.dimen.general_dimension));
        addView(overviewButton, params4);
        overviewButton.setOnClickListener(overviewClickListener);
        // The overview button stays hidden until showResults fades it in. search fades it out
        // again and detaches the same listener from the rounds panel.
        overviewButton.setVisibility(View.GONE);
        roundsPanel.setOnClickListener(overviewClickListener);
        TextView playerNameText = new PlayerNameTextView(getContext(), (int) getResources().getDimension(R.dimen.font_text_size14));
        playerNameText.setText(userName);
        FrameLayout.LayoutParams params5 = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params5.gravity = Gravity.CENTER;
        // The name sits in the seat's centre, pushed down by 0.55 placeholder heights so it falls
        // below the frame. For example, a 200 px placeholder gives a top margin of 110 px.
        params5.topMargin =
                (int) (new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().height * 0.55F);
        leftPlayerLayout.addView(playerNameText, params5);
        rightPlayerLayout.addView(opponentNameText, params5);
        // The avatar loads at 0.9 placeholder heights. updateLeftAvatar posts the bitmap with
        // runOnUiThread, so the callback may arrive on any thread.
        new AvatarImage(getContext(), userId, (int)(new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().height * 0.9F)).load(bitmap -> {
            updateLeftAvatar(bitmap);
        });
        // the media player is created off the UI thread
        new Thread() {
            public void run() {
                BJMediaPlayer player = new BJMediaPlayer(getContext(), R.raw.track_matchmaking_searching_loop);
                // This lock pairs with the one in removeCallbackRunnables. If teardown ran first,
                // the new player is released here. Otherwise the field is set before teardown, and
                // teardown then releases it.
                synchronized (TournamentPanelGameView.this) {
                    if (musicReleased) {
                        player.nullSafe().release();
                        return;
                    }
                    musicPlayer = player;
                }
            };
        }.start();
    }

    /**
     * Only the back button calls this.
     */
    private void onSitOutClicked(View v) {
        onChainEventOccurred(new SitOutEvent());
    }

    /**
     * Both update methods hand the bitmap to the activity's UI thread before touching the
     * CircleImageView.
     */
    private void updateLeftAvatar(Bitmap bitmap) {
        getActivity().runOnUiThread(()->{
            setLeftAvatarBitmap(bitmap);
        });
    }

    private void setLeftAvatarBitmap(Bitmap bitmap) {
        leftAvatar.setImageBitmap(bitmap);
    }

    private void updateRightAvatar(Bitmap bitmap) {
        getActivity().runOnUiThread(()->{
            setRightAvatarBitmap(bitmap);
        });
    }

    private void setRightAvatarBitmap(Bitmap bitmap) {
        rightAvatar.setImageBitmap(bitmap);
    }

    /**
     * Builds the diamond-priced replay button for a lost game above level 1. It must run after
     * showContinueButton, because its click handler disables continueButton.
     */
    public final void showReplayButton(final TournamentFinishedEvent event) {
        // Uses the same 12.3% of screen height as buttonHeight, recomputed locally.
        int height = (int) (ScreenDimension.getInstance(getContext()).height * 0.123);
        replayButton = new FrameLayout(getContext());
        replayButton.setVisibility(GONE);
        // replayButton is assigned before this return, so the click handlers and
        // slideInResultViews never see null. When the method returns here, the button is never
        // added to this view, so making it VISIBLE later shows nothing. Level 3 costs
        // replayGame3Diamonds and any other level costs replayGame2Diamonds. For example, with
        // level 2, a cost of 10 and a balance of 5 diamonds, no button is shown.
        if (event.level <= 1 || event.won
                || CommonApplication.getInstance().getMainResponse().diamonds < (event.level == 3 ? replayGame3Diamonds : replayGame2Diamonds))
            return;
        replayButton.setBackgroundResource(R.drawable.main_menu_common_additional_button_selector);
        replayButton.setId((new Random()).nextInt());
        replayButton.setMinimumWidth((int) (height * 0.33));
        // The button is 2.65 heights wide and sits bottom-right, lifted by its height plus 1.3
        // general margins so it clears the continue button. For example, with a height of 132 and
        // a margin of 10, the bottom margin is 145, while the continue button spans 10 to 142 px
        // from the bottom.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (height * 2.65f), height);
        params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.general_dimension_double),
                (int) (height + getResources().getDimension(R.dimen.general_dimension) * 1.3f));
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(replayButton, params);
        TextView rest = new TournamentButtonPanelText(getContext());
        rest.setText("REPLAY GAME " + event.level);
        rest.setTextColor(Color.WHITE);
        rest.setShadowLayer(getResources().getDimension(R.dimen.gen_5dp), 5f, 5f,
                getResources().getColor(R.color.black));
        rest.setTextSize(TypedValue.COMPLEX_UNIT_PX, height * 0.26f);
        rest.setGravity(RelativeLayout.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams restParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        restParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        restParams.topMargin = (int) (height * 0.18f);
        replayButton.addView(rest, restParams);

        ImageView diamond = new ImageView(getContext());
        diamond.setBackgroundResource(R.drawable.ex_tables_diamonds);
        FrameLayout.LayoutParams diamondParams = new FrameLayout.LayoutParams((int) (height * 0.62f),
                (int) (height * 0.62f));
        diamondParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        diamondParams.topMargin = (int) (height * 0.39f);
        diamondParams.rightMargin = (int) (height * 0.43f);
        replayButton.addView(diamond, diamondParams);

        TextView restCounter = new TournamentButtonPanelText(getContext());
        restCounter.setTextColor(Color.WHITE);
        restCounter.setShadowLayer(getResources().getDimension(R.dimen.gen_5dp), 5f, 5f,
                getResources().getColor(R.color.black));
        restCounter.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (height * 0.29f));
        restCounter.setGravity(Gravity.CENTER);
        // The price shown is the same one used in the affordability check above, padded with
        // spaces.
        restCounter.setText(" " + (event.level == 3 ? replayGame3Diamonds : replayGame2Diamonds) + " ");
        FrameLayout.LayoutParams diamondCounter = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        diamondCounter.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        diamondCounter.topMargin = (int) (height * 0.51f);
        diamondCounter.leftMargin = (int) (height * 0.2f);
        replayButton.addView(restCounter, diamondCounter);

        replayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling both buttons before starting the replay prevents a second tap from
                // starting another tournament.
                continueButton.setEnabled(false);
                replayButton.setEnabled(false);
                actionListener.startNewTournament(new ReplayGame(true, event.level));
            }
        });
    }

    /**
     * Builds the bottom-right confirm button, hidden at first; slideInResultViews fades it in
     * later. A win below the final level gives a start label with the next game's name, and every
     * other result gives the new-tournament labels.
     */
    public final void showContinueButton(final TournamentFinishedEvent event) {
        continueButton = new LinearLayout(getContext());
        continueButton.setBackgroundResource(R.drawable.common_button_confirm_selector);
        continueButton.setOrientation(LinearLayout.HORIZONTAL);
        continueButton.setVisibility(GONE);
        continueButton.setGravity(Gravity.CENTER);
        continueButton.setId((new Random()).nextInt());
        continueButton.setMinimumWidth((int) (ScreenDimension.getInstance(getContext()).height * 0.33));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (buttonHeight * 3.0f), buttonHeight);
        params.setMargins(0, 0, (int) getResources().getDimension(R.dimen.general_dimension_double),
                (int) getResources().getDimension(R.dimen.general_dimension));
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(continueButton, params);
        LinearLayout textLayout = new LinearLayout(getContext());
        textLayout.setGravity(Gravity.CENTER);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        continueButton.addView(textLayout, new ViewGroup.LayoutParams((int) (ScreenDimension.getInstance(getContext()).height * 0.28),
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView continueText = new TournamentButtonPanelText(getContext());
        continueText.setText(event.won && !event.finalLevel ? getResources().getString(R.string.start_btn)
                : getResources().getString(R.string.start_new_button));
        continueText.setTextColor(Color.WHITE);
        continueText.setShadowLayer(getResources().getDimension(R.dimen.gen_5dp), 5f, 5f,
                getResources().getColor(R.color.black));
        continueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonHeight * 0.3f);
        continueText.setGravity(Gravity.CENTER);
        textLayout.addView(continueText, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        TextView smallText = new TournamentButtonPanelText(getContext());
        smallText.setTextColor(Color.WHITE);
        smallText.setShadowLayer(getResources().getDimension(R.dimen.gen_5dp), 5f, 5f,
                getResources().getColor(R.color.black));
        // The second line is 0.3 button heights for the next-game label and 0.26 for the longer
        // new-tournament label. For example, with buttonHeight 132 that is 39.6 px or 34.32 px.
        smallText.setTextSize(TypedValue.COMPLEX_UNIT_PX, event.won && !event.finalLevel ? buttonHeight * 0.3f : buttonHeight * 0.26f);
        smallText.setGravity(Gravity.CENTER);
        smallText.setText(event.won && !event.finalLevel ? getStartGameLabel(event.level)
                : getResources().getString(R.string.start_tournament_btn));
        textLayout.addView(smallText, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setEnabled(false);
                // replayButton is set by showReplayButton, which showResults calls right after
                // this method, so it exists by the time of any click.
                replayButton.setEnabled(false);
                replayButton.setVisibility(View.GONE);
                // A win below the final level moves on to the next level; any other
                // result starts a new tournament.
                if (event.won && !event.finalLevel)
                    actionListener.goToNextLevel();
                else
                    actionListener.startNewTournament(new ReplayGame());
            }
        });
    }

    /**
     * Rings the given seat with two glow images that scale from 0.3 to 1 over 444 ms and overshoot
     * slightly, then starts the endless rotation of the bottom glow. A view can have only one
     * parent, so fadeOutWinGlows must have removed both glows before this runs again.
     */
    public final void showWinGlow(FrameLayout parent) {
        int index = indexOfChild(parent);
        // Once the activity is finishing, nothing is added or animated.
        if (activity.isFinishing())
            return;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
        params.addRule(CENTER_IN_PARENT);
        bottomGlow.setBackgroundResource(R.drawable.tournament_win_bottom_glow, params);
        bottomGlow.setAlpha(1);
        frontGlow.setAlpha(1);
        // Both glows are inserted ahead of the seat in the child list, so they draw beneath it.
        addView(bottomGlow, index);
        // The seats are centred and moved only by translationX, so copying that translation
        // centres each glow on the seat.
        bottomGlow.setTranslationX(parent.getTranslationX());
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(0, 0);
        params2.addRule(CENTER_IN_PARENT);
        frontGlow.setBackgroundResource(R.drawable.tournament_win_front_glow, params2);
        addView(frontGlow, index - 1);
        frontGlow.setTranslationX(parent.getTranslationX());
        ObjectAnimator bottomScaleX = ObjectAnimator.ofFloat(bottomGlow, "scaleX", 0.3f, 1);
        ObjectAnimator bottomScaleY = ObjectAnimator.ofFloat(bottomGlow, "scaleY", 0.3f, 1);
        ObjectAnimator frontScaleX = ObjectAnimator.ofFloat(frontGlow, "scaleX", 0.3f, 1);
        ObjectAnimator frontScaleY = ObjectAnimator.ofFloat(frontGlow, "scaleY", 0.3f, 1);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(bottomScaleX, bottomScaleY, frontScaleX, frontScaleY);
        set.setDuration(444);
        set.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
        set.start();
        glowRotation.start();
    }

    /**
     * Fades the status text in over 266 ms. After a 266 ms start delay, it then loops a blink: dim
     * to 0.3 over 667 ms and back to 1 over 1000 ms, which restarts with no delay, giving a 1667
     * ms cycle.
     */
    public final void startStatusAnimation() {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(statusText, "alpha", 0, 1).setDuration(266);
        fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        fadeIn.start();
        ObjectAnimator dim = ObjectAnimator.ofFloat(statusText, "alpha", 0.3f).setDuration(667);
        ObjectAnimator brighten = ObjectAnimator.ofFloat(statusText, "alpha", 1).setDuration(1000);
        statusBlinkAnimation.playSequentially(dim, brighten);
        statusBlinkAnimation.setStartDelay(266);
        // restarts itself until cancelled
        statusBlinkAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                // An end callback follows a cancel. Removing the listeners here stops that
                // callback from restarting the loop.
                statusBlinkAnimation.removeAllListeners();
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                statusBlinkAnimation.setStartDelay(0);
                statusBlinkAnimation.start();
                super.onAnimationEnd(animation);
            }
        });
        statusBlinkAnimation.start();
    }

    /**
     * Level 2 leads to the final. Any other level labels the next game as level + 1, so level 1
     * shows game 2.
     */
    public final String getStartGameLabel(int level) {
        if (level == 2) {
            return getResources().getString(R.string.final_str);
        }
        return getResources().getString(R.string.start_game_btn) + " " + (level + 1);
    }

    /**
     * Does nothing until showContinueButton has created the button.
     */
    @Override
    public void disableActionBtn() {
        if (continueButton != null) {
            continueButton.setEnabled(false);
        }
    }

    @Override
    public void dismiss(long delay, final PanelDismissListener listener, final View leftPlayer, final View rightPlayer) {
        // The Handler binds to the calling thread's looper, so the calling thread needs a Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int[] leftPos = new int[2];
                int[] rightPos = new int[2];
                leftAvatar.getLocationInWindow(leftPos);
                rightAvatar.getLocationInWindow(rightPos);
                onChainEventOccurred(new AnimateTournamentSeatsEvent(leftPlayerLayout, leftPlayer, true));
                onChainEventOccurred(new AnimateTournamentSeatsEvent(rightPlayerLayout, rightPlayer, false));
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(TournamentPanelGameView.this, "alpha", 0.2f);
                fadeOut.setStartDelay(700);
                fadeOut.setDuration(667);
                fadeOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Teardown order: empty the panel, hide it, notify the caller's listener,
                        // detach from the parent, and finally tell the parent element. With the
                        // 1500 ms delay from dismissWithOpponent, this runs about 2867 ms after
                        // the selection animation finishes.
                        removeAllViews();
                        setBackgroundDrawable(null);
                        setVisibility(GONE);
                        listener.onDismissed();
                        if (getParent() != null)
                            ((ViewGroup) getParent()).removeView(view());
                        parentElement.onChainEventOccurred(new PanelDismissedEvent());
                        super.onAnimationEnd(animation);
                    }
                });
                fadeOut.start();
            }
        }, delay);
        searching = false;
        showingResults = false;
    }

    @Override
    public void dismissWithOpponent(long opponentId, String opponentName, boolean yourTurnFirst, final PanelDismissListener listener) {
        opponent(opponentId, opponentName);
        FirstPlayerSelectionAnimation first = new FirstPlayerSelectionAnimation(activity, this,
                new PointF(new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().height * -1.15F,
                        leftPlayerLayout.getTranslationY()),
                new PointF(new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().height * 1.15F,
                        rightPlayerLayout.getTranslationY()),
                yourTurnFirst, new PlayerSelectionAnimCompletionListener() {

                    @Override
                    public void onPlayerSelectionCompleted(View leftView, View RightView) {
                        dismiss(1500, listener, leftView, RightView);
                    }
                });
        first.animateFlip(true,0);
        AnalyticsUtils.trackTournamentTimeEvent(new TournamentEvent(SystemClock.elapsedRealtime() - searchStartTime).analyticEvent(),
                (SystemClock.elapsedRealtime() - searchStartTime));
    }

    @Override
    public void enableActionBtn() {
        if (continueButton != null) {
            continueButton.setEnabled(true);
        }
    }

    @Override
    public boolean isEmpty() {
        return userId == 0;
    }

    @Override
    public boolean isSearching() {
        return searching;
    }

    @Override
    public boolean isShowingResults() {
        return showingResults;
    }

    @Override
    public void opponent(long opp, String name) {
        if (isSearching()) {
            statusText.setText(getResources().getString(R.string.opponent_found));
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(rightPlayerLayout, "scaleX", 1.1F, 1);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(rightPlayerLayout, "scaleY", 1.1F, 1);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(scaleXAnim, scaleYAnim);
            set.setDuration(233);
            set.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
            set.start();
            playOpponentFoundMusic();
            new BJSound(R.raw.sfx_matchmaking_opponent_found, BJSound.KIND.PANEL_SOUND).play();
            fadeOutThen(backButton, new Runnable() {
                @Override
                public void run() {
                    backButton.setVisibility(GONE);
                }
            });
        }
        opponentNameText.setAlpha(1);
        opponentNameText.setText(name);
        // Stops the blink loop before the flash below, so the two never animate the status text at
        // the same time.
        statusBlinkAnimation.cancel();
        // Six passes of 66 ms in reverse mode flash the text three times in 396 ms and end at
        // alpha 1. The end listener forces alpha 1 as well, which also covers a cancelled flash.
        ObjectAnimator txAnim = ObjectAnimator.ofFloat(statusText, "alpha", 1, 0).setDuration(66);
        txAnim.setRepeatCount(5);
        txAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                statusText.setAlpha(1);
                super.onAnimationEnd(animation);
            }
        });
        txAnim.setRepeatMode(ObjectAnimator.REVERSE);
        txAnim.start();
        // Clearing the handler stops the reel runnable. The default avatar fills the seat until
        // the opponent's bitmap arrives.
        handler.removeCallbacksAndMessages(null);
        reelImage.setVisibility(GONE);
        rightAvatar.setImageDrawable(getResources().getDrawable(R.drawable.default_avatar));
        new AvatarImage(getContext(), opp, (int)(new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().height * 0.9F)).load(bitmap -> {
            updateRightAvatar(bitmap);
        });
    }

    @Override
    public void removeCallbackRunnables() {
        handler.removeCallbacksAndMessages(null);
        statusBlinkAnimation.cancel();
        glowRotation.cancel();
        synchronized (this) {
            musicReleased = true;
            if (musicPlayer != null)
                musicPlayer.nullSafe().release();
        }
        if (searching)
            AnalyticsUtils.trackTournamentTimeEvent(
                    new TournementCancelledEvent(SystemClock.elapsedRealtime() - searchStartTime).analyticEvent(),
                    SystemClock.elapsedRealtime() - searchStartTime);
    }

    @Override
    public void search(int level) {
        searching = true;
        showingResults = false;
        fadeOutThen(overviewButton, new Runnable() {
            @Override
            public void run() {
                overviewButton.setVisibility(GONE);
                // Detaching the listener keeps taps on the rounds panel from opening the overview
                // during a search; showResults attaches it again.
                roundsPanel.setOnClickListener(null);
            }
        });
        searchStartTime = SystemClock.elapsedRealtime();
        AnalyticsUtils.trackEvent(AnalyticsUtils.AnalyticsEvents.TR_SEARCH_STARTED);
        statusText.setText(getResources().getString(R.string.searching_for_opponent));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        statusText.setTextColor(Color.parseColor("#3AFEF1"));
        statusText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.font_text_size18));
        // The status text sits 20% of the screen height from the top. For example, a 1080 px
        // screen gives a 216 px top margin.
        params.topMargin = (int) (ScreenDimension.getInstance(getContext()).height * 0.2F);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(statusText, params);
        fadeOutWinGlows();

        final int[] img = new int[] { R.drawable.bj_tourmnt_reel_image1, R.drawable.bj_tourmnt_reel_image2,
                R.drawable.bj_tourmnt_reel_image3, R.drawable.bj_tourmnt_reel_image4 };

        // cycles the reel images on the opponent's seat while searching
        handler.postDelayed(new Runnable() {

            // The runnable keeps its own index, so each post continues the cycle 0, 1, 2, 3, 0 and
            // so on. It reposts every 60 ms after a 20 ms first delay, so one full cycle takes 240
            // ms.
            public int i = 0;

            public void run() {
                reelImage.setVisibility(View.VISIBLE);
                reelImage.setImageResource(img[i]);
                i = ((i + 1) >= img.length) ? 0 : i + 1;

                handler.postDelayed(this, 60);
            }
        }, 20);
        // Does nothing if the loader thread has not yet assigned the player.
        startSearchMusic();
        final TournamentLevel tl = new TournamentLevel(level, LevelStatus.NOT_PLAYED_YET);
        final RoundsPanel newPanel = new RoundsPanel(getContext(), tl);
        // The current panel is compared by equals with one for this level in the not-played state.
        // Only a differing panel is faded out and rebuilt, so a repeated search on the same level
        // keeps the existing one.
        if (!roundsPanel.equals(newPanel)) {
            fadeOutThen(roundsPanel, new Runnable() {
                @Override
                public void run() {
                    removeView(roundsPanel);
                    roundsPanel = new RoundsPanel(getContext(), tl);
                    roundsPanel.buildLayout();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    params.addRule(CENTER_HORIZONTAL);
                    params.addRule(ALIGN_PARENT_BOTTOM);
                    addView(roundsPanel, params);
                    roundsPanel.animateFinish(new TournamentFinishedEvent(), 100);
                }
            });

        }
        startStatusAnimation();
    }

    @Override
    public void setReplayGame2or3diamonds(int i, int j) {
        replayGame2Diamonds = i;
        replayGame3Diamonds = j;
    }

    @Override
    public void showResults(final TournamentFinishedEvent event) {
        ObjectAnimator overviewLayoutAnim = ObjectAnimator.ofFloat(overviewButton, "alpha", 0, 1).setDuration(333);
        overviewLayoutAnim.setStartDelay(event.hasEarnings() ? 4333 : 2500); // waits longer when there are earnings to show
        overviewLayoutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                overviewButton.setVisibility(VISIBLE);
                // This reads the field when the fade starts, so it reaches the rounds panel built
                // further down in this method.
                roundsPanel.setOnClickListener(overviewClickListener);
                super.onAnimationStart(animation);
            }
        });
        overviewLayoutAnim.start();
        // Reuses opponent to set the name and avatar and to stop the blink; outside a search it
        // skips the found-opponent effects.
        opponent(event.opponentId, event.opponentName);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().height * 0.85F),
                (int) (new BJImage(R.drawable.tournament_avatar_placeholder, getContext()).getSize().height * 0.85F));
        params.addRule(CENTER_IN_PARENT);
        winLabel = new TournamentAvatarResultText(getContext(), Color.parseColor("#0ac100"),
                getResources().getString(R.string.avatar_win_label));
        winLabel.setBackgroundResource(R.drawable.avatar_circle_overlay);
        winLabel.setGravity(Gravity.CENTER);
        addView(winLabel, params);
        // setX copies the chosen seat's x: the WIN label goes over the left (player) seat on a win
        // and over the right seat otherwise, and the LOSE label takes the other seat.
        winLabel.setX((event.won ? leftPlayerLayout : rightPlayerLayout).getX());

        loseLabel = new TournamentAvatarResultText(getContext(), Color.parseColor("#ff3333"),
                getResources().getString(R.string.avatar_lose_label));
        loseLabel.setBackgroundResource(R.drawable.avatar_circle_overlay);
        loseLabel.setGravity(Gravity.CENTER);
        addView(loseLabel, params);
        loseLabel.setX((!event.won ? leftPlayerLayout : rightPlayerLayout).getX());

        // The order matters: the replay button's click handler and the play icon below both use
        // continueButton.
        showContinueButton(event);
        showReplayButton(event);
        // On table type 1, a loss or a final-level result appends a play icon after the button
        // text.
        if (isFirstCity && (!event.won || event.finalLevel)) {
            ImageView playIcon = new ImageView(getContext());
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.gen_30dp),
                    (int) getResources().getDimension(R.dimen.gen_30dp));
            playIcon.setBackgroundResource(R.drawable.tournaments_dialog_play_white);
            continueButton.addView(playIcon, params2);
        }
        showingResults = true;
        TournamentLevel tl = new TournamentLevel(event.level, event.won ? LevelStatus.WON : LevelStatus.LOST);
        roundsPanel = new RoundsPanel(getContext(), tl);
        roundsPanel.buildLayout();
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params3.addRule(CENTER_HORIZONTAL);
        params3.addRule(ALIGN_PARENT_BOTTOM);
        addView(roundsPanel, params3);
        // Without earnings, the buttons follow after 1000 ms at the final level and 1500 ms
        // otherwise.
        if (event.finalLevel) {
            showDelayedResultsShort(event);
        } else {
            showDelayedResultsLong(event);
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(winLabel, "alpha", 0, 1).setDuration(333);
        alpha.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(winLabel, "scaleX", 2, 1).setDuration(266);
        scaleX.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(winLabel, "scaleY", 2, 1).setDuration(266);
        scaleY.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
        ObjectAnimator alpha2 = ObjectAnimator.ofFloat(loseLabel, "alpha", 0, 1).setDuration(333);
        alpha2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(loseLabel, "scaleX", 2, 1).setDuration(266);
        scaleX2.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(loseLabel, "scaleY", 2, 1).setDuration(266);
        scaleY2.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
        ObjectAnimator avatarFade = ObjectAnimator.ofFloat(leftPlayerLayout, "alpha", 0, 1).setDuration(333);
        avatarFade.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        ObjectAnimator avatarFade2 = ObjectAnimator.ofFloat(rightPlayerLayout, "alpha", 0, 1).setDuration(333);
        avatarFade2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        // This animator animates nothing; as part of the set, it acts as a 2999 ms timer. When it
        // ends, the tutorial shows for level 1 only if the stored preference is true, and the
        // preference defaults to false.
        ValueAnimator dummyForTutAnim = ValueAnimator.ofInt(0,1).setDuration(2999);
        dummyForTutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if(event.level == 1 && CommonApplication.getInstance().getPreferences().getBoolean(getResources().getString(R.string.show_tournaments_tutorial), false)) {
                    showTutorialFaq(event.won);
                }
            }
        });
        // Everything starts together: the labels fade in over 333 ms while shrinking from double
        // size over 266 ms, and both seats fade in.
        set.playTogether(avatarFade2, avatarFade, alpha, scaleX, scaleY, alpha2, scaleX2, scaleY2, dummyForTutAnim);
        set.start();
    }

    /**
     * Queues two helper bubbles, the first pointing at the rounds panel and the second at the
     * continue button, and shows them one after another. Closing a bubble clears the tutorial
     * preference, drops the head of the queue and shows the next bubble; the second bubble is
     * marked as the last.
     */
    public final void showTutorialFaq(boolean won) {
        final List<FaqHelperView> tutorialViews = new ArrayList<>();
        FaqHelperView.FaqHelperInterface FHI = new FaqHelperView.FaqHelperInterface() {
            @Override
            public void onHelperClosed(int i) {
                CommonApplication.getInstance().putBoolean(getResources().getString(R.string.show_tournaments_tutorial), false);
                tutorialViews.remove(0);
                if(tutorialViews.size() > 0) {
                    tutorialViews.get(0).show();
                }
            }
        };
        requestLayout();
        tutorialViews.add(new FaqHelperView(1, tutorialTexts[0], roundsPanel, Gravity.TOP, FHI, activity, this, 1f));
        tutorialViews.add(new FaqHelperView(2, won ? tutorialTexts[1] : tutorialTexts[2], continueButton, Gravity.TOP, FHI, activity, this, 1f));
        if(tutorialViews.size() > 0) {
            tutorialViews.get(tutorialViews.size() - 1).setIsLastItem();
            tutorialViews.get(0).show();
        }
    }

    @Override
    public void startBackgroundMusic() {
        if (musicPlayer != null) {
            musicPlayer.prepareForPlay().playIfEnabled();
        }
    }

    @Override
    public void startMatchMaking(final int level, final MatchMakingCompleteListener listener) {
        leftPlayerLayout.setVisibility(GONE);
        rightPlayerLayout.setVisibility(GONE);
        vsImage.setVisibility(GONE);
        // Before layout, getX equals translationX. For example, a left seat at -230 slides from
        // -1730 to -230.
        Animator slideInLeft = ObjectAnimator.ofFloat(leftPlayerLayout, "translationX", leftPlayerLayout.getX() - 1500, leftPlayerLayout.getX());
        Animator slideInRight = ObjectAnimator.ofFloat(rightPlayerLayout, "translationX", rightPlayerLayout.getX() + 1500, rightPlayerLayout.getX());
        Animator vsScaleX = ObjectAnimator.ofFloat(vsImage, "scaleX", 2.6F, 1);
        vsScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                vsImage.setVisibility(VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        roundsPanel = new RoundsPanel(getContext(), new TournamentLevel(level, LevelStatus.NOT_PLAYED_YET));
        roundsPanel.buildLayout();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        addView(roundsPanel,params);
        roundsPanel.animateFinish(new TournamentFinishedEvent(), 833);
        slideInLeft.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                leftPlayerLayout.setVisibility(VISIBLE);
                rightPlayerLayout.setVisibility(VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        ObjectAnimator vsScaleY = ObjectAnimator.ofFloat(vsImage, "scaleY", 2.6F, 1);
        AnimatorSet slideSet = new AnimatorSet();
        slideSet.playTogether(slideInLeft, slideInRight);
        slideSet.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                listener.onMatchMakingComplete();
                search(level);
                super.onAnimationEnd(animation);
            };
        });
        slideSet.setStartDelay(850);
        slideSet.setDuration(600);
        slideSet.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
        slideSet.start();

        AnimatorSet vsSet = new AnimatorSet();
        vsSet.playTogether(vsScaleX, vsScaleY);
        vsSet.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));
        vsSet.setStartDelay(1100);
        vsSet.start();
    }

    @Override
    public void startMatchMatchmakingAfterResultsTransition(final TransitionAnimationEndsListener listen, final int place) {
        // Slides the opponent's seat right by the screen width divided by 2.8 over 600 ms while
        // the name fades. For example, a 1920 px screen gives about 686 px. When the slide ends,
        // the avatar is cleared and a new search for the given level begins.
        Animator slideOut = ObjectAnimator.ofFloat(rightPlayerLayout, "translationX",
                rightPlayerLayout.getTranslationX() + ScreenDimension.getInstance(getContext()).width / 2.8f).setDuration(600);
        slideOut.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
        AnimatorSet slideOutSet = new AnimatorSet();
        slideOutSet.playTogether(slideOut,ObjectAnimator.ofFloat(opponentNameText,"alpha",0));
        slideOutSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rightAvatar.setImageDrawable(null);
                search(place);
                super.onAnimationEnd(animation);
            }
        });
        slideOutSet.start();
        // The target is read now, before the slide-out moves the seat. The slide back to the
        // original spot starts at 1000 ms and ends at 1600 ms, and then listen is told.
        Animator slideBack = ObjectAnimator.ofFloat(rightPlayerLayout, "translationX", rightPlayerLayout.getTranslationX()).setDuration(600);
        slideBack.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
        AnimatorSet slideBackSet = new AnimatorSet();
        slideBackSet.playTogether(slideBack);
        slideBackSet.setStartDelay(1000);
        slideBackSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listen.onComplete();
                super.onAnimationEnd(animation);
            }
        });
        slideBackSet.start();
        // The labels and both buttons come from showResults, which must therefore have run first.
        fadeOutThen(loseLabel, new Runnable() {
            
            @Override
            public void run() {
                loseLabel.setVisibility(GONE);
            }
        });
        fadeOutThen(winLabel, new Runnable() {
            
            @Override
            public void run() {
                winLabel.setVisibility(GONE);
            }
        });
        fadeOutThen(continueButton, new Runnable() {
            
            @Override
            public void run() {
                continueButton.setVisibility(GONE);
            }
        });
        fadeOutThen(replayButton, new Runnable() {
            
            @Override
            public void run() {
                replayButton.setVisibility(GONE);
            }
        });
    }

    @Override
    public void stopBackgroundMusic() {
        if (musicPlayer != null) {
            musicPlayer.nullSafe().fadeOut(0);
        }
    }

    /**
     * As a field initializer, this is set before the constructor body runs, which uses it.
     * actionListener is read at click time and skipped when null.
     */
    public View.OnClickListener overviewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionListener != null) {
                actionListener.showOverviewDialog();
            }
        }
    };

    @Override
    public AnimatorSet ticketOrChipsReStartNewTournament(final int ticketId, long amount) {
        AnimatorSet set = new AnimatorSet();
        if (amount == 0) {
            final SlicedTicketView ticket = new SlicedTicketView(activity);
            ticket.setUp(ticketId);
            // The ticket is 0.11 screen heights tall and 1.472 times as wide. For example, on a
            // 1080 px screen it is 174 x 118 px.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    (int) (ScreenDimension.getInstance(getContext()).height * 1.472f * 0.11f),
                    (int) (ScreenDimension.getInstance(getContext()).height * 0.11f));
            // The right margin is the continue button's gap to the panel's right edge plus half
            // the width difference, which centres the ticket over the button. For example, a 396
            // px button ending 20 px from the edge gives 20 + 111 = 131.
            params.setMargins(0, 0, getWidth() - continueButton.getRight() + (continueButton.getWidth() - params.width) / 2, (0));
            params.addRule(RelativeLayout.ABOVE, continueButton.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            addView(ticket, params);
            // Turning off child clipping lets a child draw outside its own bounds, which the split
            // animation may need.
            setClipChildren(false);
            ticket.setAlpha(0);
            Animator fadeIn = ObjectAnimator.ofFloat(ticket, "alpha", 1).setDuration(333);
            fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            Animator fadeOut = ObjectAnimator.ofFloat(ticket, "alpha", 0).setDuration(333);
            fadeOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            AnimatorSet one = new AnimatorSet();
            one.playTogether(fadeIn, ticket.createSplitAnimation(new WeakReference<Activity>(activity), params.height,
                    BJSound.KIND.PANEL_SOUND));
            // The ticket fades in while it splits, then fades out over 333 ms.
            set.playSequentially(one, fadeOut);
        } else {
            LinearLayout chipsLayout = new LinearLayout(activity);
            chipsLayout.setOrientation(LinearLayout.HORIZONTAL);
            chipsLayout.setGravity(Gravity.CENTER);
            ImageView chipIcon = new ImageView(activity);
            chipIcon.setImageResource(R.drawable.buy_screen_tabs_chip_icon);
            TextView amountText = new MyTextView(activity);
            amountText.setText(
                    "-" + FormatMoney.format(amount));
            // The chip row is as wide as the continue button and half as tall, with a square icon
            // of that height. For example, a 396 x 132 button gives a 396 x 66 row.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    continueButton.getWidth(), continueButton.getHeight() / 2);
            params.setMargins(0, 0, getWidth() - continueButton.getRight(), (0));
            params.addRule(RelativeLayout.ABOVE, continueButton.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            chipsLayout.addView(chipIcon, new LinearLayout.LayoutParams(params.height, params.height));
            chipsLayout.addView(amountText);
            addView(chipsLayout,params);
            chipsLayout.setAlpha(0);
            // The row starts 70% of its height lower (46.2 px for a 66 px row) and rises over 500
            // ms while fading in over 166 ms. It pulses at 1000 ms and fades out from 1200 ms, so
            // all of it ends at 1366 ms.
            chipsLayout.setTranslationY(params.height * 0.7F);
            Animator fadeIn = ObjectAnimator.ofFloat(chipsLayout, "alpha", 1).setDuration(166);
            fadeIn.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            Animator slideUp = ObjectAnimator.ofFloat(chipsLayout, "translationY", 0).setDuration(500);
            slideUp.setInterpolator(new EasingInterpolator(Ease.BACK_OUT));

            Animator pulseX = ObjectAnimator.ofFloat(chipsLayout, "scaleX", 1.1F, 1).setDuration(333);
            pulseX.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            pulseX.setStartDelay(1000);
            Animator pulseY = ObjectAnimator.ofFloat(chipsLayout, "scaleY", 1.1F, 1).setDuration(333);
            pulseY.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            pulseY.setStartDelay(1000);
            Animator fadeOut = ObjectAnimator.ofFloat(chipsLayout, "alpha", 0).setDuration(166);
            fadeOut.setStartDelay(1200);
            fadeOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
            set.playTogether(fadeIn, fadeOut, pulseX, pulseY, slideUp);
        }
        return set;
    }

    @Override
    public View view() {
        return this;
    }

    /**
     * Used below the final level. With earnings, showWinningAmount slides the buttons in on its
     * own schedule; without them, the slide waits 1500 ms.
     */
    public final void showDelayedResultsLong(TournamentFinishedEvent event) {
        roundsPanel.animateFinish(event, 833);
        if (event.hasEarnings()) {
            showWinningAmount(event);
        } else {
            slideInResultViews(1500);
        }
    }

    /**
     * Used at the final level; the same as the long variant except for the 1000 ms wait when there
     * are no earnings.
     */
    public final void showDelayedResultsShort(TournamentFinishedEvent event) {
        roundsPanel.animateFinish(event, 833);
        if (event.hasEarnings()) {
            showWinningAmount(event);
        } else {
            slideInResultViews(1000);
        }
    }

    /**
     * Does nothing if the loader thread has not yet assigned the player.
     */
    public final void startSearchMusic() {
        if (musicPlayer != null) {
            musicPlayer.nullSafe().prepareForPlay().playIfEnabled();
        }
    }

    /**
     * Passes 1166 to fadeOut, the same value stopBackgroundMusic passes as 0.
     */
    public final void playOpponentFoundMusic() {
        if (musicPlayer != null) {
            musicPlayer.nullSafe().fadeOut(1166);
        }
    }

    public final void showWinningAmount(TournamentFinishedEvent event) {
        // With delay 2100 (or 2300 at the final level), the amount counts up first. The move toward
        // the avatar starts at 3950 or 4150 ms, and the grow-and-fade starts 500 ms later and
        // lasts 266 ms.
        int delay = 2100;
        if (event.finalLevel) {
            delay = 2300;
        }
        // The amount text sits above the bottom by the combined height of two images. The counting
        // animation receives 1200 for a win and 1000 otherwise, together with the delay.
        final TournamentWinningAmountText amountText = new TournamentWinningAmountText(getContext(), event.getEarnings());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_HORIZONTAL);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.bottomMargin = new BJImage(R.drawable.round_win_glow, getContext()).getSize().height
                + new BJImage(R.drawable.game_1_panel, getContext()).getSize().height;
        addView(amountText, params);
        amountText.animateAmount(event.won ? 1200L : 1000L, delay);

        Animator fadeOut = ObjectAnimator.ofFloat(amountText, "alpha", 0).setDuration(266);
        Animator growX = ObjectAnimator.ofFloat(amountText, "scaleX", 1.3F).setDuration(266);
        Animator growY = ObjectAnimator.ofFloat(amountText, "scaleY", 1.3F).setDuration(266);
        final AnimatorSet set = new AnimatorSet();
        // When the grow-and-fade begins, particles and a sound play, and on a win the left seat
        // gets its glow.
        growX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                playResultParticles(event.won, amountText);
                if (event.won) {
                    showWinGlow(leftPlayerLayout);
                }
                super.onAnimationStart(animation);
            }
        });
        set.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        // From here on, delay means the start of the move toward the avatar. The grow-and-fade
        // then begins 500 ms later, so this addition must stay ahead of both uses.
        delay += 1850;
        set.setStartDelay(delay + 500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(amountText);
                // For example, on a non-final win the set starts at 4450 ms and ends at 4716 ms,
                // and the buttons begin sliding at 4716 + 1100 + 166 = 5982 ms.
                slideInResultViews(event.won ? 1100 : 600);
                super.onAnimationEnd(animation);

            }
        });
        set.playTogether(fadeOut, growX, growY);
        set.start();
        // moves the amount towards the player's avatar before it fades out
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The text moves to the left seat's horizontal offset and up by 70% of the seat's
                // y over 333 ms. It arrives (3950 + 333 = 4283 ms) before the fade starts at 4450
                // ms.
                Animator moveX = ObjectAnimator.ofFloat(amountText, "translationX", leftPlayerLayout
                        .getTranslationX()).setDuration(333);
                Animator moveY = ObjectAnimator.ofFloat(amountText, "translationY",
                        -leftPlayerLayout.getY() * 0.7F).setDuration(333);
                AnimatorSet moveSet = new AnimatorSet();
                moveSet.playTogether(moveX, moveY);
                moveSet.setInterpolator(new EasingInterpolator(Ease.SINE_IN_OUT));
                moveSet.start();
            }
        }, delay);
    }

    /**
     * Both buttons become visible when the slide starts. They slide in from a fifth of the screen
     * width over 600 ms and fade in over 433 ms, after the given delay plus 166 ms. For example, a
     * 1920 px screen gives a 384 px slide.
     */
    public final void slideInResultViews(long moreDelay) {
        Animator continueAnim = ObjectAnimator
                .ofFloat(
                        continueButton,
                        "translationX",
                        ScreenDimension.getInstance(getContext()).width / 5, 0)
                .setDuration(600);
        continueAnim.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
        continueAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                continueButton.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });
        Animator continueAnim2 = ObjectAnimator.ofFloat(continueButton, "alpha", 0, 1)
                .setDuration(433);
        continueAnim2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        Animator replayAnim = ObjectAnimator
                .ofFloat(
                        replayButton,
                        "translationX",
                        ScreenDimension.getInstance(getContext()).width / 5, 0)
                .setDuration(600);
        replayAnim.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
        replayAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                replayButton.setVisibility(View.VISIBLE);
                super.onAnimationStart(animation);
            }
        });

        Animator replayAnim2 = ObjectAnimator.ofFloat(replayButton, "alpha", 0, 1)
                .setDuration(433);
        replayAnim2.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        AnimatorSet set = new AnimatorSet();
        set.playTogether(continueAnim2, continueAnim, replayAnim, replayAnim2);
        set.setStartDelay(moreDelay + 166);
        set.start();
    }

    /**
     * Emits chip particles from the player's seat and plays the win or reward sound. bringToFront
     * moves a view to the end of the child list, so the last call, on the amount text, leaves it
     * on top, with the WIN label, the LOSE label and the seat beneath it in that order.
     */
    public final void playResultParticles(boolean won, TextView tv) {
        Particles greenChips = new TournamentResultsParticles(activity, leftPlayerLayout, new Drawable[] {
                getContext().getResources().getDrawable(R.drawable.anim_chip1),
                getContext().getResources().getDrawable(R.drawable.anim_chip2),
                getContext().getResources().getDrawable(R.drawable.anim_chip3),
                getContext().getResources().getDrawable(R.drawable.anim_chip4),
                getContext().getResources().getDrawable(R.drawable.anim_chip5),
                getContext().getResources().getDrawable(R.drawable.anim_chip6) });
        new BJSound(won ? R.raw.sfx_results_win_tournament : R.raw.sfx_results_lose_but_get_reward, BJSound.KIND.PANEL_SOUND)
                .play();
        greenChips.emmit();
        leftPlayerLayout.bringToFront();
        loseLabel.bringToFront();
        winLabel.bringToFront();
        tv.bringToFront();
    }

    /**
     * Fades the view to 0 over 333 ms and then runs the action. An end callback also follows a
     * cancel, so the action runs then too. The view is left at alpha 0, so any caller that shows
     * it again must reset its alpha, as showWinGlow and the overview fade do.
     */
    public final void fadeOutThen(View v, final Runnable endAction) {
        Animator fadeOut = ObjectAnimator.ofFloat(v, "alpha", 0).setDuration(333);
        fadeOut.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        fadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                endAction.run();
                super.onAnimationEnd(animation);
            }
        });
        fadeOut.start();
    }

    /**
     * Stops the rotation first, then fades both glows and removes them from the panel, which lets
     * showWinGlow add them again.
     */
    public final void fadeOutWinGlows() {
        glowRotation.cancel();
        fadeOutThen(bottomGlow, new Runnable() {
            public void run() {
                removeView(bottomGlow);
            };
        });
        fadeOutThen(frontGlow, new Runnable() {
            public void run() {
                removeView(frontGlow);
            };
        });
    }

    @Override
    public AnimatorSet introBackGroundAnimation(boolean fade) {
        Animator scaleX = ObjectAnimator.ofFloat(background, "scaleX", 1.9F, 1).setDuration(933);
        scaleX.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
        Animator scaleY = ObjectAnimator.ofFloat(background, "scaleY", 1.9F, 1).setDuration(933);
        scaleY.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
        Animator alpha = ObjectAnimator.ofFloat(background, "alpha", fade ? 0 : 1, 1).setDuration(933);
        alpha.setInterpolator(new EasingInterpolator(Ease.EXPO_OUT));
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY, alpha);
        return set;

    }
}
