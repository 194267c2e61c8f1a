/*
 * Hosts the settings fragments in setting_view_root and lets Back step through a web page's
 * history before leaving it.
 */
package jp.drasaria.cuicui.activity;

import android.app.Fragment;
import android.os.Bundle;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.fragment.base.BaseWebViewFragment;
import jp.drasaria.cuicui.fragment.setting.SettingTopFragment;

/**
 * Settings: hosts the settings list and the pages it opens in setting_view_root.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // here would stack a second one.
        if (savedInstanceState == null) {
            addFragment(R.id.setting_view_root, new SettingTopFragment());
        }
    }

    /**
     * Back goes through the page's web history first, then the fragments, then closes.
     */
    @Override
    public void onBackPressed() {
        Fragment current = getFragmentManager().findFragmentById(R.id.setting_view_root);
        // Only a web view fragment that still has history is asked to go back; in every other case
        // the default Back handling runs.
        if (current instanceof BaseWebViewFragment && ((BaseWebViewFragment) current).webViewCanGoBack()) {
            ((BaseWebViewFragment) current).webViewGoBack();
        } else {
            super.onBackPressed();
        }
    }
}
