package com.dranotix.lib.sanetime;

import java.util.HashMap;
import java.util.Map;

/**
 * One sync, frozen: the NTP offset and the device wall time and elapsed realtime taken with it.
 */
public final class TimeFreeze {
  private static final String KEY_OFFSET = "sanetime.offset";
  private static final String KEY_TIMESTAMP = "sanetime.timestamp";
  private static final String KEY_UPTIME = "sanetime.uptime";
  // SecureTimeStorage reads an undecryptable entry as -1, so -1 also marks a missing one.
  private static final long INVALID = -1L;

  private final long mOffset;
  private final long mTimestamp;
  private final long mUptime;

  TimeFreeze(long offset, long timestamp, long uptime) {
    mOffset = offset;
    mTimestamp = timestamp;
    mUptime = uptime;
  }

  /**
   * Takes only its own keys from the stored entries; any other preference is ignored.
   */
  TimeFreeze(Map<String, Long> dict) {
    this(read(dict, KEY_OFFSET), read(dict, KEY_TIMESTAMP), read(dict, KEY_UPTIME));
  }

  private static long read(Map<String, Long> dict, String key) {
    Long value = dict.get(key);
    return value == null ? INVALID : value;
  }

  Map<String, Long> toDictionary() {
    Map<String, Long> dict = new HashMap<>();
    dict.put(KEY_OFFSET, mOffset);
    dict.put(KEY_TIMESTAMP, mTimestamp);
    dict.put(KEY_UPTIME, mUptime);
    return dict;
  }

  /**
   * True when every field was read and the device has not rebooted since the sync (a reboot
   * restarts the elapsed realtime below the stored one).
   */
  boolean holds(long elapsedRealtime) {
    return mOffset != INVALID && mTimestamp != INVALID && mUptime != INVALID
        && elapsedRealtime >= mUptime;
  }

  /** The synced time carried forward to the given elapsed realtime. */
  long trustedTime(long elapsedRealtime) {
    return mTimestamp + mOffset + (elapsedRealtime - mUptime);
  }
}
