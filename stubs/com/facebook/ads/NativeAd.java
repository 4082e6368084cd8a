// Stand-in for Facebook Audience Network's native ad (not served by the registries here): a load
// answers on the main thread, posted, with a placeholder title, body and call to action; the
// views registered for interaction report clicks.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class NativeAd implements Ad {

    public static class Image {
    }

    private AdListener listener;
    private final List<View> clickableViews = new ArrayList<>();

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdTitle() {
        return "Sample ad";
    }

    public String getAdBody() {
        return "An ad from the stand-in network";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public Image getAdIcon() {
        return new Image();
    }

    /**
     * The stand-in network has no images to fetch: the view keeps what it shows.
     */
    public static void downloadAndDisplayImage(Image image, ImageView view) {
    }

    /**
     * Unlike the network, the container view is ignored and no impression is ever reported. A
     * click only calls onAdClicked and opens nothing.
     */
    public void registerViewForInteraction(View view, List<View> views) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(NativeAd.this);
            }
        };
        for (View clickable : views) {
            clickable.setOnClickListener(click);
            clickableViews.add(clickable);
        }
    }

    public void unregisterView() {
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(null);
        }
        clickableViews.clear();
    }
}
