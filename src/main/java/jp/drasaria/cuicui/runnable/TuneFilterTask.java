/*
 * Renders the wrapped GPUImage with its current filter into a new bitmap and posts it inside a
 * FilterTuneFinishEvent on the default EventBus, so the rendering can run off the caller's thread
 * through run().
 */
package jp.drasaria.cuicui.runnable;

import android.graphics.Bitmap;

import de.greenrobot.event.EventBus;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.drasaria.cuicui.event.FilterTuneFinishEvent;

public class TuneFilterTask implements Runnable {

    private static final String TAG = TuneFilterTask.class.getSimpleName();

    public GPUImage mGPUImage = null;

    public TuneFilterTask(GPUImage gpuImage) {
        mGPUImage = gpuImage;
    }

    @Override
    public void run() {
        FilterTuneFinishEvent event = new FilterTuneFinishEvent(getUpdatedBitmap());
        EventBus.getDefault().post(event);
    }

    public Bitmap getUpdatedBitmap() {
        return mGPUImage.getBitmapWithFilterApplied();
    }
}
