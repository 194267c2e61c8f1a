/*
 * Three buttons share one listener, and every click posts ModeSelectEvent with the clicked view.
 */
package jp.drasaria.cuicui.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.event.ModeSelectEvent;

/**
 * Chooses the editing mode: Beauty, Filter or Deco. Its buttons post ModeSelectEvent.
 */
public class SelectModeDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_mode, container, false);
        v.findViewById(R.id.go_beauty_btn).setOnClickListener(this);
        v.findViewById(R.id.go_filter_btn).setOnClickListener(this);
        v.findViewById(R.id.go_deco_btn).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The event holds the view itself, so the handler picks the mode from its id
        // (go_beauty_btn, go_filter_btn or go_deco_btn); the dialog does not close itself.
        EventBus.getDefault().post(new ModeSelectEvent(v));
    }
}
