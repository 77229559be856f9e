/*
 * Runs a tournament blackjack table screen. It builds a tournament table from the launching intent
 * and lays a matchmaking or results panel over it, then joins the tournament table over the
 * network once matchmaking ends. Incoming game events track the current match id, whether this
 * player bets first, and tutorial overlays; a results event swaps in a results panel whose buttons
 * can advance a level, replay, or open an overview. The panel's state (searching, showing results,
 * or empty) gates music, connection start in onStart, and back-button handling. Balance and
 * history requests run on the executor and return UI work through runOnUiThread.
 */
package com.brisaro.blackjack.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brisaro.blackjack.dialogs.TournamentOverviewDialog;
import com.brisaro.blackjack.dynamic_image_cache.BJImage;
import com.brisaro.blackjack.enums.LeaveTableAction;
import com.brisaro.blackjack.enums.TournamentTutorial;
import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.events.GameEvent.EventType;
import com.brisaro.blackjack.events.ingame.CloseBackgroundMusicEvent;
import com.brisaro.blackjack.events.ingame.DisconnectEvent;
import com.brisaro.blackjack.events.ingame.ErrorGameEvent;
import com.brisaro.blackjack.events.ingame.JoinTournamentTableEvent;
import com.brisaro.blackjack.events.ingame.OpenBackgroundMusicEvent;
import com.brisaro.blackjack.events.ingame.ShowResultsPanelEvent;
import com.brisaro.blackjack.events.ingame.ShowTournamentTutorial;
import com.brisaro.blackjack.events.ingame.TournamentFinishedEvent;
import com.brisaro.blackjack.events.ingame.TournamentHasBeganEvent;
import com.brisaro.blackjack.events.ingame.TournamentTutorialAlign;
import com.brisaro.blackjack.events.ingame.UpdateMatchIdEvent;
import com.brisaro.blackjack.events.ingame.UpdateOpenSocketMsgEvent;
import com.brisaro.blackjack.events.protocol.SitOutEvent;
import com.brisaro.blackjack.interfaces.MatchMakingCompleteListener;
import com.brisaro.blackjack.interfaces.PanelDismissListener;
import com.brisaro.blackjack.interfaces.PanelView;
import com.brisaro.blackjack.interfaces.PanelViewActionListener;
import com.brisaro.blackjack.interfaces.Table;
import com.brisaro.blackjack.interfaces.TournamentTable;
import com.brisaro.blackjack.interfaces.TransitionAnimationEndsListener;
import com.brisaro.blackjack.interfaces.TypedGameEventSource;
import com.brisaro.blackjack.models.ReplayGame;
import com.brisaro.blackjack.models.TournamentGameTable;
import com.brisaro.blackjack.models.TournamentMatch;
import com.brisaro.blackjack.models.TournamentStatus;
import com.brisaro.blackjack.requests.GetTournamentsUserCurrentLevelRequest;
import com.brisaro.blackjack.requests.GetUserBalanceRequestForBJ;
import com.brisaro.blackjack.responses.TournamentsResponse_9;
import com.brisaro.blackjack.responses.TournamentsUserCurrentlevel;
import com.brisaro.blackjack.responses.UserBalanceBjResponse;
import com.brisaro.blackjack.settings.QuickSettingsPrefs;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.blackjack.views.InGameSubViews;
import com.brisaro.blackjack.views.ingame.BitmapScaledImageView;
import com.brisaro.blackjack.views.ingame.tournament.EmptyPanelView;
import com.brisaro.blackjack.views.ingame.tournament.TournamentPanelGameView;
import com.brisaro.blackjack.views.ingame.tournament.TournamentSubViews;
import com.brisaro.blackjack.views.ingame.tournament.TournamentTutorialView;
import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.YesNoDialog;
import com.brisaro.common.interfaces.YesNoDialogListener;

import eu.weldaria.games.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TournamentBlackjackActivity extends InGameActivity {

	/**
	 * Container that every panel view is added to; looked up in setLayout, so it exists before
	 * onCreate builds any panel.
	 */
	public FrameLayout panelParent;
	public InGameSubViews subViews;
	/**
	 * Each branch of onCreate assigns this, and later code calls it without null checks;
	 * EmptyPanelView marks that no panel covers the table.
	 */
	public PanelView panelView;
	/**
	 * When true, showTournamentPanel shows results at once instead of starting matchmaking.
	 */
	public boolean tournamentFinished = false;
	/**
	 * Replaced on UPDATE_MATCH_ID, copied on MATCH_ID_ENABLE_EVENT and reset on
	 * TOURNAMENT_FINISHED; startConnection sends its matchId only while isValid holds.
	 */
	public TournamentMatch tournamentMatch = new TournamentMatch();
	/**
	 * Cleared while matchmaking runs so onStart and startBackgroundMusic hold off; the matchmaking
	 * listener sets it again before connecting.
	 */
	public boolean connectionAllowed = true;
	/**
	 * True between onStart and onStop (and after online onCreate); applyMusicState opens music
	 * only while it is set.
	 */
	public boolean backgroundMusicOn = false;
	/**
	 * Set by ME_BETTING_FIRST and cleared by the next STATE_UPDATE_EVENT; decides whether the
	 * start-bet voice plays when the panel is dismissed.
	 */
	public boolean meBettingFirst = false;
	/**
	 * Holds at most one view, because the only add follows a clearTutorials call.
	 */
	public List<TournamentTutorialView> tutorialViews = new ArrayList<>();
	public YesNoDialog leaveDialog;
	/**
	 * Its buyRetry flag rides on one join message and is reset to false right after it is sent.
	 */
	public ReplayGame replayGame = new ReplayGame();

	private void initPanelParent() {
		panelParent = (FrameLayout) findViewById(R.id.panel_parent);
	}

	/**
	 * Used as showProgressBarRunnable, so the progress dialog appears only when no panel is shown
	 * over the table.
	 */
	private void showProgressIfPanelEmpty() {
		if (progressDialog != null && panelView.isEmpty()) {
			progressDialog.show();
		}
	}
	@Override
	public void onLeaveTable(LeaveTableAction leaveTableAction) {
		super.onLeaveTable(leaveTableAction);
		if(leaveDialog!=null)
			leaveDialog.show();
	}

	@Override
	public void startBackgroundMusic() {
		if(connectionAllowed
				&& !panelView.isSearching()
				&& !panelView.isShowingResults()){
			super.startBackgroundMusic();
		}
	}

	@Override
	public void addTableInfoLabels() {
		/* not in tournaments */
	}

	@Override
	public void onTableSetup() {
		// Adds a centred table watermark raised by 65% of the watermark image height, e.g. a 200
		// px tall image is shifted up by 130 px.
		BitmapScaledImageView watermark =  new BitmapScaledImageView(TournamentBlackjackActivity.this);
		FrameLayout.LayoutParams amountLabelLayoutParams = new FrameLayout.LayoutParams(0, 0);
		amountLabelLayoutParams.gravity = Gravity.CENTER;
		watermark.setBackgroundResource(table.tableWatermark(), amountLabelLayoutParams);
		int size = (int) (new BJImage(table.tableWatermark(), this).getSize().height*0.65f);
		watermark.setTranslationY(-size);
		parentLayout.addView(watermark);
	}

	public final void onSetupComplete(){
	}

	@Override
	public boolean isBackgroundMusicPlaying() {
		return false;
	}

	public final void clearTutorials(TournamentTutorial type) {
		// Fades out every current tutorial view and empties the list, so a new tutorial never
		// stacks on an old one.
		for(TournamentTutorialView view : tutorialViews){
			view.fadeOut();
		}
		tutorialViews.clear();
	}

	@Override
	public void onTableAssigned(Table table) {
		ImageView tableView = (ImageView) findViewById(R.id.table);
		table.tableImage(this).displayInto(tableView);
	}

	/**
	 * Called when a panel goes up: the table music stops and panel sounds are enabled.
	 */
	public final void stopMusicAndPrefs() {
		onChainEventOccurred(new CloseBackgroundMusicEvent());
		QuickSettingsPrefs.enablePanelSounds();
	}

	/**
	 * Counterpart once the panel is gone: music reopens only if the activity is started, and panel
	 * sounds are disabled only when no panel remains.
	 */
	public final void applyMusicState() {
		if(backgroundMusicOn)
			onChainEventOccurred(new OpenBackgroundMusicEvent());
		if(panelView.isEmpty())
			QuickSettingsPrefs.disablePanelSounds();
	}

	public final void showTournamentPanel() {
		// Cleared before anything else so an onStart during matchmaking does not connect early.
		connectionAllowed = false;
		stopMusicAndPrefs();
		/* create the panel*/
		panelView = new TournamentPanelGameView(this, this, (TournamentGameTable) table,  CommonApplication.getInstance().getMainResponse(), new PanelViewActionListener() {
			@Override
			public void showOverviewDialog() {
				executor.submit(overviewRunnable);
			}
			@Override
			public void goToNextLevel() {
			}

			@Override
			public void startNewTournament(ReplayGame replayGame) {

			}
		});
		((TournamentPanelGameView) panelView).setReplayGame2or3diamonds(getIntent().getExtras().getInt(getString(R.string.buyG2EntryDiamonds)),  getIntent().getExtras().getInt(getString(R.string.buyG3EntryDiamonds)));
		panelParent.addView(panelView.view(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		/* play animation */
		panelView.introBackGroundAnimation(false).start();
		/* connect after matchmaking if not finished */
		if (!tournamentFinished) {
			// Matchmaking targets the table's next level; on completion the connection is allowed
			// again and started.
			panelView.startMatchMaking(((TournamentGameTable) table).nextLevel(),
					new MatchMakingCompleteListener() {
						@Override
						public void onMatchMakingComplete() {
							connectionAllowed = true;
							startConnection();
						}
					});
		} else {
			panelView.showResults(new TournamentFinishedEvent(false));
		}
	}

	public final void showResultsPanel(final TournamentFinishedEvent finishedEvent) {
		// This panel's listener also handles replay and next level. Replay stores the chosen
		// ReplayGame and runs StartNewTournament with the table type as balance type. Next level
		// matchmakes at the finished level plus one, e.g. level 2 leads to 3, then reconnects.
		panelView = new TournamentPanelGameView(this, this, (TournamentGameTable) table,  CommonApplication.getInstance().getMainResponse(), new PanelViewActionListener() {
			@Override
			public void showOverviewDialog() {
				executor.submit(overviewRunnable);
			}
			@Override
			public void startNewTournament(ReplayGame replayGame) {
				TournamentBlackjackActivity.this.replayGame = replayGame;
				executor.submit(new StartNewTournament(table.type()));
			}

			@Override
			public void goToNextLevel() {
				panelView.startMatchMatchmakingAfterResultsTransition(new TransitionAnimationEndsListener() {
					@Override
					public void onComplete() {
						restartConnection();
					}
				},finishedEvent.level+1);
			}
		});
		((TournamentPanelGameView) panelView).setReplayGame2or3diamonds(getIntent().getExtras().getInt(getString(R.string.buyG2EntryDiamonds)),  getIntent().getExtras().getInt(getString(R.string.buyG3EntryDiamonds)));
		panelParent.addView(panelView.view(), new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Unlike showTournamentPanel, the intro animation gets true here, and music is stopped
		// only after the panel is added.
		panelView.introBackGroundAnimation(true).start();
		stopMusicAndPrefs();
		panelView.showResults(finishedEvent);
	}


	public final void restartConnection() {
		// Skipped when the activity is closing, so no join is sent from a dying screen.
		if(isFinishing())
			return;
		/* reconnect*/
		startConnection();
		/* reset subviews */
		subViews.removeSubViews();
		eventsCenter.createEventCreator(table);
		layoutSubviews(table, eventsCenter);
	}

	@Override
	public Table initTable(Intent intent) {
		// A status extra of -1 maps to INIT; any other value is used as an index into
		// TournamentStatus.values(), e.g. 0 gives the first constant. The bet range runs from the
		// minBet extra up to Long.MAX_VALUE, and the total level count is read as a byte.
		return new TournamentGameTable(
				intent.getExtras().getInt(getString(R.string.tournament_level)),
				intent.getExtras().getInt(getString(R.string.tournament_num_of_rounds)),
				intent.getExtras().getByte(getString(R.string.tournament_total_levels)),
				intent.getExtras().getInt(getString(R.string.table_type)),
				intent.getExtras().getInt(getString(R.string.tournament_status))==-1?TournamentStatus.INIT:
					TournamentStatus.values()[intent.getExtras().getInt(getString(R.string.tournament_status))],
					intent.getExtras().getLong(getString(R.string.minBet)),Long.MAX_VALUE);
	}

	@Override
	public boolean isFeedFmDisabled() {
		return true;
	}

	@Override
	public void layoutSubviews(Table table,
									 TypedGameEventSource eventsCenter) {
		// The top-right menu is raised afterwards so the new subviews do not cover it.
		subViews = new TournamentSubViews(parentLayout, table, this, this.eventsCenter);
		subViews.layout();
		if (menuTopRight != null) {
			menuTopRight.bringToFront();
		}
	}

	@Override
	public void onBackPressed() {
		// With a panel up, the player sits out and leaves at once; at the table itself the leave
		// dialog asks first, and does nothing when offline.
		if(!panelView.isEmpty()){
			onChainEventOccurred(new SitOutEvent());
			super.onBackPressed();
		}
		else if(leaveDialog!=null)
			leaveDialog.show();
	}

	@Override
	public void onChainEventOccurred(GameEvent event) {
		// Two event types are handled here and the rest pass to the base class.
		switch (event.getEventType()) {
		case SHOW_RES_PANEL:
			showResultsPanel(((ShowResultsPanelEvent) event).tournamentResult);
			break;
		case PANEL_DISMISSED:
			// While results are shown the dismissal is ignored, so the results panel and its
			// buttons stay reachable.
			if (!panelView.isShowingResults()) {
				panelView = new EmptyPanelView();
				QuickSettingsPrefs.disablePanelSounds();
			}
			break;
		default:
			super.onChainEventOccurred(event);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Event registration, the panel and the leave dialog are set up only when online, logged
		// in and the events center exists; otherwise the table runs with an empty panel.
		if(CommonApplication.isOnlineAndLoggedIn() && eventsCenter!=null){
			eventsCenter.registerForType(
					this,
					new ArrayList<>(Arrays.asList(
							GameEvent.EventType.UPDATE_MATCH_ID,
							GameEvent.EventType.TOURNAMENT_FINISHED,
							GameEvent.EventType.ME_BETTING_FIRST,
							GameEvent.EventType.TOURNAMENT_HAS_BEGAN,
							GameEvent.EventType.START_SEARCH_OPPONENT,
							GameEvent.EventType.STATE_UPDATE_EVENT,
							GameEvent.EventType.MATCH_ID_ENABLE_EVENT,
							GameEvent.EventType.SHOW_TOURNAMENT_TUTORIAL,
							GameEvent.EventType.HIDE_TOURNAMENT_TUTORIAL,
							GameEvent.EventType.HIDE_TOURNAMENT_TUTORIAL)));
			// Shuffle events get no targets in tournament play.
			eventsCenter.unRegisterTargetsForEvent(GameEvent.EventType.SHUFFLE);
			// A tournament that has already started skips matchmaking and goes straight to the
			// table.
			if(((TournamentTable) table).tournamentStatus() != TournamentStatus.STARTED){
				showTournamentPanel();
			} else {
				panelView = new EmptyPanelView();
			}
			leaveDialog = new YesNoDialog(this, R.string.leave_tournament_dialog_title, true);
			leaveDialog.addYesNoDialogListener(new YesNoDialogListener() {
				@Override
				public void onYes() {
					// Confirming the leave dialog sends the same sit-out event as back from a
					// panel.
					onChainEventOccurred(new SitOutEvent());
				}
				@Override
				public void onNo() {}
			});
			showProgressBarRunnable = () -> TournamentBlackjackActivity.this.showProgressIfPanelEmpty();
			backgroundMusicOn = true;
		} else {
			panelView = new EmptyPanelView();
		}
	}

	@Override
	public void onDestroy() {
		// Panel callbacks are removed before the base teardown so none fire on a destroyed
		// activity.
		panelView.removeCallbackRunnables();
		QuickSettingsPrefs.disablePanelSounds();
		super.onDestroy();
		// The dialog is hidden, cancelled and dropped so it cannot outlive the window.
		if(leaveDialog!=null){
			leaveDialog.hide();
			leaveDialog.cancel();
			leaveDialog = null;
		}
		if(eventsCenter!=null)
			eventsCenter.unRegister(this);
	}

	@Override
	public void onGameEventReceived(GameEvent gameEvent) {
		// Each check below is independent, so one event passes through all of them in turn unless
		// an error returns early.
		super.onGameEventReceived(gameEvent);
		if (gameEvent.getEventType() == EventType.UPDATE_MATCH_ID) {
			tournamentMatch = new TournamentMatch((((UpdateMatchIdEvent) gameEvent).matchId));
		}
		if (gameEvent.getEventType() == EventType.ME_BETTING_FIRST) {
			meBettingFirst = true;
		}
		if (gameEvent.getEventType() == EventType.STATE_UPDATE_EVENT) {
			meBettingFirst = false;
		}
		if (gameEvent.getEventType() == EventType.MATCH_ID_ENABLE_EVENT) {
			// Enabling a match id wraps the current match in a new TournamentMatch and queues a
			// join message with it through the parent as an open-socket message; buyRetry rides
			// along once and is then cleared.
			tournamentMatch = new TournamentMatch(tournamentMatch);
			getParentElement().onChainEventOccurred(new UpdateOpenSocketMsgEvent(
					new JoinTournamentTableEvent(
							address,
							port,
							((TournamentTable) table).tournamentLevel(),
							table.type(),
							tournamentMatch.matchId,
							replayGame.buyRetry).buildMessage()));
			replayGame.buyRetry = false;
		}
		// A finished tournament forgets the match, so the next join sends -1 as match id, and
		// disconnects.
		if(gameEvent.getEventType() == EventType.TOURNAMENT_FINISHED){
			tournamentMatch = new TournamentMatch();
			onChainEventOccurred(new DisconnectEvent(true));
		}
		if(gameEvent.getEventType() == EventType.ERROR){
			// Verification and chip failures disconnect and close the screen, returning so the
			// later checks are skipped; any other error only clears the buy-retry flag.
			switch (((ErrorGameEvent) gameEvent).errorType) {
				case JOIN_TOURNAMENT_TABLE_VERIFICATION_FAILED:
				case SIT_IN_FAILED_NOT_ENOUGH_CHIPS:
				case SIT_IN_FAILED_PLATFORM_NOT_ENOUGH_CHIPS:
					onChainEventOccurred(new DisconnectEvent(true));
					finish();
					return;
				default:
					replayGame.buyRetry = false;
			}
		}
		if(gameEvent.getEventType() == EventType.TOURNAMENT_HAS_BEGAN){
			// The panel goes away showing the opponent; once dismissed, music is restored, and the
			// start-bet voice plays only if this player bets first, otherwise the sound id is 0.
			panelView.dismissWithOpponent(((TournamentHasBeganEvent)gameEvent).opponentId, ((TournamentHasBeganEvent)gameEvent).opponentName, ((TournamentHasBeganEvent)gameEvent).isMyFirstSeat,
					new PanelDismissListener() {
						@Override
						public void onDismissed() {
							applyMusicState();
							new BJSound(meBettingFirst?R.raw.startbet:0,BJSound.KIND.VOICE_OVER).play();
						}
					});
		}
		if(gameEvent.getEventType() == EventType.SHOW_TOURNAMENT_TUTORIAL){
			// Any old tutorial is cleared first; the new view is aligned to its seat through a
			// chain event before it is added to the layout with its fade-in.
			clearTutorials(TournamentTutorial.ANY);
			ShowTournamentTutorial showTournamentTutorial = (ShowTournamentTutorial) gameEvent;
			TournamentTutorialView tutorialView = new TournamentTutorialView(this, showTournamentTutorial.createProperties(this));
			tutorialViews.add(tutorialView);
			onChainEventOccurred(new TournamentTutorialAlign(showTournamentTutorial.getSeatIndex(), showTournamentTutorial.isBadged(), tutorialView));
			parentLayout.addView(tutorialView.startAnimation(showTournamentTutorial.fadeIn(tutorialView.applyStyle())), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		}
		if (gameEvent.getEventType() == EventType.HIDE_TOURNAMENT_TUTORIAL) {
			clearTutorials(TournamentTutorial.ANY);
		}
	}
	@Override
	public void onStart() {
		// The progress bar is hidden on every start. The connection starts unless results are
		// shown or matchmaking has blocked it, search music resumes while searching, and table
		// music resumes when no panel is shown.
		super.onStart();
		hideProgressBarRunnable.run();
		backgroundMusicOn = true;
		if(!panelView.isShowingResults() && connectionAllowed)
			startConnection();
		if(panelView.isSearching())
			panelView.startBackgroundMusic();
		if(panelView.isEmpty())
			applyMusicState();
	}

	@Override
	public void onStop() {
		// Panel music stops and the flag drops so applyMusicState will not reopen music while
		// stopped.
		super.onStop();
		panelView.stopBackgroundMusic();
		backgroundMusicOn = false;
	}

	@Override
	public void setLayout() {
		// The panel parent must be found here, before onCreate's panel code adds views to it.
		setContentView(R.layout.blackjack_tournaments_layout);
		initPanelParent();
		onSetupComplete();
	}

	@Override
	public void startConnection() {
		// The join runs on the executor. The match id is -1 when no valid match is held, buyRetry
		// is cleared after this one send, and network time is synced afterwards.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				getParentElement().onChainEventOccurred(new JoinTournamentTableEvent(
						address,
						port,
						((TournamentTable) table).tournamentLevel(),
						table.type(),
						tournamentMatch.isValid?tournamentMatch.matchId:-1,
						replayGame.buyRetry));
				replayGame.buyRetry = false;
				CommonApplication.syncNetworkTime();
			}
		});
	}

	/**
	 * Re-enters a tournament after results; balanceType picks which balance is queried and decides
	 * between the chip or ticket path and the promotional path.
	 */
	public class StartNewTournament implements Runnable {
		public int balanceType;
		public StartNewTournament(int balanceType){
			this.balanceType = balanceType;
		}
		@Override
		public void run() {
			// Stored as retryRunnable so a retry from the error dialog reruns this same balance
			// request.
			retryRunnable = StartNewTournament.this;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null)
						progressDialog.show();
					// The action button is disabled while the request runs and re-enabled only on
					// failure.
					panelView.disableActionBtn();
				}
			});
			/* run the balance request */
			Pair<UserBalanceBjResponse, Exception> response = new GetUserBalanceRequestForBJ(balanceType).call();
			/* if success verify and continue to table */
			if (response.first != null) {
				CommonApplication.getInstance().putInt(getString(R.string.get_profile_details_not_show_popup), 1);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						hideProgressBarRunnable.run();
						// A buy-retry replay goes straight to matchmaking at the stored round
						// without checking balance.
						if(replayGame.buyRetry){
							com.brisaro.common.util.Log.debug("BaseActivity", "replayGame: " + replayGame.tournamentRound);
							panelView.startMatchMatchmakingAfterResultsTransition(new TransitionAnimationEndsListener() {
								@Override
								public void onComplete() {
									restartConnection();
								}
							},replayGame.tournamentRound);
						} else {
							// For balance types above 1, a ticket or enough chips allows re-entry.
							// With 500 chips, a 1000 buy-in and no tickets, the activity returns
							// result 6007 with the balance type and closes.
							if(balanceType>1){
								long chipsNeeded = getIntent().getExtras().getLong(getString(R.string.buyinAmount), -1);
								if(response.first.numOfTickets > 0 || response.first.chips >= chipsNeeded){
									//enough balance to buy
									com.brisaro.common.util.Log.debug("BaseActivity", "can re enter tournament");
									// A ticket is charged as zero chips; otherwise the buy-in
									// amount is shown. Matchmaking at level 1 begins when the
									// animation ends.
									AnimatorSet animatorSet = panelView.ticketOrChipsReStartNewTournament(balanceType, response.first.numOfTickets > 0 ? 0 : chipsNeeded);
									animatorSet.addListener(new AnimatorListenerAdapter() {
										@Override
										public void onAnimationEnd(Animator animation) {
											super.onAnimationEnd(animation);
											panelView.startMatchMatchmakingAfterResultsTransition(new TransitionAnimationEndsListener() {
												@Override
												public void onComplete() {
													restartConnection();
												}
											}, 1);
										}
									});
									animatorSet.start();
								} else {
									com.brisaro.common.util.Log.debug("BaseActivity", "can NOT re enter tournament, open exploreTournamets Dialog and purchase ticket");
									//not enough balance to buy go to purchase
									Intent returnIntent = new Intent();
									returnIntent.putExtra(getResources().getString(R.string.cityId), balanceType);
									setResult(6007, returnIntent);
									finish();
								}
							} else {
								/* check daily promotional tickets */
								if (response.first.maxDailyPromoTicketsLimitReached == null) {
									/* show video to get tickets */
									com.brisaro.common.util.Log.debug("BaseActivity", "can NOT re enter tournament, show new video to get ticket for Athens");
									Intent returnIntent = new Intent();
									returnIntent.putExtra(getResources().getString(R.string.cityId), balanceType);
									setResult(6007, returnIntent);
									finish();
								} else {
									CommonApplication.getInstance().showToastShort(getString(R.string.maxDailyPromoTicketsLimitReached), true);
									finish();
								}
							}
						}
					}
				});
			} else {
				runOnUiThread(hideProgressBarRunnable);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						panelView.enableActionBtn();
					}
				});
				if (response.first == null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showNetworkErrorDialogRunnable.run();
						}
					});
				} else {
					TournamentsResponse_9.TournamentsResponse_9Code resCode = TournamentsResponse_9.TournamentsResponse_9Code.valueOf(response.first.code);
					switch (resCode) {
						default:
							break;
					}
				}
			}
		}
	}

	/**
	 * Loads the player's tournament history and shows it in the overview dialog; it registers
	 * itself as retryRunnable so a network error can rerun it.
	 */
	public final Runnable overviewRunnable = new Runnable() {
		@Override
		public void run() {
			retryRunnable = this;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null)
						progressDialog.show();
				}
			});
			Pair<TournamentsUserCurrentlevel, Exception> tournamentsPair = new GetTournamentsUserCurrentLevelRequest().call();
			runOnUiThread(hideProgressBarRunnable);
			// A null response shows the network error dialog; a response without history returns
			// without showing anything.
			if (tournamentsPair.first == null || tournamentsPair.first.history == null) {
				if (tournamentsPair.first == null) {
					//no network
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showNetworkErrorDialogRunnable.run();
						}
					});
				} else {
					TournamentsResponse_9.TournamentsResponse_9Code resCode = TournamentsResponse_9.TournamentsResponse_9Code.valueOf(tournamentsPair.first.code);
					switch (resCode) {
						default:
							break;
					}
				}
				return;
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					TournamentOverviewDialog overviewDialog = new TournamentOverviewDialog(
							new WeakReference<>(TournamentBlackjackActivity.this));
					overviewDialog.show();
					overviewDialog.showTournaments(tournamentsPair.first.history);
				}
			});
		}
	};
}
