/*
 * Loads the URL from the arguments into the layout's WebView while the view is built. A tap on the
 * ok button posts the close event with that button's view.
 */
package jp.drasaria.cuicui.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.event.ShopNotificationCloseEvent;

/**
 * Shows the shop's notice page (ARGS_SHOP_NOTIFICATION_URL); its button posts
 * ShopNotificationCloseEvent.
 */
public class ShopNotificationDialogFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be set before the view is created; the page loads again each time the
        // view is created.
        View v = inflater.inflate(R.layout.fragment_shop_notification_dialog, container, false);
        ((WebView) v.findViewById(R.id.webview)).loadUrl(getArguments().getString(Constants.ARGS_SHOP_NOTIFICATION_URL));
        v.findViewById(R.id.shop_notification_ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open; the subscriber decides when to dismiss it.
                EventBus.getDefault().post(new ShopNotificationCloseEvent(view));
            }
        });
        return v;
    }
}
