/*
 * Keeps a USBMonitor registered for its whole life and owns one CameraServer. openCamera stores
 * the device and callback and asks for USB permission. When the monitor reports a connection for
 * that same device, the server opens on its control block and the callback hears onConnect.
 * Broadcasts from the notification actions either take a photo or toggle recording, and every
 * recording change is sent to the screen as "rec" or "stop". onDestroy releases the receiver, the
 * monitor and then the camera.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;

import com.serenegiant.usb.USBMonitor;
import com.serenegiant.utils.FileUtils;

import java.io.File;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.serviceclient.ICameraClientCallback;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view.Camera_Activity;

/**
 * Holds the camera through CameraServer, so it keeps working after the camera screen has closed,
 * and takes photos or starts and stops recording from the notification actions.
 */
public class UVCService extends Service {
    /**
     * Final and owned by the service, so the camera stays open after clients unbind.
     */
    private final CameraServer mCameraServer = new CameraServer();
    private final IBinder mBinder = new LocalBinder();
    private USBMonitor mUSBMonitor;
    /**
     * The device chosen by the last openCamera call. Monitor events for any other device are
     * ignored.
     */
    private UsbDevice mDevice;
    private ICameraClientCallback mCallback;

    /**
     * Lets a client in the same process reach this service object directly.
     */
    public class LocalBinder extends Binder {
        public UVCService getService() {
            return UVCService.this;
        }
    }

    private final USBMonitor.OnDeviceConnectListener mDeviceListener = new USBMonitor.OnDeviceConnectListener() {
        @Override
        public void onAttach(UsbDevice device) {
        }

        @Override
        public void onDettach(UsbDevice device) {
        }

        @Override
        public void onConnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock, boolean createNew) {
            // Before openCamera, mDevice is null and equals returns false, so early connections
            // are ignored. Because openCamera sets mDevice and mCallback together, mCallback is
            // set whenever this branch runs.
            if (device.equals(mDevice)) {
                mCameraServer.open(ctrlBlock);
                mCallback.onConnect();
            }
        }

        @Override
        public void onDisconnect(UsbDevice device, USBMonitor.UsbControlBlock ctrlBlock) {
            if (device.equals(mDevice)) {
                closeCamera();
            }
        }

        @Override
        public void onCancel(UsbDevice device) {
        }
    };

    /** Photo or video from the notification actions. */
    private final BroadcastReceiver mActionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter accepts only the photo and video actions, so any intent that passes this
            // check is the video action and toggles recording.
            if (Camera_Activity.ACTION_TAKE_PHOTO.equals(intent.getAction())) {
                // The photo goes to endoscope2/photos under external storage, named with the
                // current date-time, for example ".../endoscope2/photos/<date-time>.jpg".
                mCameraServer.captureStill(Environment.getExternalStorageDirectory() + File.separator
                        + "endoscope2/photos" + File.separator + FileUtils.getDateTimeString() + ".jpg");
                return;
            }
            if (mCameraServer.isRecording()) {
                stopRecording();
            } else {
                startRecording();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // From API 26, notifications need a channel. The channel uses Camera_Activity's
        // CHANNEL_ID, and IMPORTANCE_LOW makes it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(Camera_Activity.CHANNEL_ID, getString(R.string.app_name),
                            NotificationManager.IMPORTANCE_LOW));
        }
        IntentFilter filter = new IntentFilter(Camera_Activity.ACTION_TAKE_PHOTO);
        filter.addAction(Camera_Activity.ACTION_TAKE_VIDEO);
        registerReceiver(mActionReceiver, filter);
        mUSBMonitor = new USBMonitor(this, mDeviceListener);
        // Registering is what lets mDeviceListener receive the connection that requestPermission
        // leads to.
        mUSBMonitor.register();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(mActionReceiver);
        mUSBMonitor.destroy();
        mCameraServer.close();
        super.onDestroy();
    }

    public CameraServer getCameraServer() {
        return mCameraServer;
    }

    /** Opens the camera of the device; the callback hears onConnect once it is open. */
    public void openCamera(UsbDevice device, ICameraClientCallback callback) {
        // The camera does not open here. It opens when mDeviceListener.onConnect fires for this
        // device, and a refused request reaches the empty onCancel.
        mDevice = device;
        mCallback = callback;
        mUSBMonitor.requestPermission(device);
    }

    /** Starts recording; the screen is told "rec". */
    public void startRecording() {
        mCameraServer.startRecording();
        // tellScreen reads the state after the call, so a start while already recording still
        // sends "rec".
        tellScreen();
    }

    /** Stops recording; the screen is told "stop". @return the path of the finished video, or null */
    public String stopRecording() {
        String path = mCameraServer.stopRecording();
        tellScreen();
        return path;
    }

    private void tellScreen() {
        // The screen's receiver must listen for this exact action string.
        sendBroadcast(new Intent("some_unique_name")
                .putExtra("message", mCameraServer.isRecording() ? "rec" : "stop"));
    }

    public void closeCamera() {
        mCameraServer.close();
        // Guarded because closeCamera can run, through onDisconnect, before any openCamera has set
        // a callback.
        if (mCallback != null) {
            mCallback.onDisconnect();
        }
    }
}
