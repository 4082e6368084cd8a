// Stand-in for the AdColony SDK, named as the code names it (not served by the registries here):
// a configures the app's zones; a request answers on the main thread, posted, with a filled ad
// for a configured zone, else with the zone not filled.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class a_2 {

    private static final Set<String> zones = new HashSet<>();

    public static void a(Activity activity, String appId, String... zoneIds) {
        zones.addAll(Arrays.asList(zoneIds));
    }

    public static void a(final String zoneId, final h listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (zones.contains(zoneId)) {
                    listener.a(new g(listener));
                } else {
                    listener.a(new m());
                }
            }
        });
    }
}
