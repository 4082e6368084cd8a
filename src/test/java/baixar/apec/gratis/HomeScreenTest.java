/*
 * Tests MainActivity's home screen and ad flow: the rate and share buttons, the back key and its
 * exit dialog, the interstitial schedule counted over link navigations, the choice of ad when the
 * Facebook app is present, the native ad, and the address history kept across launches. navigate
 * performs one link navigation and reports whether it locked the screen to portrait, which is how
 * these tests detect a shown AdColony ad. exitDialog relies on the WebView having no history.
 * TestLoop waits on the main looper and the log for ad events that arrive later.
 */
package baixar.apec.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the tasks already posted to the main thread, so work queued by a navigation or by the
     * start finishes before the checks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean navigate(MainActivity activity) {
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        // Resetting to UNSPECIFIED first means a PORTRAIT value afterwards can only come from this
        // navigation.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/");
        idle();
        return activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private static Dialog exitDialog(MainActivity activity) {
        activity.onBackPressed();
        // With no history to go back to, onBackPressed opens the exit dialog instead of
        // navigating.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theRateButtonPromptsAndTheShareButtonSharesTheStoreLink() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.app_stars).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.rate_title), shadowOf(prompt).getTitle().toString());
        activity.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must end with the app's Play Store link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=baixar.apec.gratis"));
    }

    @Test
    public void theBackKeyGoesBackWhileThePageCan() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        shadowOf(webView).pushEntryToHistory("http://one.com");
        shadowOf(webView).pushEntryToHistory("http://two.com");
        activity.onBackPressed();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        // While the page can go back, the back key must not open the exit dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void exitYesFinishesAndMoreOpensTheExitPage() {
        MainActivity first = Robolectric.setupActivity(MainActivity.class);
        exitDialog(first).findViewById(R.id.yes).performClick();
        assertTrue(first.isFinishing());
        // A second activity is needed because the first one is already finishing.
        MainActivity second = Robolectric.setupActivity(MainActivity.class);
        exitDialog(second).findViewById(R.id.more).performClick();
        // More is expected to open exit_url in another activity and also finish this one.
        assertEquals(app.getString(R.string.exit_url), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(second.isFinishing());
    }

    @Test
    public void afterExitNoTheAppStaysAndItsNextAdClosesNormally() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Dialog dialog = exitDialog(activity);
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        // After No, the navigation count carries on. The third navigation still shows the ad, and
        // closing it must not finish the activity.
        assertFalse(navigate(activity));
        assertFalse(navigate(activity));
        assertTrue(navigate(activity));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anAdColonyAdShowsOnNavigationThreeAndEveryFifthAfter() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        for (int navigation = 1; navigation <= 13; navigation++) {
            // Worked through: navigations 3, 8 and 13 give navigation % 5 == 3 and must show the
            // ad. Navigations 1, 2, 4 to 7 and 9 to 12 must not.
            assertEquals("navigation " + navigation, navigation % 5 == 3, navigate(activity));
        }
    }

    @Test
    public void withTheFacebookAppTheFacebookInterstitialShowsInstead() throws Exception {
        // Installing a package with this name makes AppUtils.isFacebookInstalled return true.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(app.getPackageManager()).installPackage(facebook);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        navigate(activity);
        navigate(activity);
        // On the third navigation there is no portrait lock. Instead, the log must report the
        // Facebook interstitial.
        assertFalse(navigate(activity));
        assertTrue(TestLoop.logged("Interstitial shown"));
    }

    @Test
    public void theNativeAdAppearsAndAClickOnItIsLogged() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        idle();
        LinearLayout ads = (LinearLayout) activity.findViewById(R.id.ads);
        // Once the looper has run, exactly one native ad view is expected in the ads container.
        assertEquals(1, ads.getChildCount());
        assertEquals("Sample ad", ((TextView) ads.findViewById(R.id.native_ad_title)).getText().toString());
        ads.findViewById(R.id.native_ad_call_to_action).performClick();
        assertTrue(TestLoop.logged("Label=Click"));
    }

    @Test
    public void theHistoryIsSavedOnStopAndOfferedOnTheNextStart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AutoCompleteTextView urlInput = (AutoCompleteTextView) controller.get().findViewById(R.id.text_url);
        urlInput.setText("example.com");
        controller.get().findViewById(R.id.btn_go).performClick();
        // Stopping is expected to save the typed address, so the next activity offers it as its
        // only suggestion.
        controller.pause().stop();
        MainActivity next = Robolectric.setupActivity(MainActivity.class);
        urlInput = (AutoCompleteTextView) next.findViewById(R.id.text_url);
        assertEquals(1, urlInput.getAdapter().getCount());
        assertEquals("example.com", urlInput.getAdapter().getItem(0));
    }
}
