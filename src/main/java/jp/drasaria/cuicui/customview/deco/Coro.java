/*
 * A decoration made of a group of Stamp children from one resource, handled as a single item. Each
 * child takes the next index from getIndex, which cycles through CORO_COUNT values. The bounding
 * box of all children, held in mLeft, mTop, mRight and mBottom, sets the inherited size and
 * center. draw paints every child and then the edit frame when selected, move shifts the box and
 * every child, and scaleAndRotate sets only the inherited angle and scale.
 */
package jp.drasaria.cuicui.customview.deco;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

public class Coro extends DecoItem {

	/**
	 * Defines
	 */
	private static final String TAG = Coro.class.getSimpleName();

	private List<Stamp> childs = new ArrayList<Stamp>();
	private DecoResource mDres;
	
	private float mChildW  ;
	private float mChildH ;
	
	//////////////////////////////////
	//			子スタンプ情報用		//
	//	最終的には子スタンプが全体の	//	
	//	AABBを決定する				//
	//////////////////////////////////
	private float mLeft;
	private float mTop;
	private float mRight;
	private float mBottom;
	
	private int mCoroId = 0;
	private final int CORO_COUNT = 4;
	
	public Coro(Context context, int resId, PointF center){
		this(context,resId,center,1.0f);
	}
	/**
	 * Constructor
	 * 
	 */
	public Coro(Context context, int resId, PointF center, float scale) {
		super(context,scale);
		
		childs.clear();
		mDres = new DecoResource(resId);
		Stamp child = new Stamp(mContext, mDres.getDrawableId(), CORO_COUNT,getIndex(), center,mScale);
		// Size of the first child only; later children do not change these values.
		mChildW = child.getImgWidth();
		mChildH = child.getImgHeight();
		
		childs.add(child);
		
		initViewBounds(child);
		
		//コロは今のところ対応なし。変形フラグ系は無効化
		setReflectable(false);
		setSelectable(false);
		
		mIsInitialized = true;
	}

	/**
	 * Constructor
	 * 
	 */
	public Coro(Context context, DecoResource dRes, PointF center, float scale) {
		super(context,scale);
		
		childs.clear();
		mDres = dRes;
		Stamp child = new Stamp(mContext, dRes, CORO_COUNT,getIndex(), center,mScale);
		mChildW = child.getImgWidth();
		mChildH = child.getImgHeight();
		childs.add(child);
		initViewBounds(child);

		//コロは今のところ対応なし。変形フラグ系は無効化
		setReflectable(false);
		setSelectable(false);
		
		mIsInitialized = true;
	}
	
	/**
	 * 状態の初期化
	 */
	public void initViewBounds(Stamp stamp){ 
		float w = stamp.getImgWidth();
		float h = stamp.getImgHeight();
		PointF c = stamp.getCenter();
		
		// Box of the single child: a center of (100,100) and a size of 40x20 give a box from 80,90
		// to 120,110.
		mLeft   = c.x - w*0.5f;
		mTop    = c.y - h*0.5f;
		mRight  = c.x + w*0.5f;
		mBottom = c.y + h*0.5f;
		
		mImgWidth = mRight - mLeft;
		mImgHeight = mBottom - mTop;
		
		mCenter.x = (mLeft + mRight) *0.5f; 
		mCenter.y = (mTop + mBottom) *0.5f; 
		
	}

	/**
	 * スタンプ追加時に境界線を更新
	 * @param stamp
	 */
	public void updateViewBounds(Stamp stamp){
		
		float w = stamp.getImgWidth();
		float h = stamp.getImgHeight();
		PointF c = stamp.getCenter();

		float l = c.x - w*0.5f;
		float t = c.y - h*0.5f;
		float r = c.x + w*0.5f;
		float b = c.y + h*0.5f;
		
		// The box only grows. Adding a same-sized child centered at (150,100) moves the right edge
		// to 170, the width to 90 and the center x to 125.
		if(l < mLeft){//左辺更新
			mLeft = l;
		}
		if(r > mRight){//右辺更新
			mRight = r; 
		}
		if(t < mTop){//上辺更新
			mTop = t;
		}
		if(b > mBottom){//下辺更新
			mBottom = b;
		}
		mImgWidth = mRight-mLeft;
		mImgHeight = mBottom - mTop;
		mCenter.x = (mLeft + mRight) *0.5f; 
		mCenter.y = (mTop + mBottom) *0.5f; 	
		
	}
	
	public void addChild(PointF center){
		Stamp stamp = new Stamp(mContext, mDres, CORO_COUNT,getIndex(), center,mScale);
		stamp.setSelected(false);
		childs.add(stamp);
		updateViewBounds(stamp);
	}

	/**
	 * Coroのスタンプインデックスを保管する。
	 * カウントアップ＆リセット用
	 */
	public int getIndex(){
		int id = 0;
		try{
			// The count is read before the increment, so calls return 0,1,2,3,0 and so on; the
			// constructor's child gets 0 and each addChild gets the next value.
			id = mCoroId%CORO_COUNT;
		}finally{
			mCoroId ++;
		}
		return id;
	}
	
	@Override
	public void draw(Canvas canvas){
		if (isDeleted() == true || mIsInitialized == false) {
			return;
		}

		// Children are drawn in the order they were added, so later ones paint over earlier ones;
		// nothing is drawn until a constructor has finished.
		for(Stamp stamp:childs){
			stamp.draw(canvas);
		}
		setMatrix();
		if(isSelected()){
			drawEditFrame(canvas);
		}
	}
	
	/**
	 * 中心座標と子スタンプを移動量だけ移動する。
	 * 
	 * @param diff
	 */
	@Override
	public void move(PointF diff) {
		
		// The group center, its box and every child move by the same diff, so they stay aligned.
		PointF pf = new PointF(mCenter.x + diff.x, mCenter.y + diff.y);   
		setCenter(pf);
		mLeft   += diff.x;
		mRight  += diff.x;
		mTop    += diff.y;
		mBottom += diff.y;

		for(Stamp stamp:childs){
			stamp.move(diff);
		}
	}

	@Override
	public void scaleAndRotate(PointF p){
		
		PointF vecCP = new PointF();
		vecCP.x = p.x - mCenter.x;
		vecCP.y = p.y - mCenter.y;
		
		double dist = Math.sqrt(vecCP.x * vecCP.x + vecCP.y*vecCP.y); 
		

		double theta = 0;
		if(vecCP.x != 0.0f){//分母が0のときは何もしない

			// The angle is the drag angle minus the box diagonal's angle, and a negative x adds
			// 180 to cover the left half. Example: a 30x40 box and a point 30 right of and 40
			// below the center give 53.13 minus 53.13, so 0 before getGuidedAngle; a distance of
			// 50 over a diagonal of 50 gives a scale of 2.
			theta = 180*Math.atan((vecCP.y/vecCP.x))/Math.PI;
			
			if(vecCP.x >= 0.0f){
				theta -= 180*Math.atan(getImgHeight()/getImgWidth())/Math.PI;
			}else{
				theta = theta + 180 - 180*Math.atan(getImgHeight()/getImgWidth())/Math.PI;
			}
			
			
			theta = getGuidedAngle((float)theta);
			mAngle = (float)theta;
			
			//画像の対角線で割って、画像中心からの距離を倍率とする
			float scale = (float) ((2*dist) / (Math.sqrt(getImgWidth()*getImgWidth() + getImgHeight()*getImgHeight())));
			
			final float SCALE_LIMIT = 0.2f;
			// Scale is floored at 0.2, which happens when the point is closer to the center than a
			// tenth of the diagonal.
			if(scale < SCALE_LIMIT){
				scale = SCALE_LIMIT;
			}
			mScale = scale;
			
		}
		
	}
	
	public float getChildW(){
		return mChildW;
	}
	public float getChildH(){
		return mChildH;
	}
	
}
