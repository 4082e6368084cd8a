// Stand-in for the AdColony SDK's interstitial, named as the code names it (not served by the
// registries here): showing it reports it closed at once.
package com.adcolony.sdk;

public class g {

    private final h listener;

    g(h listener) {
        this.listener = listener;
    }

    public void a() {
        listener.b(this);
    }
}
