/*
 * Records whether an image came from the camera or the gallery.
 */
package jp.drasaria.cuicui.constants;

public enum ImageFrom {
	FROM_CAMERA,
	FROM_GALLERY
}
