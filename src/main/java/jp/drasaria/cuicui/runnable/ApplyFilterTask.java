/*
 * Builds a GPUImage filter chain for a chosen filter id, renders it once over the original bitmap,
 * and posts the outcome on the event bus. The constructor copies the context, bitmap, id and touch
 * position out of an ApplyFilterTools. run calls applyFilter, whose switch picks a filter and a
 * matching FilterAdjuster bound to it. It then renders through a fresh GPUImage and bundles the
 * rendered bitmap, that GPUImage and the adjuster into an AdjustFilterTools. A
 * FilterApplyFinishEvent carries the bundle, or null when the id matches no case or rendering
 * throws.
 */
package jp.drasaria.cuicui.runnable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.event.FilterApplyFinishEvent;
import jp.drasaria.cuicui.gpuimage.adjuster.BrightnessAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.CoolAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.DOFAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.FilterAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.GlowAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.LomoAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.MonochromeAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.OrtonAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.RadialBlurAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.RetroAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.SepiaAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.SharpnessAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.ToonAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.WarmAdjuster;
import jp.drasaria.cuicui.gpuimage.adjuster.WhiteBalanceAdjuster;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageAdjustOverlayBlendFilter;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageCoolFilter;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageFilmGrainFilter;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageGaussianSelectiveBlurFilter;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageGlowFilter;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageMonochromeFilter;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageRadialBlurFilter;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageRetroBaseFilter;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageToonFilter;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageTwoWayBlurFilter;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageVignetteFilter;
import jp.drasaria.cuicui.gpuimage.filter.GPUImageWarmFilter;
import jp.drasaria.cuicui.gpuimage.model.AdjustFilterTools;
import jp.drasaria.cuicui.gpuimage.model.ApplyFilterTools;
import jp.drasaria.cuicui.gpuimage.util.GPUImageUtils;
import jp.drasaria.cuicui.util.LogUtil;

public class ApplyFilterTask implements Runnable {

    private static final String TAG = ApplyFilterTask.class.getSimpleName();

    private int mFilterId = -1;
    private Context mContext = null;
    private Bitmap mOriginal = null;
    /**
     * Assigned inside applyFilter: the orton case uses it for an intermediate render, and the
     * common render step then replaces it with a new instance.
     */
    private GPUImage mGPUImage = null;
    private GPUImageFilter mFilter = null;
    /**
     * Wraps the type-specific adjuster created with filter(mFilter), so it refers to the exact
     * filter instance that was rendered.
     */
    private FilterAdjuster mFilterAdjuster = null;

    private float[] mTouchPos = new float[2];

    public ApplyFilterTask(ApplyFilterTools tools) {
        LogUtil.d(TAG, "#constructor start");

        mContext = tools.mContext;
        mOriginal = tools.mOriginal;
        mFilterId = tools.mFilterId;
        mTouchPos = tools.mTouchPos;

        LogUtil.d(TAG, "#constructor end");
    }

    @Override
    public void run() {
        LogUtil.d(TAG, "#run start");

        // applyFilter runs to completion on this thread before the post, and the event is posted
        // even when its payload is null, so subscribers have to handle null.
        FilterApplyFinishEvent event = new FilterApplyFinishEvent(applyFilter(mFilterId));
        EventBus.getDefault().post(event);

        LogUtil.d(TAG, "#run end");
    }

    private AdjustFilterTools applyFilter(int id) {
        LogUtil.d(TAG, "#applyFilter start");

        // Both are cleared first so a task run twice cannot carry the previous filter into an id
        // that matches no case.
        mFilter = null;
        mFilterAdjuster = null;

        List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
        // Blur steps are one pixel in normalized texture coordinates: for a 400x300 bitmap,
        // blurSizeV = 1/300 ≈ 0.0033 and blurSizeH = 1/400 = 0.0025.
        float blurSizeV = 1.0f / mOriginal.getHeight();
        float blurSizeH = 1.0f / mOriginal.getWidth();

        switch (id) {
            case R.id.filter_clearly:
                mFilter = new GPUImageSharpenFilter(2.0f);
                mFilterAdjuster = new FilterAdjuster(new SharpnessAdjuster().filter(mFilter));
                break;
            case R.id.filter_sepia:
                mFilter = new GPUImageSepiaFilter(0.5f);
                mFilterAdjuster = new FilterAdjuster(new SepiaAdjuster().filter(mFilter));
                break;
            case R.id.filter_mono:
                // Even a single filter is wrapped in a GPUImageFilterGroup here, and the
                // monochrome adjuster receives that group.
                filters.add(new GPUImageMonochromeFilter(0.5f, new float[]{
                        0.3f, 0.3f, 0.3f
                }));
                mFilter = new GPUImageFilterGroup(filters);
                mFilterAdjuster = new FilterAdjuster(new MonochromeAdjuster().filter(mFilter));
                break;
            case R.id.filter_warm:
                mFilter = new GPUImageWarmFilter();
                mFilterAdjuster = new FilterAdjuster(new WarmAdjuster().filter(mFilter));
                break;
            case R.id.filter_cool:
                mFilter = new GPUImageCoolFilter();
                mFilterAdjuster = new FilterAdjuster(new CoolAdjuster().filter(mFilter));
                break;
            case R.id.filter_center:
                // Two blur passes, the one given 0 stepping by blurSizeV and the one given 1 by
                // blurSizeH, run in list order before the blend step sees their output.
                filters.add(new GPUImageTwoWayBlurFilter(0, blurSizeV, 3.7f, 22));
                filters.add(new GPUImageTwoWayBlurFilter(1, blurSizeH, 3.7f, 22));
                // Height over width, e.g. 300/400 = 0.75 for a 400x300 bitmap; the cast keeps the
                // division from truncating to 0.
                float ratio = (float) mOriginal.getHeight() / mOriginal.getWidth();
                // The last group step combines the blurred image with the untouched original
                // through createBlendFilter.
                filters.add(GPUImageUtils.createBlendFilter(mContext,
                        new GPUImageGaussianSelectiveBlurFilter(ratio), mOriginal));
                mFilter = new GPUImageFilterGroup(filters);
                mFilterAdjuster = new FilterAdjuster(new DOFAdjuster().filter(mFilter));
                break;
            case R.id.filter_glow:
                mFilter = new GPUImageGlowFilter();
                mFilterAdjuster = new FilterAdjuster(new GlowAdjuster().filter(mFilter));
                break;
            case R.id.filter_lomo:
                GPUImageToneCurveFilter filter1 = new GPUImageToneCurveFilter();
                // The curve is read from a raw resource stream opened here and handed straight to
                // the filter.
                filter1.setFromCurveFileInputStream(mContext.getResources().openRawResource(R.raw.tone));

                // (0.5, 0.5) is the image centre in normalized coordinates.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;

                GPUImageVignetteFilter filter2 = new GPUImageVignetteFilter(centerPoint,
                        new float[]{0.0f, 0.0f, 0.0f},
                        1.0f,
                        0.675f);
                // Group order matters: tone curve first, then grain sized to the bitmap, then the
                // vignette over the result.
                filters.add(filter1);
                filters.add(new GPUImageFilmGrainFilter(mOriginal.getWidth(), mOriginal.getHeight(), 0.15f));
                filters.add(filter2);
                mFilter = new GPUImageFilterGroup(filters);
                mFilterAdjuster = new FilterAdjuster(new LomoAdjuster().filter(mFilter));
                break;
            case R.id.filter_orton:
                // The blurred copy is rendered to a bitmap first because the blend filter below
                // takes a bitmap, not a filter, as its overlay.
                filters.add(new GPUImageTwoWayBlurFilter(0, blurSizeV, 3.0f, 5));
                filters.add(new GPUImageTwoWayBlurFilter(1, blurSizeH, 3.0f, 5));
                mFilter = new GPUImageFilterGroup(filters);
                // This GPUImage serves only the intermediate render; the common step after the
                // switch builds another one.
                mGPUImage = new GPUImage(mContext);
                mGPUImage.setImage(mOriginal);
                mGPUImage.setFilter(mFilter);
                Bitmap mOverlay = mGPUImage.getBitmapWithFilterApplied();
                // mFilter is replaced by the blend, so the final render and the OrtonAdjuster work
                // on the blend of the original with its blurred copy, not on the blur group.
                mFilter = GPUImageUtils.createBlendFilter(mContext,
                        new GPUImageAdjustOverlayBlendFilter(0.5f),
                        mOverlay);
                mFilterAdjuster = new FilterAdjuster(new OrtonAdjuster().filter(mFilter));
                break;
            case R.id.filter_retro:
                filters.add(new GPUImageRetroBaseFilter());
                filters.add(new GPUImageFilmGrainFilter(mOriginal.getWidth(), mOriginal.getHeight(), 0.15f));
                // The third step blends in the R.drawable.hefe image through createBlendFilter.
                filters.add(GPUImageUtils.createBlendFilter(mContext, new GPUImageAlphaBlendFilter(0.3f), R.drawable.hefe));
                mFilter = new GPUImageFilterGroup(filters);
                mFilterAdjuster = new FilterAdjuster(new RetroAdjuster().filter(mFilter));
                break;
            case R.id.filter_speed:
                mFilter = new GPUImageRadialBlurFilter();
                mFilterAdjuster = new FilterAdjuster(new RadialBlurAdjuster().filter(mFilter));
                break;
            case R.id.filter_manga:
                mFilter = new GPUImageToonFilter();
                mFilterAdjuster = new FilterAdjuster(new ToonAdjuster().filter(mFilter));
                break;
            case R.id.filter_white:
                mFilter = new GPUImageBrightnessFilter();
                mFilterAdjuster = new FilterAdjuster(new BrightnessAdjuster().filter(mFilter));
                break;
            case R.id.filter_color:
                mFilter = new GPUImageWhiteBalanceFilter();
                mFilterAdjuster = new FilterAdjuster(new WhiteBalanceAdjuster().filter(mFilter));
                break;
            // An unknown id leaves mFilter null, so no rendering happens and applyFilter returns
            // null.
            default:
                break;
        }

        // Rendering runs only when a case set a filter; every case sets mFilter and
        // mFilterAdjuster together.
        if (mFilter != null) {
            AdjustFilterTools tools = null;
            try {
                // A new GPUImage is created for every render and handed back in the bundle with
                // the adjuster.
                mGPUImage = new GPUImage(mContext);
                mGPUImage.setImage(mOriginal);
                mGPUImage.setFilter(mFilter);
                Bitmap bm = mGPUImage.getBitmapWithFilterApplied();
                // tools stays null if any step in this block throws.
                tools = new AdjustFilterTools(bm, mGPUImage, mFilterAdjuster);
            } catch (Exception e) {
                LogUtil.d(TAG, e.toString());
            } finally {
                LogUtil.d(TAG, "#applyFilter end");
                // returning here also swallows errors thrown while rendering
                return tools;
            }
        }
        return null;
    }
}
