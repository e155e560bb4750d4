package com.selrodor.live.utils.helpers.parsers;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.selrodor.live.model.CUEData;
import com.selrodor.live.model.CUEServices;
import com.selrodor.live.model.CUETrigger;
import com.selrodor.live.model.CUETriggerable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps every trigger symbol of each triggerable of one kind to that triggerable. On a duplicate
 * symbol the first triggerable in list order keeps it.
 */
abstract class TriggerableParser<T extends CUETriggerable> {

    /**
     * The triggerables of this parser's kind.
     */
    @NonNull
    abstract List<T> select(@NonNull CUEServices services);

    /**
     * Null data gives an empty map.
     */
    @NonNull
    public Map<String, T> build(@Nullable CUEData data) {
        final Map<String, T> map = new HashMap<>();
        if (data == null) {
            return map;
        }
        for (T triggerable : select(data.getServices())) {
            for (CUETrigger trigger : triggerable.getService().getTriggers()) {
                if (!map.containsKey(trigger.getSymbol())) {
                    map.put(trigger.getSymbol(), triggerable);
                }
            }
        }
        return map;
    }
}
