package com.selrodor.live.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.selrodor.engine.CUEEngine;
import com.selrodor.engine.EngineMic;
import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUETone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** resolveTone's demo rules: resource fallback for missing demo symbols, unresolved ones dropped. */
@RunWith(RobolectricTestRunner.class)
public class CUEToneLiveDataTest {
    private final StringBuilder mHeard = new StringBuilder();

    @Test
    public void demoSymbolsFallBackToResourcesOrAreDropped() {
        // No light-show demo symbol in the data (the resource one, 201.1, stands in); selfie cam and
        // trivia answer to a second symbol each, which the data names as their demo symbols.
        final String json = new Scanner(getClass().getResourceAsStream("/cue/event.json"), "UTF-8")
                .useDelimiter("\\A").next().replace("\"demoTriggerLightShow", "\"unused")
                .replace("\"demoTriggerSelfieCam\": \"301.1\"", "\"demoTriggerSelfieCam\": \"302.1\"")
                .replace("\"demoTriggerTrivia\": \"401.1\"", "\"demoTriggerTrivia\": \"402.1\"")
                .replace("{ \"symbol\": \"301.1\", \"timeOffset\": 0 }",
                        "{ \"symbol\": \"301.1\", \"timeOffset\": 0 }, { \"symbol\": \"302.1\", \"timeOffset\": 0 }")
                .replace("{ \"symbol\": \"401.1\", \"timeOffset\": 0 }",
                        "{ \"symbol\": \"401.1\", \"timeOffset\": 0 }, { \"symbol\": \"402.1\", \"timeOffset\": 0 }");
        final MutableLiveData<CUEData> data = new MutableLiveData<>();
        final CUEToneLiveData tones = new CUEToneLiveData(RuntimeEnvironment.getApplication());
        tones.observeCueData(data);
        tones.observeForever(new ToneRecorder(mHeard));
        data.setValue(new Gson().fromJson(json, CUEData.class));
        CUEEngine.getInstance().startListening();

        // The resource demo symbols 301.1 and 401.1, which the data did not resolve, are dropped.
        for (String raw : new String[] {"0:201.1:25", "0:301.1:0", "0:302.1:0", "0:401.1:0", "0:402.1:0"}) {
            EngineMic.hear(raw);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("2/201/25 0/0/0 3/301/0 0/0/0 4/401/0 ", mHeard.toString());
    }

    /** Records type/service/latency of each tone. */
    static class ToneRecorder implements Observer<CUETone> {
        final StringBuilder mHeard;

        ToneRecorder(StringBuilder heard) {
            mHeard = heard;
        }

        @Override
        public void onChanged(@Nullable CUETone tone) {
            mHeard.append(tone.getType()).append('/').append(tone.getId()).append('/')
                    .append(tone.getDetectionLatency()).append(' ');
        }
    }
}
