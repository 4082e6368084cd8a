// Stand-in for the AdColony SDK's interstitial listener (not served by the registries here).
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    /**
     * All four methods are abstract here. In the SDK only onRequestFilled is abstract.
     */
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public abstract void onRequestNotFilled(AdColonyZone zone);

    public abstract void onClosed(AdColonyInterstitial ad);

    public abstract void onClicked(AdColonyInterstitial ad);
}
