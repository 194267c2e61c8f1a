/*
 * Attaches a second input image to a two-input GPUImage filter and returns that filter; the image
 * is either decoded from a resource or given as a bitmap.
 */
package jp.drasaria.cuicui.gpuimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Util for some GPUImageFilters.
 */
public class GPUImageUtils {
	private static final String TAG = GPUImageUtils.class.getSimpleName();
    public static GPUImageFilter createBlendFilter(Context context, GPUImageTwoInputFilter filter, int resourceID) {
        try {
        	filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), resourceID));
        } catch (Exception e) {
            e.printStackTrace();
            filter = null;
        }

        return filter;
    }
    public static GPUImageFilter createBlendFilter(Context context, GPUImageTwoInputFilter filter, Bitmap bitmap) {
        try {
            filter.setBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            filter = null;
        }

        return filter;
    }

}
