/*
 * Gives the wall-clock time in epoch milliseconds, treating an exact zero as a failed clock.
 */
package com.dranotix.lib.sanetime;

public final class TimeUtil {
  private TimeUtil() {

  }

  public static long currentTime() {
    long currentTime = System.currentTimeMillis();
    // Only exactly zero counts as unavailable; negative values are returned as they are.
    if (currentTime != 0) {
      return currentTime;
    } else {
      throw new AssertionError("system clock error: system time unavailable");
    }
  }
}
