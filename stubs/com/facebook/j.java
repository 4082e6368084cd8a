// Stand-in for the Facebook SDK's initialiser, named as the code names it (not served by the
// registries here).
package com.facebook;

import android.content.Context;

public class j {

    public static void a(Context context) {
    }
}
