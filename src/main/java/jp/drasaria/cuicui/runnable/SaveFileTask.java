package jp.drasaria.cuicui.runnable;

import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.event.FileSaveFinishEvent;
import jp.drasaria.cuicui.util.BitmapUtil;
import jp.drasaria.cuicui.util.LogUtil;

public class SaveFileTask implements Runnable {

    private static final String TAG = SaveFileTask.class.getSimpleName();

    private AppController mApp = null;
    private Uri mDstImageUri = null;
    private String mDstImageFilePath = null;

    public SaveFileTask() {
        mApp = AppController.getInstance();
    }

    @Override
    public void run() {
        // Gives this thread a Looper for the calls below, unless an earlier task on this pooled
        // thread already did.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        mDstImageFilePath = mApp.getDstImageFilePath();
        // The first save creates a new URI and remembers it with its path. Later saves delete the old file
        // and write to the same path.
        if (mDstImageFilePath == null) {
            mDstImageUri = BitmapUtil.createNewUri(mApp.getApplicationContext());
            mDstImageFilePath = BitmapUtil.getRealPathFromURI(mApp.getApplicationContext(), mDstImageUri);
            mApp.setDstImageFilePath(mDstImageFilePath);
            mApp.setDstImageUri(mDstImageUri);
        } else {
            BitmapUtil.deleteFile(mApp.getApplicationContext(), mApp.getDstImageFilePath());
            mDstImageUri = mApp.getDstImageUri();
            BitmapUtil.updateGallery(mApp.getApplicationContext(), mDstImageUri);
        }

        boolean succeed = BitmapUtil.saveBitmapToSD(mApp.editingImage, mDstImageFilePath);
        LogUtil.d(TAG, "image save succeed = " + succeed);

        ExifInterface exif;
        try {
            exif = new ExifInterface(mDstImageFilePath);
            // The orientation attribute is written as the EXIF orientation code (1 to 8).
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + mApp.editingImageOrientation);
            exif.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        BitmapUtil.updateGallery(mApp.getApplicationContext(), mDstImageUri);
        EventBus.getDefault().post(new FileSaveFinishEvent(succeed));
        LogUtil.d(TAG, "Image saved to: " + mDstImageFilePath);
        // The Looper is quit first, so loop delivers what is already due and then returns.
        Looper.myLooper().quitSafely();
        Looper.loop();
    }
}
