/*
 * Warps the bitmap with GPUImageVertexForwardWarpFilter, built from two touch positions, the
 * image's height/width ratio and a power value, and returns the rendered result. It uses the
 * project's own GPUImage class from jp.drasaria.cuicui.gpuimage rather than the library class the
 * other commands use.
 */
package jp.drasaria.cuicui.gpuimage.command;

import android.content.Context;
import android.graphics.Bitmap;

import jp.drasaria.cuicui.gpuimage.GPUImage;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageVertexForwardWarpFilter;
import jp.drasaria.cuicui.util.LogUtil;

public class SlimFace implements FilterCommand {

    private static final String TAG = SlimFace.class.getSimpleName();
    public Context context;
    public float[] touch1Pos;
    public float[] touch2Pos;
    public float power;

    public SlimFace(Context context, float[] touch1Pos, float[] touch2Pos, float power) {
        LogUtil.d(TAG, "#constructor");

        this.context = context;
        this.touch1Pos = touch1Pos;
        this.touch2Pos = touch2Pos;
        this.power = power;
    }

    public Bitmap execute(Bitmap bitmap) {
        LogUtil.d(TAG, "#execute");

        // Height over width as floats, e.g. 1.5 for a 1000 x 1500 bitmap.
        float aspectRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        GPUImage image = new GPUImage(context);
        GPUImageVertexForwardWarpFilter filter = new GPUImageVertexForwardWarpFilter(touch1Pos, touch2Pos, aspectRatio, power);

        image.setImage(bitmap);
        image.setFilter(filter);

        return image.getBitmapWithFilterApplied();
    }
}
