/*
 * Loads a fixed URL into a WebView when the view is built, and shows the title mTitleId in the
 * action bar once the activity exists. Each resume sends an analytics screen view under
 * mScreenName and registers on the EventBus. Each pause unregisters, so the error dialog's close
 * event is handled only while the fragment is resumed. The error dialog is shown and dismissed
 * under one tag, Constants.WEBVIEW_ERROR.
 */
package jp.drasaria.cuicui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.Constants;
import jp.drasaria.cuicui.event.WebViewErrorDialogCloseEvent;
import jp.drasaria.cuicui.fragment.dialog.WebViewErrorDialogFragment;

/**
 * A page of the app's web site in a WebView, under an action bar with its title. A page that fails
 * to load shows the web-view error dialog, whose close goes back.
 */
public abstract class BaseWebViewFragment extends BaseFragment {

    private final String mUrl;
    private final int mTitleId;
    private final String mScreenName;
    /**
     * Set only in onCreateView, so webViewCanGoBack and webViewGoBack must not be called before
     * the view exists.
     */
    private WebView mWebView;

    protected BaseWebViewFragment(String url, int titleId, String screenName) {
        mUrl = url;
        mTitleId = titleId;
        mScreenName = screenName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_base_webview, container, false);
        mWebView = (WebView) v.findViewById(R.id.webview);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failed main page opens the dialog; a failed image, script or other
                // subresource is ignored.
                if (request.isForMainFrame()) {
                    showDialog(new WebViewErrorDialogFragment(), Constants.WEBVIEW_ERROR);
                }
            }
        });
        mWebView.loadUrl(mUrl);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setActionBar(R.layout.title_left_btn, mTitleId, abClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker t = AppController.getInstance().getTracker();
        t.setScreenName(mScreenName);
        t.send(new HitBuilders.AppViewBuilder().build());
        // Registering here and unregistering in onPause keeps the two balanced; EventBus throws on
        // a second register without an unregister between them.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this on the main thread; it dismisses the dialog under the tag used to show
     * it, then goes back.
     */
    public void onEventMainThread(WebViewErrorDialogCloseEvent event) {
        dismissDialog(Constants.WEBVIEW_ERROR);
        actionBarBack();
    }

    public boolean webViewCanGoBack() {
        return mWebView.canGoBack();
    }

    public void webViewGoBack() {
        mWebView.goBack();
    }
}
