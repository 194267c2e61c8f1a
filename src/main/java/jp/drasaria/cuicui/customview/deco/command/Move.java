/*
 * Records a move of a deco item as two centre points: the centre read at construction and the
 * centre read by setAfterState. Undo and redo set the item back to one or the other.
 */
package jp.drasaria.cuicui.customview.deco.command;

import android.graphics.PointF;

import jp.drasaria.cuicui.customview.deco.DecoItem;

/**
 * Move Item position
 */
public class Move implements DecoCommand{
	private static final String TAG = Move.class.getSimpleName();
    private DecoItem mItem;
    private PointF mBeforePos;
    private PointF mAfterPos;

    public Move(DecoItem item){
    	mItem = item;
    	setBeforeState(item);
    }

    public void setBeforeState(DecoItem item){
    	mBeforePos = item.getCenter();
    }

    /**
     * Must run before redo, because mAfterPos stays null until then.
     */
    public void setAfterState(DecoItem item){
    	mAfterPos = item.getCenter();
    }

	@Override
	public void undo() {
		mItem.setCenter(mBeforePos);
	}

	@Override
	public void redo() {
		mItem.setCenter(mAfterPos);
	}
}
