/*
 * Carries only whether a file save attempt succeeded. The value is fixed at construction and read
 * back through isSucceed.
 */
package jp.drasaria.cuicui.event;

/**
 * After finished trial to save file
 */
public class FileSaveFinishEvent {
	@SuppressWarnings("unused")
	private static final String TAG = FileSaveFinishEvent.class.getSimpleName();

	private final boolean mSucceed;

	public FileSaveFinishEvent(boolean succeed){
		mSucceed = succeed;
	}
	public boolean isSucceed(){
		return this.mSucceed;
	}
}
