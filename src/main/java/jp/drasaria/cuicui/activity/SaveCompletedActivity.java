/*
 * Shows the saved file, decoded from the app's destination path, under an action bar whose Return
 * leads back to TopActivity. The one-time notice depends on a flag set by the filter screen:
 * onResume clears it and posts the dialog after a delay, and a SaveCompletedEvent received while
 * resumed closes it.
 */
package jp.drasaria.cuicui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.event.SaveCompletedEvent;
import jp.drasaria.cuicui.fragment.dialog.SaveCompleteDialogFragment;

/**
 * Shows the picture just saved, with the save-complete notice once. Return goes to the launcher.
 */
public class SaveCompletedActivity extends BaseActivity {

    /**
     * Created while the activity is built on the main thread, so the posted runnable runs there.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_completed);
        setActionBar(R.layout.title_save_completed, R.string.title_activity_save_completed, abClickListener);
        ((ImageView) findViewById(R.id.saved_image)).setImageBitmap(BitmapFactory.decodeFile(getApp().getDstImageFilePath()));
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker t = AppController.getInstance().getTracker();
        t.setScreenName(TrackerTags.SCREEN_SAVE_COMPLETE);
        t.send(new HitBuilders.AppViewBuilder().build());
        EventBus.getDefault().register(this);

        if (getApp().shouldShowSaveCompleteDialog) {
            // Cleared before posting, so coming back to this screen later does not show the notice
            // again.
            getApp().shouldShowSaveCompleteDialog = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showDialog(new SaveCompleteDialogFragment(), Constants.SAVE_COMPLETED);
                }
            }, Constants.SAVE_COMPLETE_DIALOG_DELAY_MILLIS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void actionBarBack() {
        // CLEAR_TOP brings back the TopActivity already in the task and closes the screens above
        // it, instead of adding another launcher.
        goTo(TopActivity.class, R.anim.slide_in_left, R.anim.slide_out_right, Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }

    public void onEventMainThread(SaveCompletedEvent event) {
        dismissDialog(Constants.SAVE_COMPLETED);
    }

    private final View.OnClickListener abClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the Return view reacts, and only while the app is touchable.
            if (v.getId() == R.id.title_return && getApp().isTouchable()) {
                actionBarBack();
            }
        }
    };
}
