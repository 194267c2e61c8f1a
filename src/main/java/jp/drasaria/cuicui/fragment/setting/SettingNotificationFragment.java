/*
 * Opens BASE_DOMAIN + NOTICE under the notification title and reports its views under
 * TrackerTags.SCREEN_SHOP_NOTIFICATION_LIST; loading, errors and going back are
 * BaseWebViewFragment's.
 */
package jp.drasaria.cuicui.fragment.setting;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.constants.WebViewInfo;
import jp.drasaria.cuicui.fragment.base.BaseWebViewFragment;

/**
 * The notices page.
 */
public class SettingNotificationFragment extends BaseWebViewFragment {

    public SettingNotificationFragment() {
        super(WebViewInfo.BASE_DOMAIN + WebViewInfo.NOTICE, R.string.title_fragment_notification, TrackerTags.SCREEN_SHOP_NOTIFICATION_LIST);
    }
}
