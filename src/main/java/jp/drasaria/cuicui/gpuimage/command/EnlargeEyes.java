/*
 * Renders the bitmap through GPUImageBulgeDistortionFilter, centred on position with the given
 * radius, and returns the result. The filter pulls samples near position toward it, so that area
 * looks enlarged.
 */
package jp.drasaria.cuicui.gpuimage.command;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageBulgeDistortionFilter;
import jp.drasaria.cuicui.util.LogUtil;

public class EnlargeEyes implements FilterCommand {

    private static final String TAG = EnlargeEyes.class.getSimpleName();
    public Context context;
    public float[] position;
    public float radius;

    public EnlargeEyes(Context context, float[] position, float radius) {
        LogUtil.d(TAG, "#constructor");

        this.context = context;
        this.position = position;
        this.radius = radius;
    }

    public Bitmap execute(Bitmap bitmap) {
        LogUtil.d(TAG, "#execute");

        // Height over width; the bulge shader uses it to stretch y when measuring distance, so the
        // affected area is a circle on the image rather than in texture space.
        float aspectRatio = (float) bitmap.getHeight() / (float) bitmap.getWidth();
        GPUImageBulgeDistortionFilter filter = new GPUImageBulgeDistortionFilter(position, aspectRatio, radius);

        GPUImage image = new GPUImage(context);

        image.setImage(bitmap);
        image.setFilter(filter);

        return image.getBitmapWithFilterApplied();
    }
}
