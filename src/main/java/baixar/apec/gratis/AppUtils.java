package baixar.apec.gratis;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * Static helpers shared by MainActivity.
 */
public class AppUtils {

    private static final Random RANDOM = new Random();

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void saveInstallerFlag(Activity activity, SharedPreferences prefs) {
        prefs.edit().putInt("esUnCopo", isInstalledFromStore(activity) ? 1 : 0).apply();
    }

    public static boolean isInstalledFromStore(Activity activity) {
        return "com.android.vending".equals(activity.getPackageManager().getInstallerPackageName(activity.getPackageName()));
    }

    public static boolean isFacebookInstalled(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void showRatePrompt(final Activity activity, int launchCount) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_no, null)
                .show();
    }

    /**
     * The notice has the fields of a push message: Title, Description and Link.
     */
    public static void showNoticeFromJson(String json, final Activity activity) {
        try {
            JSONObject notice = new JSONObject(json);
            final String link = notice.optString("Link");
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(notice.optString("Title"))
                    .setMessage(notice.optString("Description"));
            if (!link.isEmpty()) {
                builder.setPositiveButton(R.string.notice_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                });
            }
            builder.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shown as a Toast; the view is where a snackbar would be anchored.
     */
    public static void showSnackbar(Context context, View view, String text, String duration) {
        Toast.makeText(context, text, "LONG".equals(duration) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static String getSearchProvider(Context context) {
        return context.getString(R.string.search_provider);
    }

    public static String getHomeUrl(Context context) {
        return context.getString(R.string.home_url);
    }

    public static int randomInRange(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }

    public static boolean isMediaUrl(String url) {
        return url.toLowerCase().matches(".*\\.(mp3|mp4|3gp|m4a|wav|ogg|avi|mkv|flv|webm|apk)$");
    }

    /**
     * The app's table of hidden strings is not part of these sources. Each slot gets an opaque
     * token holding a NUL character, which no URL contains.
     */
    public static String lookupEncodedString(int slot) {
        return "\u0000" + slot;
    }

    /**
     * Without the table there is nothing to decrypt: the token is returned as it is.
     */
    public static String decryptRc4(String value) {
        return value;
    }
}
