/*
 * Draws a bitmap scaled to fit and centred, shades the area outside a crop frame, and lets the
 * user move or resize that frame by touch. layoutImage sets mImageRect whenever the picture or the
 * view size changes, then resets the frame. onTouchEvent picks a corner or the frame on press,
 * then reshapes mFrame within mImageRect on each move. saveImage maps mFrame from view coordinates
 * back to picture pixels. All geometry is in view pixels, with the dp constants scaled by display
 * density.
 */
package jp.drasaria.cuicui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Crop view: shows the picture fitted to the view with a crop frame over it. The frame keeps the
 * crop mode's aspect (FREE keeps none); dragging inside it moves it, dragging a corner resizes it.
 * saveImage returns the part of the picture inside the frame.
 */
public class TrimImageView extends View {

    @SuppressWarnings("unused")
    private static final String TAG = TrimImageView.class.getSimpleName();

    /** Width to height of the frame. */
    public static enum CropMode {
        /**
         * FREE has no ratio; the code checks for FREE before dividing, since 0/0 would give NaN.
         */
        _3_4(3, 4), _4_3(4, 3), _9_16(9, 16), _16_9(16, 9), _1_1(1, 1), FREE(0, 0);

        final float ratioX;
        final float ratioY;

        CropMode(float ratioX, float ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    /**
     * Half the size of the square around each corner that grabs it, in dp.
     */
    private static final float CORNER_TOUCH_DP = 24f;
    /**
     * Smallest side a corner drag can set, in dp.
     */
    private static final float MIN_FRAME_DP = 32f;

    private Bitmap mImage;
    private CropMode mCropMode = CropMode._3_4;
    /**
     * Where the picture is drawn, in view pixels; mFrame is kept inside it.
     */
    private final RectF mImageRect = new RectF();
    private final RectF mFrame = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final float mDensity;

    /** -1 moving the frame, 0..3 the corner being dragged (left-top, right-top, right-bottom, left-bottom). */
    private int mDragging = -2;
    private float mLastX;
    private float mLastY;

    public TrimImageView(Context context) {
        this(context, null);
    }

    public TrimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrimImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * mDensity);
        mFramePaint.setColor(Color.WHITE);
        // Translucent black laid over the picture outside the frame.
        mShadePaint.setColor(0x99000000);
    }

    public void setImage(Bitmap image) {
        mImage = image;
        // If the view has no size yet, layoutImage does nothing and onSizeChanged lays the picture
        // out later.
        layoutImage();
    }

    public void setFrameColor(int color) {
        mFramePaint.setColor(color);
        invalidate();
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        // Any crop in progress is replaced by the largest centred frame of the new ratio.
        resetFrame();
    }

    public CropMode getCropMode() {
        return mCropMode;
    }

    /**
     * @return the part of the picture inside the frame
     */
    public Bitmap saveImage() {
        // Picture pixels per view pixel. A picture must be set and laid out first, since an empty
        // mImageRect makes this infinite. Example: a 1200 px wide picture drawn 600 px wide gives
        // 2, so a frame 50 px right of the picture's left edge starts at x 100.
        float scale = mImage.getWidth() / mImageRect.width();
        int x = Math.max(0, Math.round((mFrame.left - mImageRect.left) * scale));
        int y = Math.max(0, Math.round((mFrame.top - mImageRect.top) * scale));
        // Width and height are cut at the picture's edge and kept at least 1, because createBitmap
        // rejects zero sizes.
        int w = Math.min(mImage.getWidth() - x, Math.round(mFrame.width() * scale));
        int h = Math.min(mImage.getHeight() - y, Math.round(mFrame.height() * scale));
        return Bitmap.createBitmap(mImage, x, y, Math.max(1, w), Math.max(1, h));
    }

    /**
     * Saved strings are the enum names, such as "_16_9", so convertStringToCropMode reads them
     * back.
     */
    public static String convertCropModeToString(CropMode mode) {
        return mode.name();
    }

    public static CropMode convertStringToCropMode(String mode) {
        for (CropMode m : CropMode.values()) {
            if (m.name().equals(mode)) {
                return m;
            }
        }
        // A null or unknown name falls back to _3_4, the view's default.
        return CropMode._3_4;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /** Fits the picture into the view, centred. */
    private void layoutImage() {
        if (mImage == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The smaller scale makes both sides fit. Example: a 1000 x 800 view and a 2000 x 1000
        // picture give scales 0.5 and 0.8, so 0.5 wins; the picture is drawn 1000 x 500 and
        // centred from y 150 to 650.
        float scale = Math.min((float) getWidth() / mImage.getWidth(), (float) getHeight() / mImage.getHeight());
        float w = mImage.getWidth() * scale;
        float h = mImage.getHeight() * scale;
        mImageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        resetFrame();
    }

    /** The largest frame of the mode's aspect inside the picture, centred. */
    private void resetFrame() {
        mFrame.set(mImageRect);
        // FREE keeps the whole picture as the frame, and an empty rect is left as is.
        if (mCropMode != CropMode.FREE && !mImageRect.isEmpty()) {
            float ratio = mCropMode.ratioX / mCropMode.ratioY;
            // Width is the smaller of the full width and the height times the ratio. Example: 3:4
            // (0.75) in a 1000 x 500 rect gives w = min(1000, 375) = 375 and h = 500.
            float w = Math.min(mImageRect.width(), mImageRect.height() * ratio);
            float h = w / ratio;
            mFrame.set(mImageRect.centerX() - w / 2, mImageRect.centerY() - h / 2,
                    mImageRect.centerX() + w / 2, mImageRect.centerY() + h / 2);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mImage == null) {
            return;
        }
        canvas.drawBitmap(mImage, null, mImageRect, null);
        // Top and bottom strips span the picture's width, while the side strips cover only the
        // frame's height, so no area is shaded twice.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mFrame.top, mShadePaint);
        canvas.drawRect(mImageRect.left, mFrame.bottom, mImageRect.right, mImageRect.bottom, mShadePaint);
        canvas.drawRect(mImageRect.left, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame.right, mFrame.top, mImageRect.right, mFrame.bottom, mShadePaint);
        canvas.drawRect(mFrame, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Corners are tested first, so a press near a corner resizes even though it is
                // inside the frame; a press outside both gets -2, and its moves are ignored.
                mDragging = findCorner(x, y);
                if (mDragging < 0) {
                    mDragging = mFrame.contains(x, y) ? -1 : -2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == -1) {
                    // The delta since the last event. mLastX and mLastY are updated on every
                    // event, including the press, so the first move counts from the press point.
                    moveFrame(x - mLastX, y - mLastY);
                } else if (mDragging >= 0) {
                    dragCorner(mDragging, x, y);
                }
                invalidate();
                break;
            // Release, cancel and any other action end the drag.
            default:
                mDragging = -2;
                break;
        }
        mLastX = x;
        mLastY = y;
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    private int findCorner(float x, float y) {
        float[] xs = {mFrame.left, mFrame.right, mFrame.right, mFrame.left};
        float[] ys = {mFrame.top, mFrame.top, mFrame.bottom, mFrame.bottom};
        // Corner order matches the index rule of mDragging; on a small frame whose touch squares
        // overlap, the lowest index wins.
        float r = CORNER_TOUCH_DP * mDensity;
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - xs[i]) < r && Math.abs(y - ys[i]) < r) {
                return i;
            }
        }
        return -1;
    }

    private void moveFrame(float dx, float dy) {
        // Clamps the shift so the frame stays inside the picture. Example: with the frame 10 px
        // from the picture's left edge, dx -30 becomes -10.
        dx = Math.max(mImageRect.left - mFrame.left, Math.min(mImageRect.right - mFrame.right, dx));
        dy = Math.max(mImageRect.top - mFrame.top, Math.min(mImageRect.bottom - mFrame.bottom, dy));
        mFrame.offset(dx, dy);
    }

    /** Moves one corner, the opposite corner staying; a fixed aspect is kept from the width. */
    private void dragCorner(int corner, float x, float y) {
        boolean left = corner == 0 || corner == 3;
        boolean top = corner == 0 || corner == 1;
        float anchorX = left ? mFrame.right : mFrame.left;
        float anchorY = top ? mFrame.bottom : mFrame.top;
        float min = MIN_FRAME_DP * mDensity;
        // Room between the fixed opposite corner and the picture's edge on the dragged side.
        float maxW = left ? anchorX - mImageRect.left : mImageRect.right - anchorX;
        float maxH = top ? anchorY - mImageRect.top : mImageRect.bottom - anchorY;
        // The distance from the anchor is taken as absolute, so dragging past the anchor does not
        // flip the frame; it keeps growing on the same side.
        float w = Math.max(min, Math.min(maxW, Math.abs(x - anchorX)));
        float h = Math.max(min, Math.min(maxH, Math.abs(y - anchorY)));
        if (mCropMode != CropMode.FREE) {
            float ratio = mCropMode.ratioX / mCropMode.ratioY;
            // With a fixed ratio the width must also leave room for its height, and the height
            // then follows from the width. Example: 16:9 with w 400 and maxH 180 gives w =
            // min(400, 320) = 320 and h = 180.
            w = Math.min(w, maxH * ratio);
            h = w / ratio;
        }
        // The anchor stays where it was, and the other sides are rebuilt from w and h.
        mFrame.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}
