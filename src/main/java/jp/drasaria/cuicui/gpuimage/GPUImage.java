/*
 * Adds nothing to the library class; it only passes the context to its constructor.
 */
package jp.drasaria.cuicui.gpuimage;

import android.content.Context;

/**
 * Renders a picture through the app's grid filters (GPUImageFilter) off screen.
 */
public class GPUImage extends jp.co.cyberagent.android.gpuimage.GPUImage {

    public GPUImage(Context context) {
        super(context);
    }
}
