/*
 * onCreate stores the Application as a static instance, so that ConnectivityReceiver.isConnected
 * can reach a Context. setConnectivityListener writes straight into ConnectivityReceiver's static
 * listener field.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.application;

import android.app.Application;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.ConnectivityReceiver;

/**
 * The app's Application class; it holds the listener that ConnectivityReceiver reports to.
 */
public class MyApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static MyApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    public void setConnectivityListener(ConnectivityReceiver.ConnectivityReceiverListener listener) {
        // Replaces any earlier listener; passing null stops the forwarding.
        ConnectivityReceiver.connectivityReceiverListener = listener;
    }
}
