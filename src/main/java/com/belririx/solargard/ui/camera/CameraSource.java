package com.belririx.solargard.ui.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * Opens a camera, shows its preview on a surface and hands the preview frames to a Mobile Vision
 * detector on a worker thread. Frames that arrive while the detector is busy replace the waiting
 * one, so the detector always gets the newest frame.
 */
public class CameraSource {

    private static final String TAG = CameraSource.class.getSimpleName();

    /**
     * One buffer in the detector, one waiting and two for the camera to fill.
     */
    private static final int PREVIEW_BUFFER_COUNT = 4;

    private Context mContext;

    /**
     * Guards the camera between start, stop and the flash switch.
     */
    private final Object mCameraLock = new Object();

    private Camera mCamera;

    private int mFacing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * Frame rotation for the detector, in quarter turns (Frame.ROTATION_0 .. ROTATION_270).
     */
    private int mRotation;

    private Size mPreviewSize;

    private float mRequestedFps = 30.0f;
    private int mRequestedPreviewWidth = 1024;
    private int mRequestedPreviewHeight = 768;

    /**
     * Part of each frame, in percent of the frame's width and height as the camera delivers it,
     * that goes to the detector. The part is centred in the frame.
     */
    private float mDetectionWidthPercent = 100.0f;
    private float mDetectionHeightPercent = 100.0f;

    private String mFocusMode;

    private Thread mProcessingThread;
    private FrameProcessingRunnable mFrameProcessor;

    public static class Builder {

        private final Detector<?> mDetector;
        private CameraSource mCameraSource = new CameraSource();

        public Builder(Context context, Detector<?> detector) {
            mDetector = detector;
            mCameraSource.mContext = context;
        }

        /**
         * Camera.CameraInfo.CAMERA_FACING_BACK (0) or CAMERA_FACING_FRONT (1).
         */
        public Builder setFacing(int facing) {
            mCameraSource.mFacing = facing;
            return this;
        }

        /**
         * The supported preview size closest to this one is used.
         */
        public Builder setRequestedPreviewSize(int width, int height) {
            mCameraSource.mRequestedPreviewWidth = width;
            mCameraSource.mRequestedPreviewHeight = height;
            return this;
        }

        public Builder setRequestedFps(float fps) {
            mCameraSource.mRequestedFps = fps;
            return this;
        }

        /**
         * Limits detection to a centred part of each frame: widthPercent of the frame width and
         * heightPercent of its height. The camera frame is landscape, so on a portrait screen
         * (5, 100) is a thin horizontal band across the preview.
         */
        public Builder setDetectionFrameSize(float widthPercent, float heightPercent) {
            mCameraSource.mDetectionWidthPercent = widthPercent;
            mCameraSource.mDetectionHeightPercent = heightPercent;
            return this;
        }

        /**
         * Applied only if the camera supports the mode.
         */
        public Builder setFocusMode(String focusMode) {
            mCameraSource.mFocusMode = focusMode;
            return this;
        }

        public CameraSource build() {
            mCameraSource.mFrameProcessor = mCameraSource.new FrameProcessingRunnable(mDetector);
            return mCameraSource;
        }
    }

    private CameraSource() {
    }

    /**
     * Stops the camera and releases the detector. The source can't be started again.
     */
    public void release() {
        synchronized (mCameraLock) {
            stop();
            mFrameProcessor.release();
        }
    }

    /**
     * Opens the camera, shows its preview on the holder's surface and starts sending frames to
     * the detector. Does nothing if the camera is already running.
     *
     * @throws IOException when the requested camera doesn't exist or the surface can't be used
     */
    public CameraSource start(SurfaceHolder surfaceHolder) throws IOException {
        synchronized (mCameraLock) {
            if (mCamera != null) {
                return this;
            }

            mCamera = createCamera();
            try {
                mCamera.setPreviewDisplay(surfaceHolder);
            } catch (IOException e) {
                mCamera.release();
                mCamera = null;
                throw e;
            }
            mCamera.startPreview();

            mProcessingThread = new Thread(mFrameProcessor);
            mFrameProcessor.setActive(true);
            mProcessingThread.start();
        }
        return this;
    }

    /**
     * Stops the frame thread and closes the camera. The source can be started again.
     */
    public void stop() {
        synchronized (mCameraLock) {
            mFrameProcessor.setActive(false);
            if (mProcessingThread != null) {
                try {
                    // The thread is joined before the camera is released, because it hands its
                    // buffer back to the camera when a frame is done.
                    mProcessingThread.join();
                } catch (InterruptedException e) {
                    Log.d(TAG, "Frame processing thread interrupted on stop.");
                }
                mProcessingThread = null;
            }

            if (mCamera != null) {
                mCamera.stopPreview();
                mCamera.setPreviewCallbackWithBuffer(null);
                try {
                    mCamera.setPreviewDisplay(null);
                } catch (IOException e) {
                    Log.e(TAG, "Failed to clear camera preview: " + e);
                }
                mCamera.release();
                mCamera = null;
            }
            // A frame still waiting belongs to the released camera and is dropped.
            synchronized (mFrameProcessor.mLock) {
                mFrameProcessor.mPendingFrameData = null;
            }
        }
    }

    /**
     * Size of the camera frames, or null before the camera is started.
     */
    public Size getPreviewSize() {
        return mPreviewSize;
    }

    /**
     * Switches the flash, e.g. to Camera.Parameters.FLASH_MODE_TORCH or FLASH_MODE_OFF.
     *
     * @return false when the camera isn't running or doesn't support the mode
     */
    public boolean setFlashMode(String mode) {
        synchronized (mCameraLock) {
            if (mCamera != null && mode != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();
                if (flashModes != null && flashModes.contains(mode)) {
                    parameters.setFlashMode(mode);
                    mCamera.setParameters(parameters);
                    return true;
                }
            }
            return false;
        }
    }

    private Camera createCamera() throws IOException {
        int cameraId = getIdForRequestedCamera(mFacing);
        if (cameraId == -1) {
            throw new IOException("Could not find requested camera.");
        }
        Camera camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();

        mPreviewSize = selectPreviewSize(parameters);
        parameters.setPreviewSize(mPreviewSize.getWidth(), mPreviewSize.getHeight());

        int[] fpsRange = selectPreviewFpsRange(parameters);
        if (fpsRange != null) {
            parameters.setPreviewFpsRange(fpsRange[Camera.Parameters.PREVIEW_FPS_MIN_INDEX],
                    fpsRange[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
        }
        parameters.setPreviewFormat(ImageFormat.NV21);

        setRotation(camera, parameters, cameraId);

        if (mFocusMode != null) {
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(mFocusMode)) {
                parameters.setFocusMode(mFocusMode);
            } else {
                Log.i(TAG, "Camera focus mode " + mFocusMode + " is not supported on this device.");
            }
        }

        camera.setParameters(parameters);

        camera.setPreviewCallbackWithBuffer(new CameraPreviewCallback());
        int bufferSize = (int) Math.ceil(mPreviewSize.getWidth() * mPreviewSize.getHeight()
                * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8.0d);
        for (int i = 0; i < PREVIEW_BUFFER_COUNT; i++) {
            camera.addCallbackBuffer(new byte[bufferSize]);
        }
        return camera;
    }

    /**
     * @return the id of the first camera facing the given way, or -1 if there is none
     */
    private static int getIdForRequestedCamera(int facing) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); ++i) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The supported size with the least difference to the requested width and height. A camera
     * that lists no sizes gets the requested one.
     */
    private Size selectPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return new Size(mRequestedPreviewWidth, mRequestedPreviewHeight);
        }
        Camera.Size selected = null;
        int minDiff = Integer.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int diff = Math.abs(size.width - mRequestedPreviewWidth)
                    + Math.abs(size.height - mRequestedPreviewHeight);
            if (diff < minDiff) {
                selected = size;
                minDiff = diff;
            }
        }
        return new Size(selected.width, selected.height);
    }

    /**
     * The supported range (in fps * 1000) whose ends are closest to the requested rate, or null
     * when the camera lists none.
     */
    private int[] selectPreviewFpsRange(Camera.Parameters parameters) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null) {
            return null;
        }
        int desired = (int) (mRequestedFps * 1000.0f);
        int[] selected = null;
        int minDiff = Integer.MAX_VALUE;
        for (int[] range : ranges) {
            int diff = Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])
                    + Math.abs(desired - range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
            if (diff < minDiff) {
                selected = range;
                minDiff = diff;
            }
        }
        return selected;
    }

    /**
     * Turns the preview upright for the current display rotation and records the frame rotation
     * the detector needs.
     */
    private void setRotation(Camera camera, Camera.Parameters parameters, int cameraId) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int degrees = 0;
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);

        int angle;
        int displayAngle;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            angle = (cameraInfo.orientation + degrees) % 360;
            // The front preview is mirrored.
            displayAngle = (360 - angle) % 360;
        } else {
            angle = (cameraInfo.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }

        mRotation = angle / 90;
        camera.setDisplayOrientation(displayAngle);
        parameters.setRotation(angle);
    }

    /**
     * Copies the centred detection part out of an NV21 frame: the Y rows first, then the
     * interleaved VU rows at half height. Offsets and sizes are kept even, as NV21 needs.
     */
    private byte[] cropFrame(byte[] data, int width, int height, int cropWidth, int cropHeight) {
        int left = ((width - cropWidth) / 2) & ~1;
        int top = ((height - cropHeight) / 2) & ~1;
        byte[] cropped = new byte[cropWidth * cropHeight * 3 / 2];
        for (int row = 0; row < cropHeight; row++) {
            System.arraycopy(data, (top + row) * width + left, cropped, row * cropWidth, cropWidth);
        }
        int frameChroma = width * height;
        int croppedChroma = cropWidth * cropHeight;
        for (int row = 0; row < cropHeight / 2; row++) {
            System.arraycopy(data, frameChroma + (top / 2 + row) * width + left,
                    cropped, croppedChroma + row * cropWidth, cropWidth);
        }
        return cropped;
    }

    private static int toEvenSize(float percent, int size) {
        int part = Math.round(size * Math.min(percent, 100.0f) / 100.0f) & ~1;
        return Math.max(part, 2);
    }

    private class CameraPreviewCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            mFrameProcessor.setNextFrame(data, camera);
        }
    }

    /**
     * Runs the detector on the worker thread, one frame at a time.
     */
    private class FrameProcessingRunnable implements Runnable {

        private Detector<?> mDetector;
        private long mStartTimeMillis = android.os.SystemClock.elapsedRealtime();

        private final Object mLock = new Object();
        private boolean mActive = true;

        private byte[] mPendingFrameData;
        private int mPendingFrameId = 0;
        private long mPendingTimeMillis;

        FrameProcessingRunnable(Detector<?> detector) {
            mDetector = detector;
        }

        /**
         * Called after the thread has ended. Both the activity and the preview may release the
         * source, so a second call does nothing.
         */
        void release() {
            if (mDetector != null) {
                mDetector.release();
                mDetector = null;
            }
        }

        void setActive(boolean active) {
            synchronized (mLock) {
                mActive = active;
                mLock.notifyAll();
            }
        }

        /**
         * Keeps the newest frame. A frame still waiting is skipped and its buffer goes back to the
         * camera.
         */
        void setNextFrame(byte[] data, Camera camera) {
            synchronized (mLock) {
                if (mPendingFrameData != null) {
                    camera.addCallbackBuffer(mPendingFrameData);
                }
                mPendingFrameData = data;
                mPendingTimeMillis = android.os.SystemClock.elapsedRealtime() - mStartTimeMillis;
                mPendingFrameId++;
                mLock.notifyAll();
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] data;
                Frame frame;
                synchronized (mLock) {
                    while (mActive && mPendingFrameData == null) {
                        try {
                            mLock.wait();
                        } catch (InterruptedException e) {
                            Log.d(TAG, "Frame processing loop terminated.", e);
                            return;
                        }
                    }
                    if (!mActive) {
                        return;
                    }
                    data = mPendingFrameData;
                    mPendingFrameData = null;

                    int width = mPreviewSize.getWidth();
                    int height = mPreviewSize.getHeight();
                    byte[] frameData = data;
                    if (mDetectionWidthPercent < 100.0f || mDetectionHeightPercent < 100.0f) {
                        int cropWidth = toEvenSize(mDetectionWidthPercent, width);
                        int cropHeight = toEvenSize(mDetectionHeightPercent, height);
                        frameData = cropFrame(data, width, height, cropWidth, cropHeight);
                        width = cropWidth;
                        height = cropHeight;
                    }
                    frame = new Frame.Builder()
                            .setImageData(ByteBuffer.wrap(frameData), width, height, ImageFormat.NV21)
                            .setId(mPendingFrameId)
                            .setTimestampMillis(mPendingTimeMillis)
                            .setRotation(mRotation)
                            .build();
                }

                try {
                    mDetector.receiveFrame(frame);
                } catch (Throwable t) {
                    Log.e(TAG, "Exception thrown from receiver.", t);
                } finally {
                    // stop() joins this thread before it releases the camera, so the camera is
                    // still open here.
                    mCamera.addCallbackBuffer(data);
                }
            }
        }
    }
}
