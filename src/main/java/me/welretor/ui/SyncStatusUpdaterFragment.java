/*
 * Owns one ResultReceiver that callers pass to the service through getReceiver. The service's
 * status codes are sorted into the three callback methods.
 */
package me.welretor.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.app.Fragment;

/**
 * Hands DDService's reports, received on the main thread, to its callback.
 */
public class SyncStatusUpdaterFragment extends Fragment {

    public static final int STATUS_RUNNING = 1;
    public static final int STATUS_FINISHED = 2;
    public static final int STATUS_ERROR = 3;

    public interface OnFinishedCallback {
        void onSuccess(Bundle resultData);

        void onError(Bundle resultData);

        void onRunning();
    }

    private OnFinishedCallback mCallback;

    /**
     * The Handler on the main looper makes every callback run on the UI thread, whatever thread
     * sends the result.
     */
    private final ResultReceiver mReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            // Results that arrive while no callback is set are dropped, not queued.
            if (mCallback == null) {
                return;
            }
            if (resultCode == STATUS_RUNNING) {
                mCallback.onRunning();
            } else if (resultCode == STATUS_FINISHED) {
                mCallback.onSuccess(resultData);
            } else {
                mCallback.onError(resultData);
            }
        }
    };

    public void setCallback(OnFinishedCallback callback) {
        mCallback = callback;
    }

    public ResultReceiver getReceiver() {
        return mReceiver;
    }
}
