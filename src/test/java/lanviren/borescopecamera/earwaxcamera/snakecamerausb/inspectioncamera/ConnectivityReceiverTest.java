/*
 * Checks that a connectivity change travels from the system broadcast through ConnectivityReceiver
 * to the listener set on MyApplication, and that isConnected reads the current active network.
 * Before each broadcast the test swaps the active network on the shadow ConnectivityManager, then
 * idles the main looper so the receiver runs. The listener records one boolean per delivered
 * broadcast.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.application.MyApplication;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

    @Test
    public void changeReachesListenerWithNetworkState() {
        MyApplication app = MyApplication.getInstance();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        List<Boolean> heard = new ArrayList<>();
        // heard::add keeps every state the listener receives, in arrival order.
        app.setConnectivityListener(heard::add);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(ConnectivityReceiver.isConnected());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(ConnectivityReceiver.isConnected());
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(getMainLooper()).idle();

        // A null active network counts as disconnected. No broadcast follows, so heard gets no
        // entry for it.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ConnectivityReceiver.isConnected());
        // Two broadcasts produce exactly two entries: false from the disconnected state, then
        // true.
        assertEquals(List.of(false, true), heard);
    }
}
