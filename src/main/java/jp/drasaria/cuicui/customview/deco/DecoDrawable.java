package jp.drasaria.cuicui.customview.deco;

import android.graphics.Canvas;

/**
 * Anything that paints itself onto a supplied Canvas.
 */
public interface DecoDrawable {

	/**
	 * Method
	 * 
	 * 描画
	 * 
	 * @param canvas
	 */
	public void draw(Canvas canvas);

	/**
	 * 編集枠の描画
	 *
	 * @param canvas
	 */
	public void drawEditFrame(Canvas canvas);
}
