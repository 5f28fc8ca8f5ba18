/*
 * Turns barcode detections into callbacks on the main thread. create hands the vision
 * multi-processor a tracker for each barcode. When that tracker reports a new item on a non-main
 * thread, it posts the barcode to the stored context, but only if the context implements the
 * nested listener interface.
 */
package com.belririx.solargard.ui.camera.barcode;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeTrackerFactory implements MultiProcessor.Factory<Barcode> {

    private Context mContext;

    public BarcodeTrackerFactory(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public Tracker<Barcode> create(final Barcode barcode) {

        return new Tracker<Barcode>() {
            @Override
            public void onNewItem(int id, Barcode item) {
                // Both conditions must hold. Items reported on the main thread, or to a context
                // that does not implement the listener, are dropped rather than delivered
                // directly.
                if (mContext instanceof BarcodeDetectedListener && Looper.myLooper() != Looper.getMainLooper()) {
                    runCallbackInUiThread(item);
                }
            }
        };
    }

    private void runCallbackInUiThread(final Barcode item) {
        // The handler is bound to the context's main looper, so the cast and callback in the
        // runnable run on the UI thread.
        Handler mainHandler = new Handler(mContext.getMainLooper());

        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                ((BarcodeDetectedListener) mContext).onBarcodeDetected(item);
            }
        };
        mainHandler.post(myRunnable);
    }

    public interface BarcodeDetectedListener {
        void onBarcodeDetected(Barcode barcode);
    }
}
