/*
 * One ok button whose click posts SaveCompletedEvent with the clicked view.
 */
package jp.drasaria.cuicui.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.event.SaveCompletedEvent;

/**
 * Tells that the picture was saved to the gallery. Its button posts SaveCompletedEvent.
 */
public class SaveCompleteDialogFragment extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_save_complete, container, false);
        v.findViewById(R.id.ok_btn).setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // Posting is all the click does: the dialog stays until the subscriber dismisses it, and a
        // second tap before then posts again.
        EventBus.getDefault().post(new SaveCompletedEvent(v));
    }
}
