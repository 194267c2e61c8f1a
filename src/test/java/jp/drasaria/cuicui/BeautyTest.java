/*
 * Robolectric tests of the beauty editing screen and its image history. setUp puts a flat 200x300
 * picture in AppController.editingImage, then builds BeautyActivity. The helpers read the shown
 * bitmap from main_image's first child and treat the screen as idle when no "progress" fragment is
 * attached. touchWith drives a tool by clicking it and touching the picture once. The tests cover
 * compare, editor undo and cancel, top-bar undo and redo, saving through SaveFileTask and
 * EventBus, a failing save, layout with padding, and the five-entry history wrapping.
 */
package jp.drasaria.cuicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.drasaria.cuicui.activity.BeautyActivity;
import jp.drasaria.cuicui.activity.SaveCompletedActivity;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.event.FileSaveFinishEvent;
import jp.drasaria.cuicui.gpuimage.model.ImageFileHistory;
import jp.drasaria.cuicui.runnable.SaveFileTask;

@RunWith(RobolectricTestRunner.class)
public class BeautyTest {

    private BeautyActivity beauty;
    private ImageView shown;

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        Bitmap picture = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(230, 180, 160));
        // The picture must be in place before the activity is built, since the screen shows it
        // from creation.
        AppController.getInstance().editingImage = picture;
        beauty = Robolectric.buildActivity(BeautyActivity.class).setup().get();
        shown = (ImageView) ((ViewGroup) beauty.findViewById(R.id.main_image)).getChildAt(0);
    }

    private Bitmap shownPicture() {
        return ((BitmapDrawable) shown.getDrawable()).getBitmap();
    }

    private boolean idle() {
        return beauty.getFragmentManager().findFragmentByTag("progress") == null;
    }

    private View view(int id) {
        return beauty.findViewById(id);
    }

    /** Opens a tool's editor and touches the picture once; returns the picture from before. */
    private Bitmap touchWith(int tool) {
        TestHost.click(view(tool));
        // A non-empty title shows the tool's editor has opened and the screen is idle.
        TestHost.idleUntil(() -> idle() && ((TextView) view(R.id.title_text)).length() > 0);
        Bitmap before = shownPicture();
        // A single down event at (20, 30) in the image view's coordinates is enough to apply the
        // tool once.
        shown.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 30, 0));
        // undo_bottom_bar becomes enabled once the touch's edit has been recorded.
        TestHost.idleUntil(() -> idle() && view(R.id.undo_bottom_bar).isEnabled());
        return before;
    }

    private void confirm(String tag) {
        // The dialog is shown asynchronously, so the test waits for its tag before clicking OK.
        TestHost.idleUntil(() -> beauty.getFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment dialog = (DialogFragment) beauty.getFragmentManager().findFragmentByTag(tag);
        TestHost.click(dialog.getView().findViewById(R.id.ok_btn));
    }

    @Test
    public void touchRunsTheToolUndoBringsBackAndSaveOpensTheSavedPicture() {
        Bitmap before = touchWith(R.id.remove_pimples);
        assertEquals("Remove pimples", ((TextView) view(R.id.title_text)).getText().toString());
        // holding Compare shows the original
        view(R.id.compare_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, view(R.id.original_image).getVisibility());
        view(R.id.compare_btn).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.INVISIBLE, view(R.id.original_image).getVisibility());
        Bitmap result = shownPicture();
        // assertNotSame checks object identity: the edit must have produced a new bitmap.
        assertNotSame(before, result);

        TestHost.click(view(R.id.undo_bottom_bar));
        // Undo must give back the very bitmap object from before the touch, not a copy.
        TestHost.idleUntil(() -> idle() && shownPicture() == before);
        // With the single edit undone, the editor's undo has nothing left.
        assertFalse(view(R.id.undo_bottom_bar).isEnabled());

        TestHost.click(view(R.id.title_save));
        // Saving finishes the screen, starts SaveCompletedActivity and writes a non-empty
        // destination file. The saved width of 200 shows no scaling on the way.
        TestHost.idleUntil(() -> beauty.isFinishing());
        Intent next = shadowOf(beauty).getNextStartedActivity();
        assertEquals(SaveCompletedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(AppController.getInstance().getDstImageFilePath()).length() > 0);
        SaveCompletedActivity done = Robolectric.buildActivity(SaveCompletedActivity.class, next).setup().get();
        Bitmap saved = ((BitmapDrawable) ((ImageView) done.findViewById(R.id.saved_image)).getDrawable()).getBitmap();
        assertEquals(200, saved.getWidth());
        TestHost.idleUntil(() -> done.getFragmentManager().findFragmentByTag("save_completed") != null);
        DialogFragment notice = (DialogFragment) done.getFragmentManager().findFragmentByTag("save_completed");
        TestHost.click(notice.getView().findViewById(R.id.ok_btn));
        // OK dismisses the notice immediately.
        assertNull(done.getFragmentManager().findFragmentByTag("save_completed"));
    }

    @Test
    public void editorCancelRestoresThePictureFromBeforeTheEditor() {
        Bitmap before = touchWith(R.id.enlarge_eyes);
        TestHost.click(view(R.id.cancel_edit_btn));
        confirm("confirm_cancel");
        // Confirming the cancel restores the bitmap object shown before the editor opened.
        TestHost.idleUntil(() -> idle() && shownPicture() == before);
    }

    @Test
    public void topBarUndoRedoFollowTheFinishedEdits() {
        assertFalse(view(R.id.undo_top_bar).isEnabled());
        touchWith(R.id.brighten_eyes);
        TestHost.click(view(R.id.done_edit_btn));
        // Done moves the editor's work into the screen's history, which enables the top-bar undo
        // but not redo.
        TestHost.idleUntil(() -> idle() && view(R.id.undo_top_bar).isEnabled());
        assertFalse(view(R.id.redo_top_bar).isEnabled());

        TestHost.click(view(R.id.undo_top_bar));
        TestHost.idleUntil(() -> idle() && view(R.id.redo_top_bar).isEnabled());
        assertFalse(view(R.id.undo_top_bar).isEnabled());

        TestHost.click(view(R.id.redo_top_bar));
        TestHost.idleUntil(() -> idle() && view(R.id.undo_top_bar).isEnabled());
        assertFalse(view(R.id.redo_top_bar).isEnabled());
    }

    public static class SaveListener {
        /**
         * onEvent runs on the posting thread, here the executor's, so adds are locked.
         */
        final List<Boolean> results = new ArrayList<>();

        public void onEvent(FileSaveFinishEvent event) {
            synchronized (results) {
                results.add(event.isSucceed());
            }
        }
    }

    @Test
    public void secondSaveReplacesTheFirstFileAndUpdatesTheGalleryForIt() throws Exception {
        AppController app = AppController.getInstance();
        SaveListener listener = new SaveListener();
        EventBus.getDefault().register(listener);
        // each save ends its thread's work, so the pool's thread takes the next save too
        app.getExecutorService().submit(new SaveFileTask()).get(10, TimeUnit.SECONDS);
        // get waits up to 10 seconds for the task, and the event may still come later, hence the
        // wait.
        TestHost.idleUntil(() -> listener.results.size() == 1);
        String first = app.getDstImageFilePath();
        assertNotNull(app.getDstImageUri());

        app.editingImage = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        app.getExecutorService().submit(new SaveFileTask()).get(10, TimeUnit.SECONDS);
        TestHost.idleUntil(() -> listener.results.size() == 2);
        // The second save writes to the same path as the first instead of a new file.
        assertEquals(first, app.getDstImageFilePath());
        for (Intent scan : shadowOf(app).getBroadcastIntents()) {
            assertEquals(app.getDstImageUri(), scan.getData());
        }
        // Across both saves three scan broadcasts are sent, and the loop above showed all of them
        // carry the one destination URI.
        assertEquals(3, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void failedSaveKeepsTheEditsOnTheScreen() throws Exception {
        touchWith(R.id.remove_pimples);
        TestHost.click(view(R.id.done_edit_btn));
        TestHost.idleUntil(() -> idle() && view(R.id.undo_top_bar).isEnabled());
        // A plain file used as the parent directory makes the later write fail.
        File notADirectory = new File(beauty.getCacheDir(), "file");
        assertTrue(notADirectory.createNewFile());
        AppController.getInstance().setDstImageFilePath(notADirectory + "/saved.jpg");

        TestHost.click(view(R.id.title_save));
        TestHost.idleUntil(this::idle);
        assertFalse(beauty.isFinishing());
        // After the failure the screen stays open and the finished edit can still be undone.
        assertTrue(ReflectionHelpers.<ImageFileHistory>getField(beauty, "macroHistory").isUndoEnabled());
    }

    @Test
    public void paddedPictureKeepsItsAspectInsideThePadding() {
        View main = view(R.id.main_image);
        main.setPadding(20, 20, 20, 20);
        main.measure(View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(440, View.MeasureSpec.EXACTLY));
        main.layout(0, 0, 440, 440);
        // the 200x300 picture fills the 400 px inner height and is centered across
        assertEquals(266, shown.getWidth());
        assertEquals(400, shown.getHeight());
        assertEquals(20, shown.getTop());
        // (400 − 266) / 2 = 67 plus the 20 px left padding gives 87.
        assertEquals(87, shown.getLeft());
    }

    private static Bitmap picture(int number) {
        Bitmap picture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // The blue channel carries the number, so each history entry can be told apart by one
        // pixel.
        picture.eraseColor(Color.rgb(0, 0, number));
        return picture;
    }

    @Test
    public void historyGivesBackEachPictureAfterItsFiveEntriesWrap() {
        ImageFileHistory history = new ImageFileHistory();
        // Six appends go into five entries, so the oldest, picture 0, is overwritten.
        for (int i = 0; i < 6; i++) {
            history.append(picture(i), "h", beauty);
        }
        // Each undo hands in the picture being replaced and gets back the most recent entry not
        // yet undone: 5, then 4.
        assertEquals(5, Color.blue(history.undo(picture(6), "h", beauty).getPixel(0, 0)));
        assertEquals(4, Color.blue(history.undo(picture(5), "h", beauty).getPixel(0, 0)));
        history.append(picture(7), "h", beauty);
        assertEquals(7, Color.blue(history.undo(null, null, beauty).getPixel(0, 0)));
        // After 7 comes 3, the next older entry, because 4 and 5 were already undone.
        assertEquals(3, Color.blue(history.undo(null, null, beauty).getPixel(0, 0)));
    }
}
