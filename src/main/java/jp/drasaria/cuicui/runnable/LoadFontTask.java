/*
 * Loads the bundled raw font resource through FontUtil on the executing thread, then posts a
 * LoadFontFinishEvent to signal that loading has returned; the event carries no data about success
 * or failure.
 */
package jp.drasaria.cuicui.runnable;

import android.content.Context;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.event.LoadFontFinishEvent;
import jp.drasaria.cuicui.util.FontUtil;
import jp.drasaria.cuicui.util.LogUtil;

public class LoadFontTask implements Runnable {

    private static final String TAG = LoadFontTask.class.getSimpleName();
    private final Context mContext;

    public LoadFontTask(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        LogUtil.d(TAG, "#run: start loading font");
        FontUtil.loadFont(mContext, R.raw.hiragino_kaku_go_pron_w6);
        EventBus.getDefault().post(new LoadFontFinishEvent());
    }
}
