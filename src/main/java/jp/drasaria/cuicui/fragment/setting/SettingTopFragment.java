/*
 * Shows the settings top screen as a list of six fixed entries, each of which opens its own detail
 * screen in the setting_view_root container with slide animations. init fills the list from
 * onActivityCreated, once the base list fragment has its list view. onItemClick maps the tapped
 * row position straight to a handler, so the order in which init adds labels must match the switch
 * cases. While resumed, an AMoAd image trigger ad sits in the activity's ap_adview frame and a
 * screen view goes to the analytics tracker. onPause empties that frame again, so the next resume
 * starts from an empty frame.
 */
package jp.drasaria.cuicui.fragment.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.amoad.amoadsdk.AMoAdSdk;
import com.amoad.amoadsdk.view.APSDKAdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.adapter.SettingTopAdapter;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.TrackerTags;
import jp.drasaria.cuicui.fragment.base.BaseListFragment;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * Serves as the item click listener for the list it fills in init, so taps arrive in onItemClick
 * below.
 */
public class SettingTopFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    /** TAG (this class name) */
    private static final String TAG = SettingTopFragment.class.getSimpleName();

    /** instance of adapter */
    private SettingTopAdapter mAdapter = null;

    /** instance of list view */
    private ListView mListView = null;

    /** labels */
    private List<String> labels = new ArrayList<String>();

    /**
     * Puts the section number in the arguments under the key "index" and returns the new fragment.
     */
    public static SettingTopFragment newInstance(int sectionNumber) {
        SettingTopFragment fragment = new SettingTopFragment();
        Bundle args = new Bundle();
        args.putInt("index", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_setting_top, container, false);
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs both the activity and the list view, and both are ready by this point in the
        // lifecycle.
        init();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The frame is looked up in the activity's layout, not in this fragment's view. Clearing
        // it here pairs with the ad view that onResume adds.
        FrameLayout adView = (FrameLayout)getActivity().findViewById(R.id.ap_adview);
        adView.removeAllViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        FrameLayout adView = (FrameLayout)getActivity().findViewById(R.id.ap_adview);
        // Settings for an image trigger ad of 320 by 60 dp, created against the current activity.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("app_key", "YOUR_AMOAD_APP_KEY");
        params.put("trigger_key", "YOUR_AMOAD_TRIGGER_KEY");
        params.put("ad_type", "Trigger");
        params.put("AdView_width_dp", "320");
        params.put("AdView_height_dp", "60");
        params.put("trigger_fail_image", "img_no_res.png");
        APSDKAdView ad = AMoAdSdk.createImgTrigger(params, getActivity());
        // The ad fills the frame's width and wraps its own height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ad.setLayoutParams(lp);
        adView.addView(ad);

        // A screen view hit is sent on every resume, not only on first display.
        AppController app = AppController.getInstance();
        Tracker t = app.getTracker();
        t.setScreenName(TrackerTags.SCREEN_SETTING);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * intializes list view data
     */
    private void init() {
        // Installs the action bar layout and title, with abClickListener handling its buttons.
        setActionBar(R.layout.title_left_btn, R.string.title_fragment_setting_top, abClickListener);
        // Labels are added only while the list is empty. The field outlives the view, so running
        // init again after the view is recreated does not duplicate rows.
        if (labels != null && labels.size() == 0) {
            labels.add(getString(R.string.info_purchase_history));
            labels.add(getString(R.string.info_terms));
            labels.add(getString(R.string.info_privacy_policy));
            labels.add(getString(R.string.info_sct));
            labels.add(getString(R.string.info_open_source_licence));
            labels.add(getString(R.string.info_faq));
        }
        // calculate 8dp padding in pixels
        int padding = (int)(8 * getResources().getDisplayMetrics().density);

        mListView = getListView();
        // Padding is horizontal only. For example, on a screen with density 2.0 the 8 dp value
        // becomes 16 px on each side.
        mListView.setPadding(padding, 0, padding, 0);
        // With this style the scrollbar is drawn over the padded edge instead of taking space from
        // the rows.
        mListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        // A null divider removes the lines between rows.
        mListView.setDivider(null);

        // The adapter gets the application context and the shared labels list, so row order
        // follows the order of the adds above.
        mAdapter = new SettingTopAdapter(getActivity().getApplicationContext(),
                R.layout.row_setting_top,
                labels);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as the tag: 0 to 5 match the labels in init, and any
        // other value falls to default and does nothing.
        int tag = position;
        LogUtil.d(TAG, "#onItemClick : tag >>> " + tag);
        switch (tag) {
            case 0: // 購入履歴
                onPurchaseHistoryClicked();
                break;

            case 1: // 利用規約
                onTermsClicked();
                break;

            case 2: // プライバシーポリシー
                onPrivacyPolicyClicked();
                break;

            case 3: // 特定商取引法に基づく表示
                onSCTClicked();
                break;

            case 4: // オープンソースライセンス
                onOSLClicked();
                break;

            case 5: // 　FAQ
                onFAQClicked();
                break;

            default:
                ;
        }
    }


    /**
     * called if purchase history is clicked.
     */
    private void onPurchaseHistoryClicked() {
        // Each handler swaps the whole setting_view_root container for a new screen, with the same
        // four slide animators in the same order.
        replaceFragment(R.id.setting_view_root, new PurchaseHistoryFragment(),
                R.animator.slide_in_right, R.animator.slide_out_left, R.animator.slide_in_left,
                R.animator.slide_out_right);
    }


    /**
     * called if terms is clicked.
     */
    private void onTermsClicked() {
        // Same pattern as above, with the terms screen.
        replaceFragment(R.id.setting_view_root, new TermsFragment(), R.animator.slide_in_right,
                R.animator.slide_out_left, R.animator.slide_in_left, R.animator.slide_out_right);
    }


    /**
     * called if privacy policy is clicked.
     */
    private void onPrivacyPolicyClicked() {
        // Same pattern, with the privacy policy screen.
        replaceFragment(R.id.setting_view_root, new PrivacyPolicyFragment(),
                R.animator.slide_in_right, R.animator.slide_out_left, R.animator.slide_in_left,
                R.animator.slide_out_right);
    }


    /**
     * called if sct is clicked.
     */
    private void onSCTClicked() {
        // Same pattern, with the SCT screen.
        replaceFragment(R.id.setting_view_root, new SCTFragment(), R.animator.slide_in_right,
                R.animator.slide_out_left, R.animator.slide_in_left, R.animator.slide_out_right);
    }


    /**
     * called if osl is clicked.
     */
    private void onOSLClicked() {
        // Same pattern, with the OSL screen.
        replaceFragment(R.id.setting_view_root,
                new OSLFragment(),
                R.animator.slide_in_right,
                R.animator.slide_out_left,
                R.animator.slide_in_left,
                R.animator.slide_out_right);
    }


    /**
     * called if faq is clicked.
     */
    private void onFAQClicked() {
        // Same pattern, with the FAQ screen.
        replaceFragment(R.id.setting_view_root, new FAQFragment(), R.animator.slide_in_right,
                R.animator.slide_out_left, R.animator.slide_in_left, R.animator.slide_out_right);
    }
}
