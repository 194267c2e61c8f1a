package jp.drasaria.cuicui.event;

/**
 * After finished font load to memory
 */
public class LoadFontFinishEvent {
	/**
	 * Marker event with no fields. Only its type carries meaning.
	 */
	@SuppressWarnings("unused")
	private static final String TAG = LoadFontFinishEvent.class.getSimpleName();
}
