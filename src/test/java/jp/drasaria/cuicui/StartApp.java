/*
 * Boots the launcher screen under Robolectric with real drawing and dumps what it shows.
 * TestHost.reset() must come before the activity is built, because the screen talks to the
 * loopback shop server while it starts. The main looper then runs for two seconds of wall time so
 * that those replies can arrive. After that, print() walks the window's view tree, and the
 * notification dialog's tree if one is open, and the decor view is drawn into a bitmap that is
 * saved as a PNG.
 */
package jp.drasaria.cuicui;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import jp.drasaria.cuicui.activity.TopActivity;

/**
 * Starts the app as the system does (the launcher activity), with the stand-in server up, and prints what its screen shows; the screen is also written to target/screen.png.
 * Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestHost.reset();
        Activity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        long answered = System.currentTimeMillis() + 2000;
        // The condition only watches the clock, so idleUntil idles in 100 ms looper steps for
        // about two seconds and never reaches its 20 s timeout; anything the app receives later
        // than that does not show.
        TestHost.idleUntil(() -> System.currentTimeMillis() > answered);

        View root = top.getWindow().getDecorView();
        System.out.println("== " + top.getClass().getSimpleName() + " ==");
        print(root);
        // This is null when the app has not shown the notification dialog by this point, and then
        // nothing is printed for it.
        DialogFragment dialog = (DialogFragment) top.getFragmentManager().findFragmentByTag("top_notification");
        if (dialog != null) {
            System.out.println("== dialog ==");
            print(dialog.getView());
        }
        // createBitmap throws on a zero width or height, so this relies on setup() having laid the
        // window out.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // FileOutputStream creates no folders, so this fails unless target/ already exists.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to target/screen.png");
    }

    /**
     * Walks the tree depth-first in child order, and a view that is not VISIBLE is skipped along
     * with all its children. Each TextView prints one line such as "[top_setting_btn] Settings",
     * and Button counts because it extends TextView; groups print nothing of their own.
     */
    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Views without an id have View.NO_ID (-1), so they print with empty brackets.
            String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
            System.out.println("[" + id + "] " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
