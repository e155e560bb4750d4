package com.selrodor.live;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.facebook.soloader.SoLoader;
import com.selrodor.backend.CueBackend;
import com.selrodor.live.utils.AppExecutors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared host for CUE tests: the backend stand-in, Fresco in test mode, granted permissions,
 * finished onboarding, CUEActivity launched as a host app launches it, and settling.
 */
public final class CueTestHost {
    private CueTestHost() {
    }

    /**
     * Starts the backend stand-in, lets Fresco load without native libraries (Fresco's Java
     * memory: ShadowImagePipelineExperiments) and drops the view-model factory a former test left
     * behind.
     */
    public static void start() {
        CueBackend.start();
        SoLoader.setInTestMode();
        forgetViewModelFactory();
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Marks the terms accepted, as the onboarding does. */
    public static void completeOnboarding() {
        RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putBoolean("pref:terms", true).commit();
    }

    /** Registers a back camera with a torch (camera 0), as a phone has. */
    public static void addFlashCamera() {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        final Camera camera = Camera.open(0);
        shadowOf(camera.getParameters()).setSupportedFlashModes("off", "on", "auto", "torch");
        camera.release();
    }

    /** Starts, grants, completes onboarding, launches CUEActivity with this key and settles. */
    public static CUEActivity launch(String apiKey, boolean navigation) {
        start();
        grantPermissions();
        completeOnboarding();
        final Application app = RuntimeEnvironment.getApplication();
        final Intent intent = new Intent(app, CUEActivity.class)
                .putExtra(CUEActivity.EXTRA_CUE_API_KEY, apiKey)
                .putExtra(CUEActivity.EXTRA_CUE_ENABLE_NAVIGATION_MENU, navigation);
        final CUEActivity activity = Robolectric.buildActivity(CUEActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** The screen CUEFragment shows. */
    public static Fragment screen(CUEActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.cue_fragment)
                .getChildFragmentManager().findFragmentByTag("cue-main");
    }

    /**
     * Runs the main looper until the condition holds, for at most ms of its clock. The clock keeps
     * up with the wall clock (which the light-show sequencer reads) and moves at least minStepMs a
     * round; real pauses let network replies in. Returns whether the condition holds.
     */
    public static boolean await(long ms, long minStepMs, BooleanSupplier condition) {
        final long end = SystemClock.uptimeMillis() + ms;
        for (long last = System.currentTimeMillis(), now; !condition.getAsBoolean() && SystemClock.uptimeMillis() < end; last = now) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(now - last, minStepMs)));
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the main looper until it, the SDK's executors and OkHttp's calls stayed idle for a
     * while; gives up after about 15 s.
     */
    public static void settle() {
        int quiet = 0;
        for (int i = 0; i < 300 && quiet < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            quiet = shadowOf(Looper.getMainLooper()).isIdle() && executorsIdle() && callsIdle() ? quiet + 1 : 0;
        }
    }

    private static boolean executorsIdle() {
        try {
            return idle(AppExecutors.getInstance().getDiskExecutor())
                    && idle(AppExecutors.getInstance().getNetworkExecutor());
        } catch (RuntimeException notInitialized) {
            return true;
        }
    }

    /** OkHttp names a thread "OkHttp <url>" while it runs a call. */
    private static boolean callsIdle() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("OkHttp http")) {
                return false;
            }
        }
        return true;
    }

    private static boolean idle(Executor executor) {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) executor;
        return pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
    }

    /**
     * Drops the view-model factory that lifecycle keeps once per process: it holds the application
     * of the test that made it, so a later test's AndroidViewModels would read that test's files
     * and prefs.
     */
    private static void forgetViewModelFactory() {
        try {
            final java.lang.reflect.Field instance = android.arch.lifecycle.ViewModelProvider.AndroidViewModelFactory.class
                    .getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
