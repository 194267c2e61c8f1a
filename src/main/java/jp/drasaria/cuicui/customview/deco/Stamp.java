/*
 * Shows one bitmap as a decoration, loaded from an app resource or, for a premium DecoResource,
 * from a file, and drawn through the inherited transform with an optional horizontal mirror. Every
 * constructor takes its size from the loaded bitmap and marks the item initialized only when
 * loading succeeded, so draw does nothing without a bitmap. setStamp swaps the bitmap later and
 * keeps that rule.
 */
package jp.drasaria.cuicui.customview.deco;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

public class Stamp extends DecoItem {
	private final static String TAG = Stamp.class.getSimpleName();

	Bitmap mStamp = null;

	public Stamp(Context context, int resId, int num, int idx, PointF center,
			float scale) {
		super(context, scale);
		// Keeps the caller's PointF object rather than copying it, so later changes to it by
		// either side move the stamp.
		mCenter = center;
		Resources res = mContext.getResources();
		// A non-positive id skips loading, leaving mStamp null and the stamp uninitialized.
		if (resId > 0)
			mStamp = loadBitmap(res, resId, num, idx);
		if (mStamp != null) {
			mImgWidth = mStamp.getWidth();
			mImgHeight = mStamp.getHeight();
			mIsInitialized = true;
		}
	}

	public Stamp(Context context, int resId, PointF center, float scale) {
		super(context, scale);
		mCenter = center;
		Resources res = mContext.getResources();
		if (resId > 0) {
			mStamp = loadBitmap(res, resId);
		}
		if (mStamp != null) {
			mImgWidth = mStamp.getWidth();
			mImgHeight = mStamp.getHeight();
			mIsInitialized = true;
		}
	}

	public Stamp(Context context, DecoResource dRes, int num, int idx,
			PointF center, float scale) {
		super(context, scale);
		mCenter = center;
		// Premium resources load from their file path, others from their drawable id, which is
		// skipped when it is not positive.
		if (dRes.isPremium()) {
			mStamp = loadBitmap(dRes.getFilePath(), num, idx);
		} else {
			Resources res = mContext.getResources();
			if (dRes.getDrawableId() > 0) {
				mStamp = loadBitmap(res, dRes.getDrawableId(), num, idx);
			}
		}
		if (mStamp != null) {
			mImgWidth = mStamp.getWidth();
			mImgHeight = mStamp.getHeight();
			mIsInitialized = true;
		}
	}

	public Stamp(Context context, DecoResource dRes, PointF center, float scale) {
		super(context, scale);
		mCenter = center;
		Resources res = mContext.getResources();
		if (dRes.isPremium()) {
			mStamp = loadBitmap(dRes.getFilePath());
		} else {
			mStamp = loadBitmap(res, dRes.getDrawableId());
		}
		if (mStamp != null) {
			mImgWidth = mStamp.getWidth();
			mImgHeight = mStamp.getHeight();
			mIsInitialized = true;
		}
	}

	public Stamp(Context context, int resId, PointF center) {
		this(context, resId, center, 1.0f);
	}

	public Stamp(Context context, DecoResource dRes, PointF center) {
		this(context, dRes, center, 1.0f);
	}

	@Override
	public void draw(Canvas canvas) {
		if (isDeleted() || !mIsInitialized)
			return;

		setMatrix();
		sPaintStamp.setAntiAlias(true);
		sPaintStamp.setFilterBitmap(true);

		Matrix mtx = new Matrix();
		// 画像の反転
		if (isReflected()) {
			// Mirrors x inside the image's own width: x becomes width minus x, so for width 100
			// the left edge 0 maps to 100 and the image still covers 0 to 100.
			float reverse[] = { 
					-1f, 0, getImgWidth()
					, 0,  1f, 0
					, 0,  0,  1f 
				};
			Matrix rev = new Matrix();
			rev.setValues(reverse);
			mtx.postConcat(rev);
		}
		// postConcat applies the mirror first and mMatrix after it, so the flip happens in image
		// space before placement.
		mtx.postConcat(mMatrix);

		canvas.drawBitmap(mStamp, mtx, sPaintStamp);
		// Turns anti-aliasing back off on sPaintStamp once the bitmap is drawn.
		sPaintStamp.setAntiAlias(false);
		if (isSelected())
			drawEditFrame(canvas);
	}

	public Bitmap getStamp() {
		return mStamp;
	}

	/**
	 * Recycles the current bitmap before taking the new one, so the old one must not be drawn
	 * elsewhere afterwards; a null argument leaves the stamp uninitialized and draw skips it.
	 */
	public void setStamp(Bitmap stamp) {
		if (mStamp != null) {
			mStamp.recycle();
			mStamp = null;
		}

		mStamp = stamp;
		if (mStamp != null) {
			mImgWidth = mStamp.getWidth();
			mImgHeight = mStamp.getHeight();
			mIsInitialized = true;
		} else {
			mIsInitialized = false;
		}
	}
}
