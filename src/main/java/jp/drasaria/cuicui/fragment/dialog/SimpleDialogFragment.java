/*
 * Shows the message from the arguments with one ok button; the same fragment_simple_dialog layout
 * also backs WebViewErrorDialogFragment with a fixed text.
 */
package jp.drasaria.cuicui.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.event.SimpleDialogCloseEvent;

/**
 * Shows a message (ARGS_SIMPLE_DIALOG_MESSAGE); its button posts SimpleDialogCloseEvent.
 */
public class SimpleDialogFragment extends DialogFragment {

    /**
     * getArguments() is read directly, so the arguments must be set before the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_simple_dialog, container, false);
        ((TextView) v.findViewById(R.id.message_text)).setText(getArguments().getString(Constants.ARGS_SIMPLE_DIALOG_MESSAGE));
        v.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event carries nothing, not even the view, so a subscriber cannot tell which
                // SimpleDialogFragment was closed; dismissing is up to it.
                EventBus.getDefault().post(new SimpleDialogCloseEvent());
            }
        });
        return v;
    }
}
