package start;

import com.dranotix.lib.sanetime.Clock;
import com.dranotix.lib.sanetime.NTPHost;
import com.dranotix.lib.sanetime.TimeStoragePolicy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

import keystore.AndroidKeyStoreStandIn;
import ntp.NtpResponder;

/**
 * Library example: a sanetime Clock syncs with the NTP responder stand-in on 127.0.0.1:123, set
 * 90 s ahead, and prints the offset and the trusted time.
 * <pre>
 * mvn -B -q test -Dtest=SanetimeExample
 * </pre>
 */
@RunWith(RobolectricTestRunner.class)
public class SanetimeExample {

    @Test
    public void sync() throws Exception {
        // The platform registers its keystore provider; here the host does it for the stand-in.
        AndroidKeyStoreStandIn.install();
        NtpResponder responder = NtpResponder.start(90000);
        try {
            Clock clock = new Clock(RuntimeEnvironment.getApplication(), TimeStoragePolicy.LIB_PREFERENCES,
                    Collections.singletonList(new NTPHost("127.0.0.1")));
            clock.sync((offset, date) -> System.out.println("== offset " + offset + " ms, server time " + date)).join();
            System.out.println("== synced " + clock.isSynced());
            System.out.println("== device time  " + new Date(System.currentTimeMillis()));
            System.out.println("== trusted time " + new Date(clock.currentTime()));
        } finally {
            responder.stop();
        }
    }
}
