/*
 * Wraps Facebook login behind one lazily created object whose state lives in static fields: the
 * callback manager, login manager, cached access token, listener set, token tracker and a weak
 * reference to the activity. getInstance creates the listener set and, on first use, runs
 * initialize, which builds the managers and a tracker that updates the cached token and notifies
 * listeners. Callers attach an activity and a listener, log in through that activity and forward
 * onActivityResult. clearSession drops most of this state.
 */
package com.brisaro.common.util;

import android.app.Activity;
import android.content.Intent;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.interfaces.FacebookSDKWrapperListener;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.DeviceLoginManager;
import com.facebook.login.LoginManager;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FacebookSDKWrapper {
    public static CallbackManager callbackManager;
    public static LoginManager loginManager;
    public static AccessToken currentAccessToken;
    public static Set<FacebookSDKWrapperListener> listeners;
    public static FacebookSDKWrapper instance;
    /**
     * A weak reference does not keep the activity from being garbage collected. After collection,
     * get() returns null and the login calls pass that null on.
     */
    public static WeakReference activityRef;
    public static AccessTokenTracker accessTokenTracker;

    /**
     * Used as the log tag throughout.
     */
    public static final String className = "com.brisaro.common.util.FacebookSDKWrapper";

    public static String getClassName() {
        return className;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * Returns the value it stored, so a caller can assign and use it in one expression.
     */
    public static AccessToken setCurrentAccessToken(AccessToken currentAccessToken) {
        FacebookSDKWrapper.currentAccessToken = currentAccessToken;
        return currentAccessToken;
    }

    public static Set<FacebookSDKWrapperListener> getListeners() {
        return listeners;
    }

    /**
     * Listeners are called in HashSet iteration order, not the order they were added, on the
     * calling thread.
     */
    public static void dispatchAccessToken(AccessToken accessToken) {
        FacebookSDKWrapper.notifyListeners(accessToken);
    }

    public static void notifyListeners(AccessToken accessToken) {
        if(listeners != null) {
            for (FacebookSDKWrapperListener listener : listeners) {
                listener.onAccessTokenChanged(accessToken);
            }
        }
    }

    /**
     * After clearSession the listener set is recreated here, and initialize() runs again
     * because clearSession also clears instance.
     */
    public static FacebookSDKWrapper getInstance() {
        if(listeners == null){
            listeners = new HashSet<>();
        }
        if (instance == null) {
            Log.verbose(className,  "Facebook instance is not created yet. I will create it now!");
            instance = new FacebookSDKWrapper();
            initialize();
        }
        return instance;
    }

    /**
     * Replaces both managers and the tracker each time it runs, and seeds the cached token from
     * the SDK's current token.
     */
    public static void initialize() {
        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.setIsDebugEnabled(CommonApplication.getInstance().debuggable);

        currentAccessToken = AccessToken.getCurrentAccessToken();
        loginManager = new DeviceLoginManager();
        // An AccessTokenTracker starts tracking when it is constructed, so token changes are
        // reported from here on until clearSession stops it.
        accessTokenTracker = new AccessTokenTracker() {

            @Override
            public void onCurrentAccessTokenChanged(AccessToken oldAccessToken, final AccessToken newAccessToken) {
                Log.info(getClassName(), "onCurrentAccessTokenChanged!");
                // A change to the same token string is ignored. Otherwise the new token, which may
                // be null after logout, replaces the cached one.
                if (getCurrentAccessToken() != null
                        && newAccessToken != null
                        && getCurrentAccessToken().getToken().equals(newAccessToken.getToken())){
                    return;
                } else {
                    setCurrentAccessToken(newAccessToken);
                }

                // Listeners only hear of a non-null token, so a logout updates the cache but
                // notifies no one.
                if (getListeners() != null && getCurrentAccessToken() != null) {
                    dispatchAccessToken(getCurrentAccessToken());
                }
            }
        };
    }

    /**
     * Does nothing while the set is null, which is the case after clearSession until getInstance
     * runs again. A listener already in the set is not added twice.
     */
    public final void addListener(FacebookSDKWrapperListener listener) {
        if(listeners != null) {
            listeners.add(listener);
        }
    }

    /**
     * Reads the SDK's current token, not the cached one, and returns false when no
     * one is logged in.
     */
    public boolean hasPermission(String permission) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && token.getPermissions().contains(permission);
    }

    /**
     * Returns the cached token, which initialize, isLoggedIn and the tracker keep current. When it
     * is null, an error is logged and null is returned.
     */
    public String getFbToken() {
        if(currentAccessToken == null) {
            Log.error(className, "getFbToken: is null!!!");
            return null;
        }
        return currentAccessToken.getToken();
    }

    /**
     * Reloads the cached token from the SDK on each call. An expired token counts as logged out
     * but stays cached.
     */
    public boolean isLoggedIn() {
        currentAccessToken = AccessToken.getCurrentAccessToken();
        Log.info(className, "accessToken isLoggedIn:" + (currentAccessToken != null && !currentAccessToken.isExpired()) + (currentAccessToken != null ? " token exp at:" + currentAccessToken.getDataAccessExpirationTime() : " null"));
        return currentAccessToken != null && !currentAccessToken.isExpired();
    }

    /**
     * Needs attach to have run first, or the null activityRef throws NullPointerException. After
     * clearSession, loginManager is null until getInstance runs again. Requests the three read
     * permissions listed.
     */
    public void logIn() {
        loginManager.logInWithReadPermissions((Activity)activityRef.get(), Arrays.asList("public_profile", "email", "user_friends"));
    }

    /**
     * Asks for one publish permission through the same attached activity and has the same
     * preconditions as logIn.
     */
    public void logInWithPublish(String permission) {
        loginManager.logInWithPublishPermissions((Activity) activityRef.get(), Arrays.asList(permission));
    }

    public void logOut(){
        loginManager.logOut();
    }

    /**
     * Forwards the result to the callback manager so the SDK can finish a login; it is skipped
     * once clearSession has nulled the manager.
     */
    public void onActivityResult(final  int requestCode, final int resultCode, Intent data){
        Log.info(className, "onActivityResult: " + requestCode + " - " + resultCode);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * activityRef is left in place, so the last attached activity stays referenced until the next
     * attach.
     */
    public void clearSession() {
        if(accessTokenTracker != null){
            accessTokenTracker.stopTracking();
            accessTokenTracker = null;
        }

        currentAccessToken = null;
        callbackManager = null;
        loginManager = null;
        listeners = null;
        instance = null;
    }

    public void removeListener(FacebookSDKWrapperListener listener) {
        if(listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Stores the activity for the login calls and registers the listener. The listener is dropped
     * if clearSession has already set the listener set to null.
     */
    public void attach(final  Activity activity, FacebookSDKWrapperListener listener){
        activityRef = new WeakReference<>(activity);
        addListener(listener);
    }
}
