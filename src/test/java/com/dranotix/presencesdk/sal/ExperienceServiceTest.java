/*
 * A Robolectric test of ExperienceService delivering event info results and errors through its
 * listener. The Heard listener queues every callback and records the thread of the last success,
 * so the test can wait for each outcome in call order. The steps are a lookup of two cloud ids
 * that succeeds, an error for an empty id, and then an error after logout has cleared the SDK's
 * API client.
 */
package com.dranotix.presencesdk.sal;

import com.dranotix.presencesdk.ExperienceConfiguration;
import com.dranotix.presencesdk.PresenceSDK;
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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class ExperienceServiceTest {

    @Test
    public void eventInfosArriveOnNewThreadAndErrorsAfterFailureOrLogout() throws Exception {
        // Configured as the Experience plugin's init does.
        PresenceSDK.getPresenceSDK(RuntimeEnvironment.getApplication()).setExperienceConfiguration(
                new ExperienceConfiguration.Builder("fans.example.com", "app-1", "Fans", "android").setApiKey("key").build());
        // The service wraps an SDK built from the same host and app values as the configuration
        // above, plus a user and an account id.
        ExperienceService service = new ExperienceService(ExperienceSDK.sharedExperienceSDK(
                new ExpappConfig("fans.example.com", "app-1", "Fans", "android")), "fan@example.com", "acct-7");
        Heard heard = new Heard();
        service.setListener(heard);

        service.getEventInfos(Arrays.asList("cloud-1", "cloud-2"), TicketSystem.PRIMARY);
        List<?> infos = (List<?>) heard.next();
        assertEquals(2, infos.size());
        assertEquals("cloud-1", ((EventInfoResponse) infos.get(0)).getCloudId());
        assertEquals("cloud-2", ((EventInfoResponse) infos.get(1)).getCloudId());
        // Checked after next() returns, so mThread was written before the queue released the
        // result.
        assertNotSame(Thread.currentThread(), heard.mThread);

        service.getEventInfos(Arrays.asList("cloud-1", ""), TicketSystem.RESALE);
        // The empty second id gives an error that quotes it, even though the first id is valid.
        assertEquals("invalid cloud id: ''", heard.next());

        ExperienceService.logout();
        assertNull(ExperienceSDK.getExpApiClient());
        service.getEventInfos(Arrays.asList("cloud-1"), TicketSystem.PRIMARY);
        // With the client gone, even a valid id fails.
        assertEquals("Experience API client is not configured", heard.next());
    }

    static class Heard implements ExperienceService.ExperienceServiceListener {
        final BlockingQueue<Object> mResults = new LinkedBlockingQueue<>();
        /**
         * Volatile because it is written on the callback thread and read on the test thread.
         */
        volatile Thread mThread;

        Object next() throws InterruptedException {
            // poll returns null after 10 s, so a missing callback fails an assertion instead of
            // hanging the test.
            return mResults.poll(10, TimeUnit.SECONDS);
        }

        @Override
        public void onExperienceError(String error) {
            mResults.add(error);
        }

        @Override
        public void onEventInfosResult(List<EventInfoResponse> infoResponses) {
            mThread = Thread.currentThread();
            mResults.add(infoResponses);
        }
    }
}
