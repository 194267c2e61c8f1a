/*
 * Raises the exposure of the whole bitmap with GPUImageExposureFilter at 0.1, then applies a
 * GPUImagePointBlendFilter at position with blurRadius, wrapped by GPUImageUtils.createBlendFilter
 * with the source bitmap. Both stages run as one filter group, and the rendered bitmap is
 * returned.
 */
package jp.drasaria.cuicui.gpuimage.command;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.drasaria.cuicui.gpuimage.filter.GPUImagePointBlendFilter;
import jp.drasaria.cuicui.gpuimage.util.GPUImageUtils;
import jp.drasaria.cuicui.util.LogUtil;

public class RemoveBags implements FilterCommand {

    private static final String TAG = RemoveBags.class.getSimpleName();
    public Context context;
    public float[] position;
    public float blurRadius;

    public RemoveBags(Context context, float[] position, float blurRadius) {
        LogUtil.d(TAG, "#constructor");

        this.context = context;
        this.position = position;
        this.blurRadius = blurRadius;
    }

    public Bitmap execute(Bitmap bitmap) {
        LogUtil.d(TAG, "#execute");

        // Height over width as floats, e.g. 1500 / 1000 = 1.5; passed to the point blend filter.
        float aspectRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        List<GPUImageFilter> filterList = new LinkedList<>();

        filterList.add(new GPUImageExposureFilter(0.1f));
        filterList.add(GPUImageUtils.createBlendFilter(context,
                new GPUImagePointBlendFilter(aspectRatio, blurRadius, position), bitmap));

        // Filters run in list order, so the blend stage receives the exposure output as its input.
        GPUImageFilter filter = new GPUImageFilterGroup(filterList);

        GPUImage image = new GPUImage(context);

        image.setImage(bitmap);
        image.setFilter(filter);

        return image.getBitmapWithFilterApplied();
    }
}
