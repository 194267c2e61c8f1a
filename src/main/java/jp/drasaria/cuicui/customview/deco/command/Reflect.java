/*
 * Records one flip of a deco item's reflection. The state at construction is kept, and redo
 * restores its negation, so false before gives true after.
 */
package jp.drasaria.cuicui.customview.deco.command;

import jp.drasaria.cuicui.customview.deco.DecoItem;

/**
 * Toggle Item reflection
 */
public class Reflect implements DecoCommand{
	private static final String TAG = Reflect.class.getSimpleName();
    private DecoItem mItem;
    private boolean mBeforeState;
    private boolean mAfterState;

    public Reflect(DecoItem item){
    	mItem = item;
    	mBeforeState = item.isReflected();
    	mAfterState = !mBeforeState;
    }

	@Override
	public void undo() {
		mItem.setReflected(mBeforeState);
	}

	@Override
	public void redo() {
		mItem.setReflected(mAfterState);
	}
}
