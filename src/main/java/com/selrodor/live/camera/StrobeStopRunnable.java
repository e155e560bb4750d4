/*
 * Run from the controller's handler, it cancels pending strobe steps and switches the torch off.
 */
package com.selrodor.live.camera;

/**
 * Stops a timed strobe.
 */
class StrobeStopRunnable implements Runnable {
    final CameraController controller;

    StrobeStopRunnable(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.stopStrobe();
    }
}
