/*
 * Checks from the manifest that the launcher entry resolves to TopActivity first, then that the
 * built screen has the five top buttons, that the application Robolectric made is the
 * AppController singleton, and that the settings button reads "Settings".
 */
package jp.drasaria.cuicui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import jp.drasaria.cuicui.activity.TopActivity;
import jp.drasaria.cuicui.application.AppController;

@RunWith(RobolectricTestRunner.class)
public class TopActivityTest {

    @Test
    public void launcherStartsWithItsButtons() {
        AppController app = (AppController) RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(main, 0);
        // An empty result makes get(0) throw, which still fails the test, only without an
        // assertion message.
        assertEquals(TopActivity.class.getName(), launchers.get(0).activityInfo.name);

        // No TestHost.reset() runs first, because the checks read only views inflated during
        // setup(), not anything the shop server sends.
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        // This compares identity, not equals: getInstance() must return the very object
        // Robolectric created as the application.
        assertTrue(AppController.getInstance() == app);
        int[] buttons = {R.id.top_camera_btn, R.id.top_album_btn, R.id.top_shop_btn, R.id.top_notification_btn, R.id.top_setting_btn};
        for (int id : buttons) {
            assertNotNull(top.findViewById(id));
        }
        // Robolectric's default configuration is English (en-US), so this is the default-locale
        // string.
        assertEquals("Settings", ((Button) top.findViewById(R.id.top_setting_btn)).getText().toString());
    }
}
