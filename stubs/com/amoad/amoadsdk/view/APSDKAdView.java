// Stand-in for the AMoAd ad view (not served by any registry here): an empty view of the ad's
// height.
package com.amoad.amoadsdk.view;

import android.content.Context;
import android.view.View;

public class APSDKAdView extends View {

    private final int heightPx;

    public APSDKAdView(Context context, int heightDp) {
        super(context);
        heightPx = Math.round(heightDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightPx);
    }
}
