/*
 * Robolectric tests of MainActivity's browsing: the address bar with Go and Enter; the back,
 * forward, home, refresh and stop buttons; the WebView clients' handling of page events, special
 * link schemes and JavaScript dialogs; and what happens when no network is active. Each test
 * builds a fresh activity, either through start or through an ActivityController. It then checks
 * the WebView's shadow, the started intents and the latest Toast. To be offline from the first
 * moment, goOffline must run before the activity is built.
 */
package baixar.apec.gratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start. The test that builds its activity through a controller sets webView itself
     * instead.
     */
    private MainActivity activity;
    private WebView webView;
    private AutoCompleteTextView urlInput;

    private void start() {
        activity = Robolectric.setupActivity(MainActivity.class);
        webView = (WebView) activity.findViewById(R.id.web_view);
        urlInput = (AutoCompleteTextView) activity.findViewById(R.id.text_url);
    }

    /**
     * A null active NetworkInfo is what AppUtils.isNetworkConnected reads as offline.
     */
    private void goOffline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /**
     * Takes the same path a user does: it fills the address bar, then clicks Go.
     */
    private void go(String typed) {
        urlInput.setText(typed);
        activity.findViewById(R.id.btn_go).performClick();
    }

    @Test
    public void goAndEnterOpenAnAddressOrSearchAWord() {
        start();
        go("example.com");
        assertEquals("http://example.com", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.welcome_screen).getVisibility());
        // A word that is not an address is expected to go to the search URL as the q parameter.
        // Here Enter is used instead of Go.
        urlInput.setText("cats");
        urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://www.google.com/search?q=cats", shadowOf(webView).getLastLoadedUrl());
        go("https://example.org/a.b");
        assertEquals("https://example.org/a.b", shadowOf(webView).getLastLoadedUrl());
        // Every entry typed, whether address or search word, is expected to join the suggestion
        // list: three entries give a count of 3.
        assertEquals(3, urlInput.getAdapter().getCount());
    }

    @Test
    public void offlineTheAddressBarHomeAndRefreshShowNoInternet() {
        goOffline();
        start();
        String noInternet = app.getString(R.string.no_internet);
        go("example.com");
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.findViewById(R.id.btn_home).performClick();
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(noInternet, ShadowToast.getTextOfLatestToast());
        // Offline, nothing is loaded or reloaded, but the typed address still reaches the
        // suggestion list, giving a count of 1.
        assertNull(shadowOf(webView).getLastLoadedUrl());
        assertEquals(0, shadowOf(webView).getReloadInvocations());
        assertEquals(1, urlInput.getAdapter().getCount());
    }

    @Test
    public void aPauseMadeOnlineIsUndoneByAResumeOffline() {
        // The shadow starts with a connected network. It is kept so the test can go back online
        // later.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        goOffline();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        webView = (WebView) controller.get().findViewById(R.id.web_view);
        // Built while offline, the activity is expected not to resume the WebView.
        assertFalse(shadowOf(webView).wasOnResumeCalled());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Pausing while online pauses the WebView. The resume that follows while offline is still
        // expected to resume it, so the WebView is not left paused.
        controller.pause();
        assertTrue(shadowOf(webView).wasOnPauseCalled());
        goOffline();
        controller.resume();
        assertTrue(shadowOf(webView).wasOnResumeCalled());
    }

    @Test
    public void backForwardHomeRefreshAndStop() {
        start();
        // Two history entries give the WebView a page to go back to, and after that one to go
        // forward to.
        shadowOf(webView).pushEntryToHistory("http://one.com");
        shadowOf(webView).pushEntryToHistory("http://two.com");
        activity.findViewById(R.id.btn_back).performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        activity.findViewById(R.id.btn_forward).performClick();
        assertEquals(1, shadowOf(webView).getGoForwardInvocations());
        activity.findViewById(R.id.btn_home).performClick();
        assertEquals("https://www.google.com/", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.btn_refresh).performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        activity.findViewById(R.id.btn_stop).performClick();
        // Stop is expected to leave the address bar empty.
        assertEquals("", urlInput.getText().toString());
    }

    @Test
    public void pageStartProgressAndFinishDriveTheAddressBarOverlayAndProgressBar() {
        start();
        View overlay = activity.findViewById(R.id.label_overlay);
        ProgressBar progressBar = (ProgressBar) activity.findViewById(R.id.progress_bar);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client callbacks are called directly, in the order a WebView calls them during one
        // load: start, progress, finish.
        client.onPageStarted(webView, "http://example.com/", null);
        assertEquals("http://example.com/", urlInput.getText().toString());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, progressBar.getVisibility());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        assertEquals(60, progressBar.getProgress());
        client.onPageFinished(webView, "http://example.com/");
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        assertEquals(View.INVISIBLE, progressBar.getVisibility());
    }

    @Test
    public void linksOpenTheirAppsAndOnlyUnhandledSchemesShowAToast() {
        start();
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The mailto link is expected to become a chooser that wraps a mail intent. The recipient
        // comes from the address part, and the subject and body come from its query parameters.
        assertTrue(client.shouldOverrideUrlLoading(webView, "mailto:ana@example.com?subject=Hi&body=Hello"));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("ana@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(client.shouldOverrideUrlLoading(webView, "tel:123"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(webView, "smsto:123"));
        assertEquals("smsto:123", shadowOf(app).getNextStartedActivity().getDataString());
        // A map: link is expected to become a Google Maps query for the text after the colon.
        assertTrue(client.shouldOverrideUrlLoading(webView, "map:Lisboa"));
        assertEquals("http://maps.google.com/maps?q=Lisboa", shadowOf(app).getNextStartedActivity().getDataString());
        // None of the handled schemes above may show a Toast.
        assertNull(ShadowToast.getLatestToast());
        // An unknown scheme is still consumed (true), but it only shows a Toast naming the URL and
        // starts no activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "ftp://example.com/"));
        assertEquals("Unhandled URL scheme: ftp://example.com/", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // An ordinary https link returns false, so the WebView loads it itself.
        assertFalse(client.shouldOverrideUrlLoading(webView, "https://example.com/"));
    }

    @Test
    public void javaScriptAlertConfirmAndPromptAreCancelled() {
        start();
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        // The shadows of these result objects record whether cancel was called on them.
        JsResult alert = new JsResult(null);
        JsResult confirm = new JsResult(null);
        JsPromptResult prompt = new JsPromptResult(null);
        // Each handler returns true, taking the dialog over, and is expected to cancel it so the
        // page sees it dismissed.
        assertTrue(chrome.onJsAlert(webView, "http://example.com/", "Hi", alert));
        assertTrue(chrome.onJsConfirm(webView, "http://example.com/", "Sure?", confirm));
        assertTrue(chrome.onJsPrompt(webView, "http://example.com/", "Name?", "", prompt));
        assertTrue(shadowOf(alert).wasCancelled());
        assertTrue(shadowOf(confirm).wasCancelled());
        assertTrue(shadowOf(prompt).wasCancelled());
    }
}
