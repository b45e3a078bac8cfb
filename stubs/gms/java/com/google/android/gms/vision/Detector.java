// Stand-in for Google Play services' vision Detector (com.google.android.gms:play-services-vision),
// which needs Google Play services on a device. Only what widgets/CamerviewDialog calls, plus the
// frame hand-over and the release from the stand-in CameraSource.
package com.google.android.gms.vision;

import android.graphics.Bitmap;
import android.util.SparseArray;

/**
 * Finds items of type T in the camera's frames and hands them to its processor.
 */
public abstract class Detector<T> {

    private volatile Processor<T> processor;

    public void setProcessor(Processor<T> processor) {
        this.processor = processor;
    }

    /** Shuts the detector down and releases its processor; later frames reach no processor. */
    public void release() {
        if (processor != null) {
            processor.release();
            processor = null;
        }
    }

    /** The items found in one frame, keyed by their position in it. */
    protected abstract SparseArray<T> detect(Bitmap frame);

    void receiveFrame(Bitmap frame) {
        SparseArray<T> items = detect(frame);
        Processor<T> processor = this.processor;
        if (processor != null && items.size() > 0) {
            processor.receiveDetections(new Detections<>(items));
        }
    }

    public interface Processor<T> {
        void release();

        void receiveDetections(Detections<T> detections);
    }

    public static class Detections<T> {
        private final SparseArray<T> items;

        Detections(SparseArray<T> items) {
            this.items = items;
        }

        public SparseArray<T> getDetectedItems() {
            return items;
        }
    }
}
