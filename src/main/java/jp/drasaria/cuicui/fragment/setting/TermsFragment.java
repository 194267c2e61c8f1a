/*
 * Chooses TERMS_OF_USE or TERMS_OF_USE_EN by CCUtils.isJA() when constructed and appends it to
 * BASE_DOMAIN; the title and the tracking tag are fixed.
 */
package jp.drasaria.cuicui.fragment.setting;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.constants.WebViewInfo;
import jp.drasaria.cuicui.fragment.base.BaseWebViewFragment;
import jp.drasaria.cuicui.util.CCUtils;

/**
 * The terms of use page.
 */
public class TermsFragment extends BaseWebViewFragment {

    public TermsFragment() {
        super(WebViewInfo.BASE_DOMAIN + (CCUtils.isJA() ? WebViewInfo.TERMS_OF_USE : WebViewInfo.TERMS_OF_USE_EN), R.string.title_fragment_terms, TrackerTags.SCREEN_TERMS_OF_USE);
    }
}
