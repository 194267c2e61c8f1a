/*
 * Records deletion of a deco item as a flag, the mirror of Add. Undo clears the deleted flag and
 * redo sets it again.
 */
package jp.drasaria.cuicui.customview.deco.command;

import jp.drasaria.cuicui.customview.deco.DecoItem;

/**
 * Remove Item
 */
public class Remove implements DecoCommand{
	private static final String TAG = Remove.class.getSimpleName();
    private DecoItem mItem;

    public Remove(DecoItem item){
    	mItem = item;
    }

	@Override
	public void undo() {
		mItem.setDeleted(false);
	}

	@Override
	public void redo() {
		mItem.setDeleted(true);
	}
}
