// Stand-in for the Facebook SDK's app event logger, named as the code names it (not served by the
// registries here): c makes a logger, a and b mark the app active and inactive, and a logged
// event is written to the log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class g {

    public static g c(Context context) {
        return new g();
    }

    public static void a(Context context) {
        Log.i("AppEvents", "active");
    }

    public static void b(Context context) {
        Log.i("AppEvents", "inactive");
    }

    public void a(String eventName, Bundle parameters) {
        StringBuilder event = new StringBuilder(eventName);
        for (String key : parameters.keySet()) {
            event.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.i("AppEvents", event.toString());
    }
}
