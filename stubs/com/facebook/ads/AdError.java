// Stand-in for Facebook Audience Network (not served by the registries here): why an ad failed.
package com.facebook.ads;

public class AdError {
}
