/*
 * Gives fragments hosted by a BaseActivity one set of helpers for navigation, action-bar setup,
 * fragment transactions, dialogs, error handling and the shared executor, and each helper forwards
 * to the host activity. Every helper first checks isAdded(), so a call made while detached is
 * dropped, and getApp and getExecutorService return null instead. The action-bar listener uses
 * these helpers together: it hides the soft keyboard and then sends the return button to
 * actionBarBack.
 */
package jp.drasaria.cuicui.fragment.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.util.concurrent.ExecutorService;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.activity.BaseActivity;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.event.ApiErrorEvent;

public abstract class BaseFragment extends Fragment {
    // Returns null if the fragment is not added to an activity
    public AppController getApp() {
        if (!isAdded()) {
            return null;
        }
        // Both casts assume the host is a BaseActivity and its application object is an
        // AppController; any other host type throws ClassCastException here.
        BaseActivity activity = (BaseActivity) getActivity();
        return (AppController) activity.getApplication();
    }

    public void goTo(final Class dest, final int enterAnim, final int exitAnim) {
        if (isAdded()) {
            ((BaseActivity)getActivity()).goTo(dest, enterAnim, exitAnim);
        }
    }

    public void back(final int enterAnim, final int exitAnim) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).back(enterAnim, exitAnim);
        }
    }

    public void actionBarBack() {
        if (isAdded()) {
            ((BaseActivity) getActivity()).actionBarBack();
        }
    }

    public void setActionBar(final int layoutID, final int titleResId, final OnClickListener onClickListener) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).setActionBar(layoutID, titleResId, onClickListener);
            // After the activity swaps the action-bar layout, the fragment manager is asked to
            // invalidate the options menu so the menu is rebuilt for the new bar.
            getActivity().getFragmentManager().invalidateOptionsMenu();
        }
    }

    public void setActionBar(final int layoutID, final int titleResId, final int textSizeResID, final OnClickListener onClickListener) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).setActionBar(layoutID, titleResId, textSizeResID, onClickListener);
            getActivity().getFragmentManager().invalidateOptionsMenu();
        }
    }

    public void addFragment(final int layoutResId, final Fragment fragment) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).addFragment(layoutResId, fragment);
        }
    }

    public void replaceFragment(final int layoutResId, final Fragment fragment, final int animationIn, final int animationOut) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).replaceFragment(layoutResId, fragment, animationIn, animationOut);
        }
    }

    public void replaceFragment(final int layoutResId, final Fragment fragment, final int enterAnimIn, final int exitAnimIn, final int enterAnimOut, final int exitAnimOut) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).replaceFragment(layoutResId, fragment, enterAnimIn, exitAnimIn, enterAnimOut, exitAnimOut);
        }
    }

    public void popFragment(final int layoutResId) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).popFragment(layoutResId);
        }
    }

    public void popFragment(final String tag) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).popFragment(tag);
        }
    }

    /**
     * Returns true only when detached, and then does nothing; when attached it hides the soft
     * keyboard for view's window and returns false, which abClickListener reads as permission to
     * go on.
     */
    public boolean closeKeyboard(final View view) {
        if (!isAdded()) {
            return true;
        }

        BaseActivity activity = (BaseActivity) getActivity();
        InputMethodManager imManager = activity.getInputMethodManager();
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED; focus is then
        // requested on view itself.
        imManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        view.requestFocus();

        return false;
    }

    public void setClickListener(final ViewGroup viewGroup, final OnClickListener onClickListener) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).setClickListener(viewGroup, onClickListener);
        }
    }

    public ExecutorService getExecutorService() {
        // Callers must check for null before submitting work, because a detached fragment gets no
        // executor.
        if (!isAdded()) {
            return null;
        }

        BaseActivity activity = (BaseActivity) getActivity();
        return activity.getExecutorService();
    }

    public void showDialog(final DialogFragment dialogFragment, final String tag) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).showDialog(dialogFragment, tag);
        }
    }

    public void dismissDialog(final String tag) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).dismissDialog(tag);
        }
    }

    public void handleError(final ApiErrorEvent errorObject) {
        if (isAdded()) {
            ((BaseActivity) getActivity()).handleError(errorObject);
        }
    }

    /**
     * Created when the fragment is constructed, so it is bound to the Looper of the constructing
     * thread; constructing it on a thread without a Looper throws.
     */
    Handler handler = new Handler();

    /**
     * Click handler for the action bar, passed to setActionBar as its OnClickListener.
     */
    protected final OnClickListener abClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            // The three tests run in order: attached, app touchable, then closeKeyboard.
            // closeKeyboard runs only after the first two pass, so every accepted click also hides
            // the keyboard. Because closeKeyboard returns false whenever the fragment is attached,
            // the third test passes whenever the first one did.
            if (isAdded() && (getApp().isTouchable()) && !closeKeyboard(view)) {
                // Only the title_return view is handled; clicks on any other id are ignored.
                switch (view.getId()) {
                    case R.id.title_return:
                        actionBarBack();
                        break;
                }
            }
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
    }
}
