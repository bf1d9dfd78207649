/*
 * Shows the live picture from a USB camera and drives that camera through an ICameraClient, with
 * the camera itself run by separate service classes. Attach events from UVCCameraHelper request
 * permission. A successful connect builds a CameraClient for the first USB device, and the
 * client's onConnect callback attaches the preview surface, enables the floating buttons and
 * starts UVCService. The buttons then take stills, toggle recording (CounterService counts time
 * and a notification offers photo and video actions), pick a resolution, or open a popup of six
 * image sliders whose values go both to the client and to default SharedPreferences. mCameraClient
 * is shared by all of these paths; it is replaced on reconnect and resolution change and set to
 * null on detach and destroy.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.serenegiant.usb.CameraDialog;
import com.serenegiant.usb.USBMonitor;
import com.serenegiant.usb.common.BaseActivity;
import com.serenegiant.usb.common.UVCCameraHandler;
import com.serenegiant.usb.widget.CameraViewInterface;
import com.serenegiant.utils.FileUtils;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.R;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.UVCCameraHelper;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.service.CameraServer;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.service.CounterService;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.service.UVCService;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.serviceclient.CameraClient;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.serviceclient.ICameraClient;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.serviceclient.ICameraClientCallback;

import java.io.File;

/**
 * Implements CameraDialogParent so the camera dialog can get the USB monitor and report a cancel,
 * and CameraViewInterface.Callback, whose three surface methods do nothing here.
 */
public class Camera_Activity extends BaseActivity
        implements CameraDialog.CameraDialogParent, CameraViewInterface.Callback {
    /**
     * Only the Log.v calls in onPause and onResume check this flag; the other log calls always
     * run.
     */
    private static final boolean DEBUG = true;
    private static final String TAG = "Debug";
    private static final String ACTION_EXIT = "us.endoscopeappforandroid.lanviren.endoscopeappforandroid.usb.ACTION_EXIT";
    /**
     * Broadcast action behind the first action button of both notifications.
     */
    public static final String ACTION_TAKE_PHOTO = "us.endoscopeappforandroid.lanviren.endoscopeappforandroid.usb.ACTION_CANCEL_NOTIFICATION";
    /**
     * Broadcast action behind the second action button of both notifications.
     */
    public static final String ACTION_TAKE_VIDEO = "us.endoscopeappforandroid.lanviren.endoscopeappforandroid.usb.ACTION_UPDATE_NOTIFICATION";
    /**
     * Both notification builders post to this channel id; on Android 8.0 and later a notification
     * shows only if a channel with this id exists.
     */
    public static final String CHANNEL_ID = "ForegroundServiceChann";
    /**
     * A string resource id reused as a plain int, both as the notification id and as the request
     * code of every PendingIntent below; any stable int would do.
     */
    private static final int NOTIFICATION = R.string.app_name;
    private static final int PREVIEW_MODE = 1;
    /**
     * Control ids handed to setModelValue; the other four sliders pass their ids as literals in
     * showPopup.
     */
    public static final int MODE_CONTRAST = 0x80000002;
    public static final int MODE_BRIGHTNESS = 0x80000001;
    protected static final int SETTINGS_HIDE_DELAY_MS = 2500;
    private static int DEFAULT_WIDTH = 640;
    private static int DEFAULT_HEIGHT = 480;
    /**
     * Counts taps on the contra button: the first tap opens the slider popup, the second dismisses
     * it and resets to 0. The popup's close button also resets it, so the next tap opens again.
     */
    int click = 0;
    /**
     * These six hold the values last read from preferences in showPopup; the slider listeners
     * write preferences directly and do not update them.
     */
    private int brightness;
    private int contrast;
    private int hue;
    private int saturation;
    private int sharpness;
    private int gamma;

    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    public static final String ACTION_USB_DEVICE_ATTACHED = "android.hardware.usb.action.USB_DEVICE_ATTACHED";
    /**
     * The same view object as mUVCCameraView, kept once as a plain View and once through the
     * camera view interface.
     */
    public View mTextureView;
    private ToggleButton mCameraButton;
    private ToggleButton mPreviewButton;
    private ImageButton mStillCaptureButton;
    private ImageButton mCaptureButton;
    private ImageButton mRecordButton;
    private SurfaceView mCameraViewSub;
    /**
     * Set true only when onConnectDev reports a successful connection, and false when it fails.
     */
    private boolean isPreview;
    /**
     * Ensures that an attach requests permission only once; onDettachDev clears it, so the next
     * attach asks again.
     */
    private boolean isRequest;
    private boolean isSubView;
    private UVCCameraHelper mCameraHelper;
    private CameraViewInterface mUVCCameraView;
    private CameraViewInterface mCameraView;
    /**
     * Null until a connection succeeds or fab3 creates one. Replaced in onConnectDev and in the
     * resolution dialog, and set to null on detach and in onDestroy. Most button handlers read it
     * without locking, from several threads.
     */
    private ICameraClient mCameraClient;
    private USBMonitor mUSBMonitor;
    private FloatingActionButton contra, resol, gall;
    private FloatingActionMenu menuRed, menubleu;
    private FloatingActionButton fab1, fab2, fab3;
    private NotificationManager mNotificationManager;
    private Toolbar toolbar;
    private AlertDialog mDialog;
    private IntentFilter intentFilter;

    UVCCameraHandler mCameraHandler;
    private String video;
    /**
     * Rebuilt before each start or stop. stopService matches by component, so a fresh Intent stops
     * the instance that an earlier Intent started.
     */
    Intent counterIntent;
    CameraServer cameraServer;
    private String shared;
    /**
     * Receives USB events from UVCCameraHelper. Attach leads to a permission request, a granted
     * connect leads to a client connect, and detach tears the client down and disables the
     * buttons.
     */
    private final UVCCameraHelper.OnMyDevConnectListener listener = new UVCCameraHelper.OnMyDevConnectListener() {

        @Override
        public void onAttachDev(UsbDevice device) {
            // Requests permission for device index 0 whatever device was attached, so with several
            // cameras the first one in the helper's list is always used.
            if (!isRequest) {
                isRequest = true;
                if (mCameraHelper != null) {
                    mCameraHelper.requestPermission(0);
                }
            }
        }

        @Override
        public void onDettachDev(UsbDevice device) {
            // The camera is closed only when an attach was seen first; a detach without an earlier
            // attach skips closeCamera but still drops the client.
            if (isRequest) {
                isRequest = false;
                mCameraHelper.closeCamera();
                showShortMsg(device.getDeviceName() + " is out");
            }

            // Drops the client so that later button handlers see null instead of a client for a
            // device that is gone.
            if (mCameraClient != null) {
                mCameraClient.release();
                mCameraClient = null;
            }

            if (mCameraClient != null) {
                mCameraClient.disconnect();
                mCameraClient.release();
                mCameraClient = null;
            }


            // disablebut posts its work with runOnUiThread, so it can be called no matter which
            // thread delivers this callback.
            disablebut();
        }

        @Override
        public void onConnectDev(UsbDevice device, boolean isConnected) {
            // A failed connect leaves mCameraClient as it was and only updates isPreview and shows
            // a toast.
            if (!isConnected) {
                showShortMsg("fail to connect,please check resolution params");
                isPreview = false;
            } else {
                isPreview = true;
                // Each successful connect builds a new client whose callbacks go to
                // mCameraListener. When it connects, onConnect attaches the preview surface and
                // enables the buttons.
                mCameraClient = new CameraClient(Camera_Activity.this, mCameraListener);
                // get(0) throws IndexOutOfBoundsException if the helper reports no devices at this
                // point.
                mCameraClient.select(mCameraHelper.getUsbDeviceList().get(0));
                Log.d("devi", "" + mCameraHelper.getUsbDeviceList().get(0));
                mCameraClient.connect();
                showShortMsg("connecting");
            }
        }

        // Only a toast; the client and buttons are handled in onDettachDev.
        @Override
        public void onDisConnectDev(UsbDevice device) {
            showShortMsg("disconnecting");
        }
    };
    private SeekBar mSettingSeekbar;
    private View mToolsLayout;
    private View mValueLayout;
    private LinearLayout linear, liner;
    private View mBrightnessButton;
    private View mContrastButton;
    private View mResetButton;
    private LinearLayout llayout_brightness, llayout_contrast, llayout_hue, llayout_saturation, llayout_sharpness, llayout_gamma,
    buttonsl;
    private PopupWindow popupWindow, pwindo;
    private SeekBar mSeekBrightness, mSeekContrast, mSeekHue, mSeekSaturation, mSeekSharpness, mSeekGamma;
    private Button close;
    private Button reset;
    private RelativeLayout RelativeLayout1;
    private AlertDialog limdialog;
    private AppCompatActivity mActivity;
    private TextView texv;
    Handler handler = new Handler();
    int delay = 500;

    Runnable runnable;

    /**
     * Sets the layout, creates the photo and video folders, binds the floating buttons and starts
     * the USB monitor. The buttons stay disabled until a client connects.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_main);
        // Photos and videos are written under these two folders. The capture path in clickListener
        // and the service's photo and video paths build the same strings, so renaming one means
        // changing all of them. The result of mkdirs is not checked.
        File photo = new File(Environment.getExternalStorageDirectory() + File.separator + "endoscope2/photos");
        if (!photo.exists()) {
            photo.mkdirs();
        }
        File video = new File(Environment.getExternalStorageDirectory() + File.separator + "endoscope2/videos");
        if (!video.exists()) {
            video.mkdirs();
        }

        menuRed = findViewById(R.id.menu_red);
        menubleu = findViewById(R.id.menu_bleu);
        fab1 = findViewById(R.id.fab1);
        fab2 = findViewById(R.id.fab2);
        fab3 = findViewById(R.id.fab3);
        contra = findViewById(R.id.contra);
        resol = findViewById(R.id.resol);
        texv = findViewById(R.id.texv);
        mSeekBrightness = findViewById(R.id.seekbar_brightness);

        mSeekContrast = findViewById(R.id.seekbar_contrast);
        RelativeLayout1 = findViewById(R.id.RelativeLayout1);

        // enablebut, called from onConnect or from onResume when a client exists, is what turns
        // these back on.
        fab1.setEnabled(false);
        fab2.setEnabled(false);
        fab3.setEnabled(false);
        contra.setEnabled(false);
        resol.setEnabled(false);


        // Tapping outside either floating menu closes it.
        menuRed.setClosedOnTouchOutside(true);
        menubleu.setClosedOnTouchOutside(true);
        fab1.setOnClickListener(clickListener);
        fab2.setOnClickListener(clickListener);
        fab3.setOnClickListener(clickListener);
        contra.setOnClickListener(clickListener);
        resol.setOnClickListener(clickListener);

        // The layout's camera_view1 must implement CameraViewInterface, or this cast throws
        // ClassCastException at startup.
        mUVCCameraView = (CameraViewInterface) (mTextureView = findViewById(R.id.camera_view1));

        // A shared helper instance. initUSBMonitor ties it to this activity, the preview view and
        // the listener above; registerUSB in onStart and unregisterUSB in onStop bracket it.
        mCameraHelper = UVCCameraHelper.getInstance();
        mCameraHelper.initUSBMonitor(this, mUVCCameraView, listener);

        // Used by both notification methods; it must be set before recording can start.
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * sets a camera control value through the camera client
     * @return the client's result, or 0 when there is no client
     */
    public int setModelValue(final int id, final int value) {
        // With no client the value is dropped and 0 is returned. The callers ignore the result, so
        // a slider still moves and still saves its preference while no camera is connected.
        return mCameraClient != null ? mCameraClient.setValue(id, value) : 0;
    }

    /**
     * update the status/text in the status bar notification
     */
    private void updateNotification() {
        // Posted when recording starts. Unlike sendNotification it uses the takevideo icon, labels
        // the video action with R.string.stop, and makes the video PendingIntent one-shot.
        final PendingIntent contentIntent = PendingIntent.getActivity(
                this, NOTIFICATION, new Intent(this, Camera_Activity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        final PendingIntent photoIntent = PendingIntent.getBroadcast(
                this, NOTIFICATION, new Intent(ACTION_TAKE_PHOTO),
                PendingIntent.FLAG_UPDATE_CURRENT);
        // The photo and video PendingIntents share a request code but carry different actions, so
        // Intent.filterEquals keeps them apart. FLAG_ONE_SHOT lets this one be sent only once.
        final PendingIntent videoIntent = PendingIntent.getBroadcast(
                this, NOTIFICATION, new Intent(ACTION_TAKE_VIDEO),
                PendingIntent.FLAG_ONE_SHOT);
        final Notification notification = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.drawable.takevideo)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .addAction(R.drawable.ic_camera_alt_black_24dp,getString(R.string.learn_more),
                        photoIntent).addAction(R.drawable.ic_videocam_black_24dp,
                        getString(R.string.stop),
                        videoIntent)

                .build();
        // Both notification methods use the same id NOTIFICATION, so each replaces the other
        // instead of stacking. Their PendingIntents also share NOTIFICATION as request code.
        mNotificationManager.notify(NOTIFICATION, notification);
    }



    /**
     * Posted after recording stops. It replaces the recording notification with one whose video
     * action is labelled takevideo and can be sent again (FLAG_UPDATE_CURRENT).
     */
    public void sendNotification() {
        PendingIntent contentIntent = PendingIntent.getActivity(this, NOTIFICATION,
                new Intent(this, Camera_Activity.class), PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent photoIntent = PendingIntent.getBroadcast(this, NOTIFICATION, new Intent
                        (ACTION_TAKE_PHOTO),
                PendingIntent.FLAG_UPDATE_CURRENT);

        PendingIntent videoIntent = PendingIntent.getBroadcast(this, NOTIFICATION, new Intent
                        (ACTION_TAKE_VIDEO),
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notification = new NotificationCompat.Builder(this,CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setSmallIcon(R.mipmap.ic_frame_circle)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .addAction(R.drawable.ic_camera_alt_black_24dp, getString(R.string.learn_more),
                        photoIntent).addAction(R.drawable.ic_videocam_black_24dp,
                        getString(R.string.takevideo),
                        videoIntent);

        // The id matches updateNotification, so this replaces the recording notification in place.
        mNotificationManager.notify(NOTIFICATION, notification.build());
    }



    /**
     * Starts a thread that syncs the UI with the client's recording state. When recording, it
     * posts the recording notification, switches the fab2 icon, shows the timer text and starts
     * CounterService. Otherwise it restores the icon, hides the timer and stops CounterService.
     */
    public void check() {
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Gives this thread its own Looper, which Looper.loop() below then runs until the
                // thread's looper is quit.
                Looper.prepare();
                // With no client nothing is changed, and the thread goes straight into its loop.
                if (mCameraClient != null) {
                    if (mCameraClient.isRecording()) {
                        updateNotification();

                        fab2.setImageResource(R.drawable.ic_videocam_off_black_24dp);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                texv.setVisibility(View.VISIBLE);
                            }
                        }, 0);

                        // Starts CounterService, which drives the timer broadcasts that updateUI
                        // turns into text.
                        counterIntent = new Intent(Camera_Activity.this, CounterService.class);
                        startService(counterIntent);

                    } else {
                        fab2.setImageResource(R.drawable.ic_videocam_black_24dp);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                texv.setVisibility(View.INVISIBLE);
                            }
                        }, 0);

                        // Any exception from stopService is only printed.
                        try {
                            counterIntent = new Intent(Camera_Activity.this, CounterService.class);
                            stopService(counterIntent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Looper.loop();

            }
        });

        mThread.start();
    }

    /**
     * Takes the preview surface away from the client while the activity is hidden, disables the
     * buttons and unregisters the receiver that onResume registered. The order matters:
     * registering and unregistering must pair, or unregisterReceiver throws
     * IllegalArgumentException.
     */
    @Override
    public void onPause() {
        if (DEBUG) Log.v(TAG, "onPause:");
        if (mCameraClient != null) {
            // The same surface object goes back to the client in onResume.
            mCameraClient.removeSurface(mUVCCameraView.getSurface());

        }
        disablebut();
        unregisterReceiver(mMessageReceiver);
        super.onPause();
    }

    /**
     * The surface is re-added only if a client already exists. On first start,
     * mCameraListener.onConnect adds the surface and enables the buttons instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (DEBUG) Log.v(TAG, "onResume:");
        if (mCameraClient != null) {
            mCameraClient.addSurface(mUVCCameraView.getSurface(), false);
            enablebut();
        }
        // Listens for broadcasts with a "message" extra that tell the activity when recording
        // starts or stops; onPause unregisters it.
        registerReceiver(mMessageReceiver, new IntentFilter("some_unique_name"));
    }


    /**
     * Registers the timer receiver for the whole visible lifetime, from onStart to onStop, so the
     * time keeps updating while the activity is paused but still visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(broadcastReceiver, new IntentFilter(
                "com.javacodegeeks.android.androidtimerexample.MainActivity"));

        if (mCameraHelper != null) {
            mCameraHelper.registerUSB();
        }
    }

    /**
     * Undoes onStart in the same order: the timer receiver first, then the USB registration.
     */
    @Override
    protected void onStop() {
        super.onStop();
        unregisterReceiver(broadcastReceiver);

        if (mCameraHelper != null) {
            mCameraHelper.unregisterUSB();
        }
    }

    /**
     * enabled button on fab
     */
    private void enablebut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fab1.setEnabled(true);
                fab2.setEnabled(true);
                fab3.setEnabled(true);
                contra.setEnabled(true);
                resol.setEnabled(true);
            }
        });
    }

    /**
     * disabled button on fab
     */
    private void disablebut() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fab1.setEnabled(false);
                fab2.setEnabled(false);
                fab3.setEnabled(false);
                contra.setEnabled(false);
                resol.setEnabled(false);

            }
        });

    }

    /**
     * Callbacks from the camera client. Each connect, including the one after a resolution change,
     * attaches the preview, enables the buttons and starts UVCService again. When the service
     * already runs, startService only delivers another start command.
     */
    private final ICameraClientCallback mCameraListener
            = new ICameraClientCallback() {
        @Override
        public void onConnect() {
            Log.v(TAG, "onConnect:");
            // Passes false as the second argument, the same as onResume.
            mCameraClient.addSurface(mUVCCameraView.getSurface(), false);
            enablebut();
            Intent intent = new Intent(Camera_Activity.this, UVCService.class);
            startService(intent);
        }

        @Override
        public void onDisconnect() {
            Log.v(TAG, "onDisconnect:");
        }
    };

    /**
     * Formats a second count from the "time" extra as minutes and zero-padded seconds. For
     * example, 125 gives 125/60 = 2 and 125%60 = 5, so "2:05". A missing extra gives "0:00".
     * Minutes are not padded, so 600 gives "10:00".
     */
    private void updateUI(Intent intent) {
        int countdown = intent.getIntExtra("time", 0);
        Log.d("Hello", "Time " + countdown);
        int min = countdown / 60;
        int sec = countdown % 60;
        texv.setText(min + ":" + String.format("%02d", sec));
    }

    /**
     * Receives the timer broadcasts while the activity is started and forwards each one to
     * updateUI.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };

    /**
     * Changes the record button for "rec" and "stop" and ignores other values. The resolution
     * button is disabled while recording, so the client cannot be replaced in the middle of a
     * recording. A broadcast without the extra leaves message null, and equals then throws
     * NullPointerException.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            message = intent.getStringExtra("message");

            if (message.equals("rec")) {
                fab2.setImageResource(R.drawable.ic_videocam_off_black_24dp);
                texv.setVisibility(View.VISIBLE);
                resol.setEnabled(false);
            } else if (message.equals("stop")) {
                fab2.setImageResource(R.drawable.ic_videocam_black_24dp);
                texv.setVisibility(View.INVISIBLE);
                resol.setEnabled(true);
            }

        }
    };
    /**
     * The last value received by mMessageReceiver; nothing else in the activity reads it.
     */
    private String message;

    /**
     * scan media file
     */
    private void scanMedia(final String path) {
        // Sends a media scanner broadcast for the file URI so the new photo or video shows up in
        // the media library; the file is not checked to exist.
        final File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        sendBroadcast(scanFileIntent);
    }

    /**
     * Frees the helper's file resources, the USB helper and the client, then disables the buttons.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Written out in full because the imported FileUtils is the camera library's class, used
        // only for timestamps in file names.
        lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.utils.FileUtils.releaseFile();
        if (mCameraHelper != null) {
            mCameraHelper.release();

        }

        if (mCameraClient != null) {
            mCameraClient.release();
            mCameraClient = null;
        }
        disablebut();
    }


    private void showShortMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets CameraDialog reach the USB monitor; this delegates to the helper, so the helper must
     * have been set up in onCreate first.
     */
    @Override
    public USBMonitor getUSBMonitor() {
        return mCameraHelper.getUSBMonitor();
    }

    /**
     * Only a cancel is answered, with a short toast; a non-cancel result does nothing here.
     */
    @Override
    public void onDialogResult(boolean canceled) {
        if (canceled) {
            showShortMsg("取消操作");
        }
    }

    /**
     * Delegates to the helper; the client's connection state is not consulted.
     */
    public boolean isCameraOpened() {
        return mCameraHelper.isCameraOpened();
    }

    /**
     * The preview surface is handed to the client through addSurface and removeSurface, so the
     * surface callbacks do nothing.
     */
    @Override
    public void onSurfaceCreated(CameraViewInterface view, Surface surface) {
    }

    @Override
    public void onSurfaceChanged(CameraViewInterface view, Surface surface, final int width, final int height) {
    }

    @Override
    public void onSurfaceDestroy(CameraViewInterface view, Surface surface) {
    }

    /**
     * Entries from getResolutions() are expected as "WIDTHxHEIGHT" strings. For example,
     * "1280x720" splits into 1280 and 720. An entry with a non-numeric part throws
     * NumberFormatException from parseInt. This dialog needs a non-null mCameraClient, and the resolution button is only
     * enabled while a client is connected.
     */
    private void showResolutionListDialog() throws RemoteException {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_list, null);
        ListView listView = view.findViewById(R.id.listview_dialog);
        // Each entry is shown by its toString, which for these strings is the raw "WIDTHxHEIGHT"
        // text.
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                mCameraClient.getResolutions()));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                final String resolution = (String) adapterView.getItemAtPosition(i);
                String[] tmp = resolution.split("x");
                // An entry with no "x", such as "640", splits to length 1 and is skipped; the
                // dialog still closes below.
                if (tmp != null && tmp.length >= 2) {
                    final int width = Integer.parseInt(tmp[0]);
                    final int height = Integer.parseInt(tmp[1]);
                    // The new size goes to the current client before it is replaced.
                    mCameraClient.resize(width, height);

                    // Captures the current client so that the queued teardown acts on it even
                    // after the field points at the new client.
                    final ICameraClient oldClient = mCameraClient;
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            // stop and free the camera connections because change resolution
                            if (oldClient != null) {
                                oldClient.disconnect();
                                oldClient.release();
                                oldClient.removeSurface(mUVCCameraView.getSurface());
                            }
                        }
                    }, 0);

                    // start/recreate the camera connections using the new camera resolution
                    mCameraClient = new CameraClient(Camera_Activity.this, mCameraListener);

                    // Sleeps 500 ms before connecting so that the queued teardown of the old
                    // client has time to run; the order depends only on this delay. Then it
                    // selects the first USB device and connects, and onConnect reattaches the
                    // preview.
                    final Thread mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();

                            }
                            if (mCameraClient != null) {
                                mCameraClient.select(mCameraHelper.getUsbDeviceList().get(0));
                                mCameraClient.connect();

                            }
                        }
                    });
                    mThread.start();
                }
                // Runs for every tap, whether or not the entry was parsed.
                mDialog.dismiss();
            }
        });
        builder.setView(view);
        // mDialog keeps the latest dialog so the item listener can dismiss it.
        mDialog = builder.create();
        mDialog.show();
    }


    /**
     * Handles the floating buttons. Still capture, recording and resolution work through
     * mCameraClient; fab3 sends the app to the background; contra toggles the slider popup.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                // Saves a JPEG named by the current date and time into the photos folder made in
                // onCreate, then asks the media scanner to index it.
                case R.id.fab1:
                    Log.v(TAG, "onClick:still capture");
                    if (mCameraClient != null) {
                        queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                final String still_path = Environment.getExternalStorageDirectory()
                                        + File.separator + "endoscope2/photos" + File.separator +
                                        FileUtils.getDateTimeString() + ".jpg";
                                // The file is named before capture, so the path shown in the toast
                                // is the one passed to captureStill.
                                mCameraClient.captureStill(still_path);
                                // update media database on another thread
                                scanMedia(still_path);
                                Toast.makeText(Camera_Activity.this, "save:" + still_path,
                                        Toast.LENGTH_SHORT).show();

                            }
                        }, 0);

                    }
                    break;

                // Toggles recording on the client's own isRecording state, not on a local flag.
                // mCameraClient is used here without a null check, so this relies on fab2 being
                // disabled while no client exists.
                case R.id.fab2:
                    Log.v(TAG, "onClick:record");
                    queueEvent(new Runnable() {
                        @Override
                        public void run() {
                            if (mCameraClient.isRecording()) {

                                // stopRecording returns the saved file path, which is then scanned
                                // and shown in the toast.
                                final String path = mCameraClient.stopRecording();
                                try {
                                    counterIntent = new Intent(Camera_Activity.this, CounterService.class);
                                    stopService(counterIntent);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Replaces the recording notification with the idle one before the
                                // toast.
                                sendNotification();
                                scanMedia(path);
                                Toast.makeText(Camera_Activity.this, "save:" + path,
                                        Toast.LENGTH_SHORT).show();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fab2.setImageResource(R.drawable.ic_videocam_black_24dp);
                                    }
                                }, 0);

                            } else {
                                // Unlike the stop branch, the start call is guarded; the
                                // notification, CounterService and icon change still happen when
                                // the client is null.
                                if (mCameraClient != null) {
                                    mCameraClient.startRecording();

                                }

                                updateNotification();
                                counterIntent = new Intent(Camera_Activity.this, CounterService.class);
                                startService(counterIntent);
                                Toast.makeText(Camera_Activity.this, "recording...", Toast.LENGTH_SHORT)
                                        .show();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        fab2.setImageResource(R.drawable.ic_videocam_off_black_24dp);
                                    }
                                }, 0);


                            }
                        }
                    }, 0);

                    break;

                // Makes sure a client exists, selects the first USB device, then moves the task to
                // the back and finishes the activity. connect is not called here.
                case R.id.fab3:
                    Log.v(TAG, "onClick:start");
                    if (mCameraClient == null) {
                        mCameraClient = new CameraClient(Camera_Activity.this, mCameraListener);
                    }
                    // pass the first usb device to the camera client
                    mCameraClient.select(mCameraHelper.getUsbDeviceList().get(0));
                    // Run it in Background
                    moveTaskToBack(true);
                    finish();
                    break;

                // Closes the blue menu first so the popup is not hidden behind it.
                case R.id.contra:
                    // Close FAB button menu
                    menubleu.close(true);
                    click++;
                    // click values of 1 and 2 alternate. The close button sets click to 0 on its
                    // own, so the state stays in step however the popup was closed.
                    if (click == 1) {
                        showPopup();
                    } else if (click == 2) {
                        popupWindow.dismiss();
                        click = 0;

                    }

                    break;
                // A RemoteException from getResolutions is printed and no dialog is shown.
                case R.id.resol:
                    try {
                        showResolutionListDialog();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    break;



            }
        }
    };

    /**
     * show popup window
     */

    private void showPopup() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.lim_dialog, null);

        mSeekBrightness = customView.findViewById(R.id.seekbar_brightness);
        mSeekContrast = customView.findViewById(R.id.seekbar_contrast);
        mSeekHue = customView.findViewById(R.id.seekbar_hue);
        mSeekSaturation = customView.findViewById(R.id.seekbar_saturation);
        mSeekSharpness = customView.findViewById(R.id.seekbar_sharpness);
        mSeekGamma = customView.findViewById(R.id.seekbar_gamma);

        llayout_brightness = customView.findViewById(R.id.llayout_brightness);
        llayout_contrast = customView.findViewById(R.id.llayout_contrast);
        llayout_hue = customView.findViewById(R.id.llayout_hue);
        llayout_saturation = customView.findViewById(R.id.llayout_saturation);
        llayout_sharpness = customView.findViewById(R.id.llayout_sharpness);
        llayout_gamma = customView.findViewById(R.id.llayout_gamma);

        liner = customView.findViewById(R.id.liner);

        buttonsl = customView.findViewById(R.id.buttons);
        close = customView.findViewById(R.id.close);
        reset = customView.findViewById(R.id.reset);

        //instantiate popup window
        popupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        //display the popup window
        popupWindow.showAtLocation(RelativeLayout1, Gravity.CENTER, 0, 0);

        // The defaults 55, 53, 53, 32, 32 and 58 are the same numbers the reset button uses.
        contrast = PreferenceManager.getDefaultSharedPreferences(this).getInt("contrast", 55);
        brightness = PreferenceManager.getDefaultSharedPreferences(this).getInt("brightness", 53);
        hue = PreferenceManager.getDefaultSharedPreferences(this).getInt("hue", 53);
        saturation = PreferenceManager.getDefaultSharedPreferences(this).getInt("saturation", 32);
        sharpness = PreferenceManager.getDefaultSharedPreferences(this).getInt("sharpness", 32);
        gamma = PreferenceManager.getDefaultSharedPreferences(this).getInt("gamma", 58);

        // This runs before setMax(100). ProgressBar's default maximum is also 100, and the stored
        // values come from these bars, so nothing is clipped.
        mSeekContrast.setProgress(contrast);
        mSeekBrightness.setProgress(brightness);
        mSeekHue.setProgress(hue);
        mSeekSaturation.setProgress(saturation);
        mSeekSharpness.setProgress(sharpness);
        mSeekGamma.setProgress(gamma);

        // control ids: 0x80000004 hue, 0x80000008 saturation, 0x80000010 sharpness, 0x80000020 gamma
        setModelValue(MODE_CONTRAST, contrast);
        setModelValue(MODE_BRIGHTNESS, brightness);
        setModelValue(0x80000004, hue);
        setModelValue(0x80000008, saturation);
        setModelValue(0x80000010, sharpness);
        setModelValue(0x80000020, gamma);

        // Dismisses the popup and sets click to 0, so the next contra tap opens it again.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                click = 0;

            }
        });

        // Sends the six defaults to the camera, then moves the bars. By now the listeners are
        // attached, so each bar whose value changes calls setModelValue again and saves the
        // default to preferences. A bar already at its default, such as contrast at 55, fires
        // nothing.
        reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int contra = 55;
                setModelValue(MODE_CONTRAST, contra);
                int bright = 53;
                setModelValue(MODE_BRIGHTNESS, bright);
                int hue = 53;
                setModelValue(0x80000004, hue);
                int sat = 32;
                setModelValue(0x80000008, sat);
                int sha = 32;
                setModelValue(0x80000010, sha);
                int gam = 58;
                setModelValue(0x80000020, gam);

                mSeekContrast.setProgress(contra);
                mSeekBrightness.setProgress(bright);
                mSeekHue.setProgress(hue);
                mSeekSaturation.setProgress(sat);
                mSeekSharpness.setProgress(sha);
                mSeekGamma.setProgress(gam);
            }
        });


        //seek bar for brightness
        mSeekBrightness.setMax(100);

        // Every progress change, by the user or by reset, goes to the camera and to preferences.
        // apply writes to disk in the background, so rapid drags do not block the UI. While
        // dragging, onStartTrackingTouch hides the other five rows and the buttons, clears the
        // popup background and darkens only this row so the preview stays visible;
        // onStopTrackingTouch reverses each change.
        mSeekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setModelValue(MODE_BRIGHTNESS, progress);
                //To save input value
                PreferenceManager.getDefaultSharedPreferences(Camera_Activity.this).edit().putInt("brightness", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                llayout_contrast.setVisibility(View.INVISIBLE);
                llayout_hue.setVisibility(View.INVISIBLE);
                llayout_saturation.setVisibility(View.INVISIBLE);
                llayout_sharpness.setVisibility(View.INVISIBLE);
                llayout_gamma.setVisibility(View.INVISIBLE);
                buttonsl.setVisibility(View.INVISIBLE);
                liner.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                llayout_brightness.setBackgroundColor(getResources().getColor(R.color.black));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                llayout_contrast.setVisibility(View.VISIBLE);
                llayout_hue.setVisibility(View.VISIBLE);
                llayout_saturation.setVisibility(View.VISIBLE);
                llayout_sharpness.setVisibility(View.VISIBLE);
                llayout_gamma.setVisibility(View.VISIBLE);
                buttonsl.setVisibility(View.VISIBLE);
                liner.setBackgroundColor(getResources().getColor(R.color.black));
                llayout_brightness.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }

        });


        // Same pattern as brightness: MODE_CONTRAST, the "contrast" key and its own row stay
        // visible while dragging.
        mSeekContrast.setMax(100);
        mSeekContrast.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setModelValue(MODE_CONTRAST, progress);
                PreferenceManager.getDefaultSharedPreferences(Camera_Activity.this).edit().putInt("contrast", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                llayout_brightness.setVisibility(View.INVISIBLE);
                llayout_hue.setVisibility(View.INVISIBLE);
                llayout_saturation.setVisibility(View.INVISIBLE);
                llayout_sharpness.setVisibility(View.INVISIBLE);
                llayout_gamma.setVisibility(View.INVISIBLE);
                buttonsl.setVisibility(View.INVISIBLE);
                liner.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                llayout_contrast.setBackgroundColor(getResources().getColor(R.color.black));

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                llayout_brightness.setVisibility(View.VISIBLE);
                llayout_hue.setVisibility(View.VISIBLE);
                llayout_saturation.setVisibility(View.VISIBLE);
                llayout_sharpness.setVisibility(View.VISIBLE);
                llayout_gamma.setVisibility(View.VISIBLE);
                buttonsl.setVisibility(View.VISIBLE);
                liner.setBackgroundColor(getResources().getColor(R.color.black));
                llayout_contrast.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            }
        });

        // Same pattern with the hue id and the "hue" key.
        mSeekHue.setMax(100);
        mSeekHue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setModelValue(0x80000004, progress);
                PreferenceManager.getDefaultSharedPreferences(Camera_Activity.this).edit().putInt("hue", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                llayout_brightness.setVisibility(View.INVISIBLE);
                llayout_contrast.setVisibility(View.INVISIBLE);
                llayout_saturation.setVisibility(View.INVISIBLE);
                llayout_sharpness.setVisibility(View.INVISIBLE);
                llayout_gamma.setVisibility(View.INVISIBLE);
                buttonsl.setVisibility(View.INVISIBLE);
                liner.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                llayout_hue.setBackgroundColor(getResources().getColor(R.color.black));

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                llayout_brightness.setVisibility(View.VISIBLE);
                llayout_contrast.setVisibility(View.VISIBLE);
                llayout_saturation.setVisibility(View.VISIBLE);
                llayout_sharpness.setVisibility(View.VISIBLE);
                llayout_gamma.setVisibility(View.VISIBLE);
                buttonsl.setVisibility(View.VISIBLE);
                liner.setBackgroundColor(getResources().getColor(R.color.black));
                llayout_hue.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            }
        });
        // Same pattern with the saturation id and the "saturation" key.
        mSeekSaturation.setMax(100);
        mSeekSaturation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setModelValue(0x80000008, progress);
                PreferenceManager.getDefaultSharedPreferences(Camera_Activity.this).edit().putInt("saturation", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                llayout_brightness.setVisibility(View.INVISIBLE);
                llayout_contrast.setVisibility(View.INVISIBLE);
                llayout_hue.setVisibility(View.INVISIBLE);
                llayout_sharpness.setVisibility(View.INVISIBLE);
                llayout_gamma.setVisibility(View.INVISIBLE);
                buttonsl.setVisibility(View.INVISIBLE);
                liner.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                llayout_saturation.setBackgroundColor(getResources().getColor(R.color.black));

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                llayout_brightness.setVisibility(View.VISIBLE);
                llayout_contrast.setVisibility(View.VISIBLE);
                llayout_hue.setVisibility(View.VISIBLE);
                llayout_sharpness.setVisibility(View.VISIBLE);
                llayout_gamma.setVisibility(View.VISIBLE);
                buttonsl.setVisibility(View.VISIBLE);
                liner.setBackgroundColor(getResources().getColor(R.color.black));
                llayout_saturation.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            }
        });

        // Same pattern with the sharpness id and the "sharpness" key.
        mSeekSharpness.setMax(100);
        mSeekSharpness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setModelValue(0x80000010, progress);
                PreferenceManager.getDefaultSharedPreferences(Camera_Activity.this).edit().putInt("sharpness", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                llayout_brightness.setVisibility(View.INVISIBLE);
                llayout_contrast.setVisibility(View.INVISIBLE);
                llayout_hue.setVisibility(View.INVISIBLE);
                llayout_saturation.setVisibility(View.INVISIBLE);
                llayout_gamma.setVisibility(View.INVISIBLE);
                buttonsl.setVisibility(View.INVISIBLE);
                liner.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                llayout_sharpness.setBackgroundColor(getResources().getColor(R.color.black));

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                llayout_brightness.setVisibility(View.VISIBLE);
                llayout_contrast.setVisibility(View.VISIBLE);
                llayout_hue.setVisibility(View.VISIBLE);
                llayout_saturation.setVisibility(View.VISIBLE);
                llayout_gamma.setVisibility(View.VISIBLE);
                buttonsl.setVisibility(View.VISIBLE);
                liner.setBackgroundColor(getResources().getColor(R.color.black));
                llayout_sharpness.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            }
        });

        // Same pattern with the gamma id and the "gamma" key.
        mSeekGamma.setMax(100);
        mSeekGamma.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setModelValue(0x80000020, progress);
                PreferenceManager.getDefaultSharedPreferences(Camera_Activity.this).edit().putInt("gamma", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                llayout_brightness.setVisibility(View.INVISIBLE);
                llayout_contrast.setVisibility(View.INVISIBLE);
                llayout_hue.setVisibility(View.INVISIBLE);
                llayout_saturation.setVisibility(View.INVISIBLE);
                llayout_sharpness.setVisibility(View.INVISIBLE);
                buttonsl.setVisibility(View.INVISIBLE);
                liner.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                llayout_gamma.setBackgroundColor(getResources().getColor(R.color.black));

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                llayout_brightness.setVisibility(View.VISIBLE);
                llayout_contrast.setVisibility(View.VISIBLE);
                llayout_hue.setVisibility(View.VISIBLE);
                llayout_saturation.setVisibility(View.VISIBLE);
                llayout_sharpness.setVisibility(View.VISIBLE);
                buttonsl.setVisibility(View.VISIBLE);
                liner.setBackgroundColor(getResources().getColor(R.color.black));
                llayout_gamma.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            }
        });


    }

    /**
     * Does nothing with the layout it is given.
     */
    public void start(LinearLayout layout) {
    }

}
