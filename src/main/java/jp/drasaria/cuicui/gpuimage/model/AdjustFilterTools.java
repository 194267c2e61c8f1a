/*
 * Holds a source bitmap, the GPUImage that renders it and the adjuster for its filter, so all
 * three can be passed as one value; every field is public and may be null.
 */
package jp.drasaria.cuicui.gpuimage.model;

import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.drasaria.cuicui.gpuimage.adjuster.FilterAdjuster;

public class AdjustFilterTools {
    private static final String TAG = AdjustFilterTools.class.getSimpleName();

    public Bitmap mImage = null;
    public GPUImage mGPUImage = null;
    public FilterAdjuster mFilterAdjuster = null;

    public AdjustFilterTools(Bitmap image, GPUImage gpuimage, FilterAdjuster adjuster) {
        mImage = image;
        mGPUImage = gpuimage;
        mFilterAdjuster = adjuster;
    }
}
