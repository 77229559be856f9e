// Stand-in for the Unity Ads SDK's banners (an ad service, not rebuilt): it shows no ad, so every
// banner load reports that no banner is available.
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityBanners {
    private static IUnityBannerListener bannerListener;

    private UnityBanners() {
    }

    public static synchronized void setBannerListener(IUnityBannerListener listener) {
        bannerListener = listener;
    }

    public static synchronized void loadBanner(Activity activity, String placementId) {
        final IUnityBannerListener listener = bannerListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onUnityBannerError("No fill for placement " + placementId));
        }
    }

    public static void destroy() {
    }
}
