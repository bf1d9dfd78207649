// Stand-in for the UVC camera library's preview view: a SurfaceView whose surface takes the frames.
package com.serenegiant.usb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceView;

public class UVCCameraView extends SurfaceView implements CameraViewInterface {
    public UVCCameraView(Context context) {
        super(context);
    }

    public UVCCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Surface getSurface() {
        return getHolder().getSurface();
    }
}
