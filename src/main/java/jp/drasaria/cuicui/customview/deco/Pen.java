/*
 * Records a freehand stroke as a Path and draws it twice, first with a wider edge paint and then
 * with the narrower stroke paint on top. A caller starts it at one point and extends it with
 * addPath. It may finally call rasterize with the stroke's points, which measures the bounds,
 * renders the path into a bitmap and clears the path. After that, draw blits the bitmap instead of
 * redrawing the path, while initPen derives the colors, widths and paints from the pen type.
 */
package jp.drasaria.cuicui.customview.deco;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

import jp.drasaria.cuicui.constants.PenType;
import jp.drasaria.cuicui.util.LogUtil;

public class Pen extends DecoItem {
	private final static String TAG = Pen.class.getSimpleName(); 
	/**
	 * Default widths, in effect until initPen replaces them with values derived from the stroke
	 * weight; the constructor sizes the initial box from the default edge width of 20 before it
	 * calls initPen.
	 */
	private float mStrokeSize = 12f;
	private float mStrokeEdgeSize = 20f;
	
	private Path mPath;
	private Paint mPaint;
	private Paint mPaintEdge;
	private int[] mColor;
	private PenType mPenType;
	private float mStrokeWeight;
	
	/**
	 * Once this is true, draw uses mPathBitmap and mPath has been reset to empty.
	 */
	private boolean mIsRasterized = false;
	private Bitmap mPathBitmap;
	private Paint mPaintBitmap;
	
	public Pen(Context context, PointF start, PenType penType, float strokeWeight, int[] colorId, float scale) {
		super(context, scale);
		
		Resources res = context.getResources();
		// Resolves each color resource id to a color value; FLUORESCENCE reads two entries, so it
		// needs at least two ids.
		mColor = new int[colorId.length];
		for (int i = 0; i < colorId.length; ++i)
		    mColor[i] = res.getColor(colorId[i]);
		
		mPenType = penType;
		mStrokeWeight = strokeWeight;
		// Copies the coordinates rather than keeping the caller's PointF, so later changes to
		// start do not move the pen.
		mCenter.x = start.x;
		mCenter.y = start.y;
		// The initial box is one default edge width square, centred on the start point.
		mImgWidth = mStrokeEdgeSize;
		mImgHeight = mStrokeEdgeSize;

		initPen(mPenType, mStrokeWeight, mColor);
		setReflectable(false);
		setSelectable(false);
		
		mPath = new Path();
		mPath.moveTo(start.x, start.y);
		
		mPaintBitmap = new Paint();
		mPaintBitmap.setFilterBitmap(true);
		
		mIsInitialized = true;
	}
	
	public Pen(Context context, PointF start, PenType penType, float strokeWeight, int[] colorId) {
		this(context, start, penType, strokeWeight, colorId, 1.0f);
	}
	
	/**
	 * Grows the box around mCenter to cover every point, each padded by half the edge width, then
	 * stores the new size and centre. The starting box already includes that padding, so for
	 * centre x 100, width 20 and edge 20, minX is 80 and maxX is 120; a point at x 150 raises maxX
	 * to 160, giving width 80 and centre x 120. An empty list leaves the box unchanged, and bounds
	 * come only from this list, not from mPath.
	 */
	public void calcViewBounds(List<PointF> points) {
		LogUtil.d(TAG, "#calcViewBounds");
		float minX = mCenter.x - 0.5f * mImgWidth - 0.5f * mStrokeEdgeSize;
		float maxX = mCenter.x + 0.5f * mImgWidth + 0.5f * mStrokeEdgeSize;
		float minY = mCenter.y - 0.5f * mImgHeight - 0.5f * mStrokeEdgeSize;
		float maxY = mCenter.y + 0.5f * mImgHeight + 0.5f * mStrokeEdgeSize;

		for (PointF pt : points) {
			float tmpMinX = pt.x - 0.5f * mStrokeEdgeSize;
			float tmpMaxX = pt.x + 0.5f * mStrokeEdgeSize;
			float tmpMinY = pt.y - 0.5f * mStrokeEdgeSize;
			float tmpMaxY = pt.y + 0.5f * mStrokeEdgeSize;

			if (tmpMinX < minX) minX = tmpMinX;
			if (tmpMaxX > maxX) maxX = tmpMaxX;
			if (tmpMinY < minY) minY = tmpMinY;
			if (tmpMaxY > maxY) maxY = tmpMaxY;
			
			mImgWidth = maxX - minX;
			mImgHeight = maxY - minY;
			mCenter.x = 0.5f * (maxX + minX);
			mCenter.y = 0.5f * (maxY + minY);
		}
		LogUtil.d(TAG, "mCenter.x = " + mCenter.x);
		LogUtil.d(TAG, "mCenter.y = " + mCenter.y);
		LogUtil.d(TAG, "mImgWidth = " + mImgWidth);
		LogUtil.d(TAG, "mImgHeight = " + mImgHeight);
	}

	public void addPath(PointF touchPoint) {
		mPath.lineTo(touchPoint.x, touchPoint.y);
	}
	
	/**
	 * Configures the inherited paints for the type and derives the widths from strokeWeight:
	 * NORMAL draws an edge of weight plus 3 in the base color, FLUORESCENCE a blurred edge of
	 * twice the weight. Widths set inside the cases still use the old sizes, so the two calls
	 * after the switch apply the new ones.
	 */
	public void initPen(PenType pentype, float strokeWeight, int[] color) {
		if (pentype != null) {
			mPenType = pentype;
			switch (mPenType) {
			case NORMAL:
				sPaintPenBlurEdge.setAntiAlias(true);
				sPaintPenBlurEdge.setDither(true);
				sPaintPenBlurEdge.setColor(color[0]);
				sPaintPenBlurEdge.setPathEffect(sPathEffect);
				sPaintPenBlurEdge.setStyle(Paint.Style.STROKE);
				sPaintPenBlurEdge.setStrokeJoin(Paint.Join.ROUND);
				sPaintPenBlurEdge.setStrokeCap(Paint.Cap.ROUND);
				sPaintPenBlurEdge.setStrokeWidth(mStrokeEdgeSize);

				sPaintPenBlurStroke.setAntiAlias(true);
				sPaintPenBlurStroke.setDither(true);
				sPaintPenBlurStroke.setColor(color[0]);
				sPaintPenBlurStroke.setPathEffect(sPathEffect);
				sPaintPenBlurStroke.setStyle(Paint.Style.STROKE);
				sPaintPenBlurStroke.setStrokeJoin(Paint.Join.ROUND);
				sPaintPenBlurStroke.setStrokeCap(Paint.Cap.ROUND);
				sPaintPenBlurStroke.setStrokeWidth(mStrokeSize);
				
				mPaint = sPaintPenBlurStroke;
				mPaintEdge = sPaintPenBlurEdge;
				mStrokeSize = strokeWeight;
				mStrokeEdgeSize = strokeWeight + 3f;
				break;
			case FLUORESCENCE:
				sPaintPenEdge.setAntiAlias(true);
				sPaintPenEdge.setDither(true);
				// Keeps the RGB of the second color and forces alpha 0x90, so the blurred halo is
				// translucent; the stroke below uses the first color with alpha 0xF0.
				sPaintPenEdge.setColor(0x90000000 | 0x00FFFFFF & color[1]);
				sPaintPenEdge.setMaskFilter(sBlur);
				sPaintPenEdge.setPathEffect(sPathEffect);
				sPaintPenEdge.setStyle(Paint.Style.STROKE);
				sPaintPenEdge.setStrokeJoin(Paint.Join.ROUND);
				sPaintPenEdge.setStrokeCap(Paint.Cap.ROUND);
				sPaintPenEdge.setStrokeWidth(mStrokeEdgeSize);

				sPaintPenStroke.setAntiAlias(true);
				sPaintPenStroke.setDither(true);
				sPaintPenStroke.setColor(0xF0000000 | 0x00FFFFFF & color[0]);
				sPaintPenStroke.setPathEffect(sPathEffect);
				sPaintPenStroke.setStyle(Paint.Style.STROKE);
				sPaintPenStroke.setStrokeJoin(Paint.Join.ROUND);
				sPaintPenStroke.setStrokeCap(Paint.Cap.ROUND);
				sPaintPenStroke.setStrokeWidth(mStrokeSize);
				
				mPaint = sPaintPenStroke;
				mPaintEdge = sPaintPenEdge;
				mStrokeSize = strokeWeight;
				mStrokeEdgeSize = 2.0f * strokeWeight;
				break;
			default:
				break;
			}
			mPaintEdge.setStrokeWidth(mStrokeEdgeSize);
			mPaint.setStrokeWidth(mStrokeSize);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		if (isDeleted() || !mIsInitialized)
		    return;

		// The bitmap's top-left is the same origin rasterize translated the path by, so the stroke
		// appears where it was drawn.
		if (mIsRasterized) {
			canvas.drawBitmap(mPathBitmap
					, mCenter.x - 0.5f * mImgWidth - 0.5f * mStrokeEdgeSize
					, mCenter.y - 0.5f * mImgHeight - 0.5f * mStrokeEdgeSize
					, mPaintBitmap);
		} else {
			// Edge first, so the narrower stroke is painted on top of it.
			canvas.drawPath(mPath, mPaintEdge);
			canvas.drawPath(mPath, mPaint);
		}
	}
	
	public void rasterize(List<PointF> points) {
		calcViewBounds(points);
		
		// Adds one edge width so half an edge of margin lies on each side; width 80 with edge 20
		// gives 100 pixels.
		mPathBitmap = Bitmap.createBitmap(
				(int)(mImgWidth + mStrokeEdgeSize), (int)(mImgHeight + mStrokeEdgeSize), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mPathBitmap);
		
		// Path移動
		Matrix pathMatrix = new Matrix();
		// Moves the path so this origin becomes the bitmap's (0,0); with centre x 120, width 80
		// and edge 20 the origin x is 70.
		float originX = mCenter.x - 0.5f * mImgWidth - 0.5f * mStrokeEdgeSize; 
		float originY = mCenter.y - 0.5f * mImgHeight - 0.5f * mStrokeEdgeSize; 
		pathMatrix.setTranslate(-originX, -originY);
		mPath.transform(pathMatrix);
		
		// Reapplies this pen's type, weight and colors to the paints right before drawing into the
		// bitmap.
		initPen(mPenType, mStrokeWeight, mColor);
		canvas.drawPath(mPath, mPaintEdge);
		canvas.drawPath(mPath, mPaint);
		mIsRasterized = true;
		// The stroke is already baked into the bitmap, so the path is cleared; from here draw only
		// uses the bitmap.
		mPath.reset();
	}

}
