package com.talrodex;

import android.content.Intent;

import com.selrodor.live.CueTestHost;
import com.sydatia.fanapp.ionic3.FanApp;
import com.sydatia.fanapp.ionic3.MainActivity;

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
    public void applicationInstallsMultiDexAndAppStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SydatiaApplication);
        List<ShadowLog.LogItem> multiDex = ShadowLog.getLogsForTag("MultiDex");
        assertEquals("install done", multiDex.get(multiDex.size() - 1).msg);
        assertTrue(FanApp.start(MainActivity.class, new Intent(Intent.ACTION_MAIN)).get().findViewById(FanApp.WEB_VIEW) != null);
    }
}
