/*
 * Drives the decoration screen under Robolectric with native graphics. Each test starts from a
 * fresh TestHost event bus, puts a 300×400 white picture in AppController as the image being
 * edited, and builds a DecorActivity whose editor view is looked up once. The helpers open and
 * close an edit mode by clicking a tab or button and waiting for the title text to fill or empty.
 * They send touches straight into the editor and draw it before each one. The tests cover placing
 * and saving, per-edit and per-mode undo and redo, frame swapping, long presses and Coro growth,
 * reading editor internals by reflection through private field names that must match the editor's.
 */
package jp.drasaria.cuicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import jp.drasaria.cuicui.activity.BeautyActivity;
import jp.drasaria.cuicui.activity.DecorActivity;
import jp.drasaria.cuicui.activity.SaveCompletedActivity;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.customview.deco.Coro;
import jp.drasaria.cuicui.customview.deco.DecoEditorView;
import jp.drasaria.cuicui.customview.deco.DecoItem;
import jp.drasaria.cuicui.customview.deco.FrameStamp;
import jp.drasaria.cuicui.model.ItemTable;

/**
 * Native graphics mode gives real canvas drawing and real bitmap pixels, which the
 * draw-before-touch helper and the saved-pixel checks need.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecoTest {

    private DecorActivity deco;
    /**
     * Dispatching to this view directly skips the activity's window, so touches reach the editor
     * even while other views are laid over it.
     */
    private DecoEditorView editor;

    @Before
    public void setUp() {
        // This runs before the activity is built, so the activity starts up after this call and
        // not before it.
        TestHost.newEventBus();
        // The picture must be in AppController before the activity is built on the next lines. The
        // all-white fill is the value the save test compares saved pixels against.
        Bitmap picture = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        AppController.getInstance().editingImage = picture;
        deco = Robolectric.buildActivity(DecorActivity.class).setup().get();
        editor = (DecoEditorView) deco.findViewById(R.id.deco_editor_view);
    }

    private View view(int id) {
        return deco.findViewById(id);
    }

    /**
     * A mode counts as open once the title text is non-empty, and close waits for it to empty
     * again. Calls must therefore alternate, or the wait in one of them never ends.
     */
    private void open(int tab) {
        TestHost.click(view(tab));
        TestHost.idleUntil(() -> ((TextView) view(R.id.title_text)).length() > 0);
    }

    private void close(int button) {
        TestHost.click(view(button));
        TestHost.idleUntil(() -> ((TextView) view(R.id.title_text)).length() == 0);
    }

    /** The editor as the display draws it after each change; its items take their place on screen there. */
    private void draw() {
        // Only the side effects of drawing matter and the pixels are thrown away. The editor must
        // already be laid out, because a zero width or height makes createBitmap throw.
        editor.draw(new Canvas(Bitmap.createBitmap(editor.getWidth(), editor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private void touch(int action, PointF p) {
        // Drawing first means hit tests use the positions from the latest change, for example a
        // stamp moved by the previous event.
        draw();
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, so no event here carries any elapsed
        // time. hold() gets its long press by idling the looper between down and up instead.
        editor.dispatchTouchEvent(MotionEvent.obtain(now, now, action, p.x, p.y, 0));
    }

    private void tap(PointF p) {
        touch(MotionEvent.ACTION_DOWN, p);
        touch(MotionEvent.ACTION_UP, p);
    }

    /**
     * Only one MOVE is sent, so the whole shift arrives in a single step: a 40-pixel drag moves
     * the item 40 pixels at once.
     */
    private void drag(PointF from, PointF to) {
        touch(MotionEvent.ACTION_DOWN, from);
        touch(MotionEvent.ACTION_MOVE, to);
        touch(MotionEvent.ACTION_UP, to);
    }

    private PointF center() {
        return new PointF(editor.getWidth() / 2f, editor.getHeight() / 2f);
    }

    /** A corner of the item as drawn (no rotation): dx, dy are -1 or 1. */
    private static PointF corner(DecoItem item, int dx, int dy) {
        // The corner is half the scaled image size away from the center on each axis. For example,
        // center (160, 200), scale 0.5 and image 100×80 give corner(1, 1) at (160+25, 200+20) =
        // (185, 220).
        return new PointF(item.getCenter().x + dx * item.getScale() * item.getImgWidth() / 2,
                item.getCenter().y + dy * item.getScale() * item.getImgHeight() / 2);
    }

    private int shownStamps() {
        int shown = 0;
        // Deleted stamps stay in mDecoLayerItems with a flag, so the visible count skips them
        // instead of using the list size.
        for (DecoItem item : ReflectionHelpers.<List<DecoItem>>getField(editor, "mDecoLayerItems")) {
            shown += item.isDeleted() ? 0 : 1;
        }
        return shown;
    }

    /** The screen draws its own top bar only, and each of the bar's controls gets its whole width. */
    private static void assertTopBarShowsWhole(Activity screen) {
        assertNull(screen.getActionBar());
        // With no system action bar, the bar checked is the parent of the return button in the
        // screen's own layout.
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.title_return).getParent();
        for (int i = 0; i < bar.getChildCount(); i++) {
            View control = bar.getChildAt(i);
            int width = control.getWidth();
            // Each control must end inside the bar and be at least as wide as it measures with no
            // width limit, so none is clipped.
            assertTrue(control.getRight() <= bar.getWidth());
            control.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            assertTrue(width >= control.getMeasuredWidth());
        }
    }

    @Test
    public void beautyAndDecoTopBarsShowEveryControlOnTheDefaultScreen() {
        // The layout checks only mean something at the 320dp default width. If the test
        // configuration changes, this fails first.
        assertEquals(320, deco.getResources().getConfiguration().screenWidthDp);
        assertTopBarShowsWhole(deco);
        assertTopBarShowsWhole(Robolectric.buildActivity(BeautyActivity.class).setup().get());
    }

    @Test
    public void placedStampIsInTheSavedPicture() {
        open(R.id.stamp_tab);
        // The item rows sit two ViewGroups below horizonal_list_layout. Only the first row starts
        // selected, and it is the stamp that the tap on the picture places.
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) view(R.id.horizonal_list_layout)).getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.item_selected_frame).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.item_selected_frame).getVisibility());

        tap(center());
        // Placing the stamp adds exactly one history entry.
        assertEquals(1, editor.getHistoryCount());
        close(R.id.done_edit_btn);

        // The editor is drawn once more after the mode closes so the stamp is in place before
        // saving.
        draw();
        TestHost.click(view(R.id.title_save));
        TestHost.idleUntil(deco::isFinishing);
        Intent next = shadowOf(deco).getNextStartedActivity();
        assertEquals(SaveCompletedActivity.class.getName(), next.getComponent().getClassName());
        SaveCompletedActivity completed = Robolectric.buildActivity(SaveCompletedActivity.class, next).setup().get();
        Bitmap saved = ((BitmapDrawable) ((ImageView) completed.findViewById(R.id.saved_image)).getDrawable()).getBitmap();
        // The center, where the stamp went, must differ from white, while pixel (2, 2) stays
        // white. This shows the stamp is merged in and the rest of the picture is untouched.
        assertNotEquals(Color.WHITE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2));
        assertEquals(Color.WHITE, saved.getPixel(2, 2));
    }

    @Test
    public void editorUndoesAndRedoesEachStampEdit() {
        open(R.id.stamp_tab);
        tap(center());
        // mSelected holds the stamp just placed. This same object is followed through every edit,
        // undo and redo below.
        DecoItem stamp = ReflectionHelpers.getField(editor, "mSelected");
        PointF placed = new PointF(stamp.getCenter().x, stamp.getCenter().y);
        float scale = stamp.getScale();

        drag(placed, new PointF(placed.x + 40, placed.y));
        assertEquals(placed.x + 40, stamp.getCenter().x, 1);
        // Dragging the bottom-right corner scales. The taps below show that the bottom-left corner
        // reflects and the top-right corner deletes.
        PointF handle = corner(stamp, 1, 1);
        drag(handle, new PointF(handle.x + 30, handle.y + 30));
        assertTrue(stamp.getScale() > scale);
        tap(corner(stamp, -1, 1));
        assertTrue(stamp.isReflected());
        tap(corner(stamp, 1, -1));
        assertTrue(stamp.isDeleted());
        // Place, move, scale, reflect and delete make five entries, and undo walks them back
        // newest first.
        assertEquals(5, editor.getHistoryCount());

        TestHost.click(view(R.id.undo_bottom_bar));
        assertFalse(stamp.isDeleted());
        TestHost.click(view(R.id.undo_bottom_bar));
        assertFalse(stamp.isReflected());
        TestHost.click(view(R.id.undo_bottom_bar));
        assertEquals(scale, stamp.getScale(), 1e-4);
        TestHost.click(view(R.id.undo_bottom_bar));
        assertEquals(placed.x, stamp.getCenter().x, 1);
        TestHost.click(view(R.id.undo_bottom_bar));
        // The fifth undo removes the placing itself, so nothing is shown and there is nothing left
        // to undo.
        assertEquals(0, shownStamps());
        assertFalse(view(R.id.undo_bottom_bar).isEnabled());

        // Redo replays in the original order: the placing first, then the 40-pixel move.
        TestHost.click(view(R.id.redo_bottom_bar));
        assertEquals(1, shownStamps());
        TestHost.click(view(R.id.redo_bottom_bar));
        assertEquals(placed.x + 40, stamp.getCenter().x, 1);
    }

    @Test
    public void cancelDropsTheOpenEditsAndTheTopBarUndoesWholeEdits() {
        open(R.id.stamp_tab);
        tap(center());
        close(R.id.done_edit_btn);
        open(R.id.stamp_tab);
        // The second stamp goes at half height so it does not land on the first one.
        tap(new PointF(center().x, center().y / 2));
        assertEquals(2, shownStamps());
        // Cancel asks in the confirm_cancel dialog. The mode closes only after OK, and only the
        // second stamp, placed in that mode, is dropped.
        TestHost.click(view(R.id.cancel_edit_btn));
        DialogFragment confirm = (DialogFragment) deco.getFragmentManager().findFragmentByTag("confirm_cancel");
        TestHost.click(confirm.getView().findViewById(R.id.ok_btn));
        TestHost.idleUntil(() -> ((TextView) view(R.id.title_text)).length() == 0);
        assertEquals(1, shownStamps());

        // The top bar undoes a whole committed mode at once, so one click removes the first mode's
        // stamp.
        assertTrue(view(R.id.undo_top_bar).isEnabled());
        TestHost.click(view(R.id.undo_top_bar));
        assertEquals(0, shownStamps());
        TestHost.click(view(R.id.redo_top_bar));
        assertEquals(1, shownStamps());
    }

    @Test
    public void aFrameReplacesThePreviousFrameAndUndoesBackToIt() {
        open(R.id.frame_tab);
        close(R.id.done_edit_btn);
        // Closing the frame mode without picking keeps the first frame, which is preselected, as
        // the only entry in mFrameLayerItems.
        FrameStamp frame = (FrameStamp) ReflectionHelpers.<List<DecoItem>>getField(editor, "mFrameLayerItems").get(0);
        int first = ItemTable.INSTANCE.getFrame(ItemTable.INSTANCE.frameIcons[0]);
        assertEquals(first, frame.getDecoResource().getDrawableId());

        open(R.id.frame_tab);
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) view(R.id.horizonal_list_layout)).getChildAt(0)).getChildAt(0);
        // Picking the second icon changes the drawable of the same FrameStamp instead of adding
        // another frame.
        TestHost.click(list.getChildAt(1).findViewById(R.id.item_image));
        close(R.id.done_edit_btn);
        assertEquals(ItemTable.INSTANCE.getFrame(ItemTable.INSTANCE.frameIcons[1]), frame.getDecoResource().getDrawableId());

        // The first undo restores the first frame. The second undo removes that frame by marking
        // it deleted.
        TestHost.click(view(R.id.undo_top_bar));
        assertEquals(first, frame.getDecoResource().getDrawableId());
        assertFalse(frame.isDeleted());
        TestHost.click(view(R.id.undo_top_bar));
        assertTrue(frame.isDeleted());
    }

    /**
     * Idling the main looper one second between down and up is what makes this a long press.
     */
    private void hold(PointF p) {
        touch(MotionEvent.ACTION_DOWN, p);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(MotionEvent.ACTION_UP, p);
    }

    @Test
    public void longPressesWithNoModeOrOutsideTheFramedPhotoLeaveThePhotoToDrag() {
        hold(center());
        open(R.id.frame_tab);
        DecoItem photo = ReflectionHelpers.<List<DecoItem>>getField(editor, "mImageLayerItems").get(0);
        // The point is halfway between the screen's left edge and the photo's left edge. For
        // example, a photo edge at x 40 gives x 20. The assert rules out an edge at 0, where the
        // point would not lie outside.
        PointF outside = new PointF(corner(photo, -1, 0).x / 2, center().y);
        assertTrue(outside.x > 0);
        hold(outside);
        // The long press outside the photo left it in place, and the drag that follows still moves
        // it the full 30.
        assertEquals(center().x, photo.getCenter().x, 1);
        drag(center(), new PointF(center().x + 30, center().y));
        assertEquals(center().x + 30, photo.getCenter().x, 1);
    }

    @Test
    public void movedCoroGrowsFromItsNewPlace() {
        Coro coro = new Coro(deco, ItemTable.INSTANCE.getCoro(ItemTable.INSTANCE.coroIcons[0]), new PointF(100, 100), 1f);
        coro.move(new PointF(50, 0));
        // After a move of 50 to the right, the Coro sits at (150, 100). A child added there leaves
        // the center at 150 and the image width equal to one child's width, so growth starts from
        // the new place.
        coro.addChild(new PointF(150, 100));
        assertEquals(150, coro.getCenter().x, 1e-3);
        assertEquals(coro.getChildW(), coro.getImgWidth(), 1e-3);
    }
}
