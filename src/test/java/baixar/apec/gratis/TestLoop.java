package baixar.apec.gratis;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/**
 * Runs the main looper while the app's background work (Volley, AsyncTask) answers, and reads the
 * log that the stand-ins write to.
 */
public final class TestLoop {

    /**
     * Until done says so, or for millis; a null done waits the whole time.
     */
    public static void idle(long millis, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && (done == null || !done.call())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
