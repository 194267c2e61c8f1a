package jp.drasaria.cuicui.event;

/**
 * General Event for close unmodal dialog
 */
public class SimpleDialogCloseEvent {
	@SuppressWarnings("unused")
	private static final String TAG = SimpleDialogCloseEvent.class.getSimpleName();

	/**
	 * Marker event with no data. Only its type carries meaning.
	 */
	public SimpleDialogCloseEvent(){
	}

}
