/*
 * Carries an API error to its listeners: the Api involved, the HTTP status code and an optional
 * Status object. All three are set once in the constructor and only read back afterwards.
 */
package jp.drasaria.cuicui.event;

import jp.drasaria.cuicui.api.Api;
import jp.drasaria.cuicui.api.Status;

public class ApiErrorEvent {
	private static final String TAG = ApiErrorEvent.class.getSimpleName();
	private Api mApi;
	private Status statusObj;
	private int statusCode;

	public ApiErrorEvent(Api api, int statusCode, Status status){
		mApi = api;
		this.statusCode = statusCode;
		this.statusObj = status;
	}

	/**
	 * optional data (maybe null)
	 * @return Status object
	 */
	public Status getStatusObj(){
		return statusObj;
	}

	/**
	 * Http Status Code
	 * @return code
	 */
	public int getStatusCode(){
		return statusCode;
	}

    public Api getApi(){
    	return mApi;
    }
}
