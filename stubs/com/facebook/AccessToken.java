// Stand-in for the Facebook SDK's access token (a sign-in service, not rebuilt). The current
// token lives in memory; setting it tells every tracking AccessTokenTracker.
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class AccessToken {
    private static AccessToken currentAccessToken;
    static final List<AccessTokenTracker> trackers = new ArrayList<>();

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;
    private final Date dataAccessExpirationTime;

    public AccessToken(String token, String userId, Collection<String> permissions, Date expires,
                       Date dataAccessExpirationTime) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expires = expires;
        this.dataAccessExpirationTime = dataAccessExpirationTime;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Trackers are called at once on the calling thread, even when the token is unchanged, while
     * the Facebook SDK skips an unchanged token and delivers changes by local broadcast.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken oldAccessToken;
        List<AccessTokenTracker> listeners;
        synchronized (AccessToken.class) {
            oldAccessToken = currentAccessToken;
            currentAccessToken = accessToken;
            listeners = new ArrayList<>(trackers);
        }
        for (AccessTokenTracker tracker : listeners) {
            tracker.onCurrentAccessTokenChanged(oldAccessToken, accessToken);
        }
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Date getExpires() {
        return expires;
    }

    public Date getDataAccessExpirationTime() {
        return dataAccessExpirationTime;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
