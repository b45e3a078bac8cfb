/*
 * Shows the back camera's preview on a SurfaceView and feeds its frames to an EAN-13
 * BarcodeDetector. The first barcode seen is stored and the dialog closes itself. The camera
 * starts only once the surface exists and camera permission is granted, stops when the surface
 * goes away, and is released in onStop. Callers set a dismiss listener and read getSelectedItem,
 * which is null if the dialog closed without a detection.
 */
package mx.com.renrorel.span.widgets;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import java.io.IOException;

import mx.com.renrorel.span.R;
import mx.com.renrorel.span.android.MainActivity;

public class CamerviewDialog extends Dialog {

    private Context mContext;
    private SurfaceView mSurfaceView;
    BarcodeDetector barcodeDetector;
    CameraSource cameraSource;
    private String barCodeDetected;


    public CamerviewDialog(Context context) {
        super(context);
        mContext = context;
        this.setContentView(R.layout.camera_view);
        mSurfaceView = findViewById(R.id.surface);
        barcodeDetector = new BarcodeDetector.Builder(mContext)
                .setBarcodeFormats(Barcode.EAN_13)
                .build();
        cameraSource = new CameraSource.Builder(mContext, barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedFps(30f)
                .setAutoFocusEnabled(true)
                .build();

        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // Without permission, the request goes through the host activity, which must
                    // be a MainActivity, and the dialog closes at once with no code. The user has
                    // to open the scanner again after granting permission.
                    if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions((MainActivity) mContext, new String[]{Manifest.permission.CAMERA}, 123);
                        dismiss();
                        return;
                    }
                    // start needs a ready surface, which is why it runs in surfaceCreated rather
                    // than in the constructor.
                    cameraSource.start(mSurfaceView.getHolder());
                } catch (IOException e) {
                    Log.e("CAMERA SOURCE", e.getMessage());
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                // Stopping here ends the preview, and the camera source's resources are freed only
                // in onStop.
                cameraSource.stop();
            }
        });

        barcodeDetector.setProcessor(new Detector.Processor<Barcode>() {
            @Override
            public void release() {

            }

            @Override
            public void receiveDetections(Detector.Detections<Barcode> detections) {
                // When a frame holds several barcodes, only the one at index 0 is kept. Dismissing
                // leads to onStop, which releases the camera.
                final SparseArray<Barcode> barcodes = detections.getDetectedItems();
                if (barcodes.size() != 0) {
                    barCodeDetected = barcodes.valueAt(0).displayValue;
                    dismiss();
                }
            }
        });


    }

    /**
     * Called when the dialog is dismissed: the camera and its detector are released, as a new
     * dialog is built for each scan.
     */
    @Override
    protected void onStop() {
        super.onStop();
        cameraSource.release();
    }

    public String getSelectedItem() {
        return barCodeDetected;
    }


}
