/*
 * A frame image that fills the drawing view; it can be neither reflected nor selected. The image
 * is decoded from a file when the DecoResource is premium, otherwise from a drawable. initLayout
 * scales the whole image to fit inside the view and centres it, but only while mLayoutInitialized
 * is false. changeFrame decodes the new image, recycles the old bitmap and clears that flag, so
 * the next initLayout call fits the new frame.
 */
package jp.drasaria.cuicui.customview.deco;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import jp.drasaria.cuicui.util.LogUtil;

public class FrameStamp extends Stamp{
    private static final String TAG = FrameStamp.class.getSimpleName();

    // レイアウトの初期化状態
    private boolean mLayoutInitialized = false;
    private Resources mRes;

    private DecoResource mDres;

    /**
     * Sets no image and no DecoResource here; the item has neither until changeFrame is called.
     */
    public FrameStamp(Context context, Resources res) {
        super(context, -1, new PointF(0, 0), 1.0f);
        this.mRes = res;

        // フレームは反転・選択できない
        setReflectable(false);
        setSelectable(false);
    }

    /**
     * DecoResource からフレームを構築するコンストラクター
     * @param dRes
     * @param res
     */
    public FrameStamp(Context context, DecoResource dRes, Resources res) {
        super(context, -1, new PointF(0, 0), 1.0f);
        this.mRes = res;
        this.mDres = dRes;

        Bitmap image = null;

        // The premium flag decides whether the file path or the drawable ID is used.
        if (dRes.isPremium()) {
        	// プレミアム素材はファイルから読み込む
            image = BitmapFactory.decodeFile(mDres.getFilePath());
		} else {
			// 通常素材はリソースから読み込む
	        image = BitmapFactory.decodeResource(mRes, dRes.getDrawableId());
		}
        setStamp(image);

        // フレームは反転・選択できない
        setReflectable(false);
        setSelectable(false);
    }

    public boolean isLayoutInitialized(){
        return mLayoutInitialized;
    }

    public void setInitialized(boolean isInitialized){
        mLayoutInitialized = isInitialized;
    }

    /**
     * Does nothing once initialized, so it can be called on every layout pass. Comparing aspect
     * ratios makes the whole image fit: a 1000x500 image (ratio 2) in a 1080x1920 view (0.5625) is
     * scaled by width to 1.08 and shown as 1080x540, centred at (540,960). If a ratio is NaN
     * (0/0), neither branch runs and the scale stays 1.
     */
    public void initLayout(int width, int height){
        if(!mLayoutInitialized){
            // 1. 画像サイズとビューサイズを取得
            float imgWidth = getImgWidth();
            float imgHeight = getImgHeight();
            float frameWidth = width;
            float frameHeight = height;

            float scale = 1.0f;

            float ratioImg = imgWidth / imgHeight;
            float ratioFrame = frameWidth / frameHeight;

            // 2. 縦横比に応じて拡大率を決める
            if(ratioImg >= ratioFrame){
                scale = frameWidth / imgWidth;
            } else if (ratioImg < ratioFrame){
                scale = frameHeight / imgHeight;
            }

            LogUtil.d(TAG, "scale = " + scale);

            // ビューの中心に配置
            setCenter(new PointF(frameWidth * 0.5f, frameHeight * 0.5f));

            // 3. 拡大率を設定
            setScale(scale);

            // 4. 初期化済みにする
            setInitialized(true);
        }
    }

    private void changeFrame(int drawableId){
        LogUtil.d(TAG, "#changeFrame: drawableId = " + drawableId);
        // The new bitmap is decoded before the old one is recycled. After recycle, the old bitmap
        // can no longer be drawn by anything still holding it.
        Bitmap frame = BitmapFactory.decodeResource(mRes, drawableId);
        
        // 古いフレームのBitmapを解放する
        Bitmap oldFrame = getStamp();
        if (oldFrame != null) {
            oldFrame.recycle();
        }

        // recreate layout at next frame loop
        mLayoutInitialized = false;

        setStamp(frame);
    }
	
	private void changeFrame(String filePath) {
        LogUtil.d(TAG, "#changeFrame: path = " + filePath);
        Bitmap oldFrame;
        Bitmap frame = BitmapFactory.decodeFile(filePath);
        
        // 古いフレームのBitmapを解放する
        oldFrame = getStamp();
        if (oldFrame != null) {
        	oldFrame.recycle();
        }

        // recreate layout at next frame loop
        mLayoutInitialized = false;

        setStamp(frame);
	}
	
	public void changeFrame(DecoResource dRes) {
		// The resource is stored before the image is swapped, so getDecoResource reports the new
		// frame straight away.
		mDres = dRes;
        if (dRes.isPremium()) {
        	changeFrame(dRes.getFilePath());
        } else {
        	changeFrame(dRes.getDrawableId());
        }
    }

    public DecoResource getDecoResource() {
    	return mDres;
    }
}
