// Stand-in for Facebook Audience Network (not served by the registries here): an ad.
package com.facebook.ads;

public interface Ad {
}
