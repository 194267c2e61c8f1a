/*
 * Lets the user crop the shared editing image held on AppController using six aspect-ratio tabs,
 * then writes the crop back into that same field and asks which editor to open next. Dialog
 * choices come back as EventBus events, which arrive only between onResume and onPause because
 * registration is tied to those calls. Confirming cancel queues deletion of a camera-sourced
 * source image on the executor and leaves the screen. The crop mode is mirrored in mCropMode so it
 * can be saved as a string and restored after recreation.
 */
package jp.drasaria.cuicui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.constants.ImageFrom;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.customview.TrimImageView;
import jp.drasaria.cuicui.event.EditCancelEvent;
import jp.drasaria.cuicui.event.ModeSelectEvent;
import jp.drasaria.cuicui.fragment.dialog.EditCancelDialogFragment;
import jp.drasaria.cuicui.fragment.dialog.SelectModeDialogFragment;
import jp.drasaria.cuicui.util.BitmapUtil;
import jp.drasaria.cuicui.util.LogUtil;

public class TrimImageActivity extends BaseActivity {

	private final String TAG = TrimImageActivity.class.getSimpleName();

	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";
	private static final int DEFAULT_ASPECT_RATIO_VALUES_X = 3;
	private static final int DEFAULT_ASPECT_RATIO_VALUES_Y = 4;
	private static final int ROTATE_NINETY_DEGREES = 90;
	private static final int ON_TOUCH = 1;

	private TrimImageView cropImageView;

	/**
	 * Mirrors the view's crop mode; updated in setRatio and onRestoreInstanceState, and starts at
	 * 3:4 to match what onCreate applies.
	 */
	private TrimImageView.CropMode mCropMode = TrimImageView.CropMode._3_4;
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES_X;
	/**
	 * Six slots for tab1_radio through tab6_radio, filled by name lookup in initTabs.
	 */
	private RadioButton[] tabs = new RadioButton[6];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trim_image);

		LogUtil.d(TAG, "#onCreate");

		setActionBar(R.layout.title_trim_image, R.string.title_activity_trim_image, abClickListener);
		initTabs();
		cropImageView = (TrimImageView) findViewById(R.id.cropImageView);

		// The image to crop is read from the application-wide editingImage field, which
		// onOkClicked later overwrites with the cropped result.
		cropImageView.setImage(((AppController) getApplication()).editingImage);
		cropImageView.setFrameColor(getResources().getColor(R.color.accent_pink));

		// Always starts at 3:4; a saved mode is reapplied by onRestoreInstanceState, which runs
		// after onCreate.
		cropImageView.setCropMode(TrimImageView.CropMode._3_4);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppController app = AppController.getInstance();
		Tracker t = app.getTracker();
		t.setScreenName(TrackerTags.SCREEN_CROPPING);
		t.send(new HitBuilders.AppViewBuilder().build());

		// Paired with unregister in onPause, so dialog events are delivered only while this screen
		// is in the foreground.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		// The key "CROP_MODE" must match the one read in onRestoreInstanceState; the mode is
		// stored through TrimImageView's string conversion.
		bundle.putString("CROP_MODE", TrimImageView.convertCropModeToString(mCropMode));
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		mCropMode = TrimImageView.convertStringToCropMode(bundle.getString("CROP_MODE"));
		cropImageView.setCropMode(mCropMode);
	}

	@Override
	public void onBackPressed() {
		LogUtil.d(TAG, "#onBackPressed()");

		if(!isFinishing()){
			// The back key opens the same cancel-confirmation dialog as the title return button
			// instead of finishing directly.
			onReturnClicked();
		}
	}

	public void onReturnClicked() {
		LogUtil.d(TAG, "#onReturnClicked");
		showDialog(new EditCancelDialogFragment(), Constants.EDIT_CANCEL);
	}


	public void onOkClicked() {
		// editingImage is replaced with the crop before the mode dialog appears, so whichever
		// editor is chosen reads the cropped image.
		LogUtil.d(TAG, "onOkClicked");

		// 次画面に行けるように加工済み画像を設定
		((AppController)getApplication()).editingImage = cropImageView.saveImage();

		showDialog(new SelectModeDialogFragment(), Constants.MODE_SELECT);
	}

	private void initTabs() {
		for(int i=0; i<tabs.length; i++) {
			// For i = 0 this builds "tab1_radio", and getIdentifier resolves it to that view id.
			// The layout must define tab1 through tab6, or findViewById returns null and setting
			// the listener throws.
			String idString = new StringBuilder("tab").append(i+1).append("_radio").toString();
			int id = getResources().getIdentifier(idString, "id", getPackageName());
			tabs[i] = (RadioButton) findViewById(id);
			tabs[i].setOnClickListener(tabClickListener);
		}
	}

	/**
	 * Single selection is enforced by hand: every tab except the clicked one is unchecked.
	 */
	private void switchTabs(int id) {
		for(RadioButton tab : tabs) {
			if(id != tab.getId()) {
				tab.setChecked(false);
			}
		}
	}

	/**
	 * tab6 selects free-form cropping, and tab1 through tab5 select _3_4, _4_3, _9_16, _16_9 and
	 * _1_1 in that order. Any other id leaves the view's mode unchanged.
	 */
	private void setRatio(int id) {
		if(id == R.id.tab6_radio) {
			cropImageView.setCropMode(TrimImageView.CropMode.FREE);
		} else {
			switch (id) {
				case R.id.tab1_radio:
					LogUtil.d(TAG, "#aspect ratio 4:3");
					cropImageView.setCropMode(TrimImageView.CropMode._3_4);
					break;
				case R.id.tab2_radio:
					LogUtil.d(TAG, "#aspect ratio 3:4");
					cropImageView.setCropMode(TrimImageView.CropMode._4_3);
					break;
				case R.id.tab3_radio:
					LogUtil.d(TAG, "#aspect ratio 16:9");
					cropImageView.setCropMode(TrimImageView.CropMode._9_16);
					break;
				case R.id.tab4_radio:
					LogUtil.d(TAG, "#aspect ratio 9:16");
					cropImageView.setCropMode(TrimImageView.CropMode._16_9);
					break;
				case R.id.tab5_radio:
					LogUtil.d(TAG, "#aspect ratio 1:1");
					cropImageView.setCropMode(TrimImageView.CropMode._1_1);
					break;

			}
		}
		// Read back from the view so mCropMode always matches what the view holds, including when
		// the id matched no tab.
		mCropMode = cropImageView.getCropMode();
	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			LogUtil.d(TAG, "onCheckChanged:");
			LogUtil.d(TAG, "v.isChecked() = " + ((RadioButton) v).isChecked());

			int id = v.getId();
			switchTabs(id);
			setRatio(id);
		}
	};

	/**
	 * Called on the main thread after the mode-select dialog fires; the dialog is dismissed first,
	 * then the clicked button's id picks the editor. Any other id only dismisses.
	 */
	public void onEventMainThread(ModeSelectEvent event) {
		LogUtil.d(TAG, "#onEventMainThread");
		dismissDialog(Constants.MODE_SELECT);

		switch (event.getClickedView().getId()) {

			case R.id.go_beauty_btn:
				LogUtil.d(TAG, "BEAUTY clicked");
				goTo(BeautyActivity.class, R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.go_filter_btn:
				LogUtil.d(TAG, "FILTER clicked");
				goTo(FilterActivity.class, R.anim.slide_in_right, R.anim.slide_out_left);
				break;
			case R.id.go_deco_btn:
				LogUtil.d(TAG, "DECO clicked");
				goTo(DecorActivity.class, R.anim.slide_in_right, R.anim.slide_out_left);
				break;
		}
	}

	/**
	 * Only ok_btn leaves the screen; any other button just closes the dialog.
	 */
	public void onEventMainThread(EditCancelEvent event) {
		dismissDialog(Constants.EDIT_CANCEL);

		switch (event.getClickedView().getId()) {
			case R.id.ok_btn:

				// バックグランドで画像削除
				getExecutorService().submit(new Runnable() {
					@Override
					public void run() {
						boolean succeed = false;

						// Only camera-sourced images are removed. The file at the URI's resolved
						// path is deleted, then the gallery entry, then the gallery is refreshed,
						// all off the main thread.
						if(getApp().imageFrom == ImageFrom.FROM_CAMERA) {

							BitmapUtil.deleteFile(getApplicationContext(), BitmapUtil.getRealPathFromURI(getApplicationContext(), getApp().getSrcImageUri()));

							// カメラからの場合は、ギャラリーに登録されたファイルのURIから削除
							BitmapUtil.deleteFromGallery(getApplicationContext(), getApp().getSrcImageUri());

							// ギャラリーを更新
							BitmapUtil.updateGallery(getApplicationContext(), getApp().getSrcImageUri());
						}

						LogUtil.d(TAG, "File delete: succeed = " + succeed);
					}
				});

				// Runs right after the deletion is queued and does not wait for it to finish.
				back(0, R.anim.slide_out_right);
				break;
		}
	}

	public final View.OnClickListener abClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// While the app reports it is not touchable, both title buttons are ignored.
			if (getApp().isTouchable()) {

				switch (v.getId()) {

					case R.id.title_return:
						onReturnClicked();
						break;

					case R.id.title_ok:
						onOkClicked();
						break;
					default:
						break;
				}
			}
		}
	};
}
