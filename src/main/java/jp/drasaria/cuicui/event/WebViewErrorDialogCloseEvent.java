/*
 * Data-free event whose arrival alone signals that the web view error dialog closed.
 */
package jp.drasaria.cuicui.event;

public class WebViewErrorDialogCloseEvent {
	@SuppressWarnings("unused")
	private static final String TAG = WebViewErrorDialogCloseEvent.class.getSimpleName();

	public WebViewErrorDialogCloseEvent(){
	}

}
