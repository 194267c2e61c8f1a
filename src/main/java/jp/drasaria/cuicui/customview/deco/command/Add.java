/*
 * Records the addition of a deco item as a flag. Undo hides the item by marking it deleted, and
 * redo clears the flag, so the item object itself is kept.
 */
package jp.drasaria.cuicui.customview.deco.command;

import jp.drasaria.cuicui.customview.deco.DecoItem;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * Add new Item
 */
public class Add implements DecoCommand{
	private static final String TAG = Add.class.getSimpleName();
	private DecoItem mItem;

	public Add(DecoItem item){
		LogUtil.d(TAG, "item = "+item.getClass());
		mItem = item;
	}

	@Override
	public void undo() {
		mItem.setDeleted(true);
	}

	@Override
	public void redo() {
		mItem.setDeleted(false);
	}
}
