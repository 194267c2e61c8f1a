package jp.drasaria.cuicui.event;

import java.util.List;

/**
 * Info related to downloaded store item files.<br>
 * ID for identity store item also contain.
 */
public class FetchItemFileFinishEvent {
	private static final String TAG = FetchItemFileFinishEvent.class.getSimpleName();

	private List<String> mPaths;
	private String mStoreItemID;
	private boolean mIsSuccess = false;

	public FetchItemFileFinishEvent(List<String> paths, String storeID){
		mPaths = paths;
		mStoreItemID = storeID;
		// Success depends only on paths being non-null. An empty list still counts as success.
		if(mPaths!=null){
			mIsSuccess = true;
		}
	}

	/**
	 * Null if download failed.
	 * @return file paths
	 */
	public List<String> getFilePaths() {
		return mPaths;
	}

	public boolean isSuccess(){
		return mIsSuccess;
	}

	public String getStoreItemID(){
		return mStoreItemID;
	}
}
