/*
 * Stores the GCM sender id and server URL in one private SharedPreferences file. GcmRegistrar
 * reads the sender id back from here when it registers, and both getters return null until the
 * matching setter has run.
 */
package baixar.apec.gratis.gcm;

import android.content.Context;
import android.content.SharedPreferences;

public class GcmPrefs {

    public static String getSenderId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
        return prefs.getString("tempprefname_senderId", null);
    }

    public static void setSenderId(Context ctx, String newId) {
        SharedPreferences prefs = ctx.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tempprefname_senderId", newId);
        // apply writes to disk asynchronously, but later getters see the new value at once.
        editor.apply();
    }

    public static String getServerUrl(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
        return prefs.getString("tempprefname_serverurl", null);
    }

    public static void setServerUrl(Context ctx, String url) {

        if(!(url.endsWith("\\")||url.endsWith("/"))) url += "/";
        if(!url.startsWith("http://") && !url.startsWith("https://")) url = "http://" + url;


        SharedPreferences prefs = ctx.getSharedPreferences("tempprefname", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("tempprefname_serverurl", url);
        editor.apply();
    }

}
