/*
 * Four decoration modes: frame, stamp, coro and pen.
 */
package jp.drasaria.cuicui.constants;

public enum DecoMode {
	FRAME, STAMP, CORO, PEN
}
