package com.brisaro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the game's leagues panel in the player profile, which fills itself from the raw profile
 * JSON.
 */
public abstract class UserProfileLeaguesCommonView extends FrameLayout {

    public UserProfileLeaguesCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setGeneralUserProfileResponse(String generalUserProfileResponseString);
}
