/*
 * Runs the app's push flow under Robolectric: starting MainActivity sends its token to a local
 * AppServer or logs a failure, the server URL is normalised, and received messages become
 * notifications. The deliver helper takes a message from the broadcast through GcmIntentService
 * and returns what was posted. It also checks that a wake lock is held while the service is
 * pending and released once the service has handled the intent. AppServer.registrations is static
 * and shared, so the test that reads it clears it first.
 */
package baixar.apec.gratis.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.concurrent.Callable;

import baixar.apec.gratis.MainActivity;
import baixar.apec.gratis.TestLoop;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anOnlineStartSendsItsGcmTokenToTheServer() throws Exception {
        // The list is static and outlives earlier tests in the same JVM, so without clearing it
        // get(0) below could read an older registration.
        AppServer.registrations.clear();
        // The server must be listening before the activity starts, or the registration POST fails
        // as in the next test.
        HttpServer server = AppServer.start(8080, new File("stubs/server/www"));
        try {
            Robolectric.setupActivity(MainActivity.class);
            // Waits until the callable turns true, which happens once the server has kept at least
            // one registration.
            TestLoop.idle(10000, new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return !AppServer.registrations.isEmpty();
                }
            });
        } finally {
            // Stopped in finally so the port is freed even if waiting fails; otherwise a later
            // start on 8080 could not bind.
            server.stop(0);
        }
        // The stored registration is the raw JSON body of the POST, and its token must equal the
        // one saved in the "MainActivity" preferences.
        JSONObject registration = new JSONObject(AppServer.registrations.get(0));
        String token = app.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).getString("registration_id", null);
        assertEquals(token, registration.getString("gcm_regid"));
        assertEquals("baixar.apec.gratis", registration.getString("packagename"));
    }

    @Test
    public void withTheServerDownTheFailureIsLogged() throws Exception {
        // No server is started here, so the registration request cannot succeed and the failure
        // shows up as a logged analytics event.
        Robolectric.setupActivity(MainActivity.class);
        assertTrue(TestLoop.logged("category=Register GCM, action=Fail"));
    }

    @Test
    public void aServerUrlGetsHttpAndASlashOnlyWhereMissing() {
        // An https URL keeps its scheme and only gains the trailing slash.
        GcmPrefs.setServerUrl(app, "https://example.com/push");
        assertEquals("https://example.com/push/", GcmPrefs.getServerUrl(app));
        GcmPrefs.setServerUrl(app, "example.com/push/");
        assertEquals("http://example.com/push/", GcmPrefs.getServerUrl(app));
    }

    /**
     * Broadcasts a message as Google's push service would, and runs the service the receiver
     * starts; returns the notification posted, if any.
     */
    private Notification deliver(Intent message) {
        // Ordered broadcast with the receive action; idling the main looper then runs the
        // receiver, which should queue the service.
        app.sendOrderedBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // onHandleIntent is called directly so the message is handled on the test thread before
        // the wake lock and notification are checked.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        assertFalse(wakeLock.isHeld());
        // 112233 is the id the service posts under; this gives null when nothing was posted, which
        // the no-title test relies on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(112233);
    }

    @Test
    public void aMessageWithALinkNotifiesAndOpensTheLink() {
        Notification notification = deliver(new Intent().putExtra("Title", "Novidade").putExtra("Description", "Veja").putExtra("Link", "http://example.com/news"));
        assertEquals("Novidade", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("http://example.com/news", tap.getDataString());
    }

    @Test
    public void aMessageWithoutALinkOpensTheApp() {
        // An empty Link is treated as no link.
        Notification notification = deliver(new Intent().putExtra("Title", "Novidade").putExtra("Description", "Veja").putExtra("Link", ""));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void aMessageWithoutATitleNotifiesNothing() {
        // A message with a description but no Title posts nothing.
        assertNull(deliver(new Intent().putExtra("Description", "Veja")));
    }

    @Test
    public void aSendErrorIsNotified() {
        // The message_type extra of "send_error" marks a send error, which is notified with the
        // fixed title "Send error".
        Notification notification = deliver(new Intent().putExtra("message_type", "send_error"));
        assertEquals("Send error", notification.extras.getString(Notification.EXTRA_TITLE));
    }
}
