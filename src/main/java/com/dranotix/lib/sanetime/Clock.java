package com.dranotix.lib.sanetime;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Date;
import java.util.List;

/**
 * Trusted clock. A sync asks the NTP hosts for the offset of the device clock and keeps it as a
 * TimeFreeze in SecureTimeStorage; the trusted time is then carried forward by the elapsed
 * realtime, so changes to the device clock do not move it.
 */
public final class Clock {
  /** Hears an NTP answer: the offset (server minus device, ms) and the server's receive time. */
  public interface Callback {
    void onComplete(long offset, Date date);
  }

  final List<NTPHost> mHosts;
  private final IStorage mStorage;
  private volatile TimeFreeze mFreeze;

  /** Reloads the freeze of an earlier sync from the policy's storage, if there is one. */
  public Clock(@NonNull Context context, @NonNull TimeStoragePolicy policy, @NonNull List<NTPHost> hosts) {
    mHosts = hosts;
    mStorage = new SecureTimeStorage(context, policy);
    mFreeze = mStorage.getStableTime();
  }

  /**
   * Queries the hosts in turn on a new thread until one answers, and returns that thread. The
   * listener hears the answer on it; when no host answers, nothing changes and it is not called.
   */
  public Thread sync(@Nullable Callback listener) {
    Thread thread = new Thread(new SyncRunnable(this, listener));
    thread.start();
    return thread;
  }

  void freeze(long offset) {
    TimeFreeze freeze = new TimeFreeze(offset, TimeUtil.currentTime(), SystemClock.elapsedRealtime());
    mStorage.setStableTime(freeze);
    mFreeze = freeze;
  }

  /** False before a sync, after a reboot since the sync, or after purge(). */
  public boolean isSynced() {
    TimeFreeze freeze = mFreeze;
    return freeze != null && freeze.holds(SystemClock.elapsedRealtime());
  }

  /** The trusted time in ms, or the device time when the clock is not synced. */
  public long currentTime() {
    TimeFreeze freeze = mFreeze;
    long elapsed = SystemClock.elapsedRealtime();
    return freeze != null && freeze.holds(elapsed) ? freeze.trustedTime(elapsed) : TimeUtil.currentTime();
  }

  /** Forgets the sync and clears the storage. */
  public void purge() {
    mStorage.purgeStorage();
    mFreeze = null;
  }
}
