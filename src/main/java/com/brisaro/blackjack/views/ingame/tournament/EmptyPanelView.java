/*
 * A do-nothing PanelView for when there is no panel to show. It reports itself as empty, not
 * searching and not showing results. Its view and animation getters return null, so callers have
 * to check isEmpty or handle null before using what they get back. Every other call, such as
 * matchmaking, results, music, buttons and dismissal, is accepted and ignored, and listeners
 * passed to it are never called back.
 */
package com.brisaro.blackjack.views.ingame.tournament;

import android.animation.AnimatorSet;
import android.view.View;

import com.brisaro.blackjack.events.ingame.TournamentFinishedEvent;
import com.brisaro.blackjack.interfaces.MatchMakingCompleteListener;
import com.brisaro.blackjack.interfaces.PanelDismissListener;
import com.brisaro.blackjack.interfaces.PanelView;
import com.brisaro.blackjack.interfaces.TransitionAnimationEndsListener;

public class EmptyPanelView implements PanelView {
  @Override
  public View view() {
    // No view exists, so a caller that adds this result to a layout must check for null first.
    return null;
  }

  @Override
  public boolean isEmpty() {
    // Always true; this is the flag callers use to tell this placeholder apart from a real panel.
    return true;
  }

  @Override
  public boolean isSearching() {
    return false;
  }

  @Override
  public void startMatchMaking(int countDown, MatchMakingCompleteListener listener) {

  }

  @Override
  public void setReplayGame2or3diamonds(int diamondsNeeded, int tableNumber) {

  }

  @Override
  public void startBackgroundMusic() {

  }

  @Override
  public void stopBackgroundMusic() {

  }

  @Override
  public void startMatchMatchmakingAfterResultsTransition(TransitionAnimationEndsListener animationEndsListener, int changeTableCoolDown) {

  }

  @Override
  public void disableActionBtn() {

  }

  @Override
  public void enableActionBtn() {

  }

  @Override
  public boolean isShowingResults() {
    return false;
  }

  @Override
  public void removeCallbackRunnables() {

  }
  @Override
  public void  opponent(final long opponentID, final String opponentName) {

  }

  @Override
  public void search(final int identity) {

  }

  @Override
  public void dismissWithOpponent(long opponentId, String opponentName, boolean yourTurnFirst, PanelDismissListener dismissListener) {

  }

  @Override
  public void dismiss(long delay, PanelDismissListener dismissListener, View cardsViewGroup, View panelViewGroup) {

  }

  @Override
  public void showResults(TournamentFinishedEvent tournamentFinishedEvent) {

  }
    @Override
    public AnimatorSet introBackGroundAnimation(boolean isRematchSearch) {
        return null;
    }
    @Override
    public AnimatorSet ticketOrChipsReStartNewTournament(int ticketRank, long balanceToPay){
        return null;
    }
}
