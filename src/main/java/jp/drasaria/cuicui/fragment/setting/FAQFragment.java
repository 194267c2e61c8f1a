/*
 * Opens WebViewInfo.BASE_DOMAIN + WebViewInfo.FAQ under the FAQ title and reports views as
 * TrackerTags.SCREEN_FAQ.
 */
package jp.drasaria.cuicui.fragment.setting;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.constants.WebViewInfo;
import jp.drasaria.cuicui.fragment.base.BaseWebViewFragment;

/**
 * The FAQ page.
 */
public class FAQFragment extends BaseWebViewFragment {

    public FAQFragment() {
        super(WebViewInfo.BASE_DOMAIN + WebViewInfo.FAQ, R.string.title_fragment_faq, TrackerTags.SCREEN_FAQ);
    }
}
