// Stand-in for the old AdMob SDK's ad (an ad service, not rebuilt).
package com.google.ads;

public interface Ad {
    boolean isReady();

    void loadAd(AdRequest adRequest);

    void setAdListener(AdListener adListener);

    void stopLoading();
}
