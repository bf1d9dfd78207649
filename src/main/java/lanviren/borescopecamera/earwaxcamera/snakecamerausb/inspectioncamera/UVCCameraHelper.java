/*
 * A lazily created single instance holds one USBMonitor and at most one open UVCCameraHandler.
 * initUSBMonitor must run before any method that uses the monitor, because those methods call it
 * without a null check; a second call replaces both the monitor and the listener. On each connect,
 * the open handler is closed before a new one opens on the new control block, so only the camera
 * that connected last stays open.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera;

import android.app.Activity;
import android.hardware.usb.UsbDevice;

import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.common.UVCCameraHandler;
import com.serenegiant.usb.widget.CameraViewInterface;

import java.util.List;

/**
 * The camera screen's USB side: reports attach, detach, connect and disconnect of USB cameras to
 * its listener and opens the connected camera.
 */
public class UVCCameraHelper {
    private static UVCCameraHelper mCameraHelper;
    private USBMonitor mUSBMonitor;
    private UVCCameraHandler mCameraHandler;
    private OnMyDevConnectListener mListener;

    public interface OnMyDevConnectListener {
        void onAttachDev(UsbDevice device);

        void onDettachDev(UsbDevice device);

        void onConnectDev(UsbDevice device, boolean isConnected);

        void onDisConnectDev(UsbDevice device);
    }

    /**
     * Synchronized so that two threads asking at the same time cannot create two instances.
     */
    public static synchronized UVCCameraHelper getInstance() {
        if (mCameraHelper == null) {
            mCameraHelper = new UVCCameraHelper();
        }
        return mCameraHelper;
    }

    public void initUSBMonitor(Activity activity, CameraViewInterface cameraView, OnMyDevConnectListener listener) {
        // The monitor's callbacks read this field when they fire, so it is set before the monitor
        // is created.
        mListener = listener;
        mUSBMonitor = new USBMonitor(activity, new USBMonitor.OnDeviceConnectListener() {
            @Override
            public void onAttach(UsbDevice device) {
                mListener.onAttachDev(device);
            }

            @Override
            public void onDettach(UsbDevice device) {
                mListener.onDettachDev(device);
            }

            @Override
            public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
                // Closing first releases the previous camera before a new handler takes over the
                // field.
                closeCamera();
                mCameraHandler = new UVCCameraHandler();
                mCameraHandler.open(ctrlBlock);
                mListener.onConnectDev(device, true);
            }

            @Override
            public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
                closeCamera();
                mListener.onDisConnectDev(device);
            }

            @Override
            public void onCancel(UsbDevice device) {
                // A cancelled request reaches the listener as a connect with isConnected false.
                mListener.onConnectDev(device, false);
            }
        });
    }

    public List<UsbDevice> getUsbDeviceList() {
        return mUSBMonitor.getDeviceList();
    }

    public void requestPermission(int index) {
        // The index refers to the list as it is now; an index out of range throws
        // IndexOutOfBoundsException.
        mUSBMonitor.requestPermission(getUsbDeviceList().get(index));
    }

    public void registerUSB() {
        mUSBMonitor.register();
    }

    public void unregisterUSB() {
        mUSBMonitor.unregister();
    }

    public void closeCamera() {
        if (mCameraHandler != null) {
            mCameraHandler.close();
            mCameraHandler = null;
        }
    }

    public boolean isCameraOpened() {
        return mCameraHandler != null && mCameraHandler.isOpened();
    }

    public List<Size> getSupportedPreviewSizes() {
        // Returns null while no camera is open.
        return mCameraHandler == null ? null : mCameraHandler.getSupportedSizeList();
    }

    public USBMonitor getUSBMonitor() {
        return mUSBMonitor;
    }

    public void release() {
        // The camera is closed before the monitor that delivered its control block is destroyed.
        closeCamera();
        mUSBMonitor.destroy();
    }
}
