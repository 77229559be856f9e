/*
 * Single callback receiving the new Facebook access token on change.
 */
package com.brisaro.common.interfaces;

import com.facebook.AccessToken;

public interface FacebookSDKWrapperListener {
    void onAccessTokenChanged(AccessToken accessToken);
}
