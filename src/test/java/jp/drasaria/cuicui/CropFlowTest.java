/*
 * Robolectric tests of the path from the launcher's camera or album button through the crop
 * screen. pictureFrom clicks a button on TopActivity and lets host.PictureApps answer the intent
 * for a result. It then feeds that answer back as RESULT_OK and builds the TrimImageActivity that
 * TopActivity starts next. The tests check the fitted upright picture, each ratio tab's crop
 * aspect, that a recreated screen keeps its tab, and which source files survive backing out.
 */
package jp.drasaria.cuicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import host.PictureApps;
import jp.drasaria.cuicui.activity.BeautyActivity;
import jp.drasaria.cuicui.activity.TopActivity;
import jp.drasaria.cuicui.activity.TrimImageActivity;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.customview.TrimImageView;
import jp.drasaria.cuicui.runnable.SaveFileTask;
import jp.drasaria.cuicui.util.BitmapUtil;

@RunWith(RobolectricTestRunner.class)
public class CropFlowTest {

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    /** Takes or picks the stand-in's picture from the launcher and opens the crop screen with it. */
    private ActivityController<TrimImageActivity> pictureFrom(int button) throws Exception {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        TestHost.click(top.findViewById(button));
        ShadowActivity.IntentForResult request = shadowOf(top).getNextStartedActivityForResult();
        Intent answer = PictureApps.answer(top, request.intent);
        shadowOf(top).receiveResult(request.intent, Activity.RESULT_OK, answer);
        Intent trim = shadowOf(top).getNextStartedActivity();
        assertEquals(TrimImageActivity.class.getName(), trim.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so the crop view is laid out.
        return Robolectric.buildActivity(TrimImageActivity.class, trim).setup();
    }

    private static TrimImageView cropView(Activity trim) {
        return (TrimImageView) trim.findViewById(R.id.cropImageView);
    }

    @Test
    public void pickedPictureIsCroppedSquareAndOpensTheChosenEditor() throws Exception {
        TrimImageActivity trim = pictureFrom(R.id.top_album_btn).get();
        Bitmap picked = AppController.getInstance().editingImage;
        // the 1280x960 shot, turned upright by its EXIF orientation and fitted into 640x960
        assertEquals(640, picked.getWidth());
        // The 1280x960 shot turned upright is 960x1280. min(640/960, 960/1280) = 0.667 gives 640
        // by 853.3, truncated to 853.
        assertEquals(853, picked.getHeight());

        TestHost.click(trim.findViewById(R.id.tab5_radio));
        TestHost.click(trim.getActionBar().getCustomView().findViewById(R.id.title_ok));
        Bitmap cropped = AppController.getInstance().editingImage;
        // Tab 5 is the 1:1 ratio in the table below, so the crop is square.
        assertEquals(cropped.getWidth(), cropped.getHeight());
        // the upright picture is saved with the upright orientation code
        AppController.getInstance().getExecutorService().submit(new SaveFileTask()).get(10, TimeUnit.SECONDS);
        // -1 as the default tells a missing tag apart from ORIENTATION_NORMAL.
        assertEquals(ExifInterface.ORIENTATION_NORMAL, new ExifInterface(AppController.getInstance().getDstImageFilePath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, -1));

        // After OK, the screen offers the editing modes in the "mode_select" dialog.
        DialogFragment modes = (DialogFragment) trim.getFragmentManager().findFragmentByTag("mode_select");
        TestHost.click(modes.getView().findViewById(R.id.go_beauty_btn));
        assertEquals(BeautyActivity.class.getName(), shadowOf(trim).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRatioTabGivesItsFrameAspect() throws Exception {
        TrimImageActivity trim = pictureFrom(R.id.top_album_btn).get();
        // Tabs 1 to 5 are fixed ratios. Tab 6 follows the picture's own 640/853 aspect.
        float[] ratios = {3f / 4, 4f / 3, 9f / 16, 16f / 9, 1f, 640f / 853};
        for (int i = 0; i < ratios.length; i++) {
            // The ids are found by name, tab1_radio to tab6_radio, so each tab is looked up
            // without its own field.
            TestHost.click(trim.findViewById(trim.getResources().getIdentifier("tab" + (i + 1) + "_radio", "id", trim.getPackageName())));
            Bitmap crop = cropView(trim).saveImage();
            // The 0.02 tolerance absorbs rounding of the crop to whole pixels.
            assertEquals("tab " + (i + 1), ratios[i], (float) crop.getWidth() / crop.getHeight(), 0.02f);
        }
    }

    @Test
    public void recreatedCropScreenKeepsTheChosenRatio() throws Exception {
        ActivityController<TrimImageActivity> controller = pictureFrom(R.id.top_album_btn);
        TestHost.click(controller.get().findViewById(R.id.tab4_radio));
        // recreate destroys and rebuilds the activity, so tab 4's 16:9 must come from saved state.
        controller.recreate();
        Bitmap crop = cropView(controller.get()).saveImage();
        assertEquals(16f / 9, (float) crop.getWidth() / crop.getHeight(), 0.02f);
    }

    private static File returnConfirmed(TrimImageActivity trim) {
        // The source URI must resolve to a real file before backing out, so the test can check its
        // fate afterwards.
        File shot = new File(BitmapUtil.getRealPathFromURI(trim, AppController.getInstance().getSrcImageUri()));
        assertTrue(shot.exists());
        trim.onBackPressed();
        TestHost.idleUntil(() -> true);
        DialogFragment cancel = (DialogFragment) trim.getFragmentManager().findFragmentByTag("edit_cancel");
        TestHost.click(cancel.getView().findViewById(R.id.ok_btn));
        assertTrue(trim.isFinishing());
        return shot;
    }

    @Test
    public void returnDeletesACameraShotOnly() throws Exception {
        File shot = returnConfirmed(pictureFrom(R.id.top_camera_btn).get());
        // The camera shot is removed after the cancel, possibly later, hence the wait rather than
        // an immediate check.
        TestHost.idleUntil(() -> !shot.exists());

        File picked = returnConfirmed(pictureFrom(R.id.top_album_btn).get());
        // The pause gives any deletion time to happen before checking that the picked file is
        // still there.
        Thread.sleep(200);
        TestHost.idleUntil(() -> true);
        assertTrue(picked.exists());
    }
}
