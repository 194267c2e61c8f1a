package jp.drasaria.cuicui.event;

/**
 * After finished file save to storage
 */
public class SaveFileEvent {
	@SuppressWarnings("unused")
	private static final String TAG = SaveFileEvent.class.getSimpleName();
	/**
	 * Marker event with no data. Only its type carries meaning.
	 */
	public SaveFileEvent(){
	}
}
