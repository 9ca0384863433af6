// Stand-in for the ad SDK (not served here), written for this app: an empty banner view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view (the SDK is not served here): an empty view that never
 * loads an ad.
 */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void destroy() {
    }
}
