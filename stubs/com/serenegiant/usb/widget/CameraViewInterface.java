// Stand-in for the UVC camera library's camera view interface: the surface the preview is drawn on.
package com.serenegiant.usb.widget;

import android.view.Surface;

public interface CameraViewInterface {
    Surface getSurface();

    interface Callback {
        void onSurfaceCreated(CameraViewInterface view, Surface surface);

        void onSurfaceChanged(CameraViewInterface view, Surface surface, int width, int height);

        void onSurfaceDestroy(CameraViewInterface view, Surface surface);
    }
}
