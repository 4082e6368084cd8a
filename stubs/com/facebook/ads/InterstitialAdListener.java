// Stand-in for Facebook Audience Network (not served by the registries here): an interstitial's
// events.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
