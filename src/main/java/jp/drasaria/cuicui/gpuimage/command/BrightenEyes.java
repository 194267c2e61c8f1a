/*
 * Applies a GPUImageContrastFilter at its default settings to the whole bitmap, then a
 * GPUImagePointBlendFilter placed at position with blurRadius, wrapped by
 * GPUImageUtils.createBlendFilter together with the source bitmap. Both stages run as one filter
 * group on a fresh GPUImage, and the rendered bitmap is returned.
 */
package jp.drasaria.cuicui.gpuimage.command;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.drasaria.cuicui.gpuimage.filter.GPUImagePointBlendFilter;
import jp.drasaria.cuicui.gpuimage.util.GPUImageUtils;
import jp.drasaria.cuicui.util.LogUtil;

public class BrightenEyes implements FilterCommand {

    private static final String TAG = BrightenEyes.class.getSimpleName();
    public Context context;
    public float[] position;
    public float blurRadius;

    public BrightenEyes(Context context, float[] position, float blurRadius) {
        LogUtil.d(TAG, "#constructor");

        this.context = context;
        this.position = position;
        this.blurRadius = blurRadius;
    }

    public Bitmap execute(Bitmap bitmap) {
        LogUtil.d(TAG, "#execute");

        // Height divided by width as floats, e.g. 1500 / 1000 = 1.5 for a portrait image; integer
        // division would give 1.
        float aspectRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        List<GPUImageFilter> filterList = new LinkedList<>();

        filterList.add(new GPUImageContrastFilter());
        filterList.add(GPUImageUtils.createBlendFilter(context,
                new GPUImagePointBlendFilter(aspectRatio, blurRadius, position), bitmap));

        // The group runs filters in list order, so the blend stage receives the contrast output as
        // its input.
        GPUImageFilter filter = new GPUImageFilterGroup(filterList);

        GPUImage image = new GPUImage(context);
        image.setImage(bitmap);
        image.setFilter(filter);

        return image.getBitmapWithFilterApplied();
    }
}
