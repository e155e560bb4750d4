/*
 * Builds a user record from an email and account id, then on each getEventInfos call starts a new
 * thread that asks the static Experience API client for event infos. The result list or an error
 * message goes to the listener that is set when the thread runs. Callbacks run on that background
 * thread, not on the caller's thread.
 */
package com.dranotix.presencesdk.sal;

import android.support.annotation.NonNull;

import com.experience.android.ExperienceSDK;
import com.experience.android.api.ExpApiClient;
import com.experience.android.exception.ExperienceException;
import com.experience.android.model.TicketSystem;
import com.experience.android.model.UserInfo;
import com.experience.android.model.api.EventInfoResponse;
import com.dranotix.presencesdk.util.Log;

import java.util.List;

/**
 * Fetches event infos from the Experience API client on a separate thread,
 * then returns the event info objects through the listener callback
 */

public class ExperienceService {

    private static final String TAG = ExperienceService.class.getSimpleName();

    private ExperienceSDK experienceSDK;
    private ExperienceServiceListener listener;
    private UserInfo userInfo;

    /**
     * Blocks construction without a user record, so userInfo is set in every instance.
     */
    private ExperienceService(){}

    public ExperienceService(ExperienceSDK experienceSDK, String email, String userAccountId){
        this.experienceSDK = experienceSDK;
        userInfo = new UserInfo();
        userInfo.setEmail(email);
        userInfo.setUserAccountId(userAccountId);
    }

    public void setListener(ExperienceServiceListener listener){
        this.listener=listener;
    }

    public void getEventInfos( @NonNull final List<String> cloudIDs, @NonNull final TicketSystem ticketingSystem){
        new Thread(){
            public void run(){
                try {
                    // The client comes from the static ExperienceSDK accessor, not from the stored
                    // experienceSDK field; null means it is not configured.
                    ExpApiClient expApiClient = ExperienceSDK.getExpApiClient();
                    if(expApiClient == null){
                        Log.e(TAG, "Experience API client is not configured");
                        if (listener != null){
                            listener.onExperienceError("Experience API client is not configured");
                        }
                        return;
                    }
                    List<EventInfoResponse> eventInfoList = expApiClient.getEventInfos(cloudIDs, ticketingSystem, userInfo);
                    if (listener != null){
                        listener.onEventInfosResult(eventInfoList);
                    }
                } catch (ExperienceException expException) {
                    if (listener != null){
                        listener.onExperienceError(expException.getMessage());
                    }
                }
            }
        }.start();
    }

    /**
     * Static, so logging out needs no service instance.
     */
    public static void logout(){
        ExperienceSDK.logout();
    }

    /**
     * At most one of these methods is called per getEventInfos request.
     */
    public interface ExperienceServiceListener{
        void onExperienceError(String error);
        void onEventInfosResult(List<EventInfoResponse> infoResponses);
    }
}
