package com.dranotix.lib.sanetime;

import java.util.Date;

/**
 * Queries the clock's hosts one at a time until one answers, then freezes its offset.
 */
class SyncRunnable implements Runnable, Clock.Callback {
  final Clock mClock;
  final Clock.Callback mListener;
  boolean mAnswered;

  SyncRunnable(Clock clock, Clock.Callback listener) {
    mClock = clock;
    mListener = listener;
  }

  @Override
  public void run() {
    // NTPClient shares one socket client, so only one query may run at a time in the process.
    synchronized (NTPClient.class) {
      for (NTPHost host : mClock.mHosts) {
        NTPClient.query(host, this);
        if (mAnswered) {
          return;
        }
      }
    }
  }

  @Override
  public void onComplete(long offset, Date date) {
    mAnswered = true;
    mClock.freeze(offset);
    if (mListener != null) {
      mListener.onComplete(offset, date);
    }
  }
}
