// Stand-in for an SDK that the code names only by its obfuscated name (not served by the
// registries here): a(Context) says whether it is set up, a(Application) sets it up.
package com.c.a;

import android.app.Application;
import android.content.Context;

public class a_2 {

    private static boolean setUp;

    public static boolean a(Context context) {
        return setUp;
    }

    public static void a(Application application) {
        setUp = true;
    }
}
