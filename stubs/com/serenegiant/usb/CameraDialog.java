// Stand-in for the UVC camera library's camera dialog: only the parent interface the app implements.
package com.serenegiant.usb;

public class CameraDialog {
    public interface CameraDialogParent {
        USBMonitor getUSBMonitor();

        void onDialogResult(boolean canceled);
    }
}
