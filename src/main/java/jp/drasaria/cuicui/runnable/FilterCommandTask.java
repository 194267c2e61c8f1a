/*
 * Runs one FilterCommand on a bitmap and posts its return value in a FilterCommandFinishEvent. The
 * constructor only stores the bitmap and command; all work happens in run, on whatever thread
 * executes the task.
 */
package jp.drasaria.cuicui.runnable;

import android.graphics.Bitmap;

import de.greenrobot.event.EventBus;

import jp.drasaria.cuicui.event.FilterCommandFinishEvent;
import jp.drasaria.cuicui.gpuimage.command.FilterCommand;
import jp.drasaria.cuicui.util.LogUtil;

public class FilterCommandTask implements Runnable {

    private static final String TAG = FilterCommandTask.class.getSimpleName();
    FilterCommand mFilterCommand = null;
    Bitmap mImage = null;

    public FilterCommandTask(Bitmap img, FilterCommand filterCommand) {
        LogUtil.d(TAG, "#constructor");
        mFilterCommand = filterCommand;
        mImage = img;
    }

    @Override
    public void run() {
        LogUtil.d(TAG, "#run");
        FilterCommandFinishEvent event = new FilterCommandFinishEvent(mFilterCommand.execute(mImage));
        EventBus.getDefault().post(event);
    }
}
