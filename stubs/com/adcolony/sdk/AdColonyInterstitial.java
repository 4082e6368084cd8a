// Stand-in for the AdColony SDK's interstitial (not served by the registries here): showing it
// reports it closed at once.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    private final AdColonyInterstitialListener listener;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public void show() {
        listener.onClosed(this);
    }
}
