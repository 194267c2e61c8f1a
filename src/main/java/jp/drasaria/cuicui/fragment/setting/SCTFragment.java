/*
 * Opens BASE_DOMAIN plus SCT when CCUtils.isJA() is true, else SCT_EN; the choice is made once per
 * instance, in the constructor.
 */
package jp.drasaria.cuicui.fragment.setting;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.constants.WebViewInfo;
import jp.drasaria.cuicui.fragment.base.BaseWebViewFragment;
import jp.drasaria.cuicui.util.CCUtils;

/**
 * The page of the specified commercial transactions notice.
 */
public class SCTFragment extends BaseWebViewFragment {

    public SCTFragment() {
        super(WebViewInfo.BASE_DOMAIN + (CCUtils.isJA() ? WebViewInfo.SCT : WebViewInfo.SCT_EN), R.string.title_fragment_sct, TrackerTags.SCREEN_SCT);
    }
}
