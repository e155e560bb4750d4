package com.dranotix.lib.sanetime;

/**
 * Keeps the last TimeFreeze across launches.
 */
interface IStorage {
  /** Returns the stored freeze, or null when nothing is stored. */
  TimeFreeze getStableTime();

  void setStableTime(TimeFreeze timeFreeze);

  void purgeStorage();
}
