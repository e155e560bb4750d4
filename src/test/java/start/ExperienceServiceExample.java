/*
 * Sets up the Experience API client through the sign-in SDK, builds an ExperienceService over the
 * shared ExperienceSDK with an email and account id, and asks it for the event infos of two cloud
 * ids on the PRIMARY ticket system. A latch lets the test thread wait for the listener, and each
 * result or the error text is printed.
 */
package start;

import com.dranotix.presencesdk.ExperienceConfiguration;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.sal.ExperienceService;
import com.experience.android.ExperienceSDK;
import com.experience.android.model.ExpappConfig;
import com.experience.android.model.TicketSystem;
import com.experience.android.model.api.EventInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Library example: ExperienceService fetches the event infos of two cloud ids through the
 * Experience API client that the sign-in SDK stand-in configures, and prints them.
 * <pre>
 * mvn -B -q test -Dtest=ExperienceServiceExample
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class ExperienceServiceExample {

    @Test
    public void fetch() throws Exception {
        // This must run before the request, because the API client it installs rejects every call
        // when the API key is null or empty.
        PresenceSDK.getPresenceSDK(RuntimeEnvironment.getApplication()).setExperienceConfiguration(
                new ExperienceConfiguration.Builder("fans.example.com", "app-1", "Fans", "android").setApiKey("key").build());
        ExperienceService service = new ExperienceService(ExperienceSDK.sharedExperienceSDK(
                new ExpappConfig("fans.example.com", "app-1", "Fans", "android")), "fan@example.com", "acct-7");
        // Each of the two callbacks counts down once, so either a result or an error ends the
        // wait.
        CountDownLatch done = new CountDownLatch(1);
        service.setListener(new ExperienceService.ExperienceServiceListener() {
            @Override
            public void onExperienceError(String error) {
                System.out.println("== error: " + error);
                done.countDown();
            }

            @Override
            public void onEventInfosResult(List<EventInfoResponse> infoResponses) {
                for (EventInfoResponse info : infoResponses) {
                    System.out.println("== " + info);
                }
                done.countDown();
            }
        });
        service.getEventInfos(Arrays.asList("cloud-1001", "cloud-2002"), TicketSystem.PRIMARY);
        // The await's boolean result is ignored, so after 10 s with no callback the test simply
        // ends with nothing printed.
        done.await(10, TimeUnit.SECONDS);
    }
}
