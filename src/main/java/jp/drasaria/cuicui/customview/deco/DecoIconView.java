/*
 * A vertical item that inflates deco_list_item to show an icon image with a selection frame over
 * it, and reports clicks on the image to a DecoIconSelectedListener along with the icon's source.
 * The source is either a drawable resource id or a file path; each setIcon sets one and resets the
 * other to -1 or null. Visibility and bitmap changes are posted to a Handler created with the
 * view, so they run later and read isSelected when they run, which lets the last selection win.
 */
package jp.drasaria.cuicui.customview.deco;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import jp.drasaria.cuicui.R;
import jp.drasaria.cuicui.util.BitmapUtil;
import jp.drasaria.cuicui.util.LogUtil;

public class DecoIconView extends LinearLayout implements View.OnClickListener{
	
	/**
	 * Defines
	 */
	private static final String TAG = DecoIconView.class.getSimpleName();
	
	private ImageView frame;
	private ImageView image;
	
	private boolean isSelected;
	
	private int mDrawableId = -1;
	private String mFilePath = null;
	private DecoIconSelectedListener callback;
	
	private Handler mHandler = new Handler();
	
	public DecoIconView(Context context) {
		this(context,null);
	}

	public DecoIconView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DecoIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOrientation(VERTICAL);

		// Attribute 0 is read both as the resource id, defaulting to stamp_showcase_001, and as
		// the drawable; attribute 1 gives the initial selection. Any error while reading keeps the
		// defaults, and recycle runs either way.
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.DecoIconView, defStyle, 0);

		Drawable icon = null;
		boolean selected = false;
		try{
			mDrawableId = ta.getResourceId(0, R.drawable.stamp_showcase_001);
			icon = ta.getDrawable(0);
			selected = ta.getBoolean(1, false);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			ta.recycle();
		}
		
		LayoutInflater.from(context).inflate(R.layout.deco_list_item, this, true);
		// Without an icon attribute, the image gets no click listener until setIcon is called.
		if(icon != null){
			
			final ImageView sampleImage = (ImageView) findViewById(R.id.item_image);
			sampleImage.setImageDrawable(icon);
			sampleImage.setOnClickListener(this);
		}

		frame = (ImageView)findViewById(R.id.item_selected_frame);
		image = (ImageView)findViewById(R.id.item_image);
		
		setSelected(selected);
	}
	
	@Override
	public void setSelected(boolean selected) {
		LogUtil.d(TAG,"#setSelected");
		isSelected = selected;
		mHandler.post(new Runnable() {
			public void run() {
				if(isSelected){
					frame.setVisibility(View.VISIBLE);
				}else{
					frame.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		LogUtil.d(TAG,"#onClick");
		if(callback != null){
			callback.onDecoIconSelected(this,mDrawableId,mFilePath);
		}
	}
	
	public interface DecoIconSelectedListener {
		public void onDecoIconSelected(DecoIconView view,int drawableId,String filePath);
	}
	
	public void setOnDecoIconSelectedListener(DecoIconSelectedListener l){
		LogUtil.d(TAG,"#setOnDecoIconSelectedListener");
		callback = null;//一応初期化
		callback = l;
	}
	
	public void setIcon(int drawableId,int requestW,int requestH){
		mDrawableId = drawableId;//そしてPath消す。
		mFilePath = null;
		// The bitmap is decoded on the calling thread before posting; only showing it is deferred.
		final Bitmap icon = BitmapUtil.decodeSampledBitmapFromResource(getResources(), mDrawableId, requestW, requestH);
		
		LogUtil.d(TAG,"icon = " + icon);
		image.setOnClickListener(this);
		mHandler.post(new Runnable() {
			public void run() {
				frame.setVisibility(View.INVISIBLE);
				image.setImageBitmap(icon);
				if(isSelected){
					frame.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public void setIcon(String path,int requestW,int requestH){
		
		mFilePath = path;
		mDrawableId = -1;//そしてPathを設定する。
		
		
		final Bitmap icon = BitmapUtil.decodeSampledBitmapFromFile(path,requestW,requestH);
		
		LogUtil.d(TAG,"icon = " + icon);
		image.setOnClickListener(this);
		
		mHandler.post(new Runnable() {
			public void run() {
				frame.setVisibility(View.INVISIBLE);
				image.setImageBitmap(icon);
				if(isSelected){
					frame.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public int getDrawableId(){
		return mDrawableId;
	}
	
	public String getFilePath(){
		return mFilePath;
	}
}
