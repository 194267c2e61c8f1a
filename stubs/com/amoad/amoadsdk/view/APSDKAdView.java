// Stand-in for the AMoAd ad view (not served by any registry here): an empty view.
package com.amoad.amoadsdk.view;

import android.content.Context;
import android.view.View;

public class APSDKAdView extends View {

    public APSDKAdView(Context context) {
        super(context);
    }
}
