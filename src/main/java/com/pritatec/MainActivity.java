package com.pritatec;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.themwc.R;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.login.PresenceLoginListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.UserInfoManager;

/**
 * @description
 *
 * This module is responsible for creating the MainActivity class and handles
 * everything related to UI and the main screen of the app. Additionally, this
 * class implements PresenceLoginListener to receive callbacks passed by the
 * Presence SDK for transitions that may occur.
 */
public class MainActivity extends AppCompatActivity implements PresenceLoginListener {

    private PresenceSDK sdk;

    private String TAG = "PRESENCE SDK";
    private String consumerKey;
    private String teamName;
    private String primaryColor;
    private String menuItemLabel;
    private Boolean accountManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        //-------------------------------------------------------------------
        // Summary:
        //
        //     This method retrieves all of the information that was passed from
        //     the intent that called MainActivity, but from the cordova plugin.
        //     Some UI attributes are initialized as well. It first retrieves
        //     the information so we can provide the correct configuration
        //     parameters to Ticketmaster's Presence SDK.
        //
        // Input(s):
        //      savedInstanceState - activity is recreated after being destroyed
        //
        //-------------------------------------------------------------------

        consumerKey = getIntent().getStringExtra("arg0");                    // Consumer Key
        teamName = getIntent().getStringExtra("arg1");                       // Team Name
        menuItemLabel = getIntent().getStringExtra("arg2");                  // Menu Item Label
        primaryColor = getIntent().getStringExtra("arg3");                   // Primary Color
        // Only the exact string "true" enables the account manager. A missing extra (null), "TRUE"
        // or "false" all give false, so accountManager is never null.
        accountManager = "true".equals(getIntent().getStringExtra("arg4"));  // Enables Account Manager? (boolean)

        super.onCreate(savedInstanceState);
        setTitle(menuItemLabel);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The hex digits arrive without a leading '#', so one is prefixed here. For example,
        // "0265A1" becomes "#0265A1". Color.parseColor accepts only "#RRGGBB" or "#AARRGGBB". A
        // missing extra becomes "#null", which it rejects with IllegalArgumentException.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#" + primaryColor)));

        setContentView(R.layout.tm_presence_layout);
        // accountManager is never null here, so toString() cannot throw.
        Log.i(TAG, teamName + ", " + primaryColor + ", " + accountManager.toString());

        // The SDK is obtained with the application context rather than this activity.
        sdk = PresenceSDK.getPresenceSDK(getApplicationContext()); // Initialise Ticketmaster Presence SDK
        // Configuration must come before launch, so the SDK starts with this key, team, flag and
        // color.
        configurePresenceSDK().launchPresenceSDK();                // Sets the configuration parameters to the Presence SDK
    }

    /**
     * The back button always closes this activity.
     */
    @Override
    public void onBackPressed() { finish(); }

    @Override
    public boolean onSupportNavigateUp() {
        // The action bar up arrow also just closes this activity. Returning true marks the
        // navigation as handled.
        finish();
        return true;
    }

    // ---------------------------------------------------------------
    // [Initialise Menu Controller]
    //
    // Summary:
    //
    //     This method overrides onCreateOptionsMenu to initialize
    //     the menu controller specified by tm_menu.xml.
    //
    // Input(s):
    //     - Menu menu
    //
    // Output(s):
    //     - boolean true
    //
    // ---------------------------------------------------------------
    @Override
    public boolean onCreateOptionsMenu(Menu menu) { // inflate the menu; add items to action bar if present
        getMenuInflater().inflate(R.menu.tm_menu, menu);
        return true;
    }

    // ---------------------------------------------------------------
    // [On Item Selected]
    //
    // Summary:
    //
    //     This override method implements the selection from the menu controller.
    //     Signing out logs out of the Presence SDK and closes the activity.
    //
    // ---------------------------------------------------------------
    @Override
    public boolean onOptionsItemSelected(MenuItem item) { // handle action bar item clicks
        int id = item.getItemId();

        switch (id){
            case R.id.action_signout:{
                Log.i(TAG, "Log out");
                // Logs out of the Presence SDK before closing, so the next launch starts without
                // the current session.
                sdk.logOut();
                finish();
                return true;
            }
        }

        // Any other item is left unhandled, so the framework can pass it on.
        return false;
    }

    // ---------------------------------------------------------------
    // [On Login Successful]
    //
    // Summary:
    //
    //     This callback is triggered once login was successful.
    //
    // ---------------------------------------------------------------
    @Override
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String s) { Log.i(TAG, "Inside onLoginSuccessful"); }

    // ---------------------------------------------------------------
    // [On Login Failed]
    //
    // Summary:
    //
    //     This callback is triggered if login was unsuccessful.
    //
    // ---------------------------------------------------------------
    @Override
    public void onLoginFailed(TMLoginApi.BackendName backendName, String s) { Log.i(TAG, "Inside onLoginFailed"); }

    // ---------------------------------------------------------------
    // [On Login Cancelled]
    //
    // Summary:
    //
    //     This callback is raised once login had been cancelled.
    //
    // ---------------------------------------------------------------
    @Override
    public void onLoginCancelled(TMLoginApi.BackendName backendName) { Log.i(TAG, "Inside onLoginCancelled"); }

    // ---------------------------------------------------------------
    // [On Logout Successful]
    //
    // Summary:
    //
    //     This callback is initiated once logout was successful.
    //
    // ---------------------------------------------------------------
    @Override
    public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {}

    // ---------------------------------------------------------------
    // [On Logout All Successful]
    //
    // Summary:
    //
    //     This callback is initiated once logout of all backends was successful.
    //
    // ---------------------------------------------------------------
    @Override
    public void onLogoutAllSuccessful() {}

    // ---------------------------------------------------------------
    // [On Login Method Used]
    //
    // Summary:
    //
    //     This callback is generated once the LoginMethod was selected and is
    //     then used (if the user has chosen a login method).
    //
    // ---------------------------------------------------------------
    @Override
    public void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod loginMethod) { Log.i(TAG, "Inside onLoginMethodUsed"); }

    // ---------------------------------------------------------------
    // [On Login Forgot Password Clicked]
    //
    // Summary:
    //
    //     This callback is triggered if the user has forgot their password
    //     anywhere in the login/registration experience.
    //
    // ---------------------------------------------------------------
    @Override
    public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) { Log.i(TAG, "Inside onLoginForgotPasswordClicked"); }

    // ---------------------------------------------------------------
    // [On Cache Cleared]
    //
    // Summary:
    //
    //     This callback is initiated once the cache has been cleared.
    //
    // ---------------------------------------------------------------
    @Override
    public void onCacheCleared() {   Log.i(TAG, "Inside onCacheCleared"); }

    // ---------------------------------------------------------------
    // [On Member Updated]
    //
    // Summary:
    //
    //     This callback is triggered once the user's information has been
    //     updated.
    //
    // ---------------------------------------------------------------
    @Override
    public void onMemberUpdated(TMLoginApi.BackendName backendName, @Nullable UserInfoManager.MemberInfo memberInfo) { Log.i(TAG, "Inside onMemberUpdated"); }

    // ---------------------------------------------------------------
    // [On Token Refreshed]
    //
    // Summary:
    //
    //     This callback is provided once the auth token has been refreshed.
    //
    // ---------------------------------------------------------------
    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String s) { Log.i(TAG, "Inside onTokenRefreshed"); }

    // ---------------------------------------------------------------
    // [On Refresh Token Failed]
    //
    // Summary:
    //
    //     This callback is provided if refreshing the auth token failed.
    //
    // ---------------------------------------------------------------
    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) { Log.i(TAG, "Inside onRefreshTokenFailed"); }

    // ---------------------------------------------------------------
    // [On Login Window Did Display]
    //
    // Summary:
    //
    //     This callback is disclosed once the login window has been displayed.
    //
    // ---------------------------------------------------------------
    @Override
    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) { Log.i(TAG, "Inside onLoginWindowDidDisplay"); }

    // ---------------------------------------------------------------
    // [Configure Presence SDK]
    //
    // Summary:
    //
    //     This method configures the Ticketmaster Presence SDK
    //     through setting parameters.
    //
    // Output(s):
    //     - this activity, so the SDK can be launched next
    //
    // ---------------------------------------------------------------
    private MainActivity configurePresenceSDK() {
        // These values are taken unchanged from the launching intent's extras, read in onCreate.
        sdk.setConfig(consumerKey, teamName, accountManager);
        // This uses the same '#' prefix rule as the action bar color in onCreate. An invalid value
        // throws here as well.
        sdk.setBrandingColor(Color.parseColor("#" + primaryColor));
        return this;
    }

    // ---------------------------------------------------------------
    // [Launch Presence SDK]
    //
    // Summary:
    //
    //     This method starts the Ticketmaster Presence SDK
    //     inside the presenceSDKView of this activity.
    //
    // ---------------------------------------------------------------
    private void launchPresenceSDK() {
        // This activity is both the host and the login listener. presenceSDKView must exist in
        // tm_presence_layout, which setContentView loaded in onCreate.
        sdk.start(this, R.id.presenceSDKView, this);
    }
}
