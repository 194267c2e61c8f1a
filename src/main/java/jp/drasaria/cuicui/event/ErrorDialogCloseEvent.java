/*
 * Event for closing an error dialog that may carry a Runnable. Reaction runs it, and does nothing
 * when the event was built without one.
 */
package jp.drasaria.cuicui.event;

public class ErrorDialogCloseEvent {
	@SuppressWarnings("unused")
	private static final String TAG = ErrorDialogCloseEvent.class.getSimpleName();
	private Runnable mAction;

	public ErrorDialogCloseEvent(){
		mAction = null;
	}

	public ErrorDialogCloseEvent(Runnable runnable){
		mAction = runnable;
	}

	public void reaction(){
		if(mAction != null){
			mAction.run();
		}
	}
}
