/*
 * Fills the error layout from its arguments, which must be set before the view is built. It hands
 * the Runnable given to setAction, unchanged, to whoever handles its close event.
 */
package jp.drasaria.cuicui.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.event.ErrorDialogCloseEvent;

/**
 * Shows an API error's message and code. Its button posts ErrorDialogCloseEvent with the action.
 */
public class ErrorDialogFragment extends DialogFragment {

    /**
     * Kept as a field, not in the arguments, and posted as it is; null when setAction was never
     * called.
     */
    private Runnable mAction;

    public void setAction(Runnable action) {
        mAction = action;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_error_dialog, container, false);
        Bundle args = getArguments();
        // Cancelable unless the arguments hold false; a missing key keeps the default of true.
        setCancelable(args.getBoolean(Constants.ARGS_DIALOG_CANCELABLE, true));

        ((TextView) v.findViewById(R.id.error_message_text)).setText(args.getString(Constants.ARGS_ERROR_MESSAGE));
        String code = args.getString(Constants.ARGS_ERROR_CODE);
        TextView codeText = (TextView) v.findViewById(R.id.error_code_text);
        // With no code in the arguments the code line is hidden rather than left blank.
        if (code != null) {
            codeText.setText(getString(R.string.info_error_code, code));
        } else {
            codeText.setVisibility(View.GONE);
        }

        Button button = (Button) v.findViewById(R.id.error_btn);
        button.setText(args.getString(Constants.ARGS_ERROR_BTN_TXT));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only posts; closing the dialog and running the action are left to the
                // subscriber.
                EventBus.getDefault().post(new ErrorDialogCloseEvent(mAction));
            }
        });
        return v;
    }
}
