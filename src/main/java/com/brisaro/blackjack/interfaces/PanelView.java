package com.brisaro.blackjack.interfaces;

import android.animation.AnimatorSet;
import android.view.View;

import com.brisaro.blackjack.events.ingame.TournamentFinishedEvent;

/**
 * A class interaction with the layout of the Game Menu Title.
 */
public interface PanelView {

	/**
	 * Dismisses the panel.
	 * 
	 * @param delay The delay before dismissing.
	 * @param listener An instance of a class that cares about panel dismiss
	 * @param actionBtn The action button view.
	 * @param tableChoiceViewContainer The table choice container view.
	 */
	void dismiss(final long delay, final PanelDismissListener listener, final View actionBtn, final View tableChoiceViewContainer);

	/**
	 * This method is called when a match making of the given type has began.
	 * 
	 * @param multiplayerType The type of match making that has began.
	 */
	void search(final int multiplayerType);
	
	/**
	 * This method is called when a match making of the given type has began after results transition.
	 *
	 * @param listener An instance of a class that cares about the results transition ending.
	 * @param multiplayerType The type of match making that has began.
	 */
	void startMatchMatchmakingAfterResultsTransition(final TransitionAnimationEndsListener listener, final int multiplayerType);

	/**
	 * Performs a view update that animates the background to fade in.
	 *
	 * @param withKeeper Whether we are playing with keeper.
	 */
	AnimatorSet introBackGroundAnimation(boolean withKeeper);

	/**
	 * Performs a view update that animates the actionBtn to in.
	 */
	AnimatorSet ticketOrChipsReStartNewTournament(final int ticketId, final long amount);

	/**
	 * @return True if the panel is searching for an opponent.
	 */
	boolean isSearching();

	/**
	 * @return True if the panel is an empty panel.
	 */
	boolean isEmpty();

	/**
	 * @return The parenting view.
	 */
	View view();

	/**
	 * This method is called when a match making of the given type has made and initiated the dismiss process.
	 *
	 * @param opponentId The opponent's id.
	 * @param username The name of the opponent.
	 * @param yourTurnFirst Whether the local player sits first and plays first.
	 * @param listener An instance of a class that cares about panel dismiss
	 *
	 */
	void dismissWithOpponent(final long opponentId, final String username, final boolean yourTurnFirst, final PanelDismissListener listener);

	/**
	 * When an opponent is found this method is called to visualize him.
	 *
	 * @param avatarId The user's avatar id.
	 * @param username The username of the opponent.
	 * 
	 */
	void opponent(final long avatarId, final String username);

	/**
	 * Enable the action button.
	 */
	void enableActionBtn();

    /**
	 * Disable the action button.
	 */
    void disableActionBtn();

	/**
	 * This method is called on activity pause in order to stop the background music.
	 */
	void stopBackgroundMusic();

	/**
	 * This method is called on activity resume in order to start the background music.
	 */
	void startBackgroundMusic();

	/**
	 * Removes the callbacks of the sub views. In this case the BG
	 */
	void removeCallbackRunnables();

	/**
	 * @return true of the panel is showing the tournament results.
	 */
    boolean isShowingResults();

	/**
	 * Shows the tournament's results.
	 * @param event An event containing tournament's info.
     */
    void showResults(final TournamentFinishedEvent event);

    /**
     * Supplies the two diamond amounts the panel uses for the replay game option.
     */
    void setReplayGame2or3diamonds(final int _2DiamondsAmount, final int _3DiamondsAmount);

    /**This method is chancing panel background according type of tournament (advanced or normal)
	 *
	 * @param advanced the type of the tournament
	 * @param listener an instance of a class that cares about the matchmaking completion
	 ***/
	void startMatchMaking(final int advanced, final MatchMakingCompleteListener listener);
}
