// Stand-in for the Facebook SDK's token tracker (a sign-in service, not rebuilt): it starts
// tracking when made and hears each change of the current AccessToken.
package com.facebook;

public abstract class AccessTokenTracker {

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        synchronized (AccessToken.class) {
            if (!AccessToken.trackers.contains(this)) {
                AccessToken.trackers.add(this);
            }
        }
    }

    public void stopTracking() {
        synchronized (AccessToken.class) {
            AccessToken.trackers.remove(this);
        }
    }

    public boolean isTracking() {
        synchronized (AccessToken.class) {
            return AccessToken.trackers.contains(this);
        }
    }
}
