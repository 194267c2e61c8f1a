/*
 * Draws the input through the vertex and fragment shaders held in Constants and adds no uniforms;
 * onInit runs the base setup and then sets the initialized flag.
 */
package jp.drasaria.cuicui.gpuimage.filter;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.drasaria.cuicui.constants.Constants;

public class GPUImageNoFilter extends GPUImageFilter {
    private static final String TAG = GPUImageNoFilter.class.getSimpleName();

    private boolean mIsInitialized = false;

    public GPUImageNoFilter() {
        super(Constants.NO_FILTER_VERTEX_SHADER, Constants.NO_FILTER_FRAGMENT_SHADER);

    }

    @Override
    public void onInit() {
        super.onInit();

        mIsInitialized = true;
    }

}
