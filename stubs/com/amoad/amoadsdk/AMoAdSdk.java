// Stand-in for the AMoAd ad SDK (not served by any registry here): it shows no ad, only an empty
// view of the requested height.
package com.amoad.amoadsdk;

import android.app.Activity;

import com.amoad.amoadsdk.view.APSDKAdView;

import java.util.HashMap;

public class AMoAdSdk {

    public static APSDKAdView createImgTrigger(HashMap<String, String> params, Activity activity) {
        return new APSDKAdView(activity, Integer.parseInt(params.get("AdView_height_dp")));
    }
}
