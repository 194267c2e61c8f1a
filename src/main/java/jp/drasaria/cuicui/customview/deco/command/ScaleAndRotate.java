/*
 * Records a combined scale and rotation of a deco item. Scale and angle are captured at
 * construction and again by setAfterState, and undo or redo writes both values of one snapshot
 * back to the item.
 */
package jp.drasaria.cuicui.customview.deco.command;

import jp.drasaria.cuicui.customview.deco.DecoItem;

/**
 * Scale and Rotate Item
 */
public class ScaleAndRotate implements DecoCommand{
	private static final String TAG = ScaleAndRotate.class.getSimpleName();
    private DecoItem mItem;
    private float mBeforeScale;
    private float mAfterScale;
    private float mBeforeAngle;
    private float mAfterAngle;

    public ScaleAndRotate(DecoItem item){
    	mItem = item;
    	setBeforeState(item);
    }

    public void setBeforeState(DecoItem item){
    	mBeforeScale = item.getScale();
    	mBeforeAngle = item.getAngle();
    }

    /**
     * Call this after the item has changed. Until then both after fields hold their default 0,
     * which redo would write back as scale 0 and angle 0.
     */
    public void setAfterState(DecoItem item){
    	mAfterScale = item.getScale();
    	mAfterAngle = item.getAngle();
    }

	@Override
	public void undo() {
		mItem.setScale(mBeforeScale);
		mItem.setAngle(mBeforeAngle);
	}

	@Override
	public void redo() {
		mItem.setScale(mAfterScale);
		mItem.setAngle(mAfterAngle);
	}
}
