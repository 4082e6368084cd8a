/*
 * Posts the device's GCM registration ID, together with the app's package name, as a JSON body to
 * the URL from GcmPrefs.getServerUrl, and reports the outcome through a RegistrationCallback.
 * getInstance must run before sendRegistrationId, because it stores the context that the
 * background task later reads. Each getInstance call replaces that context for every pending or
 * later send. The request runs in an AsyncTask: doInBackground returns null on success or an error
 * text, and onPostExecute turns that into onSuccess or onError on the main thread.
 */
package baixar.apec.gratis.gcm;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Singleton that sends the GCM registration ID to the app's server at GcmPrefs' server URL.
 */
public class ServerRegistrar {

    /**
     * Created lazily by getInstance and then shared by every caller for the life of the process.
     */
    static ServerRegistrar instance;
    static Context context;

    private ServerRegistrar() {}

    public static ServerRegistrar getInstance(Context ncontext) {
        context = ncontext;
        if (instance == null) {
            instance = new ServerRegistrar();
        }
        return instance;
    }

    /**
     * The ID is posted off the main thread; the callback fires on the main thread once the task
     * finishes: onSuccess on a 2xx reply, onError otherwise.
     */
    public void sendRegistrationId(final String id, final RegistrationCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    JSONObject body = new JSONObject();
                    body.put("gcm_regid", id);
                    body.put("packagename", context.getPackageName());
                    HttpURLConnection connection = (HttpURLConnection) new URL(GcmPrefs.getServerUrl(context)).openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    // Integer division keeps only the hundreds digit. For example, 204 / 100 == 2
                    // gives null (success), while 404 gives "Server answered 404".
                    return code / 100 == 2 ? null : "Server answered " + code;
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    // Any I/O or JSON failure becomes its non-null toString text, so onPostExecute
                    // sends it to onError.
                    return String.valueOf(e);
                }
            }

            @Override
            protected void onPostExecute(String error) {
                if (error == null) {
                    callback.onSuccess(id);
                } else {
                    callback.onError(error);
                }
            }
        }.execute();
    }
}
