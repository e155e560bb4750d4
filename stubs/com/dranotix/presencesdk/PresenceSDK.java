// Stand-in for the sign-in/ticket SDK (outside SDK): configured by the host, shows its sign-in view in a container.
package com.dranotix.presencesdk;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dranotix.presencesdk.login.PresenceLoginListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.experience.android.ExperienceSDK;

/**
 * Process-wide SDK. start shows a sign-in view, in the branding colour, naming what was configured.
 */
public class PresenceSDK {
    private static PresenceSDK sInstance;

    private String mConsumerKey;
    private String mTeamName;
    private boolean mUseAccountManager;
    private int mBrandingColor;
    @Nullable
    private TextView mLoginView;
    @Nullable
    private PresenceLoginListener mListener;

    public static PresenceSDK getPresenceSDK(Context context) {
        if (sInstance == null) {
            sInstance = new PresenceSDK();
        }
        return sInstance;
    }

    /**
     * Configures the Experience API client that ExperienceSDK.getExpApiClient() hands out.
     */
    public void setExperienceConfiguration(ExperienceConfiguration configuration) {
        ExperienceSDK.setExpApiClient(new ExperienceApiClient(configuration));
    }

    public void setConfig(String consumerKey, String teamName, boolean useAccountManager) {
        mConsumerKey = consumerKey;
        mTeamName = teamName;
        mUseAccountManager = useAccountManager;
    }

    public void setBrandingColor(int color) {
        mBrandingColor = color;
    }

    /**
     * Puts the sign-in view into the container and tells the listener the login window is shown.
     */
    public void start(FragmentActivity activity, int containerViewId, PresenceLoginListener listener) {
        TMLoginApi.BackendName backend = mUseAccountManager ? TMLoginApi.BackendName.ACCOUNT_MANAGER : TMLoginApi.BackendName.TICKETING;
        mLoginView = new TextView(activity);
        mLoginView.setText("Sign in to " + mTeamName + "\nconsumer key " + mConsumerKey + "\nbackend " + backend);
        mLoginView.setTextColor(Color.WHITE);
        mLoginView.setBackgroundColor(mBrandingColor);
        ((ViewGroup) activity.findViewById(containerViewId)).addView(mLoginView);
        mListener = listener;
        listener.onLoginWindowDidDisplay(backend);
    }

    /**
     * Signs out: the sign-in view leaves its container and the listener hears of it.
     */
    public void logOut() {
        if (mLoginView != null && mLoginView.getParent() != null) {
            ((ViewGroup) mLoginView.getParent()).removeView(mLoginView);
        }
        mLoginView = null;
        if (mListener != null) {
            mListener.onLogoutAllSuccessful();
            mListener = null;
        }
    }
}
