/*
 * Abstract base for tone-listening fragments that show a live camera preview on a TextureView.
 * After the view is created, the fragment registers itself as the surface listener. When the
 * surface becomes available, it asks the subclass for a camera type and initialises the camera
 * controller with the capture, recorder and autofocus flags the subclass reports. It then sets up
 * the preview for the display rotation and calls onCameraReady. The camera is released when the
 * surface is destroyed, and tone listening runs only between onResume and onPause, through the
 * controller holder looked up on attach.
 */
package com.selrodor.live.fragments;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import com.selrodor.live.CUEControllerHolder;
import com.selrodor.live.CUEPermissionController;
import com.selrodor.live.R;
import com.selrodor.live.camera.CameraController;
import com.selrodor.live.utils.SupportFragmentUtils;
import com.selrodor.live.viewmodel.CUEDataViewModel;

abstract class CameraPreviewFragment extends ToneFragment implements TextureView.SurfaceTextureListener {

    private static final String TAG = "CameraPreviewFragment";
    private static final boolean DEBUG = false;

    /**
     * Permissions needed for capture, audio first and then camera; exposed to subclasses.
     */
    protected static final String[] CAPTURE_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    @NonNull
    private CameraController mCameraController = new CameraController();

    // Data
    @NonNull
    private CUEControllerHolder mCueControllerHolder;
    /**
     * Activity-scoped view model, set in onActivityCreated and null before then.
     */
    private CUEDataViewModel mCueDataViewModel;
    @NonNull
    private CUEPermissionController mPermissionController;

    protected CameraController getCameraController() {
        return mCameraController;
    }

    @NonNull
    protected CUEControllerHolder getCueControllerHolder() {
        return mCueControllerHolder;
    }

    protected CUEDataViewModel getCueDataViewModel() {
        return mCueDataViewModel;
    }

    protected CUEPermissionController getPermissionController() {
        return mPermissionController;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mCueDataViewModel = ViewModelProviders.of(requireActivity())
                .get(CUEDataViewModel.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both controllers are resolved on attach, so their getters only return values after
        // onAttach.
        mPermissionController = SupportFragmentUtils.getListener(this, CUEPermissionController.class);
        mCueControllerHolder = SupportFragmentUtils.getListener(this, CUEControllerHolder.class);
    }

    /**
     * The default only starts the preview; an override has to start it itself or call super.
     */
    protected void onCameraReady(@NonNull SurfaceTexture surface) {
        mCameraController.startPreview();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listening stops on pause and restarts on resume, so tones are only handled while the
        // fragment is resumed.
        stopToneListening();
    }

    @Override
    public void onResume() {
        super.onResume();
        startToneListening();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        final int cameraType = getCameraType();
        // Integer.MIN_VALUE from getCameraType means no camera is wanted, so the surface is left
        // unused.
        if (cameraType == Integer.MIN_VALUE) {
            return;
        }

        // A RuntimeException during init is logged and shown as the generic error, and the preview
        // is then not set up.
        try {
            mCameraController.init(requireContext(), cameraType, isCaptureEnabled(), hasRecorder());
        } catch (RuntimeException e) {
            Log.e(TAG, "Could not initialize camera");
            displayGenericErrorMessage();
            return;
        }

        // The display rotation lets the controller orient the preview to the screen.
        final int displayRotation = requireActivity().getWindowManager().getDefaultDisplay().getRotation();
        mCameraController.setupPreview(surfaceTexture, width, height, displayRotation, hasAutoFocus());
        onCameraReady(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mCameraController.release();
        // Returning true tells the TextureView that it may release the surface, since the camera
        // no longer uses it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final TextureView textureView = view.findViewById(R.id.cue_texture_view);
        // Without a view with this id, only a warning is logged and the camera is never started.
        if (textureView != null) {
            textureView.setSurfaceTextureListener(this);
        } else {
            Log.w(TAG, "Fail to get TextureView by R.id.cue_texture_view ID");
        }
    }

    protected void startToneListening() {
        mCueControllerHolder.startToneListening();
    }

    protected void stopToneListening() {
        mCueControllerHolder.stopToneListening();
    }

    /**
     * Subclasses return the camera to open, or Integer.MIN_VALUE to skip camera setup.
     */
    protected abstract int getCameraType();

    /**
     * These three flags are passed to the controller; all are off by default.
     */
    protected boolean hasAutoFocus() {
        return false;
    }

    protected boolean hasRecorder() {
        return false;
    }

    protected boolean isCaptureEnabled() {
        return false;
    }

}
