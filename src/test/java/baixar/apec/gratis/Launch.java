package baixar.apec.gratis;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: Robolectric builds MainActivity and sets it going. With -Daddress=... that address is
 * typed into the address bar and Go is pressed. After a few seconds it prints what the screen
 * shows. Run: mvn -q test -Dtest=Launch -Daddress=example.com
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void launch() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        WebView webView = (WebView) activity.findViewById(R.id.web_view);
        // The WebView reports each page it loads as a device's would.
        shadowOf(webView).performSuccessfulPageLoadClientCallbacks();
        // The address comes from -Daddress. If it is absent or empty, only the start page is
        // shown.
        String address = System.getProperty("address");
        if (address != null && !address.isEmpty()) {
            ((TextView) activity.findViewById(R.id.text_url)).setText(address);
            activity.findViewById(R.id.btn_go).performClick();
        }
        // A null condition waits the full 3 seconds, so network replies and posted work have time
        // to arrive.
        TestLoop.idle(3000, null);
        System.out.println("Address bar: " + ((TextView) activity.findViewById(R.id.text_url)).getText());
        System.out.println("Page: " + shadowOf(webView).getLastLoadedUrl());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still on screen is printed; a dismissed one is ignored.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
