/*
 * Runs a small in-app web browser: a URL bar with autocomplete history, navigation buttons and a
 * WebView whose client sends mailto, tel, sms and map links to other apps, and passes media URLs
 * and downloads to the system DownloadManager after a storage permission request. At creation it
 * counts launches in SharedPreferences, and that count controls rate prompts and a one-time home
 * shortcut. When the network is up at launch it also registers for push messages, fetches a
 * per-package JSON notice, and sets up analytics and Facebook and AdColony ads. Interstitials are
 * paced by a counter that each http(s) link click advances, and the exitRequested flag set by the
 * exit dialog makes a later ad close, click or failure end the process. Search history lives in a
 * set that onStop and onDestroy write back to the same preferences file.
 */
package baixar.apec.gratis;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import baixar.apec.gratis.gcm.GcmPrefs;
import baixar.apec.gratis.gcm.GcmRegistrar;
import baixar.apec.gratis.gcm.RegistrationCallback;
import baixar.apec.gratis.gcm.ServerRegistrar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ixtafen.permission.PermissionCallback;
import com.ixtafen.permission.PermissionManager;
import com.squareup.leakcanary.LeakCanary;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends AppCompatActivity {
    //Instance Variables
    SharedPreferences prefs;
    ImageButton starsButton;
    ImageButton shareButton;
    /**
     * The application context, passed to logEvent and the AppUtils helpers so that they do not
     * hold this activity.
     */
    Context appContext;
    /**
     * Always the same object as this. Anonymous listeners use it where a bare this would mean the
     * listener itself.
     */
    Activity activity;
    WebView webView;
    AutoCompleteTextView urlInput;
    /**
     * A mutable copy of the stored set. Android forbids changing the set instance that
     * getStringSet returns, so additions go here instead.
     */
    private Set<String> searchHistory;
    private GoogleAnalytics analytics;
    /**
     * Static and assigned only in the online branch of onCreate. While it is null, logEvent drops
     * every event, so nothing is logged if the app started offline.
     */
    public static Tracker tracker;
    private NativeAd nativeAd;
    /**
     * Assigned in the same online block as tracker, just before it, so logEvent can rely on it
     * whenever tracker is non-null.
     */
    private static AppEventsLogger eventLogger;
    private LinearLayout adContainer;
    private LinearLayout nativeAdView;
    /**
     * Created only when AppUtils.isFacebookInstalled passes and the app is online at launch. When
     * it is null, showInterstitial returns false and callers fall back to AdColony.
     */
    private InterstitialAd interstitialAd;
    /**
     * Includes the current launch, so the first run ever sees 1.
     */
    private int launchCount;
    /**
     * Counts http(s) link clicks within this activity instance and starts at 1. It is not
     * persisted, so the pacing in maybeShowInterstitial restarts with each new activity.
     */
    private int interstitialCounter = 1;

    //Variables
    private boolean exitRequested = false;
    /**
     * Records that onPause paused the WebView timers, so that onResume resumes them even if the
     * network has dropped in between.
     */
    private boolean webViewPaused = false;

    //Lifecycle Methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, including the one inside
        // refreshHistoryAdapter.
        setContentView(R.layout.activity_main);
        appContext = getApplicationContext();
        activity = this;
        // Runs before anything else touches the SDKs.
        initSdks();
        prefs = getSharedPreferences("Browser", MODE_PRIVATE);
        // The count is read, incremented and stored straight away with an asynchronous apply, so a
        // crash later in onCreate still counts the launch.
        launchCount = prefs.getInt("cuantasVeces", 0);
        launchCount = launchCount + 1;
        prefs.edit().putInt("cuantasVeces", launchCount).apply();
        // The first launch calls saveInstallerFlag. Even-numbered launches from 2 to 20 show the
        // rate prompt, so launch 4 prompts while launches 3 and 22 do not.
        if (launchCount == 1) {
            AppUtils.saveInstallerFlag(this, prefs);
        } else if (launchCount == 2 || launchCount == 4 || launchCount == 6 || launchCount == 8 || launchCount == 10 || launchCount == 12 || launchCount == 14 || launchCount == 16 || launchCount == 18 || launchCount == 20) {
            AppUtils.showRatePrompt(this, launchCount);
        }
        // The push sender id and server URL (the server string followed by "push") are stored
        // before registerGcm runs in the online block below.
        GcmPrefs.setSenderId(appContext, appContext.getResources().getString(R.string.sender));
        GcmPrefs.setServerUrl(appContext, appContext.getResources().getString(R.string.server) + "push");
        searchHistory = new HashSet<>(prefs.getStringSet("SearchHistory", new HashSet<String>()));
        // Fills the autocomplete list from the stored history before the user types anything.
        refreshHistoryAdapter();
        // Everything in this block runs only if the network is up at launch. When offline,
        // tracker, nativeAd, adContainer and interstitialAd stay null and AdColony is never
        // configured.
        if (AppUtils.isNetworkConnected(this)) {
            registerGcm();
            if (launchCount == 1) {
                // The shortcut is tried only on the first launch, and only if that launch is
                // online.
                createHomeShortcut();
            }
            // The notice URL is the server string followed by the package name and ".json".
            final String url = getResources().getString(R.string.server) + getPackageName() + ".json";
            final StringRequest jsObjRequest = new StringRequest(url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    String outputString;
                    try {
                        // Percent-encodes the text as ISO-8859-1 bytes and decodes those bytes as
                        // UTF-8. UTF-8 text that was read as Latin-1 therefore comes out right:
                        // "Ã©" (bytes C3 A9) becomes "é". Characters with no Latin-1 form are
                        // encoded as "?".
                        outputString = URLDecoder.decode(URLEncoder.encode(response, "iso8859-1"), "UTF-8");
                        AppUtils.showNoticeFromJson(outputString, activity);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Fired asynchronously after onCreate has returned, by which time tracker has
                    // been set if this branch ran.
                    logEvent("Mensaje", "Error", String.valueOf(error), appContext);
                }
            });
            // Each call builds a fresh request queue for this single request.
            Volley.newRequestQueue(this).add(jsObjRequest);
            // The Facebook SDK is initialised before loadInterstitial and the native ad below use
            // it.
            FacebookSdk.sdkInitialize(this);
            eventLogger = AppEventsLogger.newLogger(this);
            AppEventsLogger.activateApp(this);
            loadInterstitial();
            analytics = GoogleAnalytics.getInstance(this);
            // The local dispatch period is in seconds, so queued hits are sent every 30 minutes.
            analytics.setLocalDispatchPeriod(1800);
            tracker = analytics.newTracker(getResources().getString(R.string.g_analytics));
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
            tracker.enableAutoActivityTracking(true);
            adContainer = (LinearLayout) findViewById(R.id.ads);
            nativeAd = new NativeAd(this, getString(R.string.facebook_native));
            nativeAd.loadAd();
            // This is the only place AdColony is configured, and the zone passed here is the same
            // one showAdColonyInterstitial requests.
            AdColony.configure(this, getString(R.string.adcolony_app), getString(R.string.adcolony_zone));
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {
                    logEvent("Facebook Ads", "Native", "Error: " + error, appContext);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Detaches any view registered by an earlier load before the newly inflated
                    // view is registered at the end of this method.
                    if (nativeAd != null) {
                        nativeAd.unregisterView();
                    }
                    // Add the Ad view into the ad container.
                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    // Inflate the Ad view.
                    nativeAdView = (LinearLayout) inflater.inflate(R.layout.fbnative, adContainer, false);
                    // Each load adds one more inflated view to the container.
                    adContainer.addView(nativeAdView);
                    ImageView nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
                    TextView nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
                    TextView nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
                    Button nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
                    // Setting the Text.
                    nativeAdTitle.setText(nativeAd.getAdTitle());
                    nativeAdBody.setText(nativeAd.getAdBody());
                    nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                    // Downloading and setting the ad icon.
                    NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), nativeAdIcon);
                    // Add the AdChoices icon
                    LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
                    // The AdChoices container is looked up in the activity layout, not inside
                    // nativeAdView.
                    AdChoicesView adChoicesView = new AdChoicesView(MainActivity.this, nativeAd, true);
                    adChoicesContainer.addView(adChoicesView);
                    // Register the icon, texts and CTA button to listen for clicks.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(nativeAdIcon);
                    clickableViews.add(nativeAdTitle);
                    clickableViews.add(nativeAdBody);
                    clickableViews.add(nativeAdCallToAction);
                    // Makes the icon, title, body and button click through to the ad, and those
                    // clicks reach onAdClicked below.
                    nativeAd.registerViewForInteraction(nativeAdView, clickableViews);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    logEvent("Facebook Ads", "Native", "Click", appContext);
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
        }
        // Init view refs
        urlInput = (AutoCompleteTextView) findViewById(R.id.text_url);
        ImageButton goButton = (ImageButton) findViewById(R.id.btn_go);
        ImageButton backButton = (ImageButton) findViewById(R.id.btn_back);
        ImageButton forwardButton = (ImageButton) findViewById(R.id.btn_forward);
        ImageButton homeButton = (ImageButton) findViewById(R.id.btn_home);
        ImageButton refreshButton = (ImageButton) findViewById(R.id.btn_refresh);
        ImageButton stopButton = (ImageButton) findViewById(R.id.btn_stop);
        TextView labelOverlay = (TextView) findViewById(R.id.label_overlay);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        // Init view
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);

        // Set button click handlers
        goButton.setOnClickListener(goListener);
        backButton.setOnClickListener(backListener);
        forwardButton.setOnClickListener(forwardListener);
        homeButton.setOnClickListener(homeListener);
        refreshButton.setOnClickListener(refreshListener);
        stopButton.setOnClickListener(stopListener);
        // Set input key listener
        urlInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                boolean retVal = false;
                // Only the down event of the Enter key triggers navigate. Returning true consumes
                // it so the field gets no newline, and every other key passes through.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && i == KeyEvent.KEYCODE_ENTER) {
                    navigate();
                    retVal = true;
                }
                return retVal;
            }
        });
        labelOverlay.setVisibility(View.INVISIBLE);
        // Init Web View
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        // Pages cannot open windows on their own. Because multiple windows are turned off below,
        // links that target a new window load in this same WebView.
        s.setJavaScriptCanOpenWindowsAutomatically(false);
        s.setLoadWithOverviewMode(true);
        s.setPluginState(WebSettings.PluginState.ON);
        //Cache and rendering
        s.setAppCacheEnabled(true);
        s.setDomStorageEnabled(true);
        s.setRenderPriority(WebSettings.RenderPriority.HIGH);
        s.setSupportMultipleWindows(false);
        // Alerts, confirms and prompts are all cancelled and reported as handled, so no dialog
        // ever appears. A confirm reads as false to the page.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            // disable incoming JavaScript prompts
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The bar itself is shown and hidden by the page start and finish callbacks in the
                // client below.
                progressBar.setProgress(newProgress);
            }
        });
        // An anonymous subclass, so the single object serves as both the WebViewClient and the
        // DownloadListener registered below.
        DownloadWebClient webClient = new DownloadWebClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.INVISIBLE);
                labelOverlay.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Writing the started URL into the bar makes redirects show their final address.
                // The overlay and progress bar stay visible until onPageFinished.
                webView.requestFocus();
                urlInput.setText(url);
                labelOverlay.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // A request whose URL contains the string decoded here gets an empty text/plain
                // response with no body, and nothing is fetched from the network.
                if (url.contains(AppUtils.decryptRc4(AppUtils.lookupEncodedString(6)))) {
                    return new WebResourceResponse("text/plain", "UTF-8", null);
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The checks below are separate ifs, not else-ifs, so more than one can run for
                // the same URL. Returning true stops the WebView from loading the URL; returning
                // false lets it load.
                boolean handled = false;
                if (MailTo.isMailTo(url)) {
                    MailTo mailTo = MailTo.parse(url);
                    // Missing parts become empty strings, so no extra is ever null.
                    String to = mailTo.getTo() != null ? mailTo.getTo() : "";
                    String subject = mailTo.getSubject() != null ? mailTo.getSubject() : "";
                    String body = mailTo.getBody() != null ? mailTo.getBody() : "";

                    Intent mailIntent = new Intent(Intent.ACTION_SEND);
                    // EXTRA_EMAIL takes an array of addresses.
                    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    mailIntent.putExtra(Intent.EXTRA_TEXT, body);
                    // The message/rfc822 type limits the chooser to mail apps.
                    mailIntent.setType("message/rfc822");
                    MainActivity.this.startActivity(Intent.createChooser(mailIntent, "Send email using:"));
                    handled = true;
                }
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    handled = true;
                }
                if (url.startsWith("sms:") || url.startsWith("smsto:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    handled = true;
                }
                if (url.startsWith("map:")) {
                    url = url.substring(4);
                    String mapUrl = "http://maps.google.com/maps?q=" + url;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mapUrl));
                    startActivity(intent);
                    handled = true;
                }
                // A URL containing this decoded string is only marked handled, so the WebView
                // skips it. The interstitial and media checks below still look at it.
                if (url.contains(AppUtils.decryptRc4(AppUtils.lookupEncodedString(7)))) {
                    handled = true;
                }
                // Anything not starting with "http" that no branch above handled is consumed with
                // a toast, so only http and https pages load in the WebView.
                if (!handled && !url.startsWith("http")) {
                    Toast.makeText(MainActivity.this, "Unhandled URL scheme: " + url, Toast.LENGTH_SHORT).show();
                    handled = true;
                }
                // Every http(s) link that reaches this client advances the interstitial counter,
                // even one already handled above.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    maybeShowInterstitial();
                }
                // Media URLs are downloaded instead of displayed, once write permission to storage
                // has been granted.
                if (AppUtils.isMediaUrl(url)) {
                    PermissionManager permissionManager = PermissionManager.getInstance();
                    // url has been reassigned above, so the anonymous callback needs this final
                    // copy.
                    final String finalUrl = url;
                    permissionManager.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                        @Override
                        public void onAllPermissionsGranted() {
                            logEvent("Permission", "Action", "Granted", appContext);
                            AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.init_desc)), "SHORT");
                            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(finalUrl));
                            // The file name is everything after the last '/', so a URL ending in
                            // /media/a.mp3 saves as a.mp3 in the public Downloads folder.
                            String fileName = finalUrl.substring(finalUrl.lastIndexOf('/') + 1, finalUrl.length());
                            request.allowScanningByMediaScanner();
                            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                            DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                            manager.enqueue(request);
                        }

                        @Override
                        public void onPermissionDenied(String permission) {
                            logEvent("Permission", "Action", "Denied", appContext);
                            Toast.makeText(MainActivity.this, String.valueOf(getResources().getText(R.string.no_permission)), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Marked handled in every case, so the WebView does not also try to display
                    // the media.
                    handled = true;
                }
                return handled;
            }
        };
        // Registered twice, once for page events and once for onDownloadStart, both on the same
        // object.
        webView.setWebViewClient(webClient);
        webView.setDownloadListener(webClient);
        starsButton = (ImageButton) findViewById(R.id.app_stars);
        starsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("Home menu", "Action", "Rate stars", appContext);
                // Uses the launch count as it stands for this run.
                AppUtils.showRatePrompt(activity, launchCount);
            }
        });
        shareButton = (ImageButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("Home menu", "Action", "Share", appContext);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
                // The shared text is the share body, a newline, then the Play Store link built
                // from the package name.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_body) + "\n https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timers are paused only when online; a pause is undone here even if the network has gone
        // since, as pauseTimers affects every WebView in the process.
        if (webViewPaused || AppUtils.isNetworkConnected(this)) {
            // Undoes both the view pause and the process-wide timer pause from onPause.
            webView.onResume();
            webView.resumeTimers();
            webViewPaused = false;
        }
    }

    @Override
    public void onPause() {
        // deactivateApp is called in both onPause and onDestroy, so it runs twice when the activity
        // finishes.
        AppEventsLogger.deactivateApp(this);
        // Pausing happens only when online, and webViewPaused records it for onResume.
        if (AppUtils.isNetworkConnected(this)) {
            webView.onPause();
            webView.pauseTimers();
            webViewPaused = true;
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saving on stop keeps the history even if the process is killed while in the background.
        saveHistory();
    }

    @Override
    public void onDestroy() {
        AppEventsLogger.deactivateApp(this);
        // Saves again, then destroys the WebView before the activity itself is torn down.
        saveHistory();
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the results to the PermissionManager singleton that the requestPermissions calls
        // in this class went through.
        PermissionManager.getInstance().onRequestPermissionsResult(permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView history. The exit dialog appears only once there is nothing
        // left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            // Inflated with no parent, because the dialog does not yet have a window to attach it
            // to.
            @SuppressLint("InflateParams") RelativeLayout linear = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.exit, null);
            final Button yesButton = (Button) linear.findViewById(R.id.yes);
            final Button moreButton = (Button) linear.findViewById(R.id.more);
            final Button noButton = (Button) linear.findViewById(R.id.no);
            dialog.setContentView(linear);
            dialog.show();
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    logEvent("Exit", "Action", "Yes", appContext);
                    // From now on, any interstitial that ends will exit the app.
                    exitRequested = true;
                    // When the exit_inter string is "1" and the network is up, an AdColony
                    // interstitial is shown and its close or no-fill ends the process through
                    // exitRequested. Otherwise the activity simply finishes.
                    if (getString(R.string.exit_inter).equals("1") && AppUtils.isNetworkConnected(MainActivity.this)) {
                        MainActivity.this.showInterstitialOfType(2);
                    } else {
                        finish();
                    }
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                // Logs two events, opens the exit_url address in another app, then finishes.
                public void onClick(View view) {
                    logEvent("Exit", "Action", "More", appContext);
                    dialog.dismiss();
                    logEvent("Exit menu", "Button", "More", appContext);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(getString(R.string.exit_url)));
                    startActivity(i);
                    finish();
                }
            });
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    logEvent("Exit", "Action", "No", appContext);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * True only when Play services report SUCCESS for this device.
     */
    private boolean isGooglePlayAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        return googleApiAvailability.isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS;
    }

    //Support Methods
    private void registerGcm() {
        // Without Play services, registration is skipped and nothing is logged.
        if (isGooglePlayAvailable()) {
            GcmRegistrar registrar = GcmRegistrar.getInstance(appContext);
            registrar.register(new RegistrationCallback() {
                @Override
                public void onSuccess(String id) {
                    // A null or empty id is logged as a failure. Any other id is forwarded to the
                    // push server, and that result is logged too.
                    if (id == null || id.isEmpty()) {
                        logEvent("Register GCM", "Fail", "Empty", appContext);
                    } else {
                        ServerRegistrar registrar = ServerRegistrar.getInstance(appContext);
                        registrar.sendRegistrationId(id, new RegistrationCallback() {
                            @Override
                            public void onSuccess(String rId) {
                                logEvent("Register GCM", "Ok", rId, appContext);
                            }

                            @Override
                            public void onError(String error) {
                                logEvent("Register GCM", "Fail", error, appContext);
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {
                    logEvent("Register GCM", "Fail", error, appContext);
                }
            });
        }
    }

    /**
     * Static so that other classes can log too. Each event goes to Google Analytics and to the
     * Facebook logger under the name "Studio" with three parameters. It is silently dropped when
     * offline or when tracker was never set.
     */
    public static void logEvent(String category, String action, String label, Context appContext) {
        if (AppUtils.isNetworkConnected(appContext)) {
            if (tracker != null) {
                tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
                Bundle params = new Bundle();
                params.putString("Category", category);
                params.putString("Action", action);
                params.putString("Label", label);
                eventLogger.logEvent("Studio", params);
            }
        }
    }

    private void loadInterstitial() {
        // Only when AppUtils.isFacebookInstalled passes. Otherwise interstitialAd stays null.
        if (AppUtils.isFacebookInstalled(activity)) {
            //create interstitial ad
            interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.facebook_inter));
            //add a listener to handle clicks and dismiss events
            interstitialAd.setAdListener(new InterstitialAdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {
                    logEvent("FaceBook Ads", "Interstitial", "Error: " + adError, appContext);
                    // Once exit has been requested, an error, a click or a dismissal here all
                    // finish the activity and end the process with System.exit.
                    if (exitRequested) {
                        finish();
                        System.exit(0);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                    logEvent("FaceBook Ads", "Interstitial", "Click", appContext);
                    if (exitRequested) {
                        finish();
                        System.exit(0);
                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    if (exitRequested) {
                        finish();
                        System.exit(0);
                    } else {
                        // A dismissed interstitial is reloaded so the next show has an ad ready.
                        interstitialAd.loadAd();
                    }
                }
            });
            // The first load happens here. showInterstitial can succeed only after a load has
            // completed.
            interstitialAd.loadAd();
        }
    }

    /**
     * The set would ignore duplicates anyway. The check avoids rebuilding the adapter when nothing
     * changed.
     */
    private void addToHistory(String url) {
        if (!searchHistory.contains(url)) {
            searchHistory.add(url);
            refreshHistoryAdapter();
        }
    }

    private void refreshHistoryAdapter() {
        // Looks the view up again instead of using urlInput, because the first call comes from
        // onCreate before urlInput is assigned.
        AutoCompleteTextView textView = (AutoCompleteTextView) findViewById(R.id.text_url);
        // The adapter holds a snapshot array, so each new entry needs another refresh to appear in
        // the suggestions.
        textView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, searchHistory.toArray(new String[searchHistory.size()])));
    }

    private void saveHistory() {
        SharedPreferences.Editor editor = prefs.edit();
        // apply writes asynchronously, and the same set object is saved again on each onStop and
        // onDestroy.
        editor.putStringSet("SearchHistory", searchHistory);
        editor.apply();
    }

    //UI Elements
    // Button click handlers
    private View.OnClickListener goListener = new View.OnClickListener() {
        // Field initializers run at construction, so this listener and the ones below exist before
        // onCreate attaches them to the buttons.
        @Override
        public void onClick(View v) {
            navigate();
        }
    };
    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goBack();
        }
    };
    private View.OnClickListener forwardListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            goForward();
        }
    };
    private View.OnClickListener homeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadHome();
        }
    };
    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            reloadPage();
        }
    };
    private View.OnClickListener stopListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            stopPageLoading();
        }
    };

    // Click Action Methods
    final void navigate() {
        // The keyboard is hidden first, so it closes even when there is no network.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(urlInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // The raw input goes into history before the network check, so offline attempts are
        // remembered too.
        addToHistory(urlInput.getText().toString());
        if (AppUtils.isNetworkConnected(this)) {
            findViewById(R.id.welcome_screen).setVisibility(View.INVISIBLE);
            findViewById(R.id.web_view).setVisibility(View.VISIBLE);
            String url = urlInput.getText().toString();
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                String[] urlArray = url.split("\\.");
                if (url.equals(urlArray[0]) == true) {
                    logEvent("Navegador", "Buscar", url, appContext);
                    url = AppUtils.getSearchProvider(appContext) + url;
                } else {
                    logEvent("Navegador", "Navegar", url, appContext);
                    url = "http://" + url;
                }
            }
            webView.loadUrl(url);
        } else {
            // Offline, the page is left alone and only a long snackbar appears.
            AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.no_internet)), "LONG");
        }
    }

    private void goBack() {
        // Does nothing when there is no history to move back through; goForward below does the
        // same.
        if (webView.canGoBack()) {
            webView.goBack();
        }
    }

    private void goForward() {
        if (webView.canGoForward()) {
            webView.goForward();
        }
    }

    private void loadHome() {
        if (AppUtils.isNetworkConnected(this)) {
            findViewById(R.id.welcome_screen).setVisibility(View.INVISIBLE);
            findViewById(R.id.web_view).setVisibility(View.VISIBLE);
            // Like navigate, it swaps the welcome screen for the WebView before loading.
            webView.loadUrl(AppUtils.getHomeUrl(appContext));
        } else {
            AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.no_internet)), "LONG");
        }
    }

    private void reloadPage() {
        if (AppUtils.isNetworkConnected(this)) {
            webView.reload();
        } else {
            AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.no_internet)), "SHORT");
        }
    }

    private void stopPageLoading() {
        // Also clears the URL bar; the next onPageStarted will fill it again.
        webView.stopLoading();
        urlInput.setText("");
    }

    private boolean showInterstitial() {
        // show returns false when no ad has finished loading, so the caller falls back to
        // AdColony.
        if (interstitialAd != null && interstitialAd.show()) {
            return true;
        }
        return false;
    }

    private void showAdColonyInterstitial() {
        final AdColonyInterstitialListener listener = new AdColonyInterstitialListener() {
            public void onClosed(AdColonyInterstitial ad) {
                if (exitRequested) {
                    finish();
                    System.exit(0);
                } else {
                    // When exit has not been requested, a closed ad puts the screen back to
                    // portrait orientation.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            public void onClicked(AdColonyInterstitial ad) {
                logEvent("AdColony", "Interstitial", "Click", appContext);
            }

            // When no ad fills the zone during an exit, the process ends anyway, so the exit is
            // not blocked.
            public void onRequestNotFilled(AdColonyZone zone) {
                logEvent("AdColony", "Interstitial", "Error", appContext);
                if (exitRequested) {
                    finish();
                    System.exit(0);
                }
            }

            public void onRequestFilled(AdColonyInterstitial ad) {
                // A filled request is shown at once; nothing is cached for later.
                ad.show();
            }
        };
        // Requests the same zone that onCreate passed to AdColony.configure.
        AdColony.requestInterstitial(getString(R.string.adcolony_zone), listener);
    }

    /**
     * Type 1 tries the Facebook interstitial first and falls back to AdColony. Type 2 and any
     * other value go straight to AdColony. Nothing is shown while offline.
     */
    public void showInterstitialOfType(int type) {
        if (AppUtils.isNetworkConnected(activity)) {
            switch (type) {
                case 1:
                    if (!showInterstitial()) {
                        showAdColonyInterstitial();
                    }
                    break;
                case 2:
                    showAdColonyInterstitial();
                    break;
                default:
                    showAdColonyInterstitial();
                    break;
            }
        }
    }

    public void maybeShowInterstitial() {
        // Both strings must parse as integers, and next_inter must not be zero, or the modulo
        // below throws.
        int nextInter = Integer.valueOf(getString(R.string.next_inter));
        int firstInter = Integer.valueOf(getString(R.string.first_inter));
        // With first_inter 2 and next_inter 3, counts 2, 5, 8 and so on show ads, count 2 with
        // type 1. Java's % keeps the sign, so counts below first_inter also match when the gap is
        // a multiple: first 5 and next 2 also fire at 1 and 3.
        if (interstitialCounter == firstInter) {
            //first ad
            showInterstitialOfType(1);
        } else if (((interstitialCounter - firstInter) % nextInter) == 0) {
            // Picks type 1 or 2 through AppUtils.randomInRange.
            showInterstitialOfType(AppUtils.randomInRange(1, 2));
        }
        //Tick the counter
        interstitialCounter++;
    }

    public void createHomeShortcut() {
        SharedPreferences prefs = getSharedPreferences("Browser", MODE_PRIVATE);
        // Reads the "esUnCopo" flag from the same "Browser" file. The shortcut is added only when
        // that flag is 1 and AppUtils.isInstalledFromStore passes.
        int n = prefs.getInt("esUnCopo", 0);
        if (n == 1 && AppUtils.isInstalledFromStore(this) == true) {
            // The shortcut opens the server string followed by "m" in a viewing app.
            Intent shortcutIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.server) + "m"));
            Intent shortcutFinalIntent = new Intent();
            shortcutFinalIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            shortcutFinalIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_next_download));
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_int);
            shortcutFinalIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            // Sets the "duplicate" extra to false in the launcher broadcast.
            shortcutFinalIntent.putExtra("duplicate", false);
            shortcutFinalIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            getApplicationContext().sendBroadcast(shortcutFinalIntent);
            logEvent("Icon", "Installed", "True", appContext);
        }
    }

    /**
     * Called first in onCreate, before any other SDK set-up.
     */
    protected void initSdks() {
        // LeakCanary is installed with the Application, except in its own heap analyzer's process.
        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(getApplication());
        }
    }

    /**
     * The same client is registered as the WebView's download listener, for onDownloadStart.
     */
    class DownloadWebClient extends WebViewClient implements DownloadListener {
        @Override
        public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            PermissionManager permissionManager = PermissionManager.getInstance();
            permissionManager.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
                @Override
                public void onAllPermissionsGranted() {
                    logEvent("Permission", "Action", "Granted", appContext);
                    AppUtils.showSnackbar(appContext, findViewById(android.R.id.content), String.valueOf(getResources().getText(R.string.init_desc)), "SHORT");
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    try {
                        // The URL object is built only to check the address. If it is malformed,
                        // the code jumps to the catch before anything is queued.
                        URL location = new URL(url);
                        // Names the file after the last path segment, as in the media branch of
                        // shouldOverrideUrlLoading.
                        String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
                        request.allowScanningByMediaScanner();
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                        DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                        manager.enqueue(request);
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPermissionDenied(String permission) {
                    logEvent("Permission", "Action", "Denied", appContext);
                    // The toast text here is fixed English, not the no_permission resource used in
                    // the media branch.
                    Toast.makeText(MainActivity.this, "Sorry, we need the Storage Permission to do that", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
