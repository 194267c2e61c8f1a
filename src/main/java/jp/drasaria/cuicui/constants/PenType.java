/*
 * Four pen styles; their ordinals follow declaration order.
 */
package jp.drasaria.cuicui.constants;

public enum PenType {
	NORMAL,
	EDGED,
	SHADED,
	FLUORESCENCE
}
