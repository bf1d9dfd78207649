// Stand-in for the UVC camera library's camera handler, and the USB camera behind it: opened
// through a control block, its frames are one plain colour (from hue, saturation and brightness)
// at the preview size, drawn to the added surfaces; still capture writes the frame as JPEG and
// recording appends frames to a minimal MP4 file while on.
package com.serenegiant.usb.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Surface;

import com.serenegiant.usb.Size;
import com.serenegiant.usb.USBMonitor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UVCCameraHandler {
    private static final int BRIGHTNESS = 0x80000001, HUE = 0x80000004, SATURATION = 0x80000008;
    private static final byte[] MP4_HEADER = {0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            0, 0, 0, 0, 'm', 'd', 'a', 't'};

    private final List<Surface> mSurfaces = new ArrayList<>();
    private final Map<Integer, Integer> mValues = new HashMap<>();
    private USBMonitor.UsbControlBlock mCtrlBlock;
    private int mWidth = 640;
    private int mHeight = 480;
    private OutputStream mRecording;

    public synchronized void open(USBMonitor.UsbControlBlock ctrlBlock) {
        mCtrlBlock = ctrlBlock;
    }

    public synchronized void close() {
        stopRecording();
        mSurfaces.clear();
        mCtrlBlock = null;
    }

    public synchronized boolean isOpened() {
        return mCtrlBlock != null;
    }

    /**
     * This is a fixed list of three sizes, whereas the library's handler reports the sizes the
     * attached camera supports.
     */
    public List<Size> getSupportedSizeList() {
        return Arrays.asList(new Size(640, 480), new Size(1280, 720), new Size(320, 240));
    }

    public synchronized void resize(int width, int height) {
        mWidth = width;
        mHeight = height;
        render();
    }

    public synchronized void addSurface(Surface surface) {
        if (surface != null && !mSurfaces.contains(surface)) {
            mSurfaces.add(surface);
        }
        render();
    }

    public synchronized void removeSurface(Surface surface) {
        mSurfaces.remove(surface);
    }

    /** Sets a control value, kept within 0..100, and returns the value the camera took. */
    public synchronized int setValue(int id, int value) {
        int taken = Math.max(0, Math.min(100, value));
        mValues.put(id, taken);
        render();
        return taken;
    }

    private int value(int id) {
        Integer value = mValues.get(id);
        return value == null ? 50 : value;
    }

    /**
     * Every frame is one flat colour built from the control values rather than a camera image as
     * in the library. With no value set, each control reads 50, which gives hue 180, saturation
     * 0.5 and brightness 0.5.
     */
    private Bitmap frame() {
        Bitmap frame = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.HSVToColor(new float[]{value(HUE) * 3.6f, value(SATURATION) / 100f,
                value(BRIGHTNESS) / 100f}));
        return frame;
    }

    private void render() {
        if (mCtrlBlock == null) {
            return;
        }
        Bitmap frame = frame();
        for (Surface surface : mSurfaces) {
            if (surface.isValid()) {
                Canvas canvas = surface.lockCanvas(null);
                canvas.drawBitmap(frame, 0, 0, null);
                surface.unlockCanvasAndPost(canvas);
            }
        }
        if (mRecording != null) {
            // Recording here only appends a JPEG after the fixed header each time render() runs,
            // rather than encoding video as the library does.
            frame.compress(Bitmap.CompressFormat.JPEG, 90, mRecording);
        }
    }

    public synchronized void captureStill(String path) {
        if (mCtrlBlock == null) {
            return;
        }
        try (OutputStream out = new FileOutputStream(path)) {
            frame().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void startRecording(String path) {
        if (mCtrlBlock == null || mRecording != null) {
            return;
        }
        try {
            mRecording = new FileOutputStream(path);
            mRecording.write(MP4_HEADER);
            render();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void stopRecording() {
        if (mRecording == null) {
            return;
        }
        render();
        try {
            mRecording.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mRecording = null;
    }

    public synchronized boolean isRecording() {
        return mRecording != null;
    }
}
