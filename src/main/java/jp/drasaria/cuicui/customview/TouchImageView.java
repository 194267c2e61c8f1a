/*
 * An ImageView that scales its drawable to fit the exactly sized area it is offered while keeping
 * its aspect ratio, and reports touches as fractions of its size. onMeasure builds the image
 * matrix from the fitted scale. onTouchEvent converts the down and up positions with calcGlPos
 * into the shared mPoints list and posts a TouchImageViewEvent on the default EventBus for each. A
 * down clears the list, so a down followed by an up leaves two points, down then up.
 */
package jp.drasaria.cuicui.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import jp.drasaria.cuicui.event.TouchImageViewEvent;

public class TouchImageView extends ImageView {

	/**
	 * Defines
	 */
	@SuppressWarnings("unused")
	private static final String TAG = TouchImageView.class	.getSimpleName();
	
	/**
	 * The list is reused across gestures, and the list itself, not a copy, is passed in every
	 * event posted.
	 */
	private List<PointF> mPoints = new ArrayList<PointF>(); 
	
	public TouchImageView(Context context) {
		super(context);
	}
	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int widthMode = MeasureSpec.getMode(widthMeasureSpec);

    if (widthMode != MeasureSpec.EXACTLY) {
      throw new IllegalStateException("Must measure with an exact width!!");
    }
    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
    int heightSize = MeasureSpec.getSize(heightMeasureSpec);

    if (getDrawable() != null) {
      int imageWidth = getDrawable().getIntrinsicWidth();
      int imageHeight = getDrawable().getIntrinsicHeight();

      float imgRatio = (float) imageWidth / imageHeight;
      float viewRatio = (float) widthSize / heightSize;

      float ratio = 0.0f;
      setMeasuredDimension(widthSize, heightSize);
      if (getDrawable() != null) {
        if (imgRatio >= viewRatio) {
          // 横のほうが長い！
          // Example: a 400-wide view and an 800x400 image give a scale of 0.5; a 300x600 image in
          // a 400x300 view also gives 0.5, via the height.
          ratio = (float) widthSize / getDrawable().getIntrinsicWidth();
        } else if (imgRatio < viewRatio) {
          // 縦のほうが長い！
          ratio = (float) heightSize / getDrawable().getIntrinsicHeight();
        }
        // The matrix only scales, with no translation, so the fitted image sits at the top-left;
        // it takes effect only when the scale type is MATRIX.
        Matrix m = getImageMatrix();
        m.reset();
        m.postScale(ratio, ratio);
        setImageMatrix(m);
        invalidate();
      }
    }
  }
	
  @Override
  public boolean dispatchTouchEvent(MotionEvent e) {
  	return super.dispatchTouchEvent(e);
  }
  
  
	/* (非 Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int imgW = getRight() - getLeft();
		int imgH = getBottom() - getTop();
		PointF[] pf = new PointF[]{new PointF(),new PointF()};//ひとまず２つまで
		PointF glPositon = null;
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
			mPoints.clear();
			pf[0].x = event.getX();
			pf[0].y = event.getY();
			
			glPositon = calcGlPos(pf[0].x, pf[0].y, imgW, imgH);
			mPoints.add(glPositon);

			EventBus.getDefault().post(new TouchImageViewEvent(event,mPoints));
			break;
		case MotionEvent.ACTION_UP:
			pf[1].x = event.getX();
			pf[1].y = event.getY();
			
			glPositon = calcGlPos(pf[1].x, pf[1].y, imgW,imgH);
			mPoints.add(glPositon);

			EventBus.getDefault().post(new TouchImageViewEvent(event,mPoints));
			break;
		default:break;
		}
		// Returning true consumes the gesture so that the up event is also delivered; moves and
		// other actions fall to the default case and add nothing.
		return true;
	}
	
	/**
	 * タッチ位置をViewサイズに対する割合に変換する
	 * @return
	 */
	public PointF calcGlPos(float x,float y,int w,int h){

		// Divides by the view size, so x = 100 in a 400-wide view gives 0.25; an up event outside
		// the view gives values below 0 or above 1.
		PointF glPos = new PointF();
		glPos.x = (x/w);
		glPos.y = (y/h);
		
		return glPos;
	}
	
	public float getDensity(){
	    DisplayMetrics metrics = new DisplayMetrics();
	    WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
	    Display display = manager.getDefaultDisplay();
	    display.getMetrics(metrics);

	    return metrics.density;
	}
	
	@Override
	public void setImageBitmap(Bitmap bm) {
		setImageDrawable(null);
		super.setImageBitmap(bm);
	}
}
