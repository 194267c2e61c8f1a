/*
 * Shares the fragment_edit_cancel layout with CancelConfirmDialogFragment and differs only in the
 * confirm text and in posting EditCancelEvent, so subscribers of one never see the other's clicks.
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
import jp.drasaria.cuicui.event.EditCancelEvent;

/**
 * Asks whether to leave the editing screen. Its buttons (ok_btn, cancel_btn) post EditCancelEvent.
 */
public class EditCancelDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_cancel, container, false);
        ((TextView) v.findViewById(R.id.cancel_confirm_text)).setText(R.string.info_edit_cancel_confirm);
        v.findViewById(R.id.ok_btn).setOnClickListener(this);
        v.findViewById(R.id.cancel_btn).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The clicked view goes with the event so its id tells ok_btn from cancel_btn; the dialog
        // stays open until the handler dismisses it.
        EventBus.getDefault().post(new EditCancelEvent(v));
    }
}
