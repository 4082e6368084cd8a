/*
 * Handles each incoming Google Cloud Messaging intent on an IntentService worker thread. It reads
 * the message type and turns send-error, deleted-messages and ordinary messages into a
 * notification through NotificationHelper. It then releases the wake lock that
 * GCMBroadcastReceiver took when it started this service.
 */
package baixar.apec.gratis.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {

    public GcmIntentService() {
        // The string only names the worker thread that IntentService creates.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /**
             * Filter messages based on message type; any other message type
             * is ignored.
             **/
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
                    .equals(messageType)) {
                NotificationHelper.showNotification(this, "Send error", extras.toString(), null);
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
                    .equals(messageType)) {
                NotificationHelper.showNotification(this, "Deleted messages on server", extras.toString(), null);
                // If it's a regular GCM message, do some work.
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
                    .equals(messageType)) {

                // A non-empty Link makes a tap open that URL, while null routes the tap to
                // MainActivity; a missing Title or Description makes NotificationHelper drop the
                // message.
                if(extras.getString("Link")!=null&&!extras.getString("Link").equals("")) {
                    NotificationHelper.showNotification(this, extras.getString("Title"), extras.getString("Description"), extras.getString("Link"));
                }

                else{
                    NotificationHelper.showNotification(this, extras.getString("Title"), extras.getString("Description"), null);
                }

            }
        }
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }


}
