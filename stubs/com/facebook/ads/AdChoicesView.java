// Stand-in for Facebook Audience Network's AdChoices icon (not served by the registries here).
package com.facebook.ads;

import android.content.Context;
import android.widget.ImageView;

public class AdChoicesView extends ImageView {

    /**
     * The ad and expandable are ignored, and a tap opens nothing, unlike the network's icon.
     */
    public AdChoicesView(Context context, NativeAd ad, boolean expandable) {
        super(context);
        setImageResource(android.R.drawable.ic_dialog_info);
    }
}
