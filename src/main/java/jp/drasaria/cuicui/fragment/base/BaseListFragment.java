/*
 * Gives ListFragment subclasses the same helpers, forwarding navigation, action-bar,
 * fragment-transaction, dialog and error calls to the host BaseActivity. Navigation and
 * transaction helpers check isAdded() and drop calls made while detached. getExecutorService,
 * showDialog, dismissDialog and handleError call getActivity() with no check, so they need an
 * attached fragment. The action-bar listener sends the return button to actionBarBack with no
 * touchability or keyboard step.
 */
package jp.drasaria.cuicui.fragment.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ListFragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import java.util.concurrent.ExecutorService;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.activity.BaseActivity;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.event.ApiErrorEvent;

public abstract class BaseListFragment extends ListFragment {
    // Returns null if the fragment is not added to an activity
    public AppController getApp() {
        if (!isAdded()) {
            return null;
        }

        // Both casts assume a BaseActivity host whose application object is an AppController; any
        // other type throws ClassCastException.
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
            // The options menu is invalidated after the bar changes so that it is rebuilt for the
            // new layout.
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
     * No isAdded check: with no activity attached, the cast yields null and the following call
     * throws NullPointerException.
     */
    public ExecutorService getExecutorService() {
        BaseActivity activity = (BaseActivity) getActivity();
        return activity.getExecutorService();
    }

    /**
     * Forwards with no isAdded check, so this and the next two helpers must be called only while
     * attached.
     */
    public void showDialog(final DialogFragment dialogFragment, final String tag) {
        ((BaseActivity) getActivity()).showDialog(dialogFragment, tag);
    }

    public void dismissDialog(final String tag) {
        ((BaseActivity) getActivity()).dismissDialog(tag);
    }

    public void handleError(final ApiErrorEvent errorObject) {
        ((BaseActivity) getActivity()).handleError(errorObject);
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler();

    /**
     * Handles only the title_return id; actionBarBack itself drops the call when the fragment is
     * detached.
     */
    protected final OnClickListener abClickListener = new OnClickListener() {
        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.title_return:
                    actionBarBack();
                    break;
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
