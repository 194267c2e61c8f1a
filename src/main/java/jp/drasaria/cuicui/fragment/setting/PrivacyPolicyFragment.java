/*
 * Picks the Japanese or English policy path by CCUtils.isJA() and joins it to BASE_DOMAIN once, in
 * the constructor, so an instance keeps its page even if the language changes later.
 */
package jp.drasaria.cuicui.fragment.setting;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.constants.WebViewInfo;
import jp.drasaria.cuicui.fragment.base.BaseWebViewFragment;
import jp.drasaria.cuicui.util.CCUtils;

/**
 * The privacy policy page.
 */
public class PrivacyPolicyFragment extends BaseWebViewFragment {

    public PrivacyPolicyFragment() {
        super(WebViewInfo.BASE_DOMAIN + (CCUtils.isJA() ? WebViewInfo.PRIVACY_POLICY : WebViewInfo.PRIVACY_POLICY_EN), R.string.title_fragment_privacy_policy, TrackerTags.SCREEN_PRIVACY_POLICY);
    }
}
