// Stand-in for the Facebook SDK's app event logger (the SDK stays a stand-in, see FacebookSdk): the
// app is marked active and inactive, and a logged event is written to the log.
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public static void activateApp(Context context) {
        Log.i("AppEvents", "active");
    }

    public static void deactivateApp(Context context) {
        Log.i("AppEvents", "inactive");
    }

    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder event = new StringBuilder(eventName);
        for (String key : parameters.keySet()) {
            event.append(' ').append(key).append('=').append(parameters.get(key));
        }
        Log.i("AppEvents", event.toString());
    }
}
