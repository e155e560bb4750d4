/*
 * Checks that the runtime's application is SydatiaApplication and that the last log line under the
 * MultiDex tag reads install done. With no such log lines, the get call fails with an index error
 * instead.
 */
package com.talrodex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SydatiaApplicationTest {
    @Test
    public void applicationInstallsMultiDex() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SydatiaApplication);
        List<ShadowLog.LogItem> multiDex = ShadowLog.getLogsForTag("MultiDex");
        assertEquals("install done", multiDex.get(multiDex.size() - 1).msg);
    }
}
