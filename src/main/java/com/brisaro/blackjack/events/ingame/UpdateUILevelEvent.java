/*
 * Carries a level, its progress and an animation flag for the level display.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;
import com.brisaro.common.util.AnalyticsUtils;

public class UpdateUILevelEvent extends GameEvent {
    public final long level;
    public final float progress;
    public final boolean animate;
    public final boolean trackEvent;

    public UpdateUILevelEvent(long level, float progress, boolean trackEvent, boolean animate) {
        super(EventType.UPDATE_LEVEL_UI);
        this.animate = animate;
        this.level = level;
        this.progress = progress;
        this.trackEvent = trackEvent;
        // Tracking happens when the event is constructed, so it fires once for each instance
        // created with trackEvent true, whether or not the event is later handled.
        if (trackEvent) {
            AnalyticsUtils.trackLevelMilestone(level);
        }
    }
}
