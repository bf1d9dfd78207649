/*
 * Answers whether the active network is connected or connecting, and passes each received
 * broadcast on as a connectivity flag. If no listener is set, the broadcast is dropped.
 * isConnected gets its Context through MyApplication.getInstance, so it only works after the
 * Application's onCreate has run.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.application.MyApplication;

/**
 * Network state: isConnected() reads the active network; each connectivity change is passed on
 * to the listener that MyApplication.setConnectivityListener set.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    /**
     * Static, so there is one listener for the whole app; setting a new one replaces the old.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected());
        }
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // When there is no active network, the result is false. A network that is still connecting
        // counts as connected.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
