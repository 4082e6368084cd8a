// Stand-in for the Facebook SDK's start: the real SDK needs the app's Facebook id and Facebook's
// servers, so this ad and analytics service stays a stand-in.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * The body is empty, so unlike the SDK nothing is initialized and no app id is read.
     */
    public static void sdkInitialize(Context context) {
    }
}
