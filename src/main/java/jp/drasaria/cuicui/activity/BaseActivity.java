/*
 * Supplies shared behaviour for the app's activities. Pause and resume are reported to
 * AppController, and on resume every view gets a listener that hides the soft keyboard when
 * touched. Helpers add, replace and pop fragments on the back stack, show and dismiss dialog
 * fragments, start or finish activities with transition animations, and build a custom action bar.
 * handleError turns an ApiErrorEvent into an ErrorDialogFragment. Most helpers return early once
 * isFinishing() is true, so calls made while the activity is closing do nothing. Back presses go
 * through actionBarBack, which pops a fragment or finishes the activity depending on back stack
 * depth.
 */
package jp.drasaria.cuicui.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.ExecutorService;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.api.Status;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.event.ApiErrorEvent;
import jp.drasaria.cuicui.fragment.dialog.ErrorDialogFragment;
import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.util.IntentUtil;
import jp.drasaria.cuicui.util.LogUtil;

public abstract class BaseActivity extends Activity {
    private final String TAG = BaseActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setBackgroundDrawable(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with activityResumed in onResume, so AppController hears of each pause and resume
        // of any subclass.
        AppController.activityPaused();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.activityResumed();
        // The listener reaches only views already in the decor tree at this resume; views added
        // later get it at the next onResume.
        ViewGroup rootView = (ViewGroup) getWindow().getDecorView();
        setTouchListener(rootView, new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager imm =
                        BaseActivity.this.getInputMethodManager();
                imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager
                        .HIDE_NOT_ALWAYS);
                // Intentionally steal focus to clear old focus
                view.requestFocus();
                // Returning false leaves the touch unconsumed, so the view still handles it
                // normally after the keyboard is hidden.
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // popupmenuを表示させない
        return false;
    }

    @Override
    public void onBackPressed() {
        LogUtil.d(TAG, "# onBackPressed()");
        // super.onBackPressed is not called, so the system back key behaves exactly like the
        // action bar back.
        actionBarBack();
    }

    public void actionBarBack() {
        if (isFinishing()) {
            return;
        }

        // Example: with 0 or 1 entries, back(0, slide_out_right) finishes the activity; with 3
        // entries, popBackStack leaves 2.
        if (getFragmentManager().getBackStackEntryCount() <= 1) {
            back(0, R.anim.slide_out_right);
        } else {
            getFragmentManager().popBackStack();
        }
    }

    ///////////////////////////////////////////////////////////
    // Dialog関連
    ///////////////////////////////////////////////////////////
    public void showDialog(DialogFragment df, Fragment target, String tag) {
        if (isFinishing()) {
            return;
        }

        if (target != null) {
            // Request code 0 is fixed; the dialog reaches target through getTargetFragment.
            df.setTargetFragment(target, 0);
        }
        // commitAllowingStateLoss lets the dialog be added even after onSaveInstanceState, at the
        // cost of the dialog being dropped if state is later restored.
        getFragmentManager().beginTransaction().add(df, tag).commitAllowingStateLoss();
    }

    public void showDialog(DialogFragment df, String tag) {
        LogUtil.d(TAG, "#showDialog");
        if (isFinishing()) {
            return;
        }

        getFragmentManager().beginTransaction().add(df, tag).commitAllowingStateLoss();
    }

    public void dismissDialog(String tag) {
        if (isFinishing()) {
            return;
        }
        FragmentManager manager = getFragmentManager();
        // The tag must belong to a DialogFragment or to nothing; any other fragment with that tag
        // fails this cast.
        DialogFragment f = (DialogFragment) manager.findFragmentByTag(tag);
        if (f != null) {
            f.dismiss();
        }
    }

    ///////////////////////////////////////////////////////////
    // Activity間遷移関連
    ///////////////////////////////////////////////////////////
    public void goTo(Class dest, int openEnter, int openExit) {
        if (isFinishing())
            return;
        Intent intent = new Intent(this, dest);
        // REORDER_TO_FRONT brings an existing instance of dest to the top of the task instead of
        // starting a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
        // Must follow startActivity to apply to that transition; the two ints are animation
        // resource ids.
        overridePendingTransition(openEnter, openExit);
    }

    public void goTo(Class dest, int openEnter, int openExit, int flg) {
        if (isFinishing())
            return;
        Intent intent = new Intent(this, dest);
        // setFlags replaces all intent flags with flg, so REORDER_TO_FRONT is absent unless flg
        // includes it.
        intent.setFlags(flg);
        startActivity(intent);
        overridePendingTransition(openEnter, openExit);
    }

    public void back(int exitEnter, int exitExit) {
        if (isFinishing())
            return;
        finish();
        // Called after finish so the exit animations apply to this activity closing.
        overridePendingTransition(exitEnter, exitExit);
    }

    public void setActionBar(int layoutID, int titleID, View.OnClickListener lis) {
        // Uses the text_size_l dimension as the default title size.
        setActionBar(layoutID, titleID, R.dimen.text_size_l, lis);
    }

    public void setActionBar(int layoutID, int titleID, int sizeDIptID, View.OnClickListener lis) {
        if (isFinishing())
            return;
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        // The mask limits the change to DISPLAY_SHOW_CUSTOM, keeping the home and title options
        // just cleared.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(layoutID);

        // The layout's root must be a LinearLayout holding a TextView with id title_text, or these
        // casts and the lookup fail.
        LinearLayout ll = (LinearLayout) actionBar.getCustomView();
        TextView tv = (TextView) ll.findViewById(R.id.title_text);
        // getDimension already returns pixels, so the PX unit keeps the size from being scaled a
        // second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeDIptID));
        String title = getString(titleID);
        //海外ユーザかつSCT画面:タイトル１行（末尾省略）
        if (!CCUtils.isJA() && titleID == R.string.title_fragment_sct) {
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setHorizontallyScrolling(true);
        } else {
            // Every other title may wrap across lines, undoing any single-line state left from an
            // earlier call.
            tv.setSingleLine(false);
            tv.setHorizontallyScrolling(false);
        }
        tv.setText(title);
        // The listener goes on every descendant of the custom view, but not on the LinearLayout
        // root itself.
        setClickListener(ll, lis);
    }

    public void hideActionBar() {
        if (isFinishing()) {
            return;
        }

        getActionBar().hide();
    }

    public void addFragment(int container_id, Fragment f) {
        if (isFinishing())
            return;
        // The back stack entry is named with the fragment's simple class name, which
        // popFragment(String) looks up.
        getFragmentManager().beginTransaction().add(container_id, f).addToBackStack(f.getClass()
                .getSimpleName()).commitAllowingStateLoss();
    }

    public void replaceFragment(int container_id, Fragment f, int enter, int exit) {
        if (isFinishing())
            return;
        // Only enter and exit animations are set, so popping this entry plays none.
        getFragmentManager().beginTransaction().setCustomAnimations(enter,
                exit).replace(container_id, f).addToBackStack(f.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void replaceFragment(int container_id, Fragment f, int enter, int exit, int popEnter,
            int popExit) {
        if (isFinishing())
            return;
        getFragmentManager().beginTransaction().setCustomAnimations(enter, exit, popEnter,
                popExit).replace(container_id, f).addToBackStack(f.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public void popFragment(int container_id) {
        if (isFinishing())
            return;

        // Pops the entry that put the container's fragment there, named by its simple class name,
        // and all above it.
        Fragment f = getFragmentManager().findFragmentById(container_id);
        // An empty container pops nothing.
        if (f != null) {
            popFragment(f.getClass().getSimpleName());
        }
    }

    public void popFragment(String f) {
        if (isFinishing())
            return;
        // Pops synchronously, so the stack is already shorter on return; a name not on the stack
        // pops nothing.
        getFragmentManager().popBackStackImmediate(f, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void setClickListener(ViewGroup vg, View.OnClickListener lis) {
        // Walks depth first through all descendants; vg itself gets no listener.
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = vg.getChildAt(i);
            child.setOnClickListener(lis);
            if (child instanceof ViewGroup) {
                setClickListener(((ViewGroup) child), lis);
            }
        }
    }

    public void setTouchListener(ViewGroup vg, View.OnTouchListener lis) {
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = vg.getChildAt(i);
            child.setOnTouchListener(lis);
            if (child instanceof ViewGroup) {
                // Each nested ViewGroup also gets the listener before its own children are
                // visited.
                setTouchListener(((ViewGroup) child), lis);
            }
        }
    }

    public InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public ExecutorService getExecutorService() {
        LogUtil.d(TAG, "getExecutorService");

        // The executor belongs to AppController, so every activity shares it.
        return getApp().getExecutorService();
    }

    public AppController getApp() {
        return (AppController) getApplication();
    }

    public void handleError(ApiErrorEvent event) {
        Status status = event.getStatusObj();

        //エラーメッセージがnullの場合
        //ネットワークが切れていることが想定されるため、メッセージを表示する
        if (status != null) {
            String errorMsg = status.errorMsg;
            String error = status.error;
            LogUtil.d(TAG, "errorMsg = " + errorMsg);
            LogUtil.d(TAG, "error  = " + error);

            //E90001  アプリバージョンが古く、使用できないケース
            if (error.equals(Constants.ERROR_CODE_APP_VERSION) || error.equals(Constants.ERROR_CODE_MAINTAINANCE)) {
                ErrorDialogFragment dialog = new ErrorDialogFragment();
                String btnText;
                // Not cancelable, so the user must press the button: the app-version case opens
                // the store, the maintenance case finishes this activity.
                boolean cancelable = false;

                if (error.equals(Constants.ERROR_CODE_APP_VERSION)) {
                    btnText = getString(R.string.info_error_go_to_store);
                    dialog.setAction(new Runnable() {
                        @Override
                        public void run() {
                            // The application context is passed rather than this activity.
                            IntentUtil.INSTANCE.goToStore(getApplicationContext());
                        }
                    });
                } else {
                    btnText = getString(R.string.info_common_ok);
                    dialog.setAction(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                }

                Bundle args = new Bundle();
                args.putString(Constants.ARGS_ERROR_MESSAGE, errorMsg);
                args.putString(Constants.ARGS_ERROR_CODE, error);
                args.putString(Constants.ARGS_ERROR_BTN_TXT, btnText);
                args.putBoolean(Constants.ARGS_DIALOG_CANCELABLE, cancelable);
                dialog.setArguments(args);

                // Every error dialog uses the tag DIALOG_ERROR, so dismissing that tag closes any
                // of them.
                showDialog(dialog, Constants.DIALOG_ERROR);
            } else {
                String btnText = getString(R.string.info_common_ok);

                ErrorDialogFragment dialog = new ErrorDialogFragment();
                Bundle args = new Bundle();
                args.putString(Constants.ARGS_ERROR_MESSAGE, errorMsg);
                args.putString(Constants.ARGS_ERROR_CODE, error);
                args.putString(Constants.ARGS_ERROR_BTN_TXT, btnText);
                // Other server errors get a cancelable dialog and no action, so its button only
                // closes it.
                args.putBoolean(Constants.ARGS_DIALOG_CANCELABLE, true);
                dialog.setArguments(args);

                showDialog(dialog, Constants.DIALOG_ERROR);
            }
        } else {
            String btnText = getString(R.string.info_common_ok);

            ErrorDialogFragment dialog = new ErrorDialogFragment();
            Bundle args = new Bundle();
            // This branch puts no error code and no cancelable flag, leaving both to
            // ErrorDialogFragment's handling of absent arguments.
            args.putString(Constants.ARGS_ERROR_MESSAGE, getString(R.string
                    .info_error_connection_failed));
            args.putString(Constants.ARGS_ERROR_BTN_TXT, btnText);
            dialog.setArguments(args);

            showDialog(dialog, Constants.DIALOG_ERROR);
        }
    }
}
