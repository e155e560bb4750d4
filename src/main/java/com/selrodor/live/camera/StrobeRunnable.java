package com.selrodor.live.camera;

/**
 * One strobe step; it schedules the next one itself.
 */
class StrobeRunnable implements Runnable {
    final CameraController controller;

    StrobeRunnable(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.strobe();
    }
}
