/*
 * Wraps a level animation Runnable that ExecutionEvent executes, and also keeps the Runnable in a
 * public field.
 */
package com.brisaro.blackjack.events.ingame;

import com.brisaro.blackjack.events.GameEvent;

public class UpdateLevelAnimEvent extends ExecutionEvent {

    public final Runnable animation;
    public final boolean animated;

    public UpdateLevelAnimEvent(Runnable animation, boolean animated) {
        super(animation, EventType.UPDATE_LEVEL_ANIM);
        this.animation = animation;
        this.animated = animated;
    }

    /**
     * Only animated runs may be skipped; a run with animated false is never skippable.
     */
    @Override
    public boolean isSkippable() {
        return animated;
    }
}
