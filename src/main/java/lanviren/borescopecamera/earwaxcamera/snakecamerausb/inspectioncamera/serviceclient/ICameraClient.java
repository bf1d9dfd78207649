package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.serviceclient;

import android.hardware.usb.UsbDevice;
import android.view.Surface;

import java.util.List;

/**
 * The camera screen's handle on the camera that UVCService holds.
 */
public interface ICameraClient {
    void select(UsbDevice device);

    void connect();

    void disconnect();

    void release();

    void addSurface(Surface surface, boolean isRecordable);

    void removeSurface(Surface surface);

    void captureStill(String path);

    void startRecording();

    /** @return the path of the finished video, or null when nothing was recording */
    String stopRecording();

    boolean isRecording();

    /** @return the value the camera took */
    int setValue(int id, int value);

    /** @return the camera's sizes as "WIDTHxHEIGHT" */
    List<String> getResolutions();

    void resize(int width, int height);
}
