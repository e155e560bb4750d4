package com.selrodor.live;

import android.Manifest;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.IntDef;
import android.support.annotation.Keep;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.selrodor.engine.CUEEngine;
import com.selrodor.live.download.CueTrigger;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUETone;
import com.selrodor.live.utils.AppExecutors;
import com.selrodor.live.utils.LiveDataUtils;
import com.selrodor.live.utils.helpers.CueUtils;
import com.selrodor.live.utils.helpers.SoundPlayer;
import com.selrodor.live.viewmodel.CUEDataViewModel;
import com.selrodor.live.viewmodel.CUEToneViewModel;
import com.selrodor.live.viewmodel.CUEViewModelFactory;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Handles starting and stopping of the CUEEngine
 *
 */
@Keep
public class CUEController implements LifecycleObserver
{
    private static final boolean DEBUG = false;
    private static final String TAG = "CUEController";

    /**
     * Both are requested when setup finds audio permission missing, but only RECORD_AUDIO is ever
     * checked.
     */
    private static final String CAPTURE_PERMISSIONS[] = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA
    };

    /**
     * isListeningRequested is set by startListening and cleared by stopListening, so isListening()
     * stays true after a request whose setup failed, until a stop.
     */
    private boolean isListeningRequested = false;
    private boolean isListeningStarted = false;

    private int mMode = CUEController.MODE_DEFAULT;

    /**
     * Sets the cue engine mode to either default or demo
     */
    @Keep
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
            CUEController.MODE_DEFAULT, CUEController.MODE_DEMO
    })
    public @interface Mode
    {
    }

    /**
     * Default mode, the engine is set up with the configured API key
     */
    @Keep
    public static final int MODE_DEFAULT = 0;

    /**
     * Demo mode, the engine is set up with the demo API key
     */
    @Keep
    public static final int MODE_DEMO = 1;


    /*package*/
    CUEDataViewModel mViewModel;

    @NonNull
    private final Context mContext;
    @NonNull
    private final FragmentActivity mOwner;
    @NonNull
    private final LifecycleOwner mLifecycleOwner;
    @NonNull
    private final CUEPermissionController mPermissionController;

    /**
     * Static, so it is shared by every controller and by fetchCueTheme. The global setup in init
     * runs once per process.
     */
    private static boolean sIsInitialized;
    private final Observer<CUETone> mTriggerObserver = LiveDataUtils.createDumbObserver();
    @NonNull
    private final Observer<CUEData> mCueDataObserver = new CueDataObserver(this);

    @NonNull
    private final Observer<Boolean> mDownloadDataObserver = new DownloadDataObserver(this);

    /**
     * Convenience constructor
     *
     * @see CUEController#CUEController(FragmentActivity, CUEPermissionController, String)
     */
    @Keep
    @MainThread
    public CUEController(@NonNull final FragmentActivity owner, @NonNull CUEPermissionController permissionController)
    {
        this(owner, permissionController, null);
    }

    /**
     * Constructs a CUEController instance that observes the session of given
     * activity.
     *
     * @param owner Lifecycle owner, must not be null, starts CUE on ON_START events of the
     *              lifecycle
     * @param apiKey Optional apiKey String, if null falls back to key in android resources
     */
    @Keep
    @MainThread
    public CUEController(@NonNull final FragmentActivity owner, @NonNull CUEPermissionController permissionController, @Nullable String apiKey)
    {
        final Context context = owner.getApplicationContext();

        init(context, apiKey);

        mContext = context;
        mOwner = owner;
        mLifecycleOwner = owner;
        mPermissionController = permissionController;

        // Adding the observer replays lifecycle events up to the owner's current state. onCreated
        // therefore runs and sets mViewModel before onStart uses it, even when the activity is
        // already created.
        mLifecycleOwner.getLifecycle().addObserver(this);
    }

    private boolean checkPermissions()
    {
        // Only RECORD_AUDIO gates engine setup and listening. CAMERA is requested but not checked.
        return mContext.checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * @see #fetchCueTheme(Context, String, ThemeFetchCallback)
     */
    @SuppressWarnings("unused")
    public static void fetchCueTheme(@NonNull final Context context) {
        fetchCueTheme(context, null);
    }

    /**
     * Initialize Cue SDK "Globals"
     *
     * Caches image for API key and downloads cue json data
     * @see #fetchCueTheme(Context, String, ThemeFetchCallback)
     *
     * @param context Application or Activity Context
     */
    public static void fetchCueTheme(@NonNull final Context context, @Nullable final String apiKey) {
        fetchCueTheme(context, apiKey, null);
    }

    /**
     * Callback for {@link #fetchCueTheme(Context, String, ThemeFetchCallback)}
     */
    @SuppressWarnings("WeakerAccess")
    public interface ThemeFetchCallback {
        void onApiKeyReady(@NonNull final String apiKey);
    }

    /**
     * Initialize Cue SDK "Globals"
     *
     * Caches image and downloads cue json data
     *
     * {@link Fresco#initialize(Context)} is invoked when the cue_use_fresco resource is true,
     * so that the CUE SDK can download remote image files.
     *
     * This can be called anywhere to prefetch the art and data for cue.
     *
     * @param context Application or Activity Context
     * @param apiKey Optional apiKey String, if null falls back to key in android resources
     *               Callback passed in will contain this apiKey passed in.
     * @param callback Optional callback invoked when image and json data downloads, can be null
     */
    public static void fetchCueTheme(@NonNull final Context context, @Nullable final String apiKey, @Nullable final ThemeFetchCallback callback)
    {
        init(context, apiKey);

        final LiveData<CUEData> liveData = CueUtils.loadCueData(context);

        // observeForever has no owner. ThemeFetchObserver removes itself once the first non-null
        // data arrives.
        liveData.observeForever(new ThemeFetchObserver(liveData, context, callback, apiKey));
    }

    /**
     * The key is saved on every call, before the once-only guard, so the latest caller's key wins.
     */
    @MainThread
    private static void init(@NonNull final Context context, @Nullable final String apiKey)
    {
        // APIKey should always be the most recent
        CueUtils.saveApiKey(context, apiKey);

        if (sIsInitialized)
            return;

        AppExecutors.init();
        SoundPlayer.initSoundPool(context);

        // Fresco caches remote images
        if (Boolean.parseBoolean(context.getString(R.string.cue_use_fresco)))
        {
            Fresco.initialize(context);
        }

        sIsInitialized = true;
    }

    /**
     * If permission is missing, this asks the permission controller to request it and returns
     * false without touching the engine.
     */
    private synchronized boolean setupEngine(@NonNull final Context context)
    {

        if (!checkPermissions())
        {
            Log.e(TAG, "CUE Engine Setup Failure: RECORD_AUDIO Permission Not Granted");

            mPermissionController.requestPermissions(CAPTURE_PERMISSIONS);

            return false;
        }

        final CUEEngine engine = CUEEngine.getInstance();
        // The engine is stopped before it is set up again, so a mode change does not keep
        // listening under the previous key.
        engine.stopListening();

        // MODE_DEFAULT uses the saved key. Any other mode uses the demo key resource.
        final String apiKey = mMode == MODE_DEFAULT ? CueUtils.getApiKey(context) : context.getString(R.string.cue_demo_api_key);

        engine.setupWithAPIKey(context, apiKey);

        if (!engine.isReady())
        {
            Log.e(TAG, "CUE Engine Setup Failure");
            return false;
        }

        return true;
    }

    public boolean isListening()
    {
        return isListeningRequested || isListeningStarted;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreated()
    {
        // The ViewModels are scoped to the activity, so CUEActivity and CUEFragment see these same
        // instances.
        mViewModel = ViewModelProviders.of(mOwner).get(CUEDataViewModel.class);

        LiveDataUtils.reObserve(mViewModel.getCueData(), mLifecycleOwner, mCueDataObserver);
        LiveDataUtils.reObserve(mViewModel.getSessionEnabled(), mLifecycleOwner, mDownloadDataObserver);

        final CUEToneViewModel toneViewModel = ViewModelProviders.of(mOwner, new CUEViewModelFactory(mViewModel))
                .get(CUEToneViewModel.class);

        LiveDataUtils.reObserve(toneViewModel.getTrigger(), mLifecycleOwner, mTriggerObserver);

        mViewModel.setEnabled(true);

        // request the data session
        mViewModel.setSession(new CueTrigger(CueUtils.getEndpointUrl(mContext), mContext.getString(R.string.cue_data_json_file)));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy()
    {
        mLifecycleOwner.getLifecycle().removeObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()
    {
        startListening();
        // request data session
        mViewModel.setSession(new CueTrigger(CueUtils.getEndpointUrl(mContext), mContext.getString(R.string.cue_data_json_file)));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop()
    {
        stopListening();
    }

    /**
     * Called by CUEFragment to set the mode by fragment arguments. Any external usage should be done
     * so with caution as it tears down and sets up a cue engine. Current implementation only allows
     * changing the mode during demo vs default.
     */
    public void setMode(final @Mode int mode)
    {
        // Setting the same mode again returns early and avoids tearing down the engine.
        if (mMode == mode)
            return;
        mMode = mode;

        // Read before stopListening, which clears isListeningStarted.
        final boolean listening = isListening();

        stopListening();

        // The result is ignored. startListening retries setup if the engine is still not ready.
        setupEngine(mContext);

        if (listening)
            startListening();
    }

    /**
     * Sets up the {@link CUEEngine engine} if it is not ready and starts it listening.
     */
    @Keep
    public synchronized boolean startListening()
    {
        // Without permission this returns false before marking a request, and unlike setupEngine
        // it does not ask for permissions.
        if (!checkPermissions())
        {
            return false;
        }

        isListeningRequested = true;

        final CUEEngine engine = CUEEngine.getInstance();

        // Setup runs only when the engine is not ready. A key or mode change therefore depends on
        // setMode calling setupEngine itself.
        if (!engine.isReady() && !setupEngine(mContext))
        {
            return false;
        }

        engine.startListening();
        isListeningStarted = true;

        return true;
    }

    /**
     * Stops the engine from listening if it was started
     */
    @Keep
    public synchronized void stopListening()
    {
        isListeningRequested = false;
        // Stops the engine only if listening started, so repeated stops are harmless.
        if (!isListeningStarted)
            return;

        CUEEngine.getInstance().stopListening();

        isListeningStarted = false;
    }

}
