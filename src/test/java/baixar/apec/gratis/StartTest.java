/*
 * Tests what MainActivity does as it starts: counting launches in the "Browser" preferences,
 * fetching a notice from a server and showing it, offering the rate prompt, and adding a
 * home-screen shortcut only on a first launch whose installer is the Play Store. Only the first
 * test serves stubs/server/www on local port 8080. Without that server, the notice fetch fails and
 * is only logged. dialogShown lets TestLoop stop waiting as soon as any AlertDialog exists.
 */
package baixar.apec.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Callable<Boolean> dialogShown = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        }
    };

    private SharedPreferences prefs() {
        return app.getSharedPreferences("Browser", Context.MODE_PRIVATE);
    }

    @Test
    public void onlineStartCountsTheLaunchAndShowsTheServersNotice() throws Exception {
        // The server is stopped in finally, so a failed wait does not leave port 8080 bound for
        // later tests.
        HttpServer server = AppServer.start(8080, new File("stubs/server/www"));
        try {
            Robolectric.setupActivity(MainActivity.class);
            TestLoop.idle(10000, dialogShown);
        } finally {
            server.stop(0);
        }
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Aviso", shadowOf(notice).getTitle().toString());
        assertEquals("Nova versão disponível", shadowOf(notice).getMessage().toString());
        // A first launch is counted as 1 under cuantasVeces.
        assertEquals(1, prefs().getInt("cuantasVeces", 0));
    }

    @Test
    public void aFailedNoticeFetchOnlyLogs() throws Exception {
        Robolectric.setupActivity(MainActivity.class);
        // Nothing listens on port 8080 here, so the fetch fails. Only an error event is logged,
        // and no dialog is shown.
        assertTrue(TestLoop.logged("category=Mensaje, action=Error"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theSecondLaunchShowsTheRatePrompt() {
        // A stored count of 1 makes this start the second launch, which is expected to show the
        // rate prompt.
        prefs().edit().putInt("cuantasVeces", 1).commit();
        Robolectric.setupActivity(MainActivity.class);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_title), shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's activity start is read only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=baixar.apec.gratis", store.getDataString());
    }

    @Test
    public void aFirstOnlineLaunchFromTheStoreAddsTheHomeShortcut() {
        // Naming com.android.vending as installer makes AppUtils.isInstalledFromStore return true.
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
        Robolectric.setupActivity(MainActivity.class);
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", broadcasts.get(0).getAction());
        Intent shortcut = broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("http://localhost:8080/m", shortcut.getDataString());
    }

    @Test
    public void aFirstLaunchFromElsewhereAddsNoShortcut() {
        Robolectric.setupActivity(MainActivity.class);
        // Using -1 as the default proves the flag was actually written: 0 means not installed from
        // the store.
        assertEquals(0, prefs().getInt("esUnCopo", -1));
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    }
}
