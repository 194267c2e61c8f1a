/*
 * Inflates the progress layout and turns off cancelling, so neither the back key nor a touch
 * outside closes it; only a dismiss from code does.
 */
package jp.drasaria.cuicui.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.drasaria.cuicui.R;

/**
 * Shows that work is in progress; it cannot be cancelled, its owner dismisses it.
 */
public class ProgressDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        return inflater.inflate(R.layout.fragment_process_dialog, container, false);
    }
}
