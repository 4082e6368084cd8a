/*
 * Tests that MainActivity waits for the storage permission before downloading. This covers a media
 * link caught by the WebViewClient and a download started through the WebView's DownloadListener.
 * Each is expected to request WRITE_EXTERNAL_STORAGE and, once the request is granted, to enqueue
 * one DownloadManager request saving to the Download folder under the URL's last path segment. The
 * field initialisers give each test a fresh activity.
 */
package baixar.apec.gratis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    private final WebView webView = (WebView) activity.findViewById(R.id.web_view);

    /**
     * Fails unless the last permission request asked for exactly STORAGE. It returns the request
     * so a test can compare two of them.
     */
    private ShadowActivity.PermissionsRequest asked() {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(STORAGE, request.requestedPermissions);
        return request;
    }

    /**
     * The shadow grant is made before the callback, so any permission check the activity makes
     * inside onRequestPermissionsResult already sees it.
     */
    private void answer(int result) {
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(STORAGE);
        }
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{result});
    }

    private void assertDownloading(String fileName) {
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(manager).getRequestCount());
        // Only the tail of the destination is checked. For example, report.pdf must end the path
        // as /Download/report.pdf, keeping the file name's case.
        String destination = shadowOf(shadowOf(manager).getRequest(0)).getDestination().toString();
        assertTrue(destination, destination.endsWith("/Download/" + fileName));
    }

    @Test
    public void aMediaLinkAsksForStorageThenDownloads() {
        // Song.MP3 counts as media despite the upper-case extension, and the link is consumed
        // (true) instead of being loaded.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/music/Song.MP3"));
        asked();
        answer(PackageManager.PERMISSION_GRANTED);
        assertDownloading("Song.MP3");
    }

    @Test
    public void aPagesDownloadAsksForStorageThenDownloads() {
        shadowOf(webView).getDownloadListener().onDownloadStart("http://example.com/files/report.pdf", "", "", "application/pdf", 10);
        asked();
        answer(PackageManager.PERMISSION_GRANTED);
        assertDownloading("report.pdf");
    }

    @Test
    public void aDenialShowsNoPermissionAndTheNextDownloadAsksAgain() {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/a.mp4");
        ShadowActivity.PermissionsRequest first = asked();
        answer(PackageManager.PERMISSION_DENIED);
        // A denial is expected to show the no_permission text and start no download.
        assertEquals(app.getString(R.string.no_permission), ShadowToast.getTextOfLatestToast());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://example.com/b.mp4");
        // assertNotSame proves a new request was made after the denial, so the denial was not
        // remembered.
        assertNotSame(first, asked());
        answer(PackageManager.PERMISSION_GRANTED);
        assertDownloading("b.mp4");
    }
}
