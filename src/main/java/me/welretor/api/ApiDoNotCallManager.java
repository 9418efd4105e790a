package me.welretor.api;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, per route template such as "polls/%s", how long the server asked not to be called again.
 */
public class ApiDoNotCallManager {

    public interface CanCallListener {
        void onSafeToCall();
    }

    private final Map<String, Long> mDoNotCallUntil = new HashMap<String, Long>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public synchronized void setDoNotCallTime(String key, long millis) {
        mDoNotCallUntil.put(key, SystemClock.uptimeMillis() + millis);
    }

    /** Milliseconds left before the route may be called, 0 when it may be called now. */
    public synchronized long getDoNotCallTimeLeft(String key) {
        Long until = mDoNotCallUntil.get(key);
        return until == null ? 0 : Math.max(0, until - SystemClock.uptimeMillis());
    }

    /**
     * True when the route may be called now; otherwise false, and the listener is called on the
     * main thread once the wait is over.
     */
    public boolean canCallAPi(String key, final CanCallListener listener) {
        long timeLeft = getDoNotCallTimeLeft(key);
        if (timeLeft == 0) {
            return true;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onSafeToCall();
            }
        }, timeLeft);
        return false;
    }
}
