/*
 * A Cordova plugin that hands JavaScript calls to the Experience and Presence SDKs. The "init"
 * action stores six configuration strings in fields and sets up both SDKs. "openDoor" rebuilds a
 * config from four of those fields, maps a door name to a web view request and launches the
 * experience activity. init must run first, or openDoor builds its config from unset fields.
 */
package com.talrodex.plugins.experience;

import com.experience.android.ExperienceSDK;
import com.experience.android.model.ExpappConfig;
import com.experience.android.model.UserInfo;
import com.experience.android.requests.WebViewRequest;
import com.experience.android.requests.doors.FanExperienceRequest;
import com.experience.android.requests.doors.FanHubRequest;
import com.experience.android.requests.doors.PassOneRegistrationRequest;
import com.experience.android.requests.doors.PassSelectRequest;
import com.experience.android.requests.doors.SignupRequest;
import com.experience.android.requests.doors.TeamPassRequest;
import com.dranotix.presencesdk.ExperienceConfiguration;
import com.dranotix.presencesdk.PresenceSDK;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class Experience extends CordovaPlugin {
    /**
     * These are set by init. openDoor reads subdomain, appId, appName and appSource to rebuild its
     * config.
     */
    private String subdomain;
    private String appId;
    private String appName;
    private String appSource;
    private String apiKey;
    private String apiSubdomain;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Arguments are read by position. A missing index makes getString throw JSONException, and
        // that exception leaves execute.
        if (action.equals("init")) {
            this.init(args.getString(0), args.getString(1), args.getString(2), args.getString(3), args.getString(4), args.getString(5), callbackContext);
            return true;
        }
        if(action.equals("openDoor")) {
            // args[0] names the door. args[1] is a secondary value whose use depends on the door.
            this.openDoor(args.getString(0), args.getString(1), callbackContext);
            return true;
        }
        if(action.equals("launchDeepLink")) {
            return true;
        }
        if(action.equals("handleLaunchWithDeepLink")) {
            return true;
        }
        // Returning false tells Cordova that the action is not recognised.
        return false;
    }

    private void init(String subdomain, String appId, String appName, String appSource, String apiKey, String apiSubdomain, CallbackContext callbackContext) {
        this.subdomain = subdomain;
        this.appId = appId;
        this.appName = appName;
        this.appSource = appSource;
        this.apiKey = apiKey;
        this.apiSubdomain = apiSubdomain;

        // initialize Experience
        ExperienceSDK.sharedExperienceSDK(new ExpappConfig(subdomain, appId, appName, appSource));

        // initialize PresenceSDK
        ExperienceConfiguration experienceConfig =
                new ExperienceConfiguration.Builder(this.subdomain, this.appId, this.appName, this.appSource)
                        .setApiKey(this.apiKey)
                        .build();
        // The Presence SDK is fetched through the application context and given the configuration
        // built above, including the API key.
        PresenceSDK presenceSDK = PresenceSDK.getPresenceSDK(this.cordova.getActivity().getApplicationContext());
        presenceSDK.setExperienceConfiguration(experienceConfig);

        // Success is sent with no payload once both SDKs are configured.
        callbackContext.success();
    }

    private void openDoor(String door, String secondary, CallbackContext callbackContext) {
        // This is built from the fields stored by init, so it carries the same four values that
        // init passed to the SDK.
        ExpappConfig expappConfig = new ExpappConfig(subdomain, appId, appName, appSource);

        // set appropriate door
        WebViewRequest webViewRequest = null;
        // Door names must match exactly, case included: "passes" falls through to the unknown-door
        // branch.
        if(door.equals("Upgrade")) {
            webViewRequest = new FanExperienceRequest();
        } else if(door.equals("Passes")) {
            // Passes and StudentPasses pass secondary to the request constructor as given, without
            // the empty check that PassesSelect and SignUp apply.
            webViewRequest = new PassOneRegistrationRequest(secondary);
        } else if(door.equals("PassesSelect")) {
            PassSelectRequest passSelectRequest = new PassSelectRequest();
            webViewRequest = passSelectRequest;
            // A non-empty secondary becomes a "partner" query parameter. A null or blank value
            // adds no parameter.
            if(secondary != null && !secondary.equals("")) {
                passSelectRequest.addQueryParam("partner", secondary);
            }
        } else if(door.equals("SignUp")) {
            SignupRequest signupRequest = new SignupRequest();
            webViewRequest = signupRequest;
            if(secondary != null && !secondary.equals("")) {
                signupRequest.addQueryParam("partner", secondary);
            }
        } else if(door.equals("Login")) {
            webViewRequest = new FanHubRequest();
        } else if(door.equals("StudentPasses")) {
            webViewRequest = new TeamPassRequest(secondary);
        } else {
            // Returns early, so an unrecognised name such as "Tickets" reports an error and
            // launches nothing.
            callbackContext.error("unknown door");
            return;
        }

        // open door
        ExperienceSDK sdk = ExperienceSDK.sharedExperienceSDK(expappConfig);
        // Each launch passes a newly constructed UserInfo.
        sdk.launchExperienceActivity(this.cordova.getActivity(), new UserInfo(), webViewRequest);

        // Success is reported right after the launch call, not when the launched activity
        // finishes.
        callbackContext.success();
    }
}
