/*
 * Opens BASE_DOMAIN + OSL under the licences title; error handling and tracking as SCREEN_OSL come
 * from BaseWebViewFragment.
 */
package jp.drasaria.cuicui.fragment.setting;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.constants.WebViewInfo;
import jp.drasaria.cuicui.fragment.base.BaseWebViewFragment;

/**
 * The open-source licences page.
 */
public class OSLFragment extends BaseWebViewFragment {

    public OSLFragment() {
        super(WebViewInfo.BASE_DOMAIN + WebViewInfo.OSL, R.string.title_fragment_osl, TrackerTags.SCREEN_OSL);
    }
}
