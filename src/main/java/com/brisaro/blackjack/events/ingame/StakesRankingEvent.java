/*
 * Holds a two-entry stakes ranking. rankIndex picks which of two panels leads, amounts holds one
 * figure per index, and voiced, fixed at construction, decides whether getVoiceCue gives a real
 * voice-over. animateEntrance places both panels and fades them in. animateRankChange first pulses
 * both amount labels and then slides the panels to new offsets. Both animations index the arrays
 * with 0, 1 and rankIndex, so they need arrays of at least two entries and a rankIndex of 0 or 1.
 */
package com.brisaro.blackjack.events.ingame;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.blackjack.sounds.BJSound;
import com.brisaro.common.interpolation.Easing.Ease;
import com.brisaro.common.interpolation.Easing.EasingInterpolator;
import com.brisaro.common.util.FormatMoney;

import eu.weldaria.games.R;

public class StakesRankingEvent extends GameEvent
{
    public final int rankIndex;
    public final boolean mine;
    public final long[] amounts;
    public final boolean voiced;

    /**
     * Voiced only when the highlight is enabled, the rank is 0 or higher, and the ahead seat changed.
     */
    public StakesRankingEvent(int rankIndex, long[] amounts, boolean mine, boolean highlightEnabled, boolean aheadSeatChanged)
    {
        super(EventType.STAKES_RANK_EVENT);
        this.rankIndex = rankIndex;
        this.mine = mine;
        this.amounts = amounts;
        // Example: highlight on, rank 0 and the ahead seat changed gives true; rank -1 gives false
        // even when both flags are true.
        this.voiced = highlightEnabled && rankIndex > -1 && aheadSeatChanged;
    }

    public String formatAmount(int handIndex) {
        // Zero and positive amounts are formatted with FormatMoney; any negative amount, such as
        // -1, becomes an empty string.
        long amount = amounts[handIndex];
        return amount >= 0 ? FormatMoney.format(amount) : "";
    }

    public boolean hasRank() {
        // The int is widened to float for the comparison, so this is the same as rankIndex >= 0.
        return rankIndex >= 0.0f;
    }

    public AnimatorSet animateEntrance(LinearLayout[] panels, float[] yYbt)
    {
        int winner = rankIndex;
        // Rank 0 makes panel 1 the second one; any other rank makes panel 0 the second, so rank 1
        // gives winner 1 and loser 0.
        int loser = winner == 0 ? 1 : 0;
        LinearLayout firstPanel = panels[winner];
        LinearLayout secondPanel = panels[loser];
        // The leading panel takes the first y position and the other panel the second, before any
        // animation runs.
        firstPanel.setY(yYbt[0]);
        secondPanel.setY(yYbt[1]);
        // Only the leading panel scales up from 95%. Both panels fade from 0 to 1 alpha over the
        // same 333 ms, because otherFadeOut also runs from 0 to 1.
        ObjectAnimator scaleinHorizontally = ObjectAnimator.ofFloat(firstPanel, "scaleX", 0.95f, 1).setDuration(333);
        ObjectAnimator scaleinVertically = ObjectAnimator.ofFloat(firstPanel, "scaleY", 0.95f, 1).setDuration(333);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(firstPanel, "alpha", .0f, 1).setDuration(333);
        ObjectAnimator otherFadeOut = ObjectAnimator.ofFloat(secondPanel, "alpha", .0f, 1).setDuration(333);
        AnimatorSet rankAnim = new AnimatorSet();
        rankAnim.playTogether(scaleinHorizontally, scaleinVertically, fadeIn, otherFadeOut);
        // Setting the interpolator on the set applies sine-out to all four child animators.
        rankAnim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));
        return rankAnim;
    }

    public boolean isMine() {
        return mine;
    }

    public BJSound getVoiceCue()
    {
        // When not voiced, the cue is a BJSound built with resource id 0 rather than null.
        return voiced ? new BJSound(isMine() ? R.raw.head_me : R.raw.head_opponent, BJSound.KIND.VOICE_OVER) : new BJSound(0);
    }

    public AnimatorSet animateRankChange(LinearLayout[] stakesRanking, float[] yYbts, TextView[] amountViews)
    {
        int winner = rankIndex;
        int loser = winner == 0 ? 1 : 0;
        LinearLayout firstPanel = stakesRanking[winner];
        LinearLayout secondPanel = stakesRanking[loser];
        // A single-value ofFloat animates from the panel's current translationY to the target, and
        // no duration is set, so the animator's default is used.
        ObjectAnimator topButton = ObjectAnimator.ofFloat(firstPanel, "translationY", yYbts[0]);
        ObjectAnimator bottomButton = ObjectAnimator.ofFloat(secondPanel, "translationY", yYbts[1]);
        AnimatorSet moveDown = new AnimatorSet();
        moveDown.playTogether(topButton, bottomButton);

        AnimatorSet changeAmounts = new AnimatorSet();

        // The amount labels are indexed by position, 0 and 1, not by rank. Both shrink from 110%
        // to 100% together over 333 ms.
        ObjectAnimator scaleDownTop = ObjectAnimator.ofFloat(amountViews[0], "scaleX", 1.1f, 1).setDuration(333);
        ObjectAnimator scaleDownTopY = ObjectAnimator.ofFloat(amountViews[0], "scaleY", 1.1f, 1).setDuration(333);
        ObjectAnimator scaleDownBottom = ObjectAnimator.ofFloat(amountViews[1], "scaleX", 1.1f, 1).setDuration(333);
        ObjectAnimator scaleDownBottomY = ObjectAnimator.ofFloat(amountViews[1], "scaleY", 1.1f, 1).setDuration(333);
        changeAmounts.playTogether(scaleDownTop, scaleDownTopY, scaleDownBottom, scaleDownBottomY);


        AnimatorSet anim = new AnimatorSet();
        // The labels settle first and the panels move afterwards, so the whole takes 333 ms plus
        // the move's duration.
        anim.playSequentially(changeAmounts, moveDown);

        // Set on the outer set, so sine-out reaches the animators of both phases.
        anim.setInterpolator(new EasingInterpolator(Ease.SINE_OUT));

        return anim;
    }


}
