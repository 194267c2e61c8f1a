/*
 * Places a caller-supplied bitmap as a stamp that can be neither reflected nor deleted. initLayout
 * then fits it inside a view of the given size, centred, and does so only once until
 * setInitialized(false) is called. Once initLayout runs, it replaces the centre and scale passed
 * to the constructor.
 */
package jp.drasaria.cuicui.customview.deco;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import jp.drasaria.cuicui.util.LogUtil;

public class ImageStamp extends Stamp{
    private static final String TAG = ImageStamp.class.getSimpleName();

    // レイアウトの初期化状態
    private boolean mLayoutInitialized = false;

    public ImageStamp(Context context, Bitmap image, PointF center, float scale) {
        super(context, -1, center, scale);
        
        setStamp(image);

        // 画像は反転・削除できない
        setReflectable(false);
        setDeleteable(false);
    }

    public boolean isLayoutInitialized(){
        return mLayoutInitialized;
    }

    public void setInitialized(boolean isInitialized){
        mLayoutInitialized = isInitialized;
    }

    /**
     * Fits the whole image inside the view: a 600x800 image (0.75) in a 1080x1080 view (1.0) takes
     * the height branch, with scale 1080/800 = 1.35, giving an 810x1080 image. NaN ratios leave
     * the scale at 1.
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
}
