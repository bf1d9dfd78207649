/*
 * Wraps one UVCCameraHandler, created together with this object, and passes calls straight
 * through. The exception is recording: startRecording builds a timestamped path and keeps it, so
 * stopRecording can return it.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.service;

import android.os.Environment;
import android.view.Surface;

import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.common.UVCCameraHandler;
import com.serenegiant.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The one camera that UVCService holds. The preview size chosen stays for the next open.
 */
public class CameraServer {
    private final UVCCameraHandler mHandler = new UVCCameraHandler();
    /**
     * Set only when a recording actually starts, and returned by the next stop.
     */
    private String mVideoPath;

    public void open(USBMonitor.UsbControlBlock ctrlBlock) {
        mHandler.open(ctrlBlock);
    }

    public void close() {
        mHandler.close();
    }

    public boolean isOpened() {
        return mHandler.isOpened();
    }

    public void addSurface(Surface surface) {
        mHandler.addSurface(surface);
    }

    public void removeSurface(Surface surface) {
        mHandler.removeSurface(surface);
    }

    public void captureStill(String path) {
        mHandler.captureStill(path);
    }

    /** Records into endoscope2/videos/<date-time>.mp4. */
    public synchronized void startRecording() {
        // If a recording is already running, this does nothing, so the first file keeps recording.
        // Start and stop are synchronized so the isRecording check and the call that follows
        // cannot interleave with each other.
        if (!mHandler.isRecording()) {
            mVideoPath = Environment.getExternalStorageDirectory() + File.separator + "endoscope2/videos"
                    + File.separator + FileUtils.getDateTimeString() + ".mp4";
            mHandler.startRecording(mVideoPath);
        }
    }

    /** @return the path of the finished video, or null when nothing was recording */
    public synchronized String stopRecording() {
        if (!mHandler.isRecording()) {
            return null;
        }
        mHandler.stopRecording();
        // Returns the path kept by the start that began this recording.
        return mVideoPath;
    }

    public boolean isRecording() {
        return mHandler.isRecording();
    }

    public int setValue(int id, int value) {
        return mHandler.setValue(id, value);
    }

    public List<String> getResolutions() {
        List<String> list = new ArrayList<>();
        for (Size size : mHandler.getSupportedSizeList()) {
            // Each size becomes a string such as "640x480", in the order the handler lists them.
            list.add(size.width + "x" + size.height);
        }
        return list;
    }

    public void resize(int width, int height) {
        mHandler.resize(width, height);
    }
}
