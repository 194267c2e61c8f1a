package jp.drasaria.cuicui.gpuimage.model;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.Stack;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.util.BitmapUtil;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * 編集の履歴を保持し、クラス外からは無制限に履歴を保持できるように
 * 見せるためのクラス。<br>
 * 内部では実質、最新の5つだけを保持する。
 */
public class ImageFileHistory {
	private static final String TAG = ImageFileHistory.class.getSimpleName();
	/*
	 * フィールド
	 */
	private Stack<String> history = new Stack<String>();
	private Stack<String> undoHistory = new Stack<String>();
    private int index = 0;

	/**
	 * 履歴の最後に画像を追加する。<br>
	 * もし既に履歴数が5（最大数）であれば、最古の履歴のパスを再利用し、
	 * 新しく保存した画像を最新の履歴として加える。<br>
     * redoができなくなるので、
     * redo対象の履歴は全て破棄する。
	 *
	 * @param bm 保存する画像
	 * @param name キャッシュパスの元になる名前
	 * @param act 呼び出し元のActivity
	 */
	public void append(Bitmap bm, String name, Activity act) {
        LogUtil.d(TAG, "#append");
        LogUtil.d(TAG, "bitmap = " + bm);
        // Redo paths are only forgotten here. Their bitmaps are left in the app-wide cache.
        undoHistory.clear();

        String path = null;
        // At five entries the oldest path is taken off and reused as the key for the new bitmap,
        // overwriting what was cached under it. Below five, a new key is built from name plus a
        // counter that never repeats, so "img" gives "img0", "img1" and so on and no key still in
        // either history is overwritten.
        if (history.size() == 5) {
            path = history.remove(0);
        }
        else
        {
            path = BitmapUtil.createFileCachePath(name + index++);
        }
        AppController.getInstance().getBitmapLruCache().put(path, bm);
        history.push(path);
        LogUtil.d(TAG, "path = " + path);
        LogUtil.d(TAG, "historySize = " + history.size());
	}

    /**
     * undoを実行して履歴を一つ戻す。
     * @param bitmap undoする前の画像
     * @param name nullでなければ、undoする前の画像をこの名前で再実行用に保持する
     * @param act 呼び出し元のActivity
     * @return undoするための画像
     */
    public Bitmap undo(Bitmap bitmap, final String name, Activity act) {
        LogUtil.d(TAG, "#undo");
        if (name != null) {
            // The key is name plus the next value of the counter that append uses, so it never
            // matches a key still in either history.
            String path = BitmapUtil.createFileCachePath(name + index++);
            AppController.getInstance().getBitmapLruCache().put(path, bitmap);
            undoHistory.push(path);
        }

        Bitmap bm = null;
        // Popping an empty history throws. That is caught and null is returned, and the return in
        // finally also discards anything else thrown in this block.
        try {
            String path = history.pop();
            LogUtil.d(TAG, "path = " + path);
            LogUtil.d(TAG, "historySize = " + history.size());
            bm = AppController.getInstance().getBitmapLruCache().get(path);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally {
            return bm;
        }
    }

    /**
     * redoを実行。<br>
     * redoしたら、現在のimageは履歴に積まれる。
     * @param bitmap redoする前の画像
     * @param name nullでなければ、redoする前の画像をこの名前で履歴に保持する
     * @param act 呼び出し元のActivity
     * @return redoするための画像
     */
    public Bitmap redo(Bitmap bitmap, final String name, Activity act) {

        LogUtil.d(TAG, "#redo");
        if (name != null) {
            String path = BitmapUtil.createFileCachePath(name + index++);
            AppController.getInstance().getBitmapLruCache().put(path, bitmap);
            history.push(path);
        }

        // Unlike undo, nothing is caught here. An empty undoHistory throws EmptyStackException
        // after the current image may already have been pushed, so check isRedoEnabled first.
        String path = undoHistory.pop();
        LogUtil.d(TAG, "path = " + path);
        LogUtil.d(TAG, "undoHistorySize = " + undoHistory.size());
        return AppController.getInstance().getBitmapLruCache().get(path);
    }

    public void clear() {

        // Only the path lists are cleared. The cached bitmaps stay in the app-wide cache.
        history.clear();
        undoHistory.clear();
    }

    /**
     * undoが可能かどうかを返す。<br>
     * 履歴長さが0よりも大きいか。
     *
     * @return undoが可能ならtrue
     */
    public boolean isUndoEnabled() {
        return history.size() > 0;
    }


    /**
     * redoが可能かどうかを返す。<br>
     * undoHistoryの長さが0よりも大きいかで判断。
     *
     * @return redoが可能ならtrue
     */
    public boolean isRedoEnabled() {
        return undoHistory.size() > 0;
    }
}
