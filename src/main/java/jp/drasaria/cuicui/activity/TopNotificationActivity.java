/*
 * Hosts a SettingNotificationFragment in one container and routes the back key through three
 * levels: the fragment's web-view history first, then the fragment back stack, and finally the
 * two-argument back with a slide-out-right animation.
 */
package jp.drasaria.cuicui.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.fragment.base.BaseWebViewFragment;
import jp.drasaria.cuicui.fragment.setting.SettingNotificationFragment;
import jp.drasaria.cuicui.util.LogUtil;

public class TopNotificationActivity extends BaseActivity {

	private static final String TAG = TopNotificationActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_top_notification);

		// A fragment restored after recreation is already in the container, so adding only when it
		// is empty avoids stacking a second copy.
		if(getFragmentManager().findFragmentById(R.id.top_notification_view_root) == null) {
			addFragment(R.id.top_notification_view_root, new SettingNotificationFragment());
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
    public void onBackPressed() {
		LogUtil.d(TAG, "# onBackPressed()");

        if(!isFinishing()) {
			back();
		}
    }

	public void back() {
		try {
			// If the fragment is missing or not a BaseWebViewFragment, the cast or call throws,
			// the exception is caught, and the back-stack handling below runs instead.
			BaseWebViewFragment webViewFragment = (BaseWebViewFragment) getFragmentManager().findFragmentById(R.id.top_notification_view_root);
			if(webViewFragment.webViewCanGoBack()) {
				webViewFragment.webViewGoBack();
				return;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}

		// More than one entry means a page above the first can be popped; with one or none the
		// activity itself is left.
		if (getFragmentManager().getBackStackEntryCount() > 1) {
			getFragmentManager().popBackStack();
		} else {
			back(0, R.anim.slide_out_right);
		}
	}
}
