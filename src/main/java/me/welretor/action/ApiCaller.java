package me.welretor.action;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import me.welretor.R;
import me.welretor.api.services.ResponseException;

/**
 * Runs one server call off the main thread, then hands its result to onCallback, or its failure
 * to onError, on the main thread.
 */
public abstract class ApiCaller<T> {

    private final Context mContext;
    private final String mCallName;

    public ApiCaller(Context context, String callName) {
        mContext = context;
        mCallName = callName;
    }

    protected abstract T callApi(Object... params) throws ResponseException;

    protected abstract void onCallback(T result, Object... params);

    /**
     * Tells the user that the named call failed. Subclasses call this first.
     */
    protected void onError(ResponseException exception) {
        Toast.makeText(mContext, mContext.getString(R.string.call_failed, mCallName), Toast.LENGTH_SHORT).show();
    }

    public void doCall(final Object... params) {
        new AsyncTask<Void, Void, Void>() {
            private T mResult;
            private ResponseException mException;

            @Override
            protected Void doInBackground(Void... unused) {
                try {
                    mResult = callApi(params);
                } catch (ResponseException e) {
                    mException = e;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                if (mException != null) {
                    onError(mException);
                } else {
                    onCallback(mResult, params);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
