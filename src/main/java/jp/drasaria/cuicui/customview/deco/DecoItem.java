/*
 * Base class for a decoration placed on a canvas. It keeps the item's position (mCenter), scale
 * (mScale), rotation in degrees (mAngle) and its unscaled image size, and folds them into mMatrix
 * for drawing and hit-testing. While an item is selected, drawEditFrame draws an outline plus
 * delete, rotate/resize and reflect buttons at three corners. The is…Touched methods map a touch
 * point back through inverted matrices to decide what was hit. move and scaleAndRotate then change
 * the centre, angle and scale. Button bitmaps, paints and effects are static, so every item shares
 * them; they are created lazily by the first instance.
 */
package jp.drasaria.cuicui.customview.deco;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.model.BitmapLruCache;
import jp.drasaria.cuicui.util.LogUtil;

public abstract class DecoItem implements DecoDrawable{
    static BlurMaskFilter sBlur;
    /**
     * Side length of each edit button, in dp; the constructor converts it to pixels.
     */
    static final float EDIT_TOOL_PADDING_IN_DP = 42.0f;

    /**
     * Extra margin around the image for hit-testing, in dp; it is converted to pixels and applied
     * in image-local coordinates.
     */
    static final float TOUCH_PADDING_IN_DP = 8.0f;

    final float EDIT_TOOL_PADDING;
    final float TOUCH_PADDING;

    private static final String TAG = DecoItem.class.getSimpleName();

    Context mContext = null;

    /**
     * Button bitmaps are created once per process and sized with the density of the first item
     * built; later items reuse them as they are.
     */
    static Bitmap sDelete = null;
    static Bitmap sRotateResize = null;
    static Bitmap sReflect = null;
    
    /**
     * Shared paints: a setting changed during one draw call stays in effect for every later item
     * until it is changed again.
     */
    static Paint sPaintUI;
    static Paint sPaintStamp;
    static Paint sPaintCoro;
    static Paint sPaintPenStroke;
    static Paint sPaintPenEdge;
    static Paint sPaintPenBlurStroke;
    static Paint sPaintPenBlurEdge;
    static CornerPathEffect sPathEffect;

    float mDensity = 1;

    float mScale = 1;
    float mAngle = 0;
    PointF mCenter = new PointF();
    float mImgWidth = 0;
    float mImgHeight = 0;
    float mFrameWidth;
    float mFrameHeight;

    Matrix mMatrix = null;
    
    // 操作可否フラグ
    boolean mIsSelected = false;
    boolean mIsTouchable = true;
    boolean mIsReflectable = true;
    boolean mIsDeleteable = true;

    // 状態フラグ
    boolean mIsReflected = false;
    boolean mIsDeleted = false;
    boolean mIsSelectable = true;

    boolean mIsInitialized = false;

    // BitmapLruCache
    BitmapLruCache sStampCache = null;

    // 編集ボタンのサイズ
    final float mReflectButtonSize;
    final float mRotateResizeButtonSize;
    final float mDeleteButtonSize;
    
    /**
     * The order matters: density must be known before the paddings, and initBitmap needs
     * EDIT_TOOL_PADDING to size the buttons. defaultScale becomes the initial mScale.
     */
    public DecoItem(Context context, float defaultScale) {
        mContext = context;
        mDensity = getDensity(mContext);

        EDIT_TOOL_PADDING = EDIT_TOOL_PADDING_IN_DP * mDensity;
        TOUCH_PADDING = TOUCH_PADDING_IN_DP * mDensity;

        // All three buttons share the same pixel size, for example 42 dp at density 3 gives 126
        // px.
        this.mReflectButtonSize = EDIT_TOOL_PADDING;
        this.mRotateResizeButtonSize = EDIT_TOOL_PADDING;
        this.mDeleteButtonSize = EDIT_TOOL_PADDING;

        initBitmap();
        initPaint();

        mMatrix = new Matrix();

        mScale = defaultScale;
    }

    /**
     * 長辺がdstRadiusになるようにリサイズしたBitmapを返すメソッド
     * @param res
     * @param resId
     * @param dstRadius 長辺の長さ
     * @return
     */
    public Bitmap getScaledBitmap(Resources res, int resId, float dstRadius){
        Bitmap tmp = BitmapFactory.decodeResource(res, resId);

        // Scales uniformly so that the longer side becomes dstRadius. For example, an 84x84
        // resource with dstRadius 126 gives scale 1.5 and a 126x126 bitmap.
        float longSide = Math.max(tmp.getWidth(), tmp.getHeight());
        float scale = dstRadius / longSide;

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        // The trailing true enables bilinear filtering while resizing.
        return Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp.getHeight(), matrix, true);
    }

    /**
     * BitmapLruCache を使って指定したリソースのBitmapを読み込むメソッド
     *
     * @param res Resourceクラスのインスタンス
     * @param resId 読み込みたいリソースのID
     * @return Bitmapクラスのインスタンス
     */
    public Bitmap loadBitmap(Resources res, int resId){
        // Every loadBitmap overload delegates to the application-wide cache set up in initBitmap,
        // so initBitmap must have run first. divide and offset are passed through unchanged.
        return sStampCache.loadBitmap(res, resId);
    }

    /**
     * BitmapLruCache を使って指定したリソースのBitmapを読み込むメソッド
     *
     * @param res Resourceクラスのインスタンス
     * @param resId 読み込みたいリソースのID
     * @return Bitmapクラスのインスタンス
     */
    public Bitmap loadBitmap(Resources res, int resId, int divide, int offset){
        return sStampCache.loadBitmap(res, resId, divide, offset);
    }
    
    /**
     * BitmapLruCache を使って指定したパスのBitmapを読み込むメソッド
     *
     * @param uri 読み込みたいファイルのパス
     * @return Bitmapクラスのインスタンス
     */
    public Bitmap loadBitmap(String uri, int divide, int offset){
        return sStampCache.loadBitmap(uri, divide, offset);
    }

    /**
     * BitmapLruCache を使って指定したパスのBitmapを読み込むメソッド
     *
     * @param uri 読み込みたいファイルのパス
     * @return Bitmapクラスのインスタンス
     */
    public Bitmap loadBitmap(String uri){
        return sStampCache.loadBitmap(uri);
    }
    /**
     * Casts toward zero, so 2.9 becomes 2 and -2.9 becomes -2.
     */
    public int toInt(float f){
        return (int) f;
    }

    public float getDensity(Context context){
        DisplayMetrics dm = new DisplayMetrics();

        // Reads the default display's DisplayMetrics; density is the dp-to-pixel factor, for
        // example 1.0 at 160 dpi.
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        disp.getMetrics(dm);

        return dm.density;
    }

    public void initBitmap(){
        Resources res = mContext.getResources();

        // Each null check makes sure the shared bitmap is decoded only once, however many items
        // are built.
        if (sDelete == null) {
            sDelete = getScaledBitmap(res, R.drawable.stamp_btn_delete, EDIT_TOOL_PADDING);
        }
        if (sRotateResize == null) {
            sRotateResize = getScaledBitmap(res, R.drawable.stamp_btn_zoom, EDIT_TOOL_PADDING);
        }
        if (sReflect == null) {
            sReflect = getScaledBitmap(res, R.drawable.stamp_btn_turn, EDIT_TOOL_PADDING);
        }

        // BitmapLruCache は Application スコープのものを使う。
        if(sStampCache == null){
            // Takes the cache from the application singleton, so every item reads from the same
            // cache.
            sStampCache = AppController.getInstance().getBitmapLruCache();
        }
    }

    public void initPaint(){
        if (sPaintUI == null) {
            sPaintUI = new Paint();
        }
        if (sPaintStamp == null) {
            sPaintStamp = new Paint();
        }
        if (sPaintCoro == null) {
            sPaintCoro = new Paint();
        }
        if (sPaintPenStroke == null) {
            sPaintPenStroke = new Paint();
        }
        if (sPaintPenEdge == null) {
            sPaintPenEdge = new Paint();
        }
        if (sPaintPenBlurStroke == null) {
            sPaintPenBlurStroke = new Paint();
        }
        if (sPaintPenBlurEdge == null) {
            sPaintPenBlurEdge = new Paint();
        }
        if (sBlur == null) {
            // Blur radius 8 with NORMAL style; like the paints, it is created only when still
            // null.
            sBlur = new BlurMaskFilter(8f, BlurMaskFilter.Blur.NORMAL);
        }
        if (sPathEffect == null) {
            // Rounds path corners with a radius of 10.
            sPathEffect = new CornerPathEffect(10);
        }
	}

    /**
     * mMatrixに平行移動、拡大縮小、回転の情報を設定します。
     */
    public void setMatrix(){

        // 呼び出し毎にMatrixを初期化
        mMatrix.reset();

        // 位置情報を設定(位置)
        mMatrix.setTranslate(mCenter.x - mImgWidth * 0.5f, mCenter.y - mImgHeight * 0.5f);

        // スケール情報を設定（拡大縮小）
        mMatrix.postScale(mScale, mScale, mCenter.x, mCenter.y);

        // 角度情報を設定（回転）
        mMatrix.postRotate(mAngle, mCenter.x, mCenter.y);
    }

    /**
     * 0近辺で0, 90近辺で90, 180近辺で180, -90近辺で-90に補正
     * @param angle
     * @return
     */
    public float getGuidedAngle(float angle){
        // Snaps only to within ±5 degrees of 0, 90, 180 and -90, inclusive. For example, 87
        // becomes 90, 96 stays 96 and -178 is left unchanged.
        float result = angle;

        if(angle >= 85 && angle <= 95){
            result = 90;
        } else if (angle >= 175 && angle <= 185){
            result = 180;
        } else if (angle >= -95 && angle <= -85){
            result = -90;
        } else if (angle >= -5 && angle <= 5){
            result = 0;
        }

        return result;
    }
    
    /**
     * 画像上の点(odx, ody)を中心にwidth x heightの編集ボタンを配置し、
     * 拡大縮小・回転を適用したMatrixを返します。
     * @param odx 元画像上のx座標
     * @param ody 元画像上のy座標
     * @param width ボタンの幅
     * @param height ボタンの高さ
     * @return
     */
    protected Matrix calcEditorFrameMatrix(float odx, float ody, float width, float height) {
        // Puts the centre of a width×height button on image point (odx, ody) after scaling about
        // mCenter, then rotates it about mCenter. The button itself is not scaled. Example: a
        // 200x100 image at scale 2 with its centre at (500,400), odx=200, ody=0 and a 42 px button
        // gives a top-left of (679,279). The button centre is then (700,300), which is the scaled
        // top-right corner.
        Matrix dstMatrix = new Matrix();
        // スケール後の位置にボタンの中心が来るように平行移動する
        dstMatrix.postTranslate(mScale * odx - width/2 + mCenter.x - getImgWidth() * mScale/2,
                mScale * ody - height/2 + mCenter.y - getImgHeight() * mScale/2);
        // mAngleを追加して回転させる
        dstMatrix.postRotate(mAngle, mCenter.x, mCenter.y);
        return dstMatrix;
    }
    
    @Override
    public void drawEditFrame(Canvas canvas) {
        // 画像の四隅を取得
        float cornerPoints[] = new float[] {
                0, 0,
                0, getImgHeight(),
                getImgWidth(), 0,
                getImgWidth(), getImgHeight(),
                0, getImgHeight() / 2,
        };

        // mMatrix must already hold the current translate/scale/rotate from setMatrix; otherwise
        // the outline lags behind the buttons, which are computed directly from mCenter, mScale
        // and mAngle.
        mMatrix.mapPoints(cornerPoints);

        sPaintUI.setFilterBitmap(true);
        sPaintUI.setAntiAlias(true);
        sPaintUI.setStyle(Paint.Style.STROKE);
        sPaintUI.setColor(mContext.getResources().getColor(R.color.base_pink));
        sPaintUI.setStrokeWidth(4);

        // 辺を描く
        canvas.drawLine(cornerPoints[0], cornerPoints[1], cornerPoints[2], cornerPoints[3], sPaintUI);
        // Index pairs 0-1, 2-3, 4-5 and 6-7 are the corners (0,0), (0,h), (w,0) and (w,h). This
        // line and the three around it draw the left, right, top and bottom edges.
        canvas.drawLine(cornerPoints[4], cornerPoints[5], cornerPoints[6], cornerPoints[7], sPaintUI);
        canvas.drawLine(cornerPoints[0], cornerPoints[1], cornerPoints[4], cornerPoints[5], sPaintUI);
        canvas.drawLine(cornerPoints[2], cornerPoints[3], cornerPoints[6], cornerPoints[7], sPaintUI);

        // 編集ボタンを描く
        if (mIsDeleteable) {
            // The delete button sits on the top-right corner, the rotate/resize button on the
            // bottom-right, and the reflect button on the bottom-left. The hit tests use these
            // same positions.
            canvas.drawBitmap(sDelete, calcEditorFrameMatrix(getImgWidth(), 0, sDelete.getWidth(), sDelete.getHeight()), sPaintUI);
        }
        // The rotate/resize button is drawn whatever the flags say.
        canvas.drawBitmap(sRotateResize, calcEditorFrameMatrix(getImgWidth(), getImgHeight(), sRotateResize.getWidth(), sRotateResize.getHeight()) , sPaintUI);

        // 反転ボタンを表示（オプショナル）
        if (mIsReflectable) {
            canvas.drawBitmap(sReflect, calcEditorFrameMatrix(0, getImgHeight(), sReflect.getWidth(), sReflect.getHeight()), sPaintUI);
        }

        // AntiAliasをfalseに戻す。
        sPaintUI.setAntiAlias(false);
    }

    /**
     * Returns false at once when the item is not selectable. Otherwise the touch is mapped into
     * unscaled image coordinates, where the padding scales with the item: at mScale 2, the 8 dp
     * margin covers 16 dp on screen. The bounds are strict, so a point exactly on the padded edge
     * misses.
     */
    public boolean isItemTouched(PointF point){
        boolean result = false;

        if(mIsSelectable){
            // 0. 逆行列を用意
            Matrix inverseMatrix = new Matrix();
            // 1. mMatrixの逆行列を求める
            mMatrix.invert(inverseMatrix);
            // 2. 座標(point)を変換して chkPoint に入れる。
            float[] chkPoint = new float[]{
                    point.x, point.y
            };
            inverseMatrix.mapPoints(chkPoint);
            // 3. 画像の範囲（タッチ余白込み）に入っているか判定
            result = ((0.0f - TOUCH_PADDING) < chkPoint[0]) && (chkPoint[0] < (getImgWidth() + TOUCH_PADDING))
                    && ((0.0f - TOUCH_PADDING) < chkPoint[1]) && (chkPoint[1] < (getImgHeight() + TOUCH_PADDING));

            LogUtil.d(TAG, "#isItemTouched:" + result);
        }

        return result;
    }

    public boolean isDeleteBtnTouched(PointF point){
        boolean result = false;

        // The button is tested only when deleting is allowed, which mirrors the drawing condition.
        // The box is the unscaled button bitmap at its rotated position.
        if(isDeleteable()){
            // 1. 削除ボタンのMatrixを求める
            Matrix deleteMatrix= calcEditorFrameMatrix(getImgWidth(), 0, sDelete.getWidth(), sDelete.getHeight());

            // 2. 逆行列を用意
            Matrix inverseMatrix = new Matrix();
            // 3. 逆行列を求める
            deleteMatrix.invert(inverseMatrix);
            // 4. 座標(point)を変換して chkPoint に入れる。
            float[] chkPoint = new float[]{
                    point.x, point.y
            };

            inverseMatrix.mapPoints(chkPoint);
            // 5. ボタンの範囲に入っているか判定
            result = (0.0f < chkPoint[0]) && (chkPoint[0] < sDelete.getWidth())
                    && (0.0f < chkPoint[1]) && (chkPoint[1] < sDelete.getHeight());

            LogUtil.d(TAG, "#isDeleteBtnTouched:" + result);
        }

        return result;
    }

    public boolean isResizeRotateBtnTouched(PointF point){
        boolean result = false;
    	// Unlike the other button tests, this one checks no flag, just as the button is always
    	// drawn.
    	Matrix rotateResizeMatrix = calcEditorFrameMatrix(getImgWidth(), getImgHeight(), sRotateResize.getWidth(), sRotateResize.getHeight());
    	Matrix inverseMatrix = new Matrix();
    	rotateResizeMatrix.invert(inverseMatrix);
    	float[] chkPoint = new float[]{
				point.x, point.y
		};

		inverseMatrix.mapPoints(chkPoint);
    	result = (0.0f < chkPoint[0])
                && (chkPoint[0] < sRotateResize.getWidth())
                && (0.0f < chkPoint[1])
                && (chkPoint[1] < sRotateResize.getHeight());

        LogUtil.d(TAG, "#isResizeRotateBtnTouched:" + result);

    	return result;
    }

    public boolean isReflectBtnTouched(PointF point){
        boolean result = false;

        // Uses the bottom-left position, matching where drawEditFrame draws the reflect button.
        if(isReflectable()){
            // タップ座標を逆行列で変換して判定
            Matrix reflectMatrix = calcEditorFrameMatrix(0, getImgHeight(), sReflect.getWidth(), sReflect.getHeight());
            Matrix inverseMatrix = new Matrix();
            reflectMatrix.invert(inverseMatrix);
            float[] chkPoint = new float[]{
                    point.x, point.y
            };
            inverseMatrix.mapPoints(chkPoint);
            result = (0.0f < chkPoint[0])
                    && (chkPoint[0] < sReflect.getWidth())
                    && (0.0f < chkPoint[1])
                    && (chkPoint[1] < sReflect.getHeight());

            LogUtil.d(TAG, "#isReflectBtnTouched:" + result);
        }

        return result;
    }

    public void move(PointF movePos){
        // A new PointF is stored, so a PointF obtained earlier from getCenter keeps its old value.
        PointF centerAfter = new PointF();
        // 移動量を中心座標に加算
        centerAfter.x = mCenter.x + movePos.x;
        centerAfter.y = mCenter.y + movePos.y;

        setCenter(centerAfter);
    }
    
    /**
     * Treats movePos as the finger on the bottom-right handle. The angle is the finger's direction
     * from the centre minus the direction of the image diagonal, so the handle follows the finger.
     * The scale is the finger's distance divided by half the diagonal. Example: a 200x100 image
     * centred at (0,0) with the finger at (100,50) gives angle 0 and scale 111.8/223.6×2 = 1.
     */
    public void scaleAndRotate(PointF movePos){
        PointF vecCP = new PointF();
        // 中心からのベクトルを計算
        vecCP.x = movePos.x - mCenter.x;
        vecCP.y = movePos.y - mCenter.y;
        // 中心からの距離を計算
        double distance = Math.sqrt((vecCP.x * vecCP.x) + (vecCP.y * vecCP.y));

        // 角度を計算
        if(vecCP.x != 0){
            // atan only covers -90 to 90 degrees, so the x<0 branch adds 180 to reach the left
            // half-plane. When x is 0, the angle and scale are left unchanged, which avoids
            // dividing by zero.
            double rad = Math.atan(vecCP.y / vecCP.x);
            float angle = 0;

            if(vecCP.x >= 0){
                angle = (float)(180 * rad / Math.PI - 180 * Math.atan(getImgHeight() / getImgWidth()) / Math.PI);
            } else if(vecCP.x < 0){
                angle = (float)(180 + 180 * rad / Math.PI - 180 * Math.atan(getImgHeight() / getImgWidth()) / Math.PI);
            }

            angle = getGuidedAngle(angle);
            mAngle = angle;
            // 拡大縮小率を計算（下限0.2）
            float scale = (float)(distance / Math.sqrt(getImgWidth()*getImgWidth()+getImgHeight()*getImgHeight()));
            // Doubling turns the full diagonal into the half diagonal, which is the distance from
            // the centre to a corner.
            scale *= 2;
            // Clamps the scale to at least 0.2, so the item cannot shrink to nothing.
            if (scale < 0.2F)
                scale = 0.2F;
            // 拡大縮小率を更新
            mScale = scale;
        }
    }

    /**
     * Only toggles the flag; setMatrix does not read it.
     */
    public void reflect(){
        setReflected(!isReflected());
    }

    public void delete() {
        setDeleted(true);
    }

    public void restore() {
        setDeleted(false);
    }

    //------------------------------------
    // getter / setter
    //------------------------------------
    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        this.mScale = scale;
    }

    public float getAngle() {
        return mAngle;
    }

    public void setAngle(float angle) {
        this.mAngle = angle;
    }

    public PointF getCenter() {
        // Returns the stored object itself, so changing it moves the item.
        return mCenter;
    }

    public void setCenter(PointF center) {
        // Keeps the caller's PointF by reference rather than copying it.
        this.mCenter = center;
    }

    public float getImgWidth() {
        return mImgWidth;
    }

    public void setImgWidth(float width) {
        this.mImgWidth = width;
    }

    public float getImgHeight() {
        return mImgHeight;
    }

    public void setImgHeight(float height) {
        this.mImgHeight = height;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }

    public boolean isTouchable() {
        return mIsTouchable;
    }

    public void setTouchable(boolean isTouchable) {
        this.mIsTouchable = isTouchable;
    }

    public boolean isDeleted() {
        return mIsDeleted;
    }

    public void setDeleted(boolean isDeleted) {
        this.mIsDeleted = isDeleted;
    }

    public boolean isReflected() {
        return mIsReflected;
    }

    public void setReflected(boolean isReflected) {
        this.mIsReflected = isReflected;
    }

    public boolean isReflectable() {
        return mIsReflectable;
    }

    public void setReflectable(boolean isReflectable) {
        this.mIsReflectable = isReflectable;
    }

    public boolean isDeleteable() {
        return mIsDeleteable;
    }

    public void setDeleteable(boolean isDeleteable) {
        this.mIsDeleteable = isDeleteable;
    }

    public void setSelectable(boolean isSeletable) {
        this.mIsSelectable = isSeletable;
    }

    public boolean isSelectable() {
        return mIsSelectable;
    }

    public float getDeleteButtonSize() {
        return mDeleteButtonSize;
    }

    public float getRotateResizeButtonSize() {
        return mRotateResizeButtonSize;
    }

    public float getReflectButtonSize() {
        return mReflectButtonSize;
    }

	/**
	 * @return mFrameWidth
	 */
	public float getFrameWidth() {
		return mFrameWidth;
	}

	/**
	 * @return mFrameHeight
	 */
	public float getFrameHeight() {
		return mFrameHeight;
	}
}
