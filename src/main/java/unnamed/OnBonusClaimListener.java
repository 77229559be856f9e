package unnamed;

import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

/**
 * Told when the player shares a bonus from BonusDialog; the good is the one on screen.
 */
public interface OnBonusClaimListener {
    void onBonusClaimed(VirtualGoodType virtualGoodType);
}
