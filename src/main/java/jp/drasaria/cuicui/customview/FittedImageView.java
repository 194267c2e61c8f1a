/*
 * Sizes and centers an ImageView child so its drawable keeps its aspect ratio inside the padded
 * area of a container that takes exactly the size it is offered. onMeasure computes the area and
 * image ratios, stores them in mViewRatio and mImgRatio, and measures the first child to the
 * largest box with the image's ratio. onLayout reads those fields to center that child along the
 * spare axis, so it relies on a measure pass having run first. The first child must exist and be
 * an ImageView, or measuring, layout and setting an image throw.
 */
package jp.drasaria.cuicui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FittedImageView extends FrameLayout {

	/**
	 * Defines
	 */
	@SuppressWarnings("unused")
	private static final String TAG = FittedImageView.class.getSimpleName();
	
	private static final int DEFAULT_IMAGE_RESOURCE = 0;
	
	private int mImageResource = DEFAULT_IMAGE_RESOURCE;
	/**
	 * Both ratios start at -1, so if onLayout runs before any measure pass has seen a drawable, it
	 * takes the width-fitted branch.
	 */
	private float mViewRatio =-1.0f;
	private float mImgRatio =-1.0f;
	
	public FittedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FittedImageView(Context context) {
		this(context,null);
	}

	public FittedImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		
		// Only the width mode is checked; the height size is used whatever its mode, and the
		// container takes exactly these two sizes.
		if(widthMode != MeasureSpec.EXACTLY){
			throw new IllegalStateException("Must measure with an exact width!!");
		}
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		setMeasuredDimension(widthSize,heightSize);
		// The child is fitted into the area inside the padding, where onLayout places it.
		widthSize -= getPaddingLeft() + getPaddingRight();
		heightSize -= getPaddingTop() + getPaddingBottom();
		
		if(getChildCount() < 1){
			throw new IllegalStateException("Child View null!! Please set child to ImageView class.");
		}
		ImageView img = (ImageView) getChildAt(0);

		
		// Without a drawable, the child keeps the size FrameLayout's own onMeasure gave it, and
		// the stored ratios keep their previous values.
		if(img.getDrawable() != null){
			int imageWidth = img.getDrawable().getIntrinsicWidth();
			int imageHeight = img.getDrawable().getIntrinsicHeight();

			mViewRatio = (float)widthSize  /heightSize;
			mImgRatio  = (float)imageWidth /imageHeight;
			
			int newWidthSize = 0;
			int newHeightSize = 0;
			// If the image is relatively wider than the area, it fills the width and the height is
			// derived. Example: a 400x300 inner area and an 800x400 image give ratios 1.33 and
			// 2.0, so the child is measured at 400x200; a 300x600 image (ratio 0.5) gets 150x300
			// instead.
			if(mImgRatio >= mViewRatio ){
			//					 横のほうが長い！	
				newWidthSize = widthSize;
				newHeightSize = (int)((float)widthSize /mImgRatio);
			}else if(mImgRatio <mViewRatio){
			//					 縦のほうが長い！
				newHeightSize = heightSize;
				newWidthSize = (int)((float)heightSize *mImgRatio);
			}

			// 子の ImageView を画像の縦横比に合わせたサイズで測定する
			int newWidthSureSpec = MeasureSpec.makeMeasureSpec(newWidthSize,MeasureSpec.EXACTLY);
			int newHeightSureSpec = MeasureSpec.makeMeasureSpec(newHeightSize,MeasureSpec.EXACTLY);
			
			img.measure(newWidthSureSpec, newHeightSureSpec);
			
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		if(getChildCount() < 1){
			throw new IllegalStateException("Child View null!! Please set child to ImageView class.");
		}
		
		ImageView img = (ImageView) getChildAt(0);
		
		if(img.getDrawable() != null){
			/*
			 * Viewの実際のサイズは　right - left,bottom - topっな？
			 * innnerな領域は上記からPaddingを引いた値よね！
			 */
			int innerWidth   = (right - left - getPaddingLeft() - getPaddingRight());
			int innerHeight  = (bottom - top - getPaddingTop() - getPaddingBottom());
			
			int innerLeft    = getPaddingLeft();
			int innerTop     = getPaddingTop();
			int innerRight   = innerLeft + innerWidth;
			int innerBottom  = innerTop  + innerHeight;
			
			int actualImgLeft = 0;
			int actualImgTop = 0;
			int actualImgRight = 0;
			int actualImgBottom = 0;
			// This is the same comparison as in onMeasure, made on the stored ratios: the child
			// spans the inner width and the spare height is split evenly. Example: an inner height
			// of 300 and a child 200 tall give a margin of 50.
			if(mImgRatio >= mViewRatio ){
			//					 横のほうが長い！	
				/*
				 * 縦の余白を求め、真ん中に寄せる
				 */
				int h = img.getHeight();
				int margin = (int)((float)(innerHeight - h)*0.5f);
				
				actualImgLeft   = innerLeft;
				actualImgTop    = innerTop + margin;
				actualImgRight  = innerRight;
				actualImgBottom = actualImgTop + h;
			}else if(mImgRatio <mViewRatio){
			//					 縦のほうが長い！
				/*
				 * 横の余白を求め、真ん中に寄せる
				 */
				int w = img.getWidth();
				// In the mirror case the spare width is split evenly; for example, an inner width
				// of 400 and a child width of 150 give a margin of 125.
				int margin = (int)((float)(innerWidth-w)*0.5f);
				
				actualImgLeft   = innerLeft + margin;
				actualImgTop    = innerTop;
				actualImgRight  = actualImgLeft + w;
				actualImgBottom = innerBottom;
			}
			
			img.layout(actualImgLeft, actualImgTop, actualImgRight, actualImgBottom);
		}
	}
	
	/* (非 Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Returning false means this container's own handler declines the gesture, so it gets no
		// later events of that gesture.
		return false;
	}
	
	
	/**
	 * Reads the default display's density from the window manager on every call.
	 */
	public float getDensity(){
	    DisplayMetrics metrics = new DisplayMetrics();
	    WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	    Display display = manager.getDefaultDisplay();
	    display.getMetrics(metrics);

	    return metrics.density;
	}
	
	/**
	 * 内部Viewに画像を設定
	 * 
	 * @param bm
	 */
	public void setImageBitmap(Bitmap bm){
		if(getChildCount() < 1){
			throw new IllegalStateException("Child View null!! Please set child to ImageView class.");
		}
		ImageView img = (ImageView) getChildAt(0);
		
		img.setImageDrawable(null);
		img.setImageBitmap(bm);
	}
	
	public void setImageDrawable(Drawable drawable){
		if(getChildCount() < 1){
			throw new IllegalStateException("Child View null!! Please set child to ImageView class.");
		}
		ImageView img = (ImageView) getChildAt(0);
		
		img.setImageDrawable(drawable);
	}
}
