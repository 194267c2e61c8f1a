package jp.drasaria.cuicui.activity;

import android.os.Bundle;

import jp.drasaria.cuicui.R;

/**
 * The launcher: take or pick a picture, the shop, notices and settings.
 */
public class TopActivity extends BaseActivity {

    private final String TAG = TopActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top);
        hideActionBar();
    }
}
