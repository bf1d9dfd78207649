/*
 * Tells a client when the service's camera opens and closes.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.serviceclient;

public interface ICameraClientCallback {
    void onConnect();

    void onDisconnect();
}
