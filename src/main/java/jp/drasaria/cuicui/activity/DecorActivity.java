/*
 * Runs the photo decoration screen: it decorates the image handed over in the application's
 * editingImage, using a DecoEditorView and a horizontal strip of item icons. One click listener
 * routes every button by view id. Opening a tab sets the editor's mode and switches the root
 * layout to editor mode, and the icon strip and title are filled only when the matching
 * animation-finish event arrives. Undo and redo work at two levels: the bottom bar steps through
 * the current edit's history, the top bar through the macro history, and each button is enabled
 * from the editor's counts. Saving renders the image, writes it on the executor, and then waits
 * for FileSaveFinishEvent.
 */
package jp.drasaria.cuicui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.adapter.DecoIconAdapter;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.CCLayoutMode;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.constants.DecoMode;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.customview.CustomTextView;
import jp.drasaria.cuicui.customview.DecoParentView;
import jp.drasaria.cuicui.customview.deco.DecoEditorView;
import jp.drasaria.cuicui.customview.deco.DecoIconView;
import jp.drasaria.cuicui.event.CCEditorViewAnimationFinishEvent;
import jp.drasaria.cuicui.event.CancelConfirmEvent;
import jp.drasaria.cuicui.event.DecoHistoryUpdatedEvent;
import jp.drasaria.cuicui.event.EditCancelEvent;
import jp.drasaria.cuicui.event.FileSaveFinishEvent;
import jp.drasaria.cuicui.fragment.dialog.CancelConfirmDialogFragment;
import jp.drasaria.cuicui.fragment.dialog.EditCancelDialogFragment;
import jp.drasaria.cuicui.fragment.dialog.ProgressDialogFragment;
import jp.drasaria.cuicui.model.ImageInfo;
import jp.drasaria.cuicui.model.ItemTable;
import jp.drasaria.cuicui.runnable.SaveFileTask;
import jp.drasaria.cuicui.util.LogUtil;

/**
 *
 * This activity is to decor the photo.
 *
 * 選択された背景に対して装飾を施す。
 *
 */

public class DecorActivity  extends BaseActivity{

    private static final String TAG = DecorActivity.class.getSimpleName();

    private ImageButton[] tabs = new ImageButton[5];

    //上部タブ
    private ImageButton mBackBtn;
    private ImageButton mUndoBtn;
    private ImageButton mRedoBtn;
    private Button mSaveBtn;

    //取消・完了ボタン
    private ImageButton mEditCancelBtn;
    private ImageButton mEditUndoBtn;
    private ImageButton mEditRedoBtn;
    private ImageButton mEditFinishBtn;

    //現在の編集タブを示すタイトル
    private CustomTextView mEditTitle;

    //The root parent view of entire layout.
    //全体のルートとなるViewGroup
    private DecoParentView mViewRoot;
    //The size of entered path
    private LinearLayout mSizeLayout;
    private RadioGroup mSizeTab;

    //編集モードごとに画面下部に表示されるアイコン一覧
    private FrameLayout mIconListLayout;

    //The editable View to show effects app made.
    //編集可能なパスを表示する入力ビュー
    private DecoEditorView mEditorView;
    /**
     * Set by initEditor to the id of the tab most recently opened.
     */
    int selectedId;
    private Handler mHandler = new Handler();
    /**
     * Holds the title chosen in initEditor until the LAYOUT_EDITOR animation-finish event shows
     * it, so the title changes only once the editor layout has finished its animation.
     */
    String mEditTitleText = null;
    /**
     * Image taken from the application at creation; when it is null, the editor is never given an
     * image.
     */
    private Bitmap mImage = null;

    /**
     * Shared by every button in the layout; it dispatches on the clicked view's id.
     */
    private final View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every tap is dropped while the application reports that it is not touchable.
            if (!getApp().isTouchable()) return;

            switch (v.getId()) {
                // The four editing tabs all go through initEditor, which picks the mode from the
                // id; the shop tab opens another activity instead.
                case R.id.frame_tab:
                case R.id.stamp_tab:
                case R.id.coro_tab:
                case R.id.pen_tab:
                    initEditor(v.getId());
                    break;
                case R.id.shop_tab:
                    goTo(ShopActivity.class, R.anim.slide_in_right, 0);
                    break;

                // This only asks for confirmation; the edit is discarded in the CancelConfirmEvent
                // handler when OK is pressed.
                case R.id.cancel_edit_btn:
                    showDialog(new CancelConfirmDialogFragment(), Constants.CONFIRM_CANCEL);
                    break;

                // Done commits the current edit at once, with no dialog.
                case R.id.done_edit_btn:
                    finishEdit();
                    break;

                // The bottom-bar buttons step through the history of the current edit session,
                // unlike the top-bar pair below, which use the macro history.
                case R.id.undo_bottom_bar:
                    undoEdit();
                    break;

                case R.id.redo_bottom_bar:
                    redoEdit();
                    break;

                case R.id.title_return:
                    onReturnClicked();
                    break;

                //Editor全体におけるアンドゥ・リドゥ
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
    };

    /**
     * Passes the checked radio id to the editor unchanged, so the editor must interpret the size
     * button ids itself.
     */
    private final RadioGroup.OnCheckedChangeListener sizeChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            mEditorView.changeBrushSize(checkedId);
        }
    };

    /**
     * A drawableId of -1 is taken to mean a premium item, which the editor receives by its path;
     * any other value is passed on as a resource id.
     */
    private final DecoIconAdapter.DecoIconSelectedListener iconSelectedListener = new DecoIconAdapter.DecoIconSelectedListener() {
        @Override
        public void onDecoIconSelected(DecoIconView div, int drawableId, String path) {
            if (drawableId == -1) {
                LogUtil.d(TAG, "PremiumItem selected");
                mEditorView.onItemIconSelected(path);
            } else {
                LogUtil.d(TAG, "NormalItem selected");
                mEditorView.onItemIconSelected(drawableId);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before initButtons looks up its views.
        setContentView(R.layout.activity_decor);

        initButtons();

        // The image to decorate is passed through the application object, not through the intent.
        mImage = getApp().editingImage;
        if (mImage != null) {
            mEditorView.setImage(mImage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sends a screen-view hit to the analytics tracker each time the screen resumes.
        AppController app = AppController.getInstance();
        Tracker t = app.getTracker();
        t.setScreenName(TrackerTags.SCREEN_DECO);
        t.send(new HitBuilders.AppViewBuilder().build());

        // Registered only between onResume and onPause, so the onEventMainThread handlers below,
        // including the save result, run only while this screen is in the foreground.
        EventBus.getDefault().register(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The settings item is consumed without any action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back acts like the cancel button in editor mode and like the return button in showcase mode;
     * in any other mode it is ignored and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        if(mViewRoot != null) {
            switch (mViewRoot.getCCLayoutMode()) {
                case LAYOUT_EDITOR:
                    showDialog(new CancelConfirmDialogFragment(), Constants.CONFIRM_CANCEL);
                    break;
                case LAYOUT_SHOWCASE:
                    onReturnClicked();
                    break;
                default:
                    break;

            }
        }

    }

    /**
     * Order matters here: mEditorView is assigned before the size listener is attached, because
     * the check call that follows fires that listener and it calls into the editor.
     */
    private void initButtons() {
        mViewRoot = (DecoParentView) findViewById(R.id.editor_view_root);
        mBackBtn = (ImageButton) findViewById(R.id.title_return);
        mEditorView = (DecoEditorView) findViewById(R.id.deco_editor_view);
        mIconListLayout = (FrameLayout) findViewById(R.id.horizonal_list_layout);
        mSizeLayout = (LinearLayout) findViewById(R.id.size_layout);
        mSizeTab = (RadioGroup) findViewById(R.id.size_tab);
        mSizeTab.setOnCheckedChangeListener(sizeChangeListener);
        // Selects medium as the starting brush size; through sizeChangeListener this also reaches
        // the editor.
        mSizeTab.check(R.id.size_m);

        mSaveBtn = (Button) findViewById(R.id.title_save);

        //Initialize ImageButtons UNDO and REDO
        mUndoBtn = (ImageButton) findViewById(R.id.undo_top_bar);
        // Both history pairs start disabled and are enabled only by updateHistoryButtons or
        // updateEditorHistoryButtons.
        mUndoBtn.setEnabled(false);
        mRedoBtn = (ImageButton) findViewById(R.id.redo_top_bar);
        mRedoBtn.setEnabled(false);

        //Initialize ImageButtons (Editor's tab)
        tabs[0] = (ImageButton) findViewById(R.id.frame_tab);
        tabs[1] = (ImageButton) findViewById(R.id.stamp_tab);
        tabs[2] = (ImageButton) findViewById(R.id.coro_tab);
        tabs[3] = (ImageButton) findViewById(R.id.pen_tab);
        tabs[4] = (ImageButton) findViewById(R.id.shop_tab);


        mEditTitle = (CustomTextView) findViewById(R.id.title_text);
        mEditCancelBtn = (ImageButton) findViewById(R.id.cancel_edit_btn);
        mEditUndoBtn = (ImageButton) findViewById(R.id.undo_bottom_bar);
        mEditUndoBtn.setEnabled(false);
        mEditRedoBtn = (ImageButton) findViewById(R.id.redo_bottom_bar);
        mEditRedoBtn.setEnabled(false);
        mEditFinishBtn = (ImageButton) findViewById(R.id.done_edit_btn);

        // The single btnListener is installed through the root view; which ids it handles is
        // decided in its switch.
        setClickListener(mViewRoot, btnListener);
    }

    /**
     * Discards the current edit and returns to showcase mode; the icon strip and title are cleared
     * later by the LAYOUT_SHOWCASE animation-finish event.
     */
    private void cancelEdit() {
        LogUtil.d(TAG, "#cancelEdit");
        mEditorView.cancelEdit();
        // Turns size back on, since the frame and stamp tabs turn it off when they open.
        mViewRoot.setSizeEnabled(true);
        mViewRoot.setCCLayoutMode(CCLayoutMode.LAYOUT_SHOWCASE);
    }

    /**
     * Same route back to showcase mode as cancelEdit, but the editor keeps the edit.
     */
    private void finishEdit() {
        LogUtil.d(TAG, "#finishEdit");
        mEditorView.finishEdit();
        mViewRoot.setSizeEnabled(true);
        mViewRoot.setCCLayoutMode(CCLayoutMode.LAYOUT_SHOWCASE);
    }

    /**
     * After the step, both pairs of history buttons are refreshed from the editor's counts.
     */
    private void undoEdit() {
        LogUtil.d(TAG, "#undoEdit");
        mEditorView.undoHistory();
        updateHistoryButtons();
    }

    private void redoEdit() {
        LogUtil.d(TAG, "#redoEdit");
        mEditorView.redoHistory();
        updateHistoryButtons();
    }

    /**
     * Only asks; the activity is left in the EditCancelEvent handler when OK is pressed.
     */
    private void onReturnClicked() {
        showDialog(new EditCancelDialogFragment(), Constants.EDIT_CANCEL);
    }

    /**
     * The rendered image is stored on the application before the task is submitted, and
     * SaveFileTask is built with no arguments. The progress dialog stays up until
     * FileSaveFinishEvent dismisses it.
     */
    private void onSaveClicked() {
        getApp().editingImage = mEditorView.saveImage();
        showDialog(new ProgressDialogFragment(), Constants.DIALOG_PROGRESS);

        //SaveFileTaskを使って非同期でファイルを書き出し→編集終了デコレート画面から「保存完了」ダイアログへ遷移
        getExecutorService().submit(new SaveFileTask());

    }

    /**
     * Top-bar undo and redo use the editor's macro history rather than the per-edit history.
     */
    private void onUndoClicked() {
        mEditorView.undoMacroHistory();
        updateHistoryButtons();
    }

    private void onRedoClicked() {
        mEditorView.redoMacroHistory();
        updateHistoryButtons();
    }

    /**
     * Starts an edit session for a tab. The bottom history buttons are disabled first because the
     * new session has nothing to undo. The case then sets the title, mode and size controls, and
     * the layout is switched to editor mode last. An unknown id still switches to editor mode,
     * keeping the previous title and mode.
     */
    public void initEditor(int id) {

        mEditUndoBtn.setEnabled(false);
        mEditRedoBtn.setEnabled(false);

        switch (id) {

            case R.id.frame_tab:
                mEditTitleText = getString(R.string.info_deco_frame);
                mEditorView.setMode(DecoMode.FRAME);
                // Frame and stamp have no brush size, so the size controls are turned off.
                mViewRoot.setSizeEnabled(false);

                break;
            case R.id.stamp_tab:
                mEditTitleText = getString(R.string.info_deco_stamp);
                mEditorView.setMode(DecoMode.STAMP);
                mViewRoot.setSizeEnabled(false);
                break;
            case R.id.coro_tab:
                mEditTitleText = getString(R.string.info_deco_coro);
                mEditorView.setMode(DecoMode.CORO);
                // RadioGroup fires no change event when medium is already checked, so in that case
                // the editor is not sent the size again.
                mSizeTab.check(R.id.size_m);
                mViewRoot.setSizeEnabled(true);
                break;
            case R.id.pen_tab:
                mEditTitleText = getString(R.string.info_deco_pen);
                mEditorView.setMode(DecoMode.PEN);
                mSizeTab.check(R.id.size_m);
                mViewRoot.setSizeEnabled(true);
                break;

            default:
                break;
        }

        //Set mode to EDITOR
        selectedId = id;
        // The icon list and title are not built here; they wait for the
        // CCEditorViewAnimationFinishEvent with LAYOUT_EDITOR.
        mViewRoot.setCCLayoutMode(CCLayoutMode.LAYOUT_EDITOR);

    }

    /**
     * Called when the layout mode change animation of the editor view has completed.
     *
     * @param event
     */
    public void onEventMainThread(CCEditorViewAnimationFinishEvent event) {
        // Each init method adds a new HListView, so removing all views on LAYOUT_SHOWCASE keeps
        // the strips from piling up across sessions.
        switch (event.getMode()) {
            case LAYOUT_EDITOR:
                initIconList();
                mEditTitle.setText(mEditTitleText);
                break;
            case LAYOUT_SHOWCASE:
                mIconListLayout.removeAllViews();
                mEditTitle.setText(null);
                break;
            default:
                break;
        }
    }

    /**
     * Called when {@link EditCancelDialogFragment} finished with button selected.
     *
     * @param event
     */
    public void onEventMainThread(EditCancelEvent event) {
        // The dialog is dismissed whichever button was pressed; only OK leaves the screen.
        dismissDialog(Constants.EDIT_CANCEL);

        switch (event.getClickedView().getId()) {
            case R.id.ok_btn:
                back(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            default:
                break;
        }
    }

    /**
     * Called when {@link CancelConfirmDialogFragment} finished with button selected.
     *
     * @param event
     */
    public void onEventMainThread(CancelConfirmEvent event) {
        // Dismissed on any button; only OK discards the edit and returns to showcase mode.
        dismissDialog(Constants.CONFIRM_CANCEL);

        switch (event.getClickedView().getId()) {
            case R.id.ok_btn:
                cancelEdit();
                break;
            default:
                break;
        }
    }

    /**
     * Posted when the editor's history changes, so both button pairs follow the new counts.
     */
    public void onEventMainThread(DecoHistoryUpdatedEvent event) {
        updateHistoryButtons();
    }

    /**
     * The progress dialog is dismissed. Only a successful save sets the flag and opens the
     * completion screen; a failed one keeps this screen and its edits.
     */
    public void onEventMainThread(FileSaveFinishEvent event) {
        LogUtil.d(TAG, "#onEventMainThread:succeed = " + event.isSucceed());

        dismissDialog(Constants.DIALOG_PROGRESS);
        if (!event.isSucceed()) {
            return;
        }

        // The flag is set before the completion screen starts, and finish() removes this screen
        // from the back stack.
        AppController.getInstance().shouldShowSaveCompleteDialog = true;
        goTo(SaveCompletedActivity.class, R.anim.slide_in_right, R.anim.slide_out_left);
        finish();
    }

    /**
     * Refreshes the bottom (per-edit) pair and the top (macro) pair.
     */
    public void updateHistoryButtons() {
        updateEditorHistoryButtons();
        updateMacroHistoryButtons();
    }

    public void updateMacroHistoryButtons() {
        int macroHistoryCount = mEditorView.getMacroHistoryCount();
        // A button is enabled only for a count above zero: with a macro count of 3, undo is
        // enabled; with 0, or a negative count, it is disabled. Redo follows the macro undo count
        // the same way.
        if (macroHistoryCount > 0) {
            mUndoBtn.setEnabled(true);
        } else {
            mUndoBtn.setEnabled(false);
        }

        int macroUndoHistoryCount = mEditorView.getMacroUndoHistoryCount();
        if (macroUndoHistoryCount > 0) {
            mRedoBtn.setEnabled(true);
        } else {
            mRedoBtn.setEnabled(false);
        }
    }

    public void updateEditorHistoryButtons() {
        int historyCount = mEditorView.getHistoryCount();
        // Same rule for the bottom pair, using the per-edit history and undo-history counts.
        if (historyCount > 0) {
            mEditUndoBtn.setEnabled(true);
        } else {
            mEditUndoBtn.setEnabled(false);
        }

        int undoHistoryCount = mEditorView.getUndoHistoryCount();
        if (undoHistoryCount > 0) {
            mEditRedoBtn.setEnabled(true);
        } else {
            mEditRedoBtn.setEnabled(false);
        }
    }

    /**
     * Sets the bottom buttons from the history counts, then builds the strip for the editor's
     * current mode. initFrame disables those buttons again, so for frames they always end
     * disabled.
     */
    public void initIconList() {
        updateEditorHistoryButtons();

        switch (mEditorView.getMode()) {
            case FRAME:
                initFrame();
                break;

            case STAMP:
                initStamp();
                break;

            case CORO:
                initCoro();
                break;

            case PEN:
                initPen();
                break;

            default:
                break;
        }
    }

    /**
     * Builds the frame strip: built-in icons first, with the first one marked selected and sent to
     * the editor as the starting choice, then purchased items by path, all unselected. With no
     * built-in icons, nothing is preselected. A null premium list adds nothing.
     */
    public void initFrame() {
        mEditUndoBtn.setEnabled(false);
        mEditRedoBtn.setEnabled(false);

        List<ImageInfo> icons = new ArrayList<>();

        // Frame and stamp icons use the frame icon size; coro and pen use the normal size.
        int size = getResources().getDimensionPixelSize(R.dimen.deco_icon_size_frame);

        for (int i = 0; i < ItemTable.INSTANCE.frameIcons.length; i++) {
            ImageInfo info;
            int id = ItemTable.INSTANCE.frameIcons[i];
            if (i == 0) {
                info = new ImageInfo(id, size, size, true);
                mEditorView.onItemIconSelected(id);
            } else {
                info = new ImageInfo(id, size, size, false);
            }
            icons.add(info);
        }

        List<String> purchases = ItemTable.INSTANCE.getPremiumFrameIcons();
        if (purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                ImageInfo info;
                info = new ImageInfo(purchases.get(i), size, size, false);
                icons.add(info);
            }
        }

        DecoIconAdapter adapter = new DecoIconAdapter(this, R.layout.item_deco_icon_list, icons);
        adapter.setOnDecoIconSelectedListener(iconSelectedListener);
        HListView hListView = new HListView(this);
        hListView.setAdapter(adapter);

        // Added to the layout and not replacing anything, so it depends on the showcase event
        // having cleared the previous strip.
        mIconListLayout.addView(hListView);
    }

    /**
     * Built the same way as the frame strip, but the bottom history buttons keep the state
     * initIconList gave them.
     */
    public void initStamp() {
        LogUtil.d(TAG, "#initStamp");
        List<ImageInfo> icons = new ArrayList<>();
        int size = getResources().getDimensionPixelSize(R.dimen.deco_icon_size_frame);

        for (int i = 0; i < ItemTable.INSTANCE.stampIcons.length; i++) {
            int id = ItemTable.INSTANCE.stampIcons[i];
            ImageInfo info;
            if (i == 0) {
                info = new ImageInfo(id, size, size, true);
                mEditorView.onItemIconSelected(id);
            } else {
                info = new ImageInfo(id, size, size, false);
            }
            icons.add(info);
        }

        List<String> purchases = ItemTable.INSTANCE.getPremiumStampIcons();
        if (purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                ImageInfo info;
                info = new ImageInfo(purchases.get(i), size, size, false);
                icons.add(info);
            }
        }


        DecoIconAdapter adapter = new DecoIconAdapter(this, R.layout.item_deco_icon_list, icons);
        adapter.setOnDecoIconSelectedListener(iconSelectedListener);
        HListView hListView = new HListView(this);
        hListView.setAdapter(adapter);

        mIconListLayout.addView(hListView);
    }

    /**
     * Same layout as the stamp strip, at the normal icon size, with the coro resources and
     * purchased coro items.
     */
    public void initCoro() {
        List<ImageInfo> icons = new ArrayList<>();
        int size = getResources().getDimensionPixelSize(R.dimen.deco_icon_size_normal);

        for (int i = 0; i < ItemTable.INSTANCE.coroIcons.length; i++) {
            ImageInfo info;
            int id = ItemTable.INSTANCE.coroIcons[i];
            if (i == 0) {
                info = new ImageInfo(id, size, size, true);
                mEditorView.onItemIconSelected(id);
            } else {
                info = new ImageInfo(id, size, size, false);
            }

            icons.add(info);
        }

        List<String> purchases = ItemTable.INSTANCE.getPremiumCoroIcons();
        if (purchases != null) {
            for (int i = 0; i < purchases.size(); i++) {
                ImageInfo info;
                info = new ImageInfo(purchases.get(i), size, size, false);
                icons.add(info);
            }
        }

        DecoIconAdapter adapter = new DecoIconAdapter(this, R.layout.item_deco_icon_list, icons);
        adapter.setOnDecoIconSelectedListener(iconSelectedListener);
        HListView hListView = new HListView(this);
        hListView.setAdapter(adapter);

        mIconListLayout.addView(hListView);
    }

    /**
     * Only the built-in pen icons are listed; pens get no premium items, and the first pen becomes
     * the editor's starting choice.
     */
    public void initPen() {
        int size = getResources().getDimensionPixelSize(R.dimen.deco_icon_size_normal);
        List<ImageInfo> icons = new ArrayList<>();

        for (int i = 0; i < ItemTable.INSTANCE.penIcons.length; i++) {
            ImageInfo info;
            int id = ItemTable.INSTANCE.penIcons[i];
            if (i == 0) {
                info = new ImageInfo(id, size, size, true);
                mEditorView.onItemIconSelected(id);
            } else {
                info = new ImageInfo(id, size, size, false);
            }
            icons.add(info);
        }

        DecoIconAdapter adapter = new DecoIconAdapter(this, R.layout.item_deco_icon_list, icons);
        adapter.setOnDecoIconSelectedListener(iconSelectedListener);
        HListView hListView = new HListView(this);
        hListView.setAdapter(adapter);

        mIconListLayout.addView(hListView);
    }


}
