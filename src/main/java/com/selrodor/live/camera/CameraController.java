package com.selrodor.live.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.selrodor.live.utils.helpers.SelfieCamUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Drives the device camera: preview, torch, strobe, photo capture and video recording. Timed
 * torch and strobe steps run on the main looper.
 */
public class CameraController {

    private static final String TAG = "CameraController";

    /**
     * Camera type that opens the back camera without a visible preview (light shows).
     */
    private static final int TYPE_TORCH = -1;

    @Nullable
    private Camera mCamera;
    @Nullable
    private Camera.CameraInfo mCameraInfo;
    @Nullable
    private Context mContext;
    private boolean mCaptureEnabled;
    private boolean mHasRecorder;
    private boolean mHasTorch;
    private boolean mTorchOn;

    @Nullable
    private MediaRecorder mRecorder;
    @Nullable
    private File mRecordingFile;

    /**
     * Time in ms the torch stays in each state while strobing.
     */
    private int mStrobeRate = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTorchOnRunnable = new TorchRunnable(this, true);
    private final Runnable mTorchOffRunnable = new TorchRunnable(this, false);
    private final Runnable mStrobeRunnable = new StrobeRunnable(this);
    private final Runnable mStrobeStopRunnable = new StrobeStopRunnable(this);

    /**
     * Opens the camera: the back one for type -1, otherwise the first one facing cameraType.
     *
     * @throws RuntimeException when no such camera exists or it cannot be opened
     */
    public void init(@NonNull Context ctx, int cameraType, boolean captureEnabled, boolean hasRecorder) {
        releaseCamera();
        final int facing = cameraType == TYPE_TORCH ? Camera.CameraInfo.CAMERA_FACING_BACK : cameraType;
        final Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                mCamera = Camera.open(id);
                break;
            }
        }
        if (mCamera == null) {
            throw new RuntimeException("No camera facing " + facing);
        }
        mCameraInfo = info;
        mContext = ctx.getApplicationContext();
        mCaptureEnabled = captureEnabled;
        mHasRecorder = hasRecorder;
        final List<String> flashModes = mCamera.getParameters().getSupportedFlashModes();
        mHasTorch = flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH);
        mTorchOn = false;
    }

    /**
     * Shows the preview on the surface, turned to the display, at the supported size nearest to
     * the view's.
     */
    public void setupPreview(@NonNull SurfaceTexture surface, int width, int height, int displayRotation, boolean autoFocus) {
        if (mCamera == null || mCameraInfo == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(surface);
        } catch (IOException e) {
            Log.e(TAG, "Fail to set preview texture", e);
            return;
        }
        final int degrees = displayRotation * 90;
        final int orientation = mCameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? (360 - (mCameraInfo.orientation + degrees) % 360) % 360
                : (mCameraInfo.orientation - degrees + 360) % 360;
        mCamera.setDisplayOrientation(orientation);

        final Camera.Parameters parameters = mCamera.getParameters();
        Camera.Size best = null;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (best == null || Math.abs(size.width * size.height - width * height)
                    < Math.abs(best.width * best.height - width * height)) {
                best = size;
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
        }
        if (autoFocus && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        mCamera.setParameters(parameters);
    }

    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /**
     * Takes a JPEG photo; the callback gets its bytes on the main thread. Does nothing unless the
     * camera was opened with capture enabled.
     */
    public void takePicture(@NonNull Camera.PictureCallback callback) {
        if (mCamera != null && mCaptureEnabled) {
            mCamera.takePicture(null, null, callback);
        }
    }

    /**
     * Records video with sound into a new file until {@link #stopRecording()}.
     *
     * @return false when the camera has no recorder or recording cannot start
     */
    public boolean startRecording() {
        if (mCamera == null || mContext == null || !mHasRecorder || mRecorder != null) {
            return false;
        }
        mRecordingFile = SelfieCamUtils.createPhotoFile(mContext, ".mp4");
        if (mRecordingFile == null) {
            return false;
        }
        mCamera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(mCamera);
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setOutputFile(mRecordingFile.getPath());
        try {
            mRecorder.prepare();
            mRecorder.start();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "Fail to start recording", e);
            releaseRecorder();
            return false;
        }
    }

    /**
     * Ends the recording and hands the file to the media scanner, so it shows in the gallery.
     */
    public void stopRecording() {
        if (mRecorder == null) {
            return;
        }
        try {
            mRecorder.stop();
            if (mContext != null && mRecordingFile != null) {
                SelfieCamUtils.scanMediaFile(mContext, mRecordingFile.getPath());
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "Fail to stop recording", e);
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        if (mCamera != null) {
            mCamera.lock();
        }
    }

    public void turnOnTorch() {
        mHandler.removeCallbacks(mTorchOnRunnable);
        mHandler.removeCallbacks(mTorchOffRunnable);
        setTorch(true);
    }

    public void turnOffTorch() {
        mHandler.removeCallbacks(mTorchOnRunnable);
        mHandler.removeCallbacks(mTorchOffRunnable);
        setTorch(false);
    }

    /**
     * Torch on now and off again after ms.
     */
    public void turnOnTorchFor(long ms) {
        turnOnTorch();
        mHandler.postDelayed(mTorchOffRunnable, ms);
    }

    /**
     * Torch off now and on again after ms.
     */
    public void turnOffTorchFor(long ms) {
        turnOffTorch();
        mHandler.postDelayed(mTorchOnRunnable, ms);
    }

    /**
     * @param rate time in ms the torch stays on, then off, while strobing
     */
    public void setStrobeRate(int rate) {
        mStrobeRate = rate;
    }

    /**
     * Starts strobing after delayMs and keeps on until stopped.
     */
    public void startStrobe(long delayMs) {
        mHandler.removeCallbacks(mStrobeRunnable);
        mHandler.removeCallbacks(mStrobeStopRunnable);
        mHandler.postDelayed(mStrobeRunnable, delayMs);
    }

    /**
     * Strobes at rate from delayMs for durationMs.
     */
    public void startStrobe(long delayMs, long durationMs, int rate) {
        setStrobeRate(rate);
        startStrobe(delayMs);
        stopStrobeAfter(delayMs + durationMs);
    }

    /**
     * Stops strobing ms from now.
     */
    public void stopStrobeAfter(long ms) {
        mHandler.removeCallbacks(mStrobeStopRunnable);
        mHandler.postDelayed(mStrobeStopRunnable, ms);
    }

    public void stopStrobe() {
        mHandler.removeCallbacks(mStrobeRunnable);
        mHandler.removeCallbacks(mStrobeStopRunnable);
        setTorch(false);
    }

    /**
     * One strobe step: flips the torch and schedules the next flip.
     */
    void strobe() {
        setTorch(!mTorchOn);
        mHandler.postDelayed(mStrobeRunnable, mStrobeRate);
    }

    void setTorch(boolean on) {
        if (mCamera == null || !mHasTorch) {
            return;
        }
        final Camera.Parameters parameters = mCamera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(parameters);
        mTorchOn = on;
    }

    /**
     * Cancels timed torch and strobe steps and switches the torch off; the camera stays open.
     */
    public void resetCamera() {
        mHandler.removeCallbacksAndMessages(null);
        setTorch(false);
    }

    /**
     * Stops the preview and closes the camera.
     */
    public void releaseCamera() {
        if (mCamera == null) {
            return;
        }
        stopRecording();
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    /**
     * Ends everything: timed steps, torch, recording and the camera.
     */
    public void release() {
        resetCamera();
        releaseCamera();
    }
}
