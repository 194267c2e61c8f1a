/*
 * Names where a layout is shown: the file selection screen or the editor.
 */
package jp.drasaria.cuicui.constants;

public enum CCLayoutMode {
	LAYOUT_SHOWCASE,	//レイアウトがファイル選択画面に表示される場合
	LAYOUT_EDITOR		//レイアウトがエディター画面に表示される場合
}
