/*
 * Builds and posts one status-bar notification with the default sound, expandable body text and
 * auto-cancel. A tap opens the given link in any app that can view it, or MainActivity when the
 * link is null or empty. Every call uses the same notification id, so a new notification replaces
 * the previous one instead of stacking.
 */
package baixar.apec.gratis.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import baixar.apec.gratis.MainActivity;
import baixar.apec.gratis.R;

public class NotificationHelper {

    private static NotificationManager notificationManager;

    public static void showNotification(Context context, String title, String body, String link) {
        // Payloads without a title or body are dropped silently, which is how GcmIntentService
        // messages lacking Title or Description end up ignored.
        if(title==null ||body==null ) return;

        notificationManager = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);

        Intent notificationIntent;
        if(link!=null&&!link.equals("")) {
            Uri uri = Uri.parse(link);
            notificationIntent = new Intent(Intent.ACTION_VIEW, uri);
        }else{
            notificationIntent = new Intent().setClass(context, MainActivity.class);
        }

        // The title travels under the extra key "extranptificationmsg" to whichever activity the
        // tap opens.
        notificationIntent.putExtra("extranptificationmsg", title);

        // Request code 0 with FLAG_UPDATE_CURRENT makes a matching existing PendingIntent take the
        // new extras instead of keeping stale ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setAutoCancel(true)
                        .setSound(alarmSound)
                        .setContentTitle(title)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(body))
                        .setContentText(body);

        mBuilder.setContentIntent(contentIntent);

        notificationManager.notify(112233, mBuilder.build());


    }
}
