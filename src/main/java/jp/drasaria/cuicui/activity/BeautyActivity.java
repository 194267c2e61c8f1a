/*
 * Lets the user retouch the image held by the application with five face tools, in two layout
 * modes: a showcase mode with tool tabs and top-bar undo, redo and save, and an editor mode where
 * touches on the image apply the selected tool. Clicks and touches start work on the shared
 * executor, and the background code reports back through EventBus events (SaveFileEvent,
 * LoadFileEvent, FilterCommandFinishEvent, FileSaveFinishEvent). Main-thread handlers then swap
 * the displayed bitmap and refresh the buttons. Two ImageFileHistory stacks hold the edits:
 * macroHistory gets a snapshot each time the editor opens, and history gets one per filter stroke
 * inside an editor session. Events are only received between onResume and onPause, when the
 * activity is registered.
 */
package jp.drasaria.cuicui.activity;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import java.util.List;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.CCLayoutMode;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.customview.BeautyParentView;
import jp.drasaria.cuicui.customview.CustomTextView;
import jp.drasaria.cuicui.customview.FittedImageView;
import jp.drasaria.cuicui.event.CCEditorViewAnimationFinishEvent;
import jp.drasaria.cuicui.event.CancelConfirmEvent;
import jp.drasaria.cuicui.event.CustomTextViewEvent;
import jp.drasaria.cuicui.event.EditCancelEvent;
import jp.drasaria.cuicui.event.FileSaveFinishEvent;
import jp.drasaria.cuicui.event.FilterCommandFinishEvent;
import jp.drasaria.cuicui.event.LoadFileEvent;
import jp.drasaria.cuicui.event.SaveFileEvent;
import jp.drasaria.cuicui.event.TouchImageViewEvent;
import jp.drasaria.cuicui.fragment.dialog.CancelConfirmDialogFragment;
import jp.drasaria.cuicui.fragment.dialog.EditCancelDialogFragment;
import jp.drasaria.cuicui.fragment.dialog.ProgressDialogFragment;
import jp.drasaria.cuicui.gpuimage.command.BrightenEyes;
import jp.drasaria.cuicui.gpuimage.command.EnlargeEyes;
import jp.drasaria.cuicui.gpuimage.command.FilterCommand;
import jp.drasaria.cuicui.gpuimage.command.RemoveBags;
import jp.drasaria.cuicui.gpuimage.command.RemovePimples;
import jp.drasaria.cuicui.gpuimage.command.SlimFace;
import jp.drasaria.cuicui.gpuimage.model.ImageFileHistory;
import jp.drasaria.cuicui.runnable.FilterCommandTask;
import jp.drasaria.cuicui.runnable.SaveFileTask;
import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.util.LogUtil;

public class BeautyActivity extends BaseActivity {

	private static final String TAG = BeautyActivity.class.getSimpleName();

	/**
	 * Tag passed with every macroHistory append, undo and redo; stroke snapshots in history use an
	 * empty tag instead.
	 */
	private static final String MACRO = "macro";

	// 1. Edit Window root view
	private BeautyParentView mViewRoot;

	// 2. Title bar items.
	private ImageButton mBackBtn;
	private ImageButton mUndoBtn;
	private ImageButton mRedoBtn;
	private Button mSaveBtn;
	private FittedImageView mImage;
	private FittedImageView mOriginalImage;

	// 5. Editor title text view.
	private CustomTextView mEditTitle;

	// Editor buttons.
	private ImageButton mEditCancelBtn;
	private ImageButton mEditUndoBtn;
	private ImageButton mEditFinishBtn;

	// 6. Category tabs.
	private ImageButton[] tabs = new ImageButton[5];

	// 7. Seek bar.
	private SeekBar mSeekBar = null;

	// Editor title will be assigned when user choose func.
	String mEditTitleText = null;

	// Current filter strength.
	private int mProgress = 50;

	// flag to keep track of the queued filter jobs.
	private boolean isProcessing = false;

	// true if the edit was canceled and the image must be restored.
	private boolean isEditCanceled = false;

	// Target image being edited.
	Bitmap mFiltered = null;
	/**
	 * Only assigned in onCreate and shown in mOriginalImage for the compare button, while all
	 * filtering works on mFiltered.
	 */
	Bitmap mOriginal = null;

	// Dataset: Undo and Redo operations for macro editing.
	ImageFileHistory macroHistory = new ImageFileHistory();

	// Dataset: Undo and Redo operations on micro editing.
	ImageFileHistory history = new ImageFileHistory();

	/**
	 * Created in onCreate on the main thread; used to clear isProcessing 500 ms after a filter
	 * result arrives.
	 */
	Handler mHandler = null;

	// Id of the selected beauty tool tab.
	int selectedId;





	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty);

		mHandler = new Handler();

		// Register OnTouchListener/ OnClickListener to all buttons
		// based on type of Element.
		initButtons();

		// mFiltered is a mutable ARGB_8888 copy, so filters never touch the application's bitmap
		// kept in mOriginal. AppController.editingImage must already be set when this screen
		// opens, or the copy call fails.
		if (mFiltered == null) {
			mOriginal = ((AppController) getApplication()).editingImage;
			mFiltered = mOriginal.copy(Bitmap.Config.ARGB_8888, true);
			mImage.setImageBitmap(mFiltered);
			mOriginalImage.setImageBitmap(mOriginal);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Send the screen view to analytics.
		AppController app = AppController.getInstance();
		Tracker t = app.getTracker();
		t.setScreenName(TrackerTags.SCREEN_BEAUTY);
		t.send(new HitBuilders.AppViewBuilder().build());

		// Register to EventBus
		EventBus.getDefault().register(this);
	}

	@Override
	public void onPause() {
		super.onPause();

		// stop messages coming from EventBus
		EventBus.getDefault().unregister(this);
	}


	/**
	 * Button click Listener.
	 */
	private final View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicks are ignored entirely while the application reports it is not touchable, so
			// one switch dispatches every button by its view id.
			if (getApp().isTouchable()) {
				final int id = v.getId();

				switch (id) {
					case R.id.remove_pimples:
					case R.id.face_slimming:
					case R.id.remove_bags:
					case R.id.enlarge_eyes:
					case R.id.brighten_eyes:
						initEditor(id);
						break;
					case R.id.cancel_edit_btn:
						// Confirmation is only asked when at least one stroke can be undone; with
						// no strokes the editor is left at once.
						if (history.isUndoEnabled()) {
							showDialog(new CancelConfirmDialogFragment(), Constants.CONFIRM_CANCEL);
						} else {
							cancelEdit();
						}
						break;
					case R.id.done_edit_btn:
						finishEdit();
						break;
					case R.id.undo_bottom_bar:
						undoEdit();
						break;
					case R.id.title_return:
						onReturnClicked();
						break;
					case R.id.undo_top_bar:
						onUndoClicked();
						break;
					case R.id.redo_top_bar:
						onRedoClicked();
						break;
					case R.id.title_save:
						onSaveClicked();
						break;
				}
			}
		}
	};


	/**
	 * Seek bar progress Listener
	 */
	private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
									  boolean fromUser) {
			LogUtil.d(TAG, "#onProgressChanged: progress = " + progress);
			// Only stored here; the new strength takes effect at the next touch on the image, not
			// on the current picture.
			mProgress = progress;
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Nothing To Do
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Nothing To Do
		}
	};

	/**
	 * Looks up UI components and registers listeners.
	 */
	private void initButtons() {
		mViewRoot = (BeautyParentView) findViewById(R.id.editor_view_root);
		mBackBtn = (ImageButton) findViewById(R.id.title_return);
		mImage = (FittedImageView) findViewById(R.id.main_image);
		mOriginalImage = (FittedImageView) findViewById(R.id.original_image);
		mSaveBtn = (Button) findViewById(R.id.title_save);
		mUndoBtn = (ImageButton) findViewById(R.id.undo_top_bar);
		mUndoBtn.setEnabled(false);
		mRedoBtn = (ImageButton) findViewById(R.id.redo_top_bar);
		mRedoBtn.setEnabled(false);
		// The compare button is not handled by btnListener; its touches arrive as
		// CustomTextViewEvent.
		mCompareBtn = (CustomTextView) findViewById(R.id.compare_btn);

		// Tab icons.
		tabs[0] = (ImageButton) findViewById(R.id.remove_pimples);
		tabs[1] = (ImageButton) findViewById(R.id.face_slimming);
		tabs[2] = (ImageButton) findViewById(R.id.remove_bags);
		tabs[3] = (ImageButton) findViewById(R.id.enlarge_eyes);
		tabs[4] = (ImageButton) findViewById(R.id.brighten_eyes);

		mEditTitle = (CustomTextView) findViewById(R.id.title_text);

		mSeekBar = (SeekBar) findViewById(R.id.beauty_seek_bar);
		mSeekBar.setOnSeekBarChangeListener(seekListener);

		// Editor buttons.
		mEditCancelBtn = (ImageButton) findViewById(R.id.cancel_edit_btn);
		mEditUndoBtn = (ImageButton) findViewById(R.id.undo_bottom_bar);
		mEditUndoBtn.setEnabled(false);

		mEditFinishBtn = (ImageButton) findViewById(R.id.done_edit_btn);

		// Register the click listener on the view tree.
		setClickListener(mViewRoot, btnListener);
	}

	// TouchEvent happened outside of our view.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Touches not consumed by any child view are passed to the default handling and then
		// reported as not consumed.
		return false;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		if (mViewRoot != null) {
			// Back in editor mode behaves like the cancel button, and in showcase mode like the
			// title return button; any other mode ignores back.
			switch (mViewRoot.getCCLayoutMode()) {
				case LAYOUT_EDITOR:
					if (history.isUndoEnabled()) {
						showDialog(new CancelConfirmDialogFragment(), Constants.CONFIRM_CANCEL);
					} else {
						cancelEdit();
					}
					break;
				case LAYOUT_SHOWCASE:
					onReturnClicked();
					break;
			}
		}
	}


	/**
	 * Comparing View button (held down to show the original).
	 */
	private TextView mCompareBtn;

	public void onEventMainThread(CustomTextViewEvent event) {
		LogUtil.d(TAG, "#compare btn tapped");

		final CustomTextView btn = event.getView();
		final int id = btn.getId();
		final MotionEvent me = event.getMotionEvent();
		if (id == R.id.compare_btn) {
			// ACTION_DOWN shows the original and ACTION_UP hides it again, so it stays visible
			// only while held; other actions leave it as is.
			switch (me.getAction()) {
				case MotionEvent.ACTION_DOWN:
					LogUtil.d(TAG, "ACTION_DOWN");
					mOriginalImage.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					LogUtil.d(TAG, "ACTION_UP");
					mOriginalImage.setVisibility(View.INVISIBLE);
					break;
			}
		}

	}


	/**
	 * Discards all changes and leaves the screen if confirmed.
	 */
	public void onEventMainThread(EditCancelEvent event) {
		dismissDialog(Constants.EDIT_CANCEL);
		// OK drops both undo stacks and leaves without saving; cancel just closes the dialog.
		switch (event.getClickedView().getId()) {
			case R.id.ok_btn:
				history.clear();
				macroHistory.clear();
				back(R.anim.slide_in_left, R.anim.slide_out_right);
				break;
			case R.id.cancel_btn:
				// Do nothing
				break;
		}
	}


	/*
	 * Cancel Editing Confirm Dialog
	 */
	public void onEventMainThread(CancelConfirmEvent event) {
		dismissDialog(Constants.CONFIRM_CANCEL);
		switch (event.getClickedView().getId()) {
			case R.id.ok_btn:
				cancelEdit();
				break;
			case R.id.cancel_btn:
				// Do nothing
				break;
		}
	}

	/*
	 * Called when the animation from Showcase <--> Editor is complete.
	 */
	public void onEventMainThread(CCEditorViewAnimationFinishEvent event) {
		switch (event.getMode()) {
			// Opening the editor first records the current image in macroHistory on the executor.
			// This snapshot is what a cancel later restores and what the top-bar undo steps back
			// to.
			case LAYOUT_EDITOR:
				LogUtil.d(TAG , "Editor Start ==============================================");
				mEditTitle.setText(mEditTitleText);
				LogUtil.d(TAG, "mFiltered = " + mFiltered);
				showDialog(new ProgressDialogFragment(), Constants.DIALOG_PROGRESS);
				getExecutorService().submit(new Runnable() {
					@Override
					public void run() {
						macroHistory.append(mFiltered, MACRO, BeautyActivity.this);
						// The SaveFileEvent handler closes the progress dialog and enables the
						// top-bar undo now that the snapshot exists.
						EventBus.getDefault().post(new SaveFileEvent());
					}
				});
				break;
			case LAYOUT_SHOWCASE:
				LogUtil.d(TAG , "Editor End ==============================================");
				mEditTitle.setText(null);
				// The flag is cleared before the restore is queued so a later finish is not
				// mistaken for a cancel.
				if (isEditCanceled) {
					isEditCanceled = false;
					showDialog(new ProgressDialogFragment(), Constants.DIALOG_PROGRESS);
					getExecutorService().submit(new Runnable() {
						@Override
						public void run() {
							// Undo without a current image or tag returns the snapshot taken on
							// editor entry. The stroke stack is emptied and no tool stays
							// selected, and LoadFileEvent puts the bitmap on screen.
							Bitmap bm = macroHistory.undo(null, null, BeautyActivity.this);
							history.clear();
							selectedId = -1;
							EventBus.getDefault().post(new LoadFileEvent(bm));
						}
					});
				} else {
					// A finished edit keeps the current image; only the buttons need refreshing.
					updateHistoryButtons();
				}
				break;
		}
	}









	/*
	============================================================================
		Filter Command Handling
	============================================================================
	 */


	/**
	 * EventBus method to apply filter.
	 * Called when the image view detects a touch.
	 */
	public void onEventMainThread(TouchImageViewEvent e) {

		LogUtil.d(TAG, "onEventMainThread: FittedImageViewTouchEvent");
		LogUtil.d(TAG, "isProcessing = " + isProcessing);

		// Touches are dropped while a filter runs and for 500 ms after its result, so strokes
		// cannot queue up on the same bitmap.
		if (!isProcessing) {

			e.getEvent();
			List<PointF> points = e.getGlPos();
			int coordsCount = points.size();
			LogUtil.d(TAG, "coordsCount = " + coordsCount);

			if (mViewRoot.getCCLayoutMode() == CCLayoutMode.LAYOUT_EDITOR) {
				LogUtil.d(TAG, "selectedId = " + selectedId);
				// 1-point filter application.
				if (coordsCount == 1) {
					PointF point = points.get(0);
					float[] glPos = CCUtils.toFloatArray(point);
					FilterCommand command;

					switch (selectedId) {
						case R.id.remove_pimples:
							command = new RemovePimples(getApplicationContext(), glPos,
								CCUtils.range(mProgress, 0F, 100F, 0.03F, 0.1F));
							applyFilter(command);
							break;
						case R.id.remove_bags:
							command = new RemoveBags(getApplicationContext(), glPos, CCUtils.range(mProgress, 0F, 100F, 0.03F, 0.1F));
							applyFilter(command);
							break;
						case R.id.enlarge_eyes:
							command = new EnlargeEyes(getApplicationContext(), glPos, CCUtils.range(mProgress, 0F, 100F, 0.05F, 0.11F));
							applyFilter(command);
							break;
						case R.id.brighten_eyes:
							command = new BrightenEyes(getApplicationContext(), glPos, CCUtils.range(mProgress, 0F, 100F, 0.03F, 0.1F));
							applyFilter(command);
							break;
					}

				} else if (coordsCount == 2) {
					// 2-point filter apply.
					if (selectedId == R.id.face_slimming) {
						PointF point1 = points.get(0);
						PointF point2 = points.get(1);

						float[] touch1Pos = CCUtils.toFloatArray(point1);
						float[] touch2Pos = CCUtils.toFloatArray(point2);
						// Slimming uses a much wider strength range, 0.3 to 0.9, than the point
						// tools.
						FilterCommand command = new SlimFace(getApplicationContext(), touch1Pos, touch2Pos, CCUtils.range(mProgress, 0F, 100F, 0.3F, 0.9F));
						applyFilter(command);
					}
				}

			}
		}
	}

	/**
	 * Execute FilterCommandTask.
	 *
	 * @param command : Filter command to apply.
	 */
	public void applyFilter(FilterCommand command) {
		LogUtil.d(TAG, "#applyFilter");
		LogUtil.d(TAG, "Filter START: mFiltered = " + mFiltered);
		showDialog(new ProgressDialogFragment(), Constants.DIALOG_PROGRESS);
		// The task filters mFiltered and returns the result through FilterCommandFinishEvent;
		// isProcessing stays true until 500 ms after that event.
		getExecutorService().submit(new FilterCommandTask(mFiltered, command));
		isProcessing = true;
	}

	// Callback method from FilterCommandTask
	public void onEventMainThread(FilterCommandFinishEvent event) {
		LogUtil.d(TAG, "Filter COMPLETE: mFiltered = " + mFiltered);
		final Bitmap bm = event.getFilteredImage();

		// The result is shown at once. The background step then pushes the pre-stroke mFiltered
		// onto history before replacing it, so undo gets the image from before this stroke.
		mImage.setImageBitmap(bm);
		getExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				// Save the background image to the history stack.
				history.append(mFiltered, "", BeautyActivity.this);
				mFiltered = bm;
				// Notify that the history has been saved.
				EventBus.getDefault().post(new SaveFileEvent());
			}
		});
		// Touches stay blocked for another 500 ms after the result arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isProcessing = false;
			}
		}, 500);
	}



	public void onEventMainThread(FileSaveFinishEvent event) {
		LogUtil.d(TAG, "#onEventMainThread:succeed = " + event.isSucceed());

		// The progress dialog closes whether the save succeeded or failed.
		dismissDialog(Constants.DIALOG_PROGRESS);
		// A failed save keeps the histories and this screen, so the edits are not lost.
		if (!event.isSucceed()) {
			return;
		}
		// データをクリア
		macroHistory.clear();
		history.clear();

		// The flag is read by the next screen, and finish removes this screen so back does not
		// return to an already saved edit.
		AppController.getInstance().shouldShowSaveCompleteDialog = true;
		goTo(SaveCompletedActivity.class, R.anim.slide_in_right, R.anim.slide_out_left);
		finish();
	}


	public void onEventMainThread(LoadFileEvent event) {
		LogUtil.d(TAG , "#onEventMainThread :LoadFileEvent Finished");
		dismissDialog(Constants.DIALOG_PROGRESS);
		LogUtil.d(TAG, "current image = " + mFiltered);
		LogUtil.d(TAG, "update to" + event.getBitmap());
		// Shared landing point for the editor undo, the top-bar undo and redo, and the cancel
		// restore; the loaded bitmap becomes the base for the next filter.
		mImage.setImageBitmap(event.getBitmap());
		mFiltered = event.getBitmap();
		updateHistoryButtons();
	}


	/**
	 * Posted after each history append, so the undo buttons are refreshed as soon as the snapshot
	 * is stored.
	 */
	public void onEventMainThread(SaveFileEvent event) {
		dismissDialog(Constants.DIALOG_PROGRESS);
		updateHistoryButtons();
	}



	/**
	 * Called 1> when back button is pressed, AND 2> when cancel button is tapped
	 * in editor mode.
	 */
	public void cancelEdit() {
		// Only switches the layout; the restore itself runs when the
		// CCEditorViewAnimationFinishEvent for showcase mode arrives and sees this flag.
		mViewRoot.setCCLayoutMode(CCLayoutMode.LAYOUT_SHOWCASE);
		// Set the flag so we can restore to original in LAYOUT_SHOWCASE.
		isEditCanceled = true;
	}

	/**
	 * Keeps mFiltered as it is; since isEditCanceled stays false, the showcase handler only
	 * refreshes the buttons.
	 */
	public void finishEdit() {
		mViewRoot.setCCLayoutMode(CCLayoutMode.LAYOUT_SHOWCASE);
		// Clear user's micro editing measures.
		history.clear();
		selectedId = -1;

	}

	public void undoEdit() {

		showDialog(new ProgressDialogFragment(), Constants.DIALOG_PROGRESS);
		getExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				// Steps back one stroke inside the current editor session; the bottom-bar undo is
				// only enabled while history has entries.
				Bitmap bm = history.undo(null, null, BeautyActivity.this);
				EventBus.getDefault().post(new LoadFileEvent(bm));
			}
		});
	}

	public void onReturnClicked() {
		// Leaving always asks first; the answer comes back as EditCancelEvent.
		showDialog(new EditCancelDialogFragment(), Constants.EDIT_CANCEL);
	}


	public void onUndoClicked() {
		showDialog(new ProgressDialogFragment(), Constants.DIALOG_PROGRESS);
		// Undo the change.
		getExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				// Top-bar undo works on whole editor sessions in macroHistory and hands over the
				// current image with the MACRO tag.
				Bitmap bm = macroHistory.undo(mFiltered, MACRO, BeautyActivity.this);
				EventBus.getDefault().post(new LoadFileEvent(bm));
			}
		});
	}

	public void onRedoClicked() {
		showDialog(new ProgressDialogFragment(), Constants.DIALOG_PROGRESS);
		// Redo the change
		getExecutorService().submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bm = macroHistory.redo(mFiltered, MACRO, BeautyActivity.this);
				EventBus.getDefault().post(new LoadFileEvent(bm));
			}
		});
	}

	public void onSaveClicked() {
		showDialog(new ProgressDialogFragment(), Constants.DIALOG_PROGRESS);
		// Set before the task is submitted, so the current result is in place when the save
		// begins.
		getApp().editingImage = mFiltered;
		SaveFileTask task = new SaveFileTask();
		getExecutorService().submit(task);
	}

	// Called when a tab is selected in LAYOUT_SHOWCASE.
	public void initEditor(int id) {
		// Each tool session starts at the middle strength, whatever the slider was left at.
		mProgress = 50;
		mSeekBar.setProgress(mProgress);
		switch (id) {
			case R.id.remove_pimples:
				mEditTitleText = getString(R.string.info_beauty_remove_pimples);
				break;
			case R.id.face_slimming:
				mEditTitleText = getString(R.string.info_beauty_face_slimming);
				break;
			case R.id.remove_bags:
				mEditTitleText = getString(R.string.info_beauty_remove_bags);
				break;
			case R.id.enlarge_eyes:
				mEditTitleText = getString(R.string.info_beauty_enlarge_eyes);
				break;
			case R.id.brighten_eyes:
				mEditTitleText = getString(R.string.info_beauty_brighten_eyes);
				break;
		}
		// Decides which filter a touch builds; finish and cancel reset it to -1, which matches no
		// tool.
		selectedId = id;

		// The macro snapshot is taken only once the layout change reports it is done.
		mViewRoot.setCCLayoutMode(CCLayoutMode.LAYOUT_EDITOR);
	}

	public void updateHistoryButtons() {
		// The top-bar buttons follow macroHistory and the bottom-bar undo follows history, so each
		// stack drives its own controls.
		mUndoBtn.setEnabled(macroHistory.isUndoEnabled());
		mRedoBtn.setEnabled(macroHistory.isRedoEnabled());
		mEditUndoBtn.setEnabled(history.isUndoEnabled());
	}

}
