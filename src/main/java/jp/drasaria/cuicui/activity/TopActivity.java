/*
 * Runs the launcher screen and the start-up calls to the server. A fresh start submits
 * AutoMemberRegistApi when no member id is stored, or GetNotificationApi otherwise; the
 * registration result stores the id and then requests the notice, so the notice always follows
 * registration. A notice is shown only when its id is new to the history kept as JSON in the
 * preferences. The camera and album buttons start other apps for a picture, and onActivityResult
 * decodes it upright into the app's editing state before opening the crop screen.
 */
package jp.drasaria.cuicui.activity;

import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.api.Api;
import jp.drasaria.cuicui.api.AutoMemberRegistApi;
import jp.drasaria.cuicui.api.GetNotificationApi;
import jp.drasaria.cuicui.api.NotificationData;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.constants.ImageFrom;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.event.ApiErrorEvent;
import jp.drasaria.cuicui.event.ErrorDialogCloseEvent;
import jp.drasaria.cuicui.event.TopNotificationCloseEvent;
import jp.drasaria.cuicui.fragment.dialog.TopNotificationDialogFragment;
import jp.drasaria.cuicui.model.TopNotificationHistory;
import jp.drasaria.cuicui.runnable.ApiTask;
import jp.drasaria.cuicui.util.BitmapUtil;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * The launcher: take or pick a picture, the shop, notices and settings. At the first start it
 * registers the member; at each start it shows the current notice once.
 */
public class TopActivity extends BaseActivity {

    private final String TAG = TopActivity.class.getSimpleName();

    /**
     * Request codes that tell the camera's answer from the album's in onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_ALBUM = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        hideActionBar();
        setClickListener((ViewGroup) findViewById(R.id.top_view_root), btnListener);

        // Runs only on a fresh start, so recreating the activity, for example on rotation, does
        // not send the requests again.
        if (savedInstanceState == null) {
            // The member id is asked for once; every later request sends the stored one.
            Api api = getApp().getString(Constants.PREF_KEY_MEMBER_ID) == null ? new AutoMemberRegistApi() : new GetNotificationApi();
            api.setDefaultParams();
            getExecutorService().submit(new ApiTask(api));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker t = AppController.getInstance().getTracker();
        t.setScreenName(TrackerTags.SCREEN_TOP);
        t.send(new HitBuilders.AppViewBuilder().build());
        // API results and errors reach the handlers below only between onResume and onPause.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(AutoMemberRegistApi.Model result) {
        // The id is stored first, then the notice is requested just as on any later start.
        getApp().putString(Constants.PREF_KEY_MEMBER_ID, result.memberID);
        GetNotificationApi api = new GetNotificationApi();
        api.setDefaultParams();
        getExecutorService().submit(new ApiTask(api));
    }

    /**
     * Shows the notice unless its id was seen before; the seen ids are kept in the preferences.
     */
    public void onEventMainThread(GetNotificationApi.Model result) {
        NotificationData data = result.notificationData;
        // No notice, or one without an id, shows nothing and leaves the history untouched.
        if (data == null || data.notificationID == null) {
            return;
        }
        Gson gson = new Gson();
        String stored = getApp().getString(Constants.PREF_KEY_TOP_NOTIFICATION_OLD_IDS);
        // With nothing stored yet an empty history is used; otherwise the stored JSON is read
        // back.
        TopNotificationHistory history = stored == null ? new TopNotificationHistory() : gson.fromJson(stored, TopNotificationHistory.class);
        if (history.isNew(data.notificationID)) {
            // The history is serialized and saved right after the isNew check, and only when that
            // check returned true.
            getApp().putString(Constants.PREF_KEY_TOP_NOTIFICATION_OLD_IDS, gson.toJson(history));
            TopNotificationDialogFragment dialog = new TopNotificationDialogFragment();
            Bundle args = new Bundle();
            args.putString(Constants.ARGS_TOP_NOTIFICATION_TITLE, data.title);
            args.putString(Constants.ARGS_TOP_NOTIFICATION_BODY, data.message);
            dialog.setArguments(args);
            showDialog(dialog, Constants.DIALOG_TOP_NOTIFICATION);
        }
    }

    public void onEventMainThread(TopNotificationCloseEvent event) {
        dismissDialog(Constants.DIALOG_TOP_NOTIFICATION);
    }

    public void onEventMainThread(ApiErrorEvent event) {
        handleError(event);
    }

    public void onEventMainThread(ErrorDialogCloseEvent event) {
        dismissDialog(Constants.DIALOG_ERROR);
        // The dialog is closed first, then the event runs its own follow-up action.
        event.reaction();
    }

    /**
     * The camera writes its shot to a new gallery file; the album answers with the picked
     * picture's URI. Either picture goes to the crop screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or album leaves the app's picture state unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        AppController app = getApp();
        if (requestCode == REQUEST_CODE_CAMERA) {
            // The camera's answer carries no URI here; srcImageUri was already set when the camera
            // was started.
            app.imageFrom = ImageFrom.FROM_CAMERA;
        } else if (requestCode == REQUEST_CODE_ALBUM && data != null) {
            app.imageFrom = ImageFrom.FROM_GALLERY;
            app.srcImageUri = data.getData();
        } else {
            return;
        }
        // The orientation is read from the source first, and the bitmap is decoded already turned
        // by it.
        app.editingImage = BitmapUtil.decodeUprightBitmap(this, app.srcImageUri, BitmapUtil.getOrientation(this, app.srcImageUri));
        // The picture is turned upright as it is decoded, so a saved file needs no turn.
        app.editingImageOrientation = ExifInterface.ORIENTATION_NORMAL;
        LogUtil.d(TAG, "picture from " + app.imageFrom + ": " + app.editingImage);
        // If decoding gave no bitmap, the screen stays and the crop screen is not opened.
        if (app.editingImage != null) {
            // A new picture is saved to a new file.
            app.setDstImageFilePath(null);
            goTo(TrimImageActivity.class, R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!getApp().isTouchable()) {
                return;
            }
            switch (v.getId()) {
                case R.id.top_camera_btn:
                    // A new gallery URI is made and kept in the app before launching, because the
                    // camera writes to it and onActivityResult decodes from it.
                    Uri uri = BitmapUtil.createNewUri(getApplicationContext());
                    getApp().srcImageUri = uri;
                    Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    camera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(camera, REQUEST_CODE_CAMERA);
                    break;
                case R.id.top_album_btn:
                    // Asks a gallery app to pick one image from external media.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_CODE_ALBUM);
                    break;
                case R.id.top_shop_btn:
                    goTo(ShopActivity.class, R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                case R.id.top_notification_btn:
                    goTo(TopNotificationActivity.class, R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                case R.id.top_setting_btn:
                    goTo(SettingActivity.class, R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                default:
                    break;
            }
        }
    };
}
