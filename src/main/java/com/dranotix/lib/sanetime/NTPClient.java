/*
 * Asks one NTP server over UDP for the time, using a single client shared by all calls, and passes
 * the measured clock offset and the server's receive time to the callback. Each call opens the
 * socket, resolves the host, fetches and analyses the reply, and closes the socket in finally. On
 * failure the stack trace is printed and the callback is not called.
 */
package com.dranotix.lib.sanetime;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Date;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;
import org.apache.commons.net.ntp.TimeStamp;

final class NTPClient {
  private static final int DEFAULT_TIMEOUT = 10000;

  private static NTPUDPClient client;

  static {
    client = new NTPUDPClient();
  }

  public static void query(NTPHost host, Clock.Callback callback) {
    client.setDefaultTimeout(DEFAULT_TIMEOUT);
    try {
      client.open();

      try {
        InetAddress address = InetAddress.getByName(host.getHost());
        System.out.println("> " + address.getHostName() + "/" + address.getHostAddress());

        TimeInfo info = client.getTime(address);
        TimeStamp ts = info.getMessage().getReceiveTimeStamp();

        // The offset is only filled in by computeDetails, so getOffset must come after it; Commons
        // Net reports it in milliseconds.
        info.computeDetails();

        long detectedTimeOffset = info.getOffset();
        Date date = ts.getDate();

        callback.onComplete(detectedTimeOffset, date);
      } catch (IOException e) {
        e.printStackTrace();
      }
    } catch (SocketException e) {
      e.printStackTrace();
    } finally {
      client.close();
    }
  }
}
