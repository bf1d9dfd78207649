/*
 * Robolectric tests for the android10 camera screen driven by a simulated USB camera. setUp
 * creates a real UVCService and maps its binder so the activity's bindService reaches that same
 * instance. It then builds a fake UsbDevice and a resumed activity. attach and usbBroadcast feed
 * USB intents through the shadow UsbManager and drain the main looper, so receivers have run
 * before each assertion. Captures are found by reading the path back from the latest "save:"
 * toast, and waitFor polls for results that arrive from background threads.
 */
package lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.serenegiant.usb.USBMonitor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.service.CounterService;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.service.UVCService;
import lanviren.borescopecamera.earwaxcamera.snakecamerausb.inspectioncamera.view.Camera_Activity;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    /**
     * These controls must all be disabled until a camera connects, and disabled again after
     * detach.
     */
    private static final int[] BUTTONS = {R.id.fab1, R.id.fab2, R.id.fab3, R.id.contra, R.id.resol};
    private Application app;
    private UVCService service;
    private UsbDevice device;
    private ActivityController<android10> controller;
    private android10 activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(UVCService.class).create().get();
        // Makes bindService for UVCService return this instance's binder, so the activity and the
        // assertions on service.getCameraServer() share one camera server.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, UVCService.class), service.onBind(null));
        // The device name given here is what the detach toast quotes in
        // attachConnectsCameraAndDetachDisablesButtons.
        device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 239, 2, 1, "Maker",
                "Borescope", "1.0", new UsbConfiguration[0], null, false, false, false, false, true)
                .build(new IUsbSerialReader.Default());
        // setup() drives the activity through create, start and resume, so every test begins from
        // a visible, resumed screen.
        controller = Robolectric.buildActivity(android10.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Skips the lifecycle calls when a test has already destroyed the activity itself, as
        // serviceKeepsCameraAndHandlesNotificationActions does.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * The granted flag decides whether the shadow UsbManager reports permission for the device;
     * the attach broadcast then announces it the way a plug-in would.
     */
    private void attach(boolean granted) {
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, granted);
        usbBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
    }

    private void usbBroadcast(Intent intent) {
        // Every USB broadcast carries the same device under EXTRA_DEVICE, and idling the main
        // looper afterwards runs the receivers, so callers can assert immediately.
        app.sendBroadcast(intent.putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Checks once, then up to 250 more times 20 ms apart, which gives about 5 s (250 × 20 ms).
     * Each round idles the main looper so results posted from other threads get delivered, and the
     * test fails if the condition is still false at the end.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 250 && !met; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private File savedFile() throws Exception {
        // A finished capture is reported as a toast "save:<path>", and substring(5) drops that
        // five-character prefix; both photos and videos are located this way.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("save:"));
        File file = new File(ShadowToast.getTextOfLatestToast().substring(5));
        assertTrue(file.length() > 0);
        return file;
    }

    private Bitmap photo() throws Exception {
        view(R.id.fab1).performClick();
        File jpg = savedFile();
        assertTrue(jpg.getParent().endsWith("endoscope2/photos"));
        byte[] bytes = Files.readAllBytes(jpg.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertTrue(bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8);
        // A MEDIA_SCANNER_SCAN_FILE broadcast whose data is exactly this file's URI must have been
        // sent.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && Uri.fromFile(jpg).equals(i.getData())));
        return BitmapFactory.decodeFile(jpg.getPath());
    }

    /**
     * Returns the notification posted under id R.string.app_name after checking that its channel
     * exists. In these tests actions[0] takes a photo and actions[1] toggles recording.
     */
    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(Camera_Activity.CHANNEL_ID));
        return shadowOf(manager).getNotification(R.string.app_name);
    }

    /**
     * Searches every startService intent that Robolectric recorded, so a service still counts as
     * started after it was later stopped.
     */
    private boolean started(Class<?> service) {
        return shadowOf(app).getAllStartedServices().stream()
                .anyMatch(i -> i.getComponent().getClassName().equals(service.getName()));
    }

    @Test
    public void attachConnectsCameraAndDetachDisablesButtons() {
        for (int id : BUTTONS) assertFalse(view(id).isEnabled());
        attach(true);
        for (int id : BUTTONS) assertTrue(view(id).isEnabled());
        assertTrue(activity.isCameraOpened());
        assertTrue(service.getCameraServer().isOpened());
        assertTrue(started(UVCService.class));

        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(device);
        usbBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
        assertTrue(ShadowToast.showedToast(device.getDeviceName() + " is out"));
        for (int id : BUTTONS) assertFalse(view(id).isEnabled());
        assertFalse(activity.isCameraOpened());
        assertFalse(service.getCameraServer().isOpened());
    }

    @Test
    public void deniedPermissionShowsFailToast() {
        attach(false);
        // attach(false) alone does not reject the device; the denial arrives through the
        // USBMonitor permission broadcast with EXTRA_PERMISSION_GRANTED false.
        usbBroadcast(new Intent(USBMonitor.ACTION_USB_PERMISSION).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false));
        assertEquals("fail to connect,please check resolution params", ShadowToast.getTextOfLatestToast());
        assertFalse(view(R.id.fab1).isEnabled());
    }

    @Test
    public void photoIsJpegOfCurrentFrame() throws Exception {
        attach(true);
        Bitmap photo = photo();
        // 640x480 is the frame size the camera opens with before any resolution is chosen;
        // chosenResolutionSizesLaterPhotos covers a changed size.
        assertEquals(640, photo.getWidth());
        assertEquals(480, photo.getHeight());
    }

    @Test
    public void recordingWritesVideoWithNotificationsAndTimer() throws Exception {
        attach(true);
        view(R.id.fab2).performClick();
        // Recording starts asynchronously, so the toast is polled for rather than checked at once.
        waitFor(() -> ShadowToast.showedToast("recording..."));
        // While recording, the second notification action becomes the stop button, and after
        // stopping it returns to the take-video label.
        assertEquals(app.getString(R.string.stop), notification().actions[1].title);
        assertTrue(started(CounterService.class));
        // For as long as recording lasts, the timer text is visible and the resolution button is
        // locked.
        waitFor(() -> view(R.id.texv).getVisibility() == View.VISIBLE && !view(R.id.resol).isEnabled());

        // Records for just over a second, so the stopped file has content that passes the size and
        // header checks below.
        Thread.sleep(1100);
        view(R.id.fab2).performClick();
        File mp4 = savedFile();
        // Videos go into endoscope2/videos, named as a four-digit group followed by five two-digit
        // groups with the .mp4 extension.
        assertTrue(mp4.getPath().matches(".*/endoscope2/videos/\\d{4}_\\d\\d_\\d\\d-\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        byte[] bytes = Files.readAllBytes(mp4.toPath());
        // Bytes 4 to 7 of an MP4 hold the ftyp box type. ISO-8859-1 maps each byte to exactly one
        // char.
        assertEquals("ftyp", new String(bytes, 4, 4, "ISO-8859-1"));
        assertTrue(bytes.length > 1000);
        assertEquals(app.getString(R.string.takevideo), notification().actions[1].title);
        // Stopping the recording must also stop CounterService, which is the next stop Robolectric
        // recorded.
        assertEquals(CounterService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        waitFor(() -> view(R.id.texv).getVisibility() == View.INVISIBLE && view(R.id.resol).isEnabled());
    }

    @Test
    public void counterServiceDrivesTimerText() {
        // Only the service is built here, yet its ticks still update the timer view of the
        // activity created in setUp.
        Robolectric.buildService(CounterService.class).create();
        // Advancing the main looper clock by 65 s must give "1:05", that is, minutes followed by
        // two-digit seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals("1:05", ((TextView) view(R.id.texv)).getText().toString());
    }

    @Test
    public void serviceKeepsCameraAndHandlesNotificationActions() throws Exception {
        attach(true);
        // The notification's pending intents are fired directly, as a tap in the notification
        // shade would fire them.
        activity.sendNotification();
        Notification notification = notification();
        // The first send of actions[1] starts recording, which shows the timer and locks the
        // resolution button; the second send stops it.
        notification.actions[1].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.texv).getVisibility());
        assertFalse(view(R.id.resol).isEnabled());
        notification.actions[1].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.INVISIBLE, view(R.id.texv).getVisibility());

        // fab3 finishes the activity. The actions fired after destroy therefore show that the
        // service alone takes the photo and starts recording.
        view(R.id.fab3).performClick();
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        notification.actions[0].actionIntent.send();
        notification.actions[1].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "endoscope2");
        // The only photo is the one from actions[0], because this test took none before it.
        assertEquals(1, new File(dir, "photos").listFiles().length);
        assertTrue(service.getCameraServer().isRecording());
        // The last broadcast sent announces the recording start with the message "rec".
        Intent told = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("rec", told.getStringExtra("message"));
        notification.actions[1].actionIntent.send();
        shadowOf(getMainLooper()).idle();
        assertFalse(service.getCameraServer().isRecording());
        assertTrue(new File(dir, "videos").listFiles().length > 0);
    }

    @Test
    public void imageSettingsReachCameraAndPreferences() throws Exception {
        // The brightness must be stored before the camera connects, so that the panel opens
        // showing it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("brightness", 70).commit();
        attach(true);
        view(R.id.contra).performClick();
        shadowOf(getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        View panel = popup.getContentView();
        SeekBar brightness = panel.findViewById(R.id.seekbar_brightness);
        assertEquals(70, brightness.getProgress());
        // Moving the slider writes the preference synchronously and sets the camera brightness.
        // With 80 on the 0..100 slider, a photo pixel's HSV value must be about 0.80, within 0.02.
        brightness.setProgress(80);
        assertEquals(80, PreferenceManager.getDefaultSharedPreferences(app).getInt("brightness", 0));
        float[] hsv = new float[3];
        Color.colorToHSV(photo().getPixel(10, 10), hsv);
        assertEquals(0.80, hsv[2], 0.02);

        panel.findViewById(R.id.reset).performClick();
        // Reset goes to a default of 53 and persists it, not back to the 70 stored at the start.
        assertEquals(53, brightness.getProgress());
        assertEquals(53, PreferenceManager.getDefaultSharedPreferences(app).getInt("brightness", 0));
        // A second tap on the contrast button closes the same popup rather than opening a new one.
        view(R.id.contra).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void chosenResolutionSizesLaterPhotos() throws Exception {
        attach(true);
        view(R.id.resol).performClick();
        shadowOf(getMainLooper()).idle();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview_dialog);
        // Position 1 in the resolution list is 1280x720, and choosing it reopens the camera at
        // that size.
        assertEquals("1280x720", list.getItemAtPosition(1));
        shadowOf(list).performItemClick(1);
        // The fixed pause lets the close and reopen begin before polling; otherwise isOpened could
        // still report the old session.
        Thread.sleep(700);
        waitFor(() -> service.getCameraServer().isOpened());
        Bitmap photo = photo();
        assertEquals(1280, photo.getWidth());
        assertEquals(720, photo.getHeight());
    }

    @Test
    public void setModelValueAndCheckFollowTheClient() throws Exception {
        // setModelValue returns 0 while no camera is open. Once a camera is open it returns the
        // applied value, clamped so that 150 becomes 100.
        assertEquals(0, activity.setModelValue(Camera_Activity.MODE_BRIGHTNESS, 40));
        assertFalse(activity.isCameraOpened());
        attach(true);
        assertEquals(40, activity.setModelValue(Camera_Activity.MODE_BRIGHTNESS, 40));
        assertEquals(100, activity.setModelValue(Camera_Activity.MODE_BRIGHTNESS, 150));

        // Recording is toggled on the server directly. check() is what makes the activity notice
        // the change and start or stop the timer and CounterService.
        service.getCameraServer().startRecording();
        activity.check();
        waitFor(() -> view(R.id.texv).getVisibility() == View.VISIBLE);
        assertTrue(started(CounterService.class));
        service.getCameraServer().stopRecording();
        activity.check();
        waitFor(() -> view(R.id.texv).getVisibility() == View.INVISIBLE);
        waitFor(() -> shadowOf(app).getNextStoppedService() != null);
    }
}
