/*
 * Counts seconds on the main thread from the moment the service is created. onCreate schedules the
 * first tick one second later; each tick adds one, broadcasts the count and schedules itself
 * again. onDestroy removes the pending tick, so no broadcast follows.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The recording timer: while it runs, broadcasts the elapsed seconds as "time" every second.
 */
public class CounterService extends Service {
    /**
     * Receivers must register for this exact action string to get the ticks.
     */
    private static final String BROADCAST_ACTION = "com.javacodegeeks.android.androidtimerexample.MainActivity";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mSeconds;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // The count starts at 0 each time the service is created, so the first broadcast
            // carries 1.
            mSeconds++;
            sendBroadcast(new Intent(BROADCAST_ACTION).putExtra("time", mSeconds));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mHandler.postDelayed(mTick, 1000);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }
}
