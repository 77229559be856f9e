// Stand-in for the Unity Ads SDK (an ad service, not rebuilt): it shows no ad. Initialization
// succeeds, a load succeeds once initialized, and a shown ad starts and finishes at once as
// watched to the end, so the app's reward path runs. Answers come on the main thread.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile boolean initialized;

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED }

    public enum UnityAdsShowError { NOT_INITIALIZED }

    public enum UnityAdsShowCompletionState { SKIPPED, COMPLETED }

    private UnityAds() {
    }

    public static void initialize(Context context, String gameId, boolean testMode, IUnityAdsInitializationListener listener) {
        if (gameId == null || gameId.isEmpty()) {
            if (listener != null) {
                mainHandler.post(() -> listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "gameId is empty"));
            }
            return;
        }
        initialized = true;
        if (listener != null) {
            mainHandler.post(listener::onInitializationComplete);
        }
    }

    public static void load(String placementId, IUnityAdsLoadListener listener) {
        if (!initialized) {
            mainHandler.post(() -> listener.onUnityAdsFailedToLoad(placementId, UnityAdsLoadError.INITIALIZE_FAILED, "Unity Ads is not initialized"));
            return;
        }
        mainHandler.post(() -> listener.onUnityAdsAdLoaded(placementId));
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (!initialized) {
            mainHandler.post(() -> listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_INITIALIZED, "Unity Ads is not initialized"));
            return;
        }
        mainHandler.post(() -> {
            listener.onUnityAdsShowStart(placementId);
            listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
        });
    }
}
