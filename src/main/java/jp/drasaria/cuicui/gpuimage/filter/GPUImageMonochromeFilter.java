/*
 * Passes the intensity and the colour array to the library filter as given and adds no behaviour
 * of its own.
 */
package jp.drasaria.cuicui.gpuimage.filter;

/**
 * Mixes the picture with its luminance tinted by a colour, at the given intensity (the library's
 * monochrome filter).
 */
public class GPUImageMonochromeFilter extends jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter {
    private static final String TAG = GPUImageMonochromeFilter.class.getSimpleName();

    public GPUImageMonochromeFilter(float intensity, float[] color) {
        super(intensity, color);
    }
}
