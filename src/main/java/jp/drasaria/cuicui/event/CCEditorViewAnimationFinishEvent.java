/*
 * Event carrying the CCLayoutMode passed at construction, read back with getMode when the editor
 * view animation finishes.
 */
package jp.drasaria.cuicui.event;

import jp.drasaria.cuicui.constants.CCLayoutMode;

public class CCEditorViewAnimationFinishEvent {
	@SuppressWarnings("unused")
	private static final String TAG = CCEditorViewAnimationFinishEvent.class.getSimpleName();
	private CCLayoutMode mMode;

	public CCEditorViewAnimationFinishEvent(CCLayoutMode mode){
		mMode = mode;
	}

	public CCLayoutMode getMode() {
		return mMode;
	}
}
