/*
 * Robolectric tests of Clock and SecureTimeStorage against a local NTP responder that reports a
 * time 90 s ahead. The first test syncs, checks that the offset reaches both the callback and
 * currentTime, that a new Clock reads the stored result back, and that purge clears it. The second
 * test writes a TimeFreeze directly and reads it back. It checks that the freeze is ignored when
 * the stored offset is corrupted or when the stored elapsed realtime lies ahead of the current
 * one. It also checks that purge leaves the app's other preferences and keystore entries alone.
 */
package com.dranotix.lib.sanetime;

import android.content.Context;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.security.KeyPairGeneratorSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.security.auth.x500.X500Principal;

import keystore.AndroidKeyStoreStandIn;
import ntp.NtpResponder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
  // ".invalid" never resolves, so this host fails at once instead of after the 10 s timeout.
  private static final NTPHost UNREACHABLE = new NTPHost("ntp.invalid");
  private final Context mContext = RuntimeEnvironment.getApplication();

  @Before
  public void registerKeyStore() {
    // Runs before every test so that KeyPairGenerator, KeyStore and the time storage can reach the
    // AndroidKeyStore provider.
    AndroidKeyStoreStandIn.install();
  }

  @Test
  public void syncGivesTrustedTimeThatReloadsUntilPurged() throws Exception {
    // Its only host never answers, so a sync must never call back and must leave the clock
    // unsynced.
    Clock unreachable = new Clock(mContext, TimeStoragePolicy.LIB_PREFERENCES, Arrays.asList(UNREACHABLE));
    // The unreachable host comes first, so this clock syncs only if it moves on to the local
    // responder.
    List<NTPHost> hosts = Arrays.asList(UNREACHABLE, new NTPHost("127.0.0.1"));
    Clock clock = new Clock(mContext, TimeStoragePolicy.LIB_PREFERENCES, hosts);
    long[] heard = new long[2];
    // The responder is stopped in finally, so a failing sync does not leave it running.
    NtpResponder responder = NtpResponder.start(90000);
    try {
      // join waits for the sync to finish, so the assertions below see its outcome.
      unreachable.sync((offset, date) -> fail("no host answered")).join();
      clock.sync((offset, date) -> {
        heard[0] = offset;
        // The reported date minus the local clock should also come out at about 90000 ms.
        heard[1] = date.getTime() - System.currentTimeMillis();
      }).join();
    } finally {
      responder.stop();
    }
    assertFalse(unreachable.isSynced());
    assertEquals(90000, heard[0], 1000);
    assertEquals(90000, heard[1], 1000);
    assertTrue(clock.isSynced());
    assertEquals(System.currentTimeMillis() + 90000, clock.currentTime(), 1000);
    // Carried forward by the elapsed realtime, not the wall clock.
    long before = clock.currentTime();
    ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    assertEquals(before + 5000, clock.currentTime());

    // A new Clock on the same policy reads the stored sync back, so it agrees exactly with the
    // first.
    Clock reloaded = new Clock(mContext, TimeStoragePolicy.LIB_PREFERENCES, hosts);
    assertTrue(reloaded.isSynced());
    assertEquals(clock.currentTime(), reloaded.currentTime());

    reloaded.purge();
    assertFalse(reloaded.isSynced());
    // Once purged, it falls back to the device clock, within 1 s.
    assertEquals(System.currentTimeMillis(), reloaded.currentTime(), 1000);
    assertFalse(new Clock(mContext, TimeStoragePolicy.LIB_PREFERENCES, hosts).isSynced());
  }

  @Test
  public void storedFreezeSkipsForeignEntriesAndFailsWhenUndecryptableOrRebooted() throws Exception {
    // These foreign entries of several types sit in the default preferences that
    // TimeStoragePolicy.DEFAULT also uses, and reading the time must skip them.
    PreferenceManager.getDefaultSharedPreferences(mContext).edit()
        .putString("junk", "not encrypted").putString("email", "me@team.org").putInt("count", 3).apply();
    SecureTimeStorage storage = new SecureTimeStorage(mContext, TimeStoragePolicy.DEFAULT);
    long now = TimeUtil.currentTime();
    TimeFreeze freeze = new TimeFreeze(90000, now, SystemClock.elapsedRealtime());
    storage.setStableTime(freeze);
    assertEquals(freeze.toDictionary(), storage.getStableTime().toDictionary());
    List<NTPHost> hosts = Arrays.asList(UNREACHABLE);
    // The expected value is exactly now plus the stored 90000 ms, with no elapsed realtime counted
    // between the freeze and this read.
    assertEquals(now + 90000, new Clock(mContext, TimeStoragePolicy.DEFAULT, hosts).currentTime());

    // Overwriting the stored offset with text that is not an encrypted value makes the next Clock
    // treat the stored time as absent.
    PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("sanetime.offset", "garbage").apply();
    assertFalse(new Clock(mContext, TimeStoragePolicy.DEFAULT, hosts).isSynced());

    // A reboot restarts the elapsed realtime below the stored one.
    storage.setStableTime(new TimeFreeze(90000, now, SystemClock.elapsedRealtime() + 60000));
    Clock rebooted = new Clock(mContext, TimeStoragePolicy.DEFAULT, hosts);
    assertFalse(rebooted.isSynced());
    // The stored elapsed realtime is 60 s ahead of the current one, so the clock falls back to the
    // device time.
    assertEquals(System.currentTimeMillis(), rebooted.currentTime(), 1000);

    // Purging removes the time fields and this library's key only: the app's own entries stay.
    KeyPairGenerator other = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
    // An app-owned RSA key under the alias app.key, which purge must not delete.
    other.initialize(new KeyPairGeneratorSpec.Builder(mContext).setAlias("app.key").setSubject(new X500Principal("CN=app"))
        .setSerialNumber(BigInteger.ONE).setStartDate(new Date(0)).setEndDate(new Date()).build());
    other.generateKeyPair();
    rebooted.purge();
    assertEquals("me@team.org", PreferenceManager.getDefaultSharedPreferences(mContext).getString("email", null));
    assertFalse(PreferenceManager.getDefaultSharedPreferences(mContext).contains("sanetime.offset"));
    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    keyStore.load(null);
    // After purge, the app's key is the only alias left in the keystore.
    assertEquals(Arrays.asList("app.key"), Collections.list(keyStore.aliases()));
  }
}
