/*
 * Single callback fired when a Facebook page like happens.
 */
package com.brisaro.common.interfaces;

public interface FacebookLikePageListener {
    void onFacebookLike();
}
