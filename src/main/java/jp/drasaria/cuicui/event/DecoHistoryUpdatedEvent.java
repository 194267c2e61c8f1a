/*
 * Event with no data; its arrival alone signals that the deco history changed.
 */
package jp.drasaria.cuicui.event;

public class DecoHistoryUpdatedEvent {
	@SuppressWarnings("unused")
	private static final String TAG = DecoHistoryUpdatedEvent.class.getSimpleName();

	public DecoHistoryUpdatedEvent(){
	}

}
