package com.selrodor.live.camera;

/**
 * Switches the torch on or off when a timed torch flash is over.
 */
class TorchRunnable implements Runnable {
    final CameraController controller;
    final boolean on;

    TorchRunnable(CameraController controller, boolean on) {
        this.controller = controller;
        this.on = on;
    }

    @Override
    public void run() {
        controller.setTorch(on);
    }
}
