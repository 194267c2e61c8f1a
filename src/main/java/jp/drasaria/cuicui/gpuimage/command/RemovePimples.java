/*
 * Blurs the whole bitmap with two GPUImageTwoWayBlurFilter passes, then applies a
 * GPUImagePointBlendFilter at position with blurRadius, wrapped by GPUImageUtils.createBlendFilter
 * with the source bitmap. All three stages run as one filter group on a fresh GPUImage, and the
 * rendered bitmap is returned.
 */
package jp.drasaria.cuicui.gpuimage.command;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.drasaria.cuicui.gpuimage.filter.GPUImagePointBlendFilter;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageTwoWayBlurFilter;
import jp.drasaria.cuicui.gpuimage.util.GPUImageUtils;
import jp.drasaria.cuicui.util.LogUtil;

public class RemovePimples implements FilterCommand {

    private static final String TAG = RemovePimples.class.getSimpleName();
    public Context context;
    public float[] position;
    public float blurRadius;

    public RemovePimples(Context context, float[] position, float blurRadius) {
        LogUtil.d(TAG, "#constructor");

        this.context = context;
        this.position = position;
        this.blurRadius = blurRadius;
    }

    public Bitmap execute(Bitmap bitmap) {
        LogUtil.d(TAG, "#execute");

        float aspectRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        // One pixel expressed in texture coordinates, which run 0 to 1 across the image. For a
        // 1000 x 1500 bitmap the vertical step is 1/1500 ≈ 0.00067 and the horizontal step is
        // 1/1000 = 0.001.
        float blurSizeVertical = 1.0f / (float) bitmap.getHeight();
        float blurSizeHorizontal = 1.0f / (float) bitmap.getWidth();
        List<GPUImageFilter> filterList = new LinkedList<>();

        // blur pass in direction 0 with the vertical step, then direction 1 with the horizontal step
        filterList.add(new GPUImageTwoWayBlurFilter(0, blurSizeVertical, 5.0f, 20));
        filterList.add(new GPUImageTwoWayBlurFilter(1, blurSizeHorizontal, 5.0f, 20));
        filterList.add(GPUImageUtils.createBlendFilter(context,
                new GPUImagePointBlendFilter(aspectRatio, blurRadius, position), bitmap));

        // The group runs the stages in list order, so each blur pass feeds the next and the blend
        // stage sees the blurred image.
        GPUImageFilter filter = new GPUImageFilterGroup(filterList);

        GPUImage image = new GPUImage(context);

        image.setImage(bitmap);
        image.setFilter(filter);

        return image.getBitmapWithFilterApplied();
    }
}
