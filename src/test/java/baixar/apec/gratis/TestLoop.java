package baixar.apec.gratis;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.Callable;

/**
 * Runs the main looper while the app's background work (Volley, AsyncTask) answers.
 */
public final class TestLoop {

    /**
     * Until done says so, or for millis; a null done waits the whole time. Says whether done.
     */
    public static boolean idle(long millis, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Idling every 20 ms delivers callbacks posted from background threads. The sleep gives
        // those threads time to run.
        while (System.currentTimeMillis() < end && (done == null || !done.call())) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle delivers work that finished during the final sleep, before the condition
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // A null condition always reports true.
        return done == null || done.call();
    }

    /**
     * Until the log, which the stand-ins write to, holds the text; says whether it does.
     */
    public static boolean logged(final String text) throws Exception {
        return idle(10000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                    if (item.msg.contains(text)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }
}
