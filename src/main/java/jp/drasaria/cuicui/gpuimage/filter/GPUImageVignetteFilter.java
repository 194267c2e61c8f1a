/*
 * Hands the vignette centre, colour, start and end distances straight to the library's vignette
 * filter and adds nothing else but a log tag.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import android.graphics.PointF;

/**
 * Darkens the picture towards its edges, from start to end distance from the centre (the library's
 * vignette filter).
 */
public class GPUImageVignetteFilter extends jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter {
    private static final String TAG = GPUImageVignetteFilter.class.getSimpleName();

    public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
        super(center, color, start, end);
    }
}
