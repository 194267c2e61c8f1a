/*
 * Fills a title and a body from the arguments, both read when the view is built. A tap posts
 * TopNotificationCloseEvent with the ok button's view.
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
import jp.drasaria.cuicui.event.TopNotificationCloseEvent;

/**
 * Shows a new notice's title and message; its button posts TopNotificationCloseEvent.
 */
public class TopNotificationDialogFragment extends DialogFragment {

    /**
     * getArguments() is read once for each text, so the arguments must be set before the view is
     * created, with both the title and the body keys.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_top_notification_dialog, container, false);
        ((TextView) v.findViewById(R.id.top_notification_title_text)).setText(getArguments().getString(Constants.ARGS_TOP_NOTIFICATION_TITLE));
        ((TextView) v.findViewById(R.id.top_notification_body_text)).setText(getArguments().getString(Constants.ARGS_TOP_NOTIFICATION_BODY));
        v.findViewById(R.id.top_notification_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only posts; the subscriber decides when the dialog goes away, and a repeated tap
                // posts again.
                EventBus.getDefault().post(new TopNotificationCloseEvent(view));
            }
        });
        return v;
    }
}
