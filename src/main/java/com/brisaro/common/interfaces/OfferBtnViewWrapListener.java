/*
 * Callbacks for an offer button: click, shown, and destroy on teardown.
 */
package com.brisaro.common.interfaces;

public interface OfferBtnViewWrapListener {
    void onOfferClicked();

    void onOfferShown();

    void destroy();
}
