package com.pritatec;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * @description
 *
 * This module is responsible for launching the Ticketmaster main activity.
 * It receives all the appropriate information from options passed by the plugin caller.
 *
 * 1) The booleanAccountManager is only enabled by the value "true".
 * 2) The brandingPrimaryColor must be in hex format without the leading '#' (e.g. 0265A1)
 *
 */
public class TicketMaster extends CordovaPlugin {

    private static final String TAG = "TmTestApp";

    private FragmentActivity myContext;

    // -------------------------------------------------------
    // [Plugin for Ticketmaster]
    //
    // Summary:
    //
    //     This method is launched by a Cordova request. For the
    //     "launch" action it receives the following parameters:
    //
    //     VALUES
    //     [0] - Consumer Key        [String]  : Specifies the API key
    //     [1] - Team Name           [String]  : Defines the given team name that is a part of Ticketmaster
    //     [2] - Menu Title          [String]  : Defines the menu header title
    //     [3] - Branding Color      [String]  : The branding color in hex format (e.g. `0265A1`)
    //     [4] - Account Manager     [String]  : If Account Manager is supported, set to "true", otherwise "false"
    //
    // Input(s):
    //     - JSONArray data            : All arguments that are defined through the Cordova request. The list of specified arguments
    //                                     can be found above.
    //     - CallbackContext callback  : Notified of success once the activity has been started.
    // Output(s):
    //     - boolean                   : true if the action was "launch", otherwise false.
    //
    // -------------------------------------------------------

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        // This stays false for any action other than "launch". Cordova reports that to the caller
        // as an invalid action.
        Boolean isExecuted = false;
        if ("launch".equals(action)) {
                Context context = cordova.getActivity();
                Intent mainController = new Intent(context, MainActivity.class);
                // getString throws JSONException when an index is missing. With fewer than five
                // arguments, execute throws before startActivity, and success is never reported.
                mainController.putExtra("arg0", data.getString(0));   /* Consumer Key (String)               */
                isExecuted = true;
                mainController.putExtra("arg1", data.getString(1));   /* Team Name (String)                  */
                mainController.putExtra("arg2", data.getString(2));   /* Menu Item Label (String)            */
                mainController.putExtra("arg3", data.getString(3));   /* Primary Color (String)              */
                // This is passed as text; MainActivity treats only "true" as enabled.
                mainController.putExtra("arg4", data.getString(4));   /* Account Manager? ("true"/"false")   */
                // The intent is started from the Cordova activity, so MainActivity opens on top of
                // it.
                context.startActivity(mainController);                /* Start Ticketmaster SDK activity     */
                // Success means only that the activity was started. Later login or SDK results are
                // not reported through this callback.
                callbackContext.success();
        }
        return isExecuted;
    }
}
