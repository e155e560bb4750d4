/*
 * Starts the Cordova web app after calling CUEController.fetchCueTheme. On creation and again on
 * every resume, it saves the URI of the intent returned by getIntent into the private "deeplink"
 * shared preferences with its scheme removed. The link is saved before the launch URL loads. A
 * start-in-background extra can send the task behind other apps first.
 */
package com.sydatia.fanapp.ionic3;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.selrodor.live.CUEController;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    private static final String TAG = "MainActivityTag";
    private static String deeplink = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Called right after super.onCreate, before the deeplink is stored and the page loads.
        CUEController.fetchCueTheme(this);

        setDeeplinkFromIntent(getIntent());

        Bundle bundle = getIntent().getExtras();
        // Only a true cdvStartInBackground extra moves the task back; missing extras or a false
        // value leave it in front.
        if (bundle != null && bundle.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }

        loadUrl(launchUrl);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-stores the link on each resume from whatever intent getIntent returns at that point.
        setDeeplinkFromIntent(getIntent());
    }

    private void setDeeplinkFromIntent(Intent intent) {
        if(intent != null && intent.getData() != null) {
            String uriString = intent.getData().toString();

            Log.d(TAG, "Setting deeplink to: " + intent.getData().toString());

            SharedPreferences.Editor deeplinkPrefsEditor = this.getDeeplinkPrefsEditor();
            deeplinkPrefsEditor.putString("deeplink",
                    uriString.contains("://") ? uriString.split("://", 2)[1] : uriString);
            // commit writes synchronously before returning.
            deeplinkPrefsEditor.commit();
        }
    }

    private SharedPreferences.Editor getDeeplinkPrefsEditor() {
        return this.getApplicationContext()
                .getSharedPreferences("deeplink", Context.MODE_PRIVATE)
                .edit();
    }
}
