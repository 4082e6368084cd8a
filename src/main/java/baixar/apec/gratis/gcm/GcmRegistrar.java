/*
 * Registers the device with Google Cloud Messaging off the main thread and saves the registration
 * id, with the app's versionCode, in SharedPreferences. A caller fetches the shared instance
 * through getInstance, which also replaces the static Context, and then calls register. The
 * outcome reaches the RegistrationCallback on the main thread through onPostExecute. The sender id
 * is read from GcmPrefs only when registration runs, so it has to be stored there beforehand.
 */
package baixar.apec.gratis.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import baixar.apec.gratis.MainActivity;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

public class GcmRegistrar {

    static GcmRegistrar instance;
    /**
     * Every getInstance call overwrites this, and the background task reads it when it runs, so it
     * uses the most recently supplied Context.
     */
    static Context context;

    static String registrationId = null;
    static GoogleCloudMessaging gcm;
    static String senderId = "";

    private GcmRegistrar() {}

    public static GcmRegistrar getInstance(Context ncontext) {
        context = ncontext;
        if (instance == null) {
            instance = new GcmRegistrar();
        }
        return instance;
    }

    private void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGcmPreferences(context);
        int appVersion = getAppVersion(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.apply();
    }

    private SharedPreferences getGcmPreferences(Context context) {
        // The preference file is named after MainActivity's simple name, so it is separate from
        // the file GcmPrefs uses.
        return context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The checked lookup failure is rethrown unchecked, so inside the background task it
            // escapes instead of producing a null result.
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public void register(final RegistrationCallback callback) {
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                // The cast succeeds because execute is handed a real Void[] array, which varargs
                // passes through unchanged.
                return this.registerInBackground((Void[]) params);
            }

            @Override
            protected void onPostExecute(Object o) {
                this.deliverResult((String) o);
            }

            protected String registerInBackground(Void... params) {

                try {
                    // The GoogleCloudMessaging handle is created lazily once and then shared by
                    // later registrations.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(context);
                    }
                    senderId = GcmPrefs.getSenderId(context);
                    // register blocks on the network, which is why this runs in doInBackground; an
                    // IOException skips storing and returns null.
                    registrationId = gcm.register(senderId);

                    storeRegistrationId(context, registrationId);
                    return registrationId;
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                return null;
            }

            protected void deliverResult(String result) {
                // A null result, as from the IOException path, is reported through onError instead
                // of onSuccess.
                if (result == null)
                    callback.onError("Error happen while executing registerCGM");
                else {
                    callback.onSuccess(result);
                }
            }
        }.execute(new Void[]{null, null, null});

    }
}
