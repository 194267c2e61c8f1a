/*
 * Checks the filter screen and the filter pipeline under Robolectric. Each test first resets
 * TestHost and puts a 120×160 solid-colored picture in AppController. The screen tests tap filter
 * icons and the strength bar, then wait for the shown bitmap to change and for saving to start the
 * next screen. The lower tests run ApplyFilterTask on the calling thread and catch the
 * FilterApplyFinishEvent it posts on the default EventBus, reading the built filter back through
 * the ShadowGPUImage shadow. The last test checks the endpoints of Adjuster.range and
 * CCUtils.range.
 */
package jp.drasaria.cuicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

import host.ShadowGPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.drasaria.cuicui.activity.FilterActivity;
import jp.drasaria.cuicui.activity.SaveCompletedActivity;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.customview.FilterIconView;
import jp.drasaria.cuicui.event.FilterApplyFinishEvent;
import jp.drasaria.cuicui.gpuimage.adjuster.Adjuster;
import jp.drasaria.cuicui.gpuimage.model.ApplyFilterTools;
import jp.drasaria.cuicui.runnable.ApplyFilterTask;
import jp.drasaria.cuicui.util.CCUtils;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    private Bitmap picture;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        picture = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 90));
        AppController.getInstance().editingImage = picture;
    }

    @Test
    public void sepiaIsShownTunedAndSaved() {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        ImageView shown = (ImageView) ((ViewGroup) filter.findViewById(R.id.main_image)).getChildAt(0);
        SeekBar strength = (SeekBar) filter.findViewById(R.id.filter_seek_bar);
        // No filter is applied yet, so there is nothing for the strength bar to tune.
        assertFalse(strength.isEnabled());

        FilterIconView sepia = (FilterIconView) filter.findViewById(R.id.filter_sepia);
        TestHost.click(sepia.findViewById(R.id.item_name));
        // Applying has finished only when the bar is enabled and the progress dialog is gone.
        // Reading the bitmap before both hold could catch an earlier image.
        TestHost.idleUntil(() -> strength.isEnabled() && filter.getFragmentManager().findFragmentByTag("progress") == null);
        Bitmap sepiaResult = ((BitmapDrawable) shown.getDrawable()).getBitmap();
        assertNotSame(picture, sepiaResult);

        // the strength bar renders the tuned filter again
        strength.setProgress(90);
        // The test calls the stop-tracking callback by hand after setting the progress. The wait
        // below then expects a bitmap that is a different object from the sepia one.
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        TestHost.idleUntil(() -> ((BitmapDrawable) shown.getDrawable()).getBitmap() != sepiaResult);

        TestHost.click(filter.getActionBar().getCustomView().findViewById(R.id.title_save));
        TestHost.idleUntil(filter::isFinishing);
        assertEquals(SaveCompletedActivity.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void originalShowsThePictureAsCropped() {
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class).setup().get();
        TestHost.click(filter.findViewById(R.id.filter_mono).findViewById(R.id.item_name));
        TestHost.idleUntil(() -> filter.findViewById(R.id.filter_seek_bar).isEnabled());
        TestHost.click(filter.findViewById(R.id.filter_original).findViewById(R.id.item_name));
        ImageView shown = (ImageView) ((ViewGroup) filter.findViewById(R.id.main_image)).getChildAt(0);
        // Original shows the very same picture object, not a filtered copy, and disables the
        // strength bar again.
        assertSame(picture, ((BitmapDrawable) shown.getDrawable()).getBitmap());
        assertFalse(filter.findViewById(R.id.filter_seek_bar).isEnabled());
    }

    /**
     * The default EventBus finds subscriber methods named onEvent by reflection, so the class and
     * its method are public.
     */
    public static class Results {
        final List<FilterApplyFinishEvent> events = new ArrayList<>();

        public void onEvent(FilterApplyFinishEvent event) {
            events.add(event);
        }
    }

    /**
     * The task runs synchronously here, so any event has arrived by the time run returns. get(0)
     * throws if none was posted.
     */
    private FilterApplyFinishEvent apply(int id) {
        Results results = new Results();
        EventBus.getDefault().register(results);
        new ApplyFilterTask(new ApplyFilterTools(RuntimeEnvironment.getApplication(), picture, id)).run();
        EventBus.getDefault().unregister(results);
        return results.events.get(0);
    }

    @Test
    public void eachFilterIdBuildsItsFilterAndAdjuster() {
        int[] ids = {R.id.filter_clearly, R.id.filter_sepia, R.id.filter_mono, R.id.filter_warm, R.id.filter_cool,
                R.id.filter_center, R.id.filter_glow, R.id.filter_lomo, R.id.filter_orton, R.id.filter_retro,
                R.id.filter_speed, R.id.filter_manga, R.id.filter_white, R.id.filter_color};
        // Every id must give an adjuster and a built filter, and adjusting to 100 must not throw.
        for (int id : ids) {
            FilterApplyFinishEvent event = apply(id);
            assertNotNull(event.getFilterAdjuster());
            GPUImageFilter built = ((ShadowGPUImage) Shadow.extract(event.getGPUImage())).getFilter();
            assertNotNull(built);
            event.getFilterAdjuster().adjust(100);
        }
        assertTrue(((ShadowGPUImage) Shadow.extract(apply(R.id.filter_sepia).getGPUImage())).getFilter() instanceof GPUImageSepiaFilter);
        // Lomo is built as a group of three filters. Original has no adjust tools at all.
        assertEquals(3, ((GPUImageFilterGroup) ((ShadowGPUImage) Shadow.extract(apply(R.id.filter_lomo).getGPUImage())).getFilter()).getFilters().size());
        assertNull(apply(R.id.filter_original).getAdjustTools());
    }

    @Test
    public void adjusterRangesMapZeroAndHundredOntoTheirEnds() {
        final float[] value = new float[1];
        final int[] count = new int[1];
        // The anonymous adjuster calls range in both its float and int forms, so both are checked
        // at 0 and 100.
        Adjuster<GPUImageFilter> adjuster = new Adjuster<GPUImageFilter>() {
            @Override
            public void adjust(int percentage) {
                value[0] = range(percentage, 0.8f, 1.8f);
                count[0] = range(percentage, 1, 50);
            }
        };
        GPUImageFilter f = new GPUImageFilter();
        assertSame(adjuster, adjuster.filter(f));
        assertSame(f, adjuster.getFilter());
        adjuster.adjust(0);
        assertEquals(0.8f, value[0], 1e-6);
        assertEquals(1, count[0]);
        adjuster.adjust(100);
        assertEquals(1.8f, value[0], 1e-6);
        assertEquals(50, count[0]);
        // The first argument equal to the lower bound 5 of 5..10 gives the first end of 0.03..0.1,
        // that is 0.03.
        assertEquals(0.03f, CCUtils.range(5, 5F, 10F, 0.03F, 0.1F), 1e-6);
    }
}
