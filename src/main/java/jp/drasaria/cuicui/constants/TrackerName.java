/*
 * Three tracker names, each a distinct enum constant.
 */
package jp.drasaria.cuicui.constants;

public enum TrackerName {
	APP_TRACKER,
	GLOBAL_TRACKER,
	ECOMMERCE_TRACKER
}
