package com.dranotix.lib.sanetime;

import android.support.annotation.NonNull;

/**
 * One NTP server, by host name or address, as the app configures it.
 */
public final class NTPHost {
  private final String mHost;

  public NTPHost(@NonNull String host) {
    mHost = host;
  }

  public String getHost() {
    return mHost;
  }
}
