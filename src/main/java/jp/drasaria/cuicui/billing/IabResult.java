/*
 * Pairs the store's numeric response with a message. isFailure treats every code other than 0 as a
 * failure, so a user cancel (1) counts as one too.
 */
package jp.drasaria.cuicui.billing;

/**
 * The outcome of a billing operation: the store's response code and a message.
 */
public class IabResult {
    private final int mResponse;
    private final String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isFailure() {
        return mResponse != IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (response " + mResponse + ")";
    }
}
