/*
 * Runnable that calls request on the Api it was built with, on whatever thread executes the task.
 */
package jp.drasaria.cuicui.runnable;

import jp.drasaria.cuicui.api.Api;

public class ApiTask implements Runnable {

    @SuppressWarnings("unused")
    private static final String TAG = ApiTask.class.getSimpleName();

    private Api mApi;

    public ApiTask(Api api) {
        super();
        mApi = api;
    }

    @Override
    public void run() {
        mApi.request();
    }
}
