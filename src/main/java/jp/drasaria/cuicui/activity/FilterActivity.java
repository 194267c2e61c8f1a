/*
 * Runs the filter screen on the picture held in the app's editingImage. Picking an icon marks it,
 * resets the strength bar and, unless it is the original, shows a progress dialog and submits
 * ApplyFilterTask; its FilterApplyFinishEvent stores the renderer and adjuster. Letting go of the
 * bar adjusts and submits TuneFilterTask, whose event replaces the shown picture. Save puts the
 * shown picture back into editingImage and submits SaveFileTask, whose event opens the completion
 * screen. Background results arrive only through EventBus, which this activity listens to from
 * onResume to onPause.
 */
package jp.drasaria.cuicui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.customview.FilterIconView;
import jp.drasaria.cuicui.event.EditCancelEvent;
import jp.drasaria.cuicui.event.FileSaveFinishEvent;
import jp.drasaria.cuicui.event.FilterApplyFinishEvent;
import jp.drasaria.cuicui.event.FilterTuneFinishEvent;
import jp.drasaria.cuicui.fragment.dialog.EditCancelDialogFragment;
import jp.drasaria.cuicui.fragment.dialog.ProgressDialogFragment;
import jp.drasaria.cuicui.gpuimage.adjuster.FilterAdjuster;
import jp.drasaria.cuicui.gpuimage.model.ApplyFilterTools;
import jp.drasaria.cuicui.runnable.ApplyFilterTask;
import jp.drasaria.cuicui.runnable.SaveFileTask;
import jp.drasaria.cuicui.runnable.TuneFilterTask;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * Filter screen: a filter chosen from the icon row is rendered over the cropped picture, and the
 * strength bar tunes it. Save writes the result, Return asks first.
 */
public class FilterActivity extends BaseActivity {

    private static final String TAG = FilterActivity.class.getSimpleName();

    /**
     * The bar's middle; every newly picked filter starts from it.
     */
    private static final int DEFAULT_PROGRESS = 50;
    /**
     * Order of the icon row; mFilterIcons is filled in the same order, so index i of both arrays
     * refers to one icon.
     */
    private static final int[] FILTER_IDS = {R.id.filter_original, R.id.filter_clearly, R.id.filter_sepia,
            R.id.filter_mono, R.id.filter_warm, R.id.filter_cool, R.id.filter_center, R.id.filter_glow,
            R.id.filter_lomo, R.id.filter_orton, R.id.filter_retro, R.id.filter_speed, R.id.filter_manga,
            R.id.filter_white, R.id.filter_color};

    private ImageView mImage;
    private SeekBar mSeekBar;
    private FilterIconView[] mFilterIcons = new FilterIconView[FILTER_IDS.length];

    // The cropped picture every filter starts from, and the picture shown.
    private Bitmap mOriginal = null;
    /**
     * Starts as the same object as mOriginal and is replaced by each render, so it is always what
     * Save writes.
     */
    private Bitmap mFiltered = null;

    // The renderer and adjuster of the chosen filter; null for the original.
    private GPUImage mGPUImage = null;
    private FilterAdjuster mFilterAdjuster = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        setActionBar(R.layout.title_filter, R.string.title_activity_filter, abClickListener);

        // The picture view is the first child of main_image, not main_image itself.
        mImage = (ImageView) ((ViewGroup) findViewById(R.id.main_image)).getChildAt(0);
        mSeekBar = (SeekBar) findViewById(R.id.filter_seek_bar);
        mSeekBar.setOnSeekBarChangeListener(seekListener);
        // Stays disabled until a filter other than the original has been rendered, since there is
        // nothing to tune before that.
        mSeekBar.setEnabled(false);

        for (int i = 0; i < FILTER_IDS.length; i++) {
            mFilterIcons[i] = (FilterIconView) findViewById(FILTER_IDS[i]);
            mFilterIcons[i].setOnFilterSelectedListener(filterSelectedListener);
        }

        // Both fields start from the same bitmap, so the screen first shows the picture
        // unfiltered.
        mOriginal = getApp().editingImage;
        mFiltered = mOriginal;
        mImage.setImageBitmap(mFiltered);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker t = AppController.getInstance().getTracker();
        t.setScreenName(TrackerTags.SCREEN_FILTER);
        t.send(new HitBuilders.AppViewBuilder().build());
        // Registered here and unregistered in onPause, so the onEventMainThread handlers run only
        // while this screen is in front.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation, the same as the Return button, instead of closing at once.
        onReturnClicked();
    }

    public void onReturnClicked() {
        showDialog(new EditCancelDialogFragment(), Constants.EDIT_CANCEL);
    }

    public void onSaveClicked() {
        showDialog(new ProgressDialogFragment(), Constants.DIALOG_PROGRESS);
        // SaveFileTask saves the app's editing image.
        getApp().editingImage = mFiltered;
        getExecutorService().submit(new SaveFileTask());
    }

    /**
     * Marks the chosen icon and renders its filter; "original" shows the picture as cropped.
     */
    private void selectFilter(FilterIconView selected) {
        // Exactly one icon ends up selected, the one passed in.
        for (FilterIconView icon : mFilterIcons) {
            icon.setSelected(icon == selected);
        }
        // Every pick starts at the default strength, whatever the previous filter was set to.
        mSeekBar.setProgress(DEFAULT_PROGRESS);
        // The original needs no render: the renderer and adjuster are cleared so the bar does
        // nothing, and the cropped picture is shown directly.
        if (selected.getId() == R.id.filter_original) {
            mGPUImage = null;
            mFilterAdjuster = null;
            mSeekBar.setEnabled(false);
            mFiltered = mOriginal;
            mImage.setImageBitmap(mFiltered);
            return;
        }
        showDialog(new ProgressDialogFragment(), Constants.DIALOG_PROGRESS);
        // Each filter renders from mOriginal, never from the previous result, so filters do not
        // stack.
        getExecutorService().submit(new ApplyFilterTask(new ApplyFilterTools(getApplicationContext(), mOriginal, selected.getId())));
    }

    public void onEventMainThread(FilterApplyFinishEvent event) {
        dismissDialog(Constants.DIALOG_PROGRESS);
        // With no tools in the event the dialog is still closed, while the previous picture,
        // renderer and adjuster stay as they were.
        if (event.getAdjustTools() == null) {
            LogUtil.d(TAG, "filter failed");
            return;
        }
        // The renderer and adjuster are kept so the bar can tune this same filter later.
        mGPUImage = event.getGPUImage();
        mFilterAdjuster = event.getFilterAdjuster();
        mSeekBar.setEnabled(true);
        mFiltered = event.getFilteredImage();
        mImage.setImageBitmap(mFiltered);
    }

    public void onEventMainThread(FilterTuneFinishEvent event) {
        dismissDialog(Constants.DIALOG_PROGRESS);
        // The tuned picture also becomes what Save writes.
        mFiltered = event.getUpdatedBitmap();
        mImage.setImageBitmap(mFiltered);
    }

    public void onEventMainThread(FileSaveFinishEvent event) {
        dismissDialog(Constants.DIALOG_PROGRESS);
        // A failed save keeps this screen, so the edits are not lost.
        if (!event.isSucceed()) {
            return;
        }
        // The flag makes SaveCompletedActivity show its notice once.
        getApp().shouldShowSaveCompleteDialog = true;
        goTo(SaveCompletedActivity.class, R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    public void onEventMainThread(EditCancelEvent event) {
        dismissDialog(Constants.EDIT_CANCEL);
        // Only the dialog's OK button leaves the screen; any other button just closes the dialog.
        if (event.getClickedView().getId() == R.id.ok_btn) {
            back(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    private final FilterIconView.FilterSelectedListener filterSelectedListener = new FilterIconView.FilterSelectedListener() {
        @Override
        public void onFilterSelected(FilterIconView filterView, View clickedView) {
            // Picks are ignored while the app reports it is not touchable.
            if (getApp().isTouchable()) {
                selectFilter(filterView);
            }
        }
    };

    /**
     * The chosen filter is tuned and rendered again when the bar is let go.
     */
    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Null while the original is shown, so letting go of the bar then does nothing.
            if (mFilterAdjuster == null) {
                return;
            }
            // The adjuster gets the new strength on the main thread before the render task is
            // submitted with the same renderer.
            mFilterAdjuster.adjust(seekBar.getProgress());
            showDialog(new ProgressDialogFragment(), Constants.DIALOG_PROGRESS);
            getExecutorService().submit(new TuneFilterTask(mGPUImage));
        }
    };

    private final View.OnClickListener abClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Return and Save are ignored while the app is not touchable; other action bar views
            // do nothing.
            if (getApp().isTouchable()) {
                switch (v.getId()) {
                    case R.id.title_return:
                        onReturnClicked();
                        break;
                    case R.id.title_save:
                        onSaveClicked();
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
