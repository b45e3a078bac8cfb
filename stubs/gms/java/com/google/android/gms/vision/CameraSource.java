// Stand-in for Google Play services' vision CameraSource (com.google.android.gms:play-services-vision),
// which needs Google Play services and a camera. Only what widgets/CamerviewDialog calls. Its
// camera is a picture file: once started, it reads the file that the system property
// span.camera.frame names and hands it to the detector as its frame, on a thread of its own.
package com.google.android.gms.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CameraSource {

    public static final int CAMERA_FACING_BACK = 0;

    private final Detector<?> detector;
    private Thread camera;

    private CameraSource(Detector<?> detector) {
        this.detector = detector;
    }

    public CameraSource start(SurfaceHolder holder) throws IOException {
        String file = System.getProperty("span.camera.frame");
        if (file == null) {
            throw new IOException("No camera: set span.camera.frame to a picture file");
        }
        final Bitmap frame;
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            frame = BitmapFactory.decodeStream(in);
        }
        if (frame == null) {
            throw new IOException("Cannot read the camera frame " + file);
        }
        camera = new Thread(new Runnable() {
            @Override
            public void run() {
                detector.receiveFrame(frame);
            }
        }, "CameraSource");
        camera.start();
        return this;
    }

    public void stop() {
        if (camera != null) {
            camera.interrupt();
            camera = null;
        }
    }

    /** Stops the camera and releases it and its detector. */
    public void release() {
        stop();
        detector.release();
    }

    public static class Builder {
        private final Detector<?> detector;

        public Builder(Context context, Detector<?> detector) {
            this.detector = detector;
        }

        public Builder setFacing(int facing) {
            return this;
        }

        public Builder setRequestedFps(float fps) {
            return this;
        }

        public Builder setAutoFocusEnabled(boolean autoFocusEnabled) {
            return this;
        }

        public CameraSource build() {
            return new CameraSource(detector);
        }
    }
}
