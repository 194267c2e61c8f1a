// Stand-in for the GL renderer behind GPUImage (a host device part): Robolectric has no OpenGL ES
// or EGL, so this Robolectric shadow of jp.co.cyberagent.android.gpuimage.GPUImage skips the GL
// check and gives back a copy of the input picture. The filters set on it are built for real.
package host;

import android.content.Context;
import android.graphics.Bitmap;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    private Bitmap image;
    private GPUImageFilter filter;

    @Implementation
    protected void __constructor__(Context context) {
    }

    @Implementation
    protected void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    @Implementation
    protected void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied() {
        return getBitmapWithFilterApplied(image);
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        // This is always a mutable ARGB_8888 copy with no filter drawn, while GPUImage renders the
        // picture through the set filter.
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /** The filter last set, for checks. */
    public GPUImageFilter getFilter() {
        return filter;
    }
}
