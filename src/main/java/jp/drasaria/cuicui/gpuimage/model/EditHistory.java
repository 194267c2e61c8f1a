package jp.drasaria.cuicui.gpuimage.model;

import android.graphics.Bitmap;

import java.util.Stack;

/**
 * 編集の履歴を保持し、クラス外からは無制限に履歴を保持できるように
 * 見せるためのクラス。<br>
 * 内部では実質、最新の数件だけを保持する。
 */
public class EditHistory {
	private static final String TAG = EditHistory.class.getSimpleName();
	/*
	 * フィールド
	 */
	private Stack<Bitmap> history = new Stack<Bitmap>();
	private Stack<Bitmap> undoHistory = new Stack<Bitmap>();

	/**
	 * 履歴の最後に画像を追加する。<br>
	 * もし既に履歴数が5を超えていれば、最古の履歴をrecycleして取り除き、
	 * 新しく保存した画像を最新の履歴として加える。<br>
     * redoができなくなるので、
     * redo対象となっていたimage操作は全てrecycleする。
	 *
	 * @param img 保存する画像
     * @return 履歴の最後に追加したBitmap
	 */
	public Bitmap append(Bitmap img) {

        // A new edit starts a new branch, so every redo image is recycled and can never be
        // returned again.
        for (Bitmap bm : undoHistory) {
            bm.recycle();
        }

        undoHistory.clear();

        // One entry is dropped only when more than five are held, so the stack settles at six. At
        // 6 entries the oldest is recycled, and the push brings the count back to 6.
        if (history.size() > 5) {
            Bitmap garbage = history.get(0);
            garbage.recycle();
		    history.remove(0);
        }

        return history.push(img);
	}

    /**
     * undoを実行して履歴を一つ戻す。
     * @param currentImage undoする前の画像
     * @return undoするための画像
     */
    public Bitmap undo(Bitmap currentImage) {
        return undo(currentImage, true);
    }

    /**
     * undoを実行して履歴を一つ戻す。
     * @param currentImage undoする前の画像
     * @param redo 再実行用画像を保持するかどうか
     * @return undoするための画像
     */
    public Bitmap undo(Bitmap currentImage, boolean redo) {

        // When redo is false, currentImage is not kept here and stays the caller's to release.
        if (redo == true) {
            undoHistory.push(currentImage);
        }

        // Throws EmptyStackException on an empty history, so check isUndoEnabled first.
        return history.pop();
    }

    /**
     * redoを実行。<br>
     * redoしたら、現在のimageは履歴に積まれる。
     * @param currentImage redoする前の画像
     * @return redoするための画像
     */
    public Bitmap redo(Bitmap currentImage) {
        // The push happens before the pop. If undoHistory is empty, the pop throws after
        // currentImage is already in history.
        history.push(currentImage);
        return undoHistory.pop();
    }

    public void clear() {

        // Every bitmap still held, including images passed to undo or redo, is recycled and must
        // not be drawn afterwards.
        for (Bitmap bm : history) {
            bm.recycle();
        }

        for (Bitmap bm : undoHistory) {
            bm.recycle();
        }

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
