// Stand-in for the AdColony SDK's interstitial listener, named as the code names it (not served
// by the registries here): a(g) filled, a(m) not filled, b(g) closed, c(g) clicked.
package com.adcolony.sdk;

public abstract class h {
    public abstract void a(g ad);

    public abstract void a(m zone);

    public abstract void b(g ad);

    public abstract void c(g ad);
}
