/*
 * Callers select a device first, then call connect, which binds UVCService. Once the binding is
 * made, the connection asks the service to open that device and hands over the caller's callback,
 * which later hears onConnect. disconnect closes the camera but keeps the binding; release
 * unbinds. Each camera call goes through camera() or mService, and both are null until the service
 * is bound.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.serviceclient;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.hardware.usb.UsbDevice;
import android.os.IBinder;
import android.view.Surface;

import java.util.List;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.service.CameraServer;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.service.UVCService;

/**
 * Binds to UVCService and works its camera for the selected USB device. Calls made while not
 * bound do nothing (and answer 0, false or null).
 */
public class CameraClient implements ICameraClient {
    private final Context mContext;
    private final ICameraClientCallback mCallback;
    /**
     * Read when the binding completes, so a device selected after connect but before binding
     * finishes is the one that gets opened.
     */
    private UsbDevice mDevice;
    private UVCService mService;
    /**
     * Holds bindService's result, so unbindService is called only after a successful bind.
     */
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works because UVCService returns its LocalBinder, which is only possible in
            // the same process.
            mService = ((UVCService.LocalBinder) service).getService();
            mService.openCamera(mDevice, mCallback);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            // The service was lost without release, so the callback is told the camera is gone.
            mCallback.onDisconnect();
        }
    };

    public CameraClient(Context context, ICameraClientCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    private CameraServer camera() {
        return mService == null ? null : mService.getCameraServer();
    }

    @Override
    public void select(UsbDevice device) {
        mDevice = device;
    }

    @Override
    public void connect() {
        // BIND_AUTO_CREATE creates the service if it is not running. The result is false when the
        // bind cannot be made.
        mBound = mContext.bindService(new Intent(mContext, UVCService.class), mConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void disconnect() {
        if (mService != null) {
            mService.closeCamera();
        }
    }

    @Override
    public void release() {
        if (mBound) {
            mContext.unbindService(mConnection);
            mBound = false;
        }
        // Cleared here because unbinding does not trigger onServiceDisconnected.
        mService = null;
    }

    @Override
    public void addSurface(Surface surface, boolean isRecordable) {
        CameraServer camera = camera();
        if (camera != null) {
            camera.addSurface(surface);
        }
    }

    @Override
    public void removeSurface(Surface surface) {
        CameraServer camera = camera();
        if (camera != null) {
            camera.removeSurface(surface);
        }
    }

    @Override
    public void captureStill(String path) {
        CameraServer camera = camera();
        if (camera != null) {
            camera.captureStill(path);
        }
    }

    @Override
    public void startRecording() {
        // Goes through the service rather than CameraServer, so the "rec" broadcast is sent as
        // well.
        if (mService != null) {
            mService.startRecording();
        }
    }

    @Override
    public String stopRecording() {
        // Returns null when unbound, as well as when nothing was recording.
        return mService == null ? null : mService.stopRecording();
    }

    @Override
    public boolean isRecording() {
        CameraServer camera = camera();
        return camera != null && camera.isRecording();
    }

    @Override
    public int setValue(int id, int value) {
        CameraServer camera = camera();
        // Returns 0 when unbound.
        return camera == null ? 0 : camera.setValue(id, value);
    }

    @Override
    public List<String> getResolutions() {
        CameraServer camera = camera();
        return camera == null ? null : camera.getResolutions();
    }

    @Override
    public void resize(int width, int height) {
        CameraServer camera = camera();
        if (camera != null) {
            camera.resize(width, height);
        }
    }
}
