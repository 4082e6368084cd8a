package baixar.apec.gratis;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Runs the main looper while the app's background work (Volley, AsyncTask) answers.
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
}
