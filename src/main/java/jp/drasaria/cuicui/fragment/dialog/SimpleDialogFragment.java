package jp.drasaria.cuicui.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.event.SimpleDialogCloseEvent;

/**
 * Shows a message ("simple_dialog_message"); its button posts SimpleDialogCloseEvent.
 */
public class SimpleDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_simple_dialog, container, false);
        ((TextView) v.findViewById(R.id.message_text)).setText(getArguments().getString("simple_dialog_message"));
        v.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new SimpleDialogCloseEvent());
            }
        });
        return v;
    }
}
