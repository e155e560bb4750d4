package com.dranotix.lib.sanetime;

/**
 * Where SecureTimeStorage keeps its encrypted entries.
 */
public enum TimeStoragePolicy {
  /** The app's default shared preferences. */
  DEFAULT,
  /** The library's own preferences file. */
  LIB_PREFERENCES
}
