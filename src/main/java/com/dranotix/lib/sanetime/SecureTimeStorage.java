/*
 * Stores each long field of a TimeFreeze in SharedPreferences as Base64 text, encrypted with an
 * RSA key pair kept in the Android Keystore under one fixed alias. The constructor picks the
 * preferences file from the policy, then creates the pair only if the alias is missing.
 * setStableTime turns each value into its decimal string, encrypts it with the public key and
 * saves it. getStableTime decrypts every String preference with the private key into a map for a
 * new TimeFreeze. purgeStorage removes the alias and the time keys.
 */
package com.dranotix.lib.sanetime;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.security.KeyPairGeneratorSpec;
import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.security.auth.x500.X500Principal;

public final class SecureTimeStorage implements IStorage {
  private static final String TAG = "SecureTimeStorage";

  /**
   * Serves both as the KeyStore type and as the KeyPairGenerator provider, so generated keys live
   * inside it and are found again by alias.
   */
  private static final String PROVIDER = "AndroidKeyStore";
  private static final String KEY_PREFERENCES = "com.dranotix.lib.sanetime.preferences";
  private static final String PRIVATE_KEY_ALIAS = "com.dranotix.lib.sanetime.jks" + ".PrivateKey";
  private static final String CA = "CN=presence, O=exampleorg";
  /**
   * PKCS#1 padding caps the plaintext at the modulus size minus 11 bytes; a long's decimal text is
   * at most 20 characters (Long.MIN_VALUE), so each value fits in one block.
   */
  private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
  private static final String UTF_8 = "UTF-8";

  /**
   * Stays null if getInstance throws in generateKeyPair, which purgeStorage checks for.
   */
  private KeyStore keyStore;
  /**
   * With DEFAULT this is the app's own preferences file, so getStableTime also sees preferences
   * that are not time fields.
   */
  private SharedPreferences userDefaults;

  SecureTimeStorage(Context context, TimeStoragePolicy policy) {
    switch(policy)
    {
      case DEFAULT:
        userDefaults = PreferenceManager.getDefaultSharedPreferences(context);
        break;

      case LIB_PREFERENCES:
        userDefaults = context.getSharedPreferences(KEY_PREFERENCES, Context.MODE_PRIVATE);
        break;
    }

    // Key setup errors are logged, not thrown, so construction does not fail because of the
    // keystore.
    this.generateKeyPair(context);
  }

  private void generateKeyPair(Context context) {
    try {
      keyStore = KeyStore.getInstance(PROVIDER);
      // The Android Keystore takes no stream or password, so it is loaded with null.
      keyStore.load(null);

      // An existing pair is reused; generating a new one would leave values already stored
      // unreadable.
      if (!keyStore.containsAlias(PRIVATE_KEY_ALIAS)) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // The self-signed certificate is valid from now until one year from now.
        end.add(Calendar.YEAR, 1);

        KeyPairGenerator kpGenerator =
            KeyPairGenerator.getInstance("RSA", PROVIDER);
        // KeyPairGeneratorSpec exists only from API 18; below that the generator is left without
        // the alias spec.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
          kpGenerator.initialize(new KeyPairGeneratorSpec.Builder(context)
              .setAlias(PRIVATE_KEY_ALIAS)
              .setSubject(new X500Principal(CA))
              .setSerialNumber(BigInteger.ONE)
              .setStartDate(start.getTime())
              .setEndDate(end.getTime())
              .build());
        }
        // Generating also stores the pair in the keystore under the alias; kp itself is only
        // logged.
        KeyPair kp = kpGenerator.generateKeyPair();
        Log.d(TAG, "KeyPair generated: " +
            kp.getPrivate().toString() + " public: " +
            kp.getPublic().toString());

        this.listKeys();
      }
    } catch (KeyStoreException | CertificateException
        | IOException | NoSuchAlgorithmException
        | NoSuchProviderException | InvalidAlgorithmParameterException e) {
      Log.e(TAG, "Message: " + e.getLocalizedMessage(), e);
    }
  }

  private void listKeys() throws KeyStoreException {
    for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
      String alias = aliases.nextElement();
      Log.d(TAG, "Alias: " + alias);
    }
  }

  @Override
  public TimeFreeze getStableTime() {
    Map<String, ?> dict = userDefaults.getAll();

    if (dict.size() > 0) {
      Map<String, Long> params = new HashMap<>();
      for (Map.Entry<String, ?> entry : dict.entrySet()) {
        // Encrypted fields are saved as strings, so only String values are tried; other String
        // preferences reach decrypt as well.
        if (entry.getValue() instanceof String) {
          // decrypt yields -1 on failure, so an unreadable entry is kept as -1 instead of being
          // dropped.
          params.put(entry.getKey(), this.decrypt(String.valueOf(entry.getValue())));
        }
      }

      // Null when the file is empty or holds no String values, e.g. a file with only boolean
      // preferences.
      if (params.size() > 0) {
        return new TimeFreeze(params);
      }
    }

    return null;
  }

  @Override
  public void setStableTime(TimeFreeze timeFreeze) {
    Map<String, Long> dict = timeFreeze.toDictionary();

    for (Map.Entry<String, Long> entry : dict.entrySet()) {
      // A null result skips that field, so the stored set can be partial and keep an older value
      // for it.
      String encryptString = this.encrypt(entry.getValue());
      if (encryptString != null) {
        // Each field gets its own editor and apply(), so the writes are separate asynchronous
        // saves, not one commit.
        userDefaults.edit().putString(entry.getKey(), encryptString).apply();
      }
    }
  }

  @Override
  public void purgeStorage() {
    if (keyStore == null) {
      return;
    }

    try {
      // Deletes this library's alias; the app's other keys stay. The pair is only recreated when a
      // new instance is constructed, and until then encrypt() returns null.
      Enumeration<String> aliases = keyStore.aliases();

      if (aliases == null) {
        return;
      }

      while (aliases.hasMoreElements()) {
        String alias = aliases.nextElement();
        if (PRIVATE_KEY_ALIAS.equals(alias)) {
          keyStore.deleteEntry(alias);
        }
      }

    } catch (KeyStoreException e) {
      Log.e(TAG, "Message: " + e.getLocalizedMessage(), e);
    }

    // The stored time fields are removed even if key deletion failed. Other preferences in the
    // same file (the app's own with the DEFAULT policy) stay.
    SharedPreferences.Editor editor = userDefaults.edit();
    // A throwaway TimeFreeze only supplies the key names; its -1 values are never used.
    for (String key : new TimeFreeze(-1L, -1L, -1L).toDictionary().keySet()) {
      editor.remove(key);
    }
    editor.apply();
  }

  private byte[] encryptUsingKey(PublicKey key, byte[] bytes) {

    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.ENCRYPT_MODE, key);

      return cipher.doFinal(bytes);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException
        | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
      Log.e(TAG, "Message: " + e.getLocalizedMessage(), e);
    }
    return null;
  }

  private byte[] decryptUsingKey(PrivateKey key, byte[] bytes) {

    try {
      Cipher cipher = Cipher.getInstance(TRANSFORMATION);
      cipher.init(Cipher.DECRYPT_MODE, key);

      return cipher.doFinal(bytes);
    } catch (NoSuchAlgorithmException | NoSuchPaddingException
        | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
      Log.e(TAG, "Message: " + e.getLocalizedMessage(), e);
    }
    return null;
  }

  private String encrypt(long value) {

    // The entry is looked up on each call, not cached, so a missing alias sends this to the null
    // return.
    KeyStore.PasswordProtection pp = new KeyStore.PasswordProtection("KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());
    try {
      KeyStore.Entry entry = keyStore.getEntry(PRIVATE_KEY_ALIAS, pp);

      if (entry instanceof KeyStore.PrivateKeyEntry) {
        PublicKey pub = ((KeyStore.PrivateKeyEntry) entry).getCertificate().getPublicKey();

        // The decimal text is encrypted, e.g. 1500 becomes the four bytes "1500", and decrypt
        // reverses it with Long.parseLong.
        String strToEncrypt = Long.toString(value);
        byte[] encryptedBytes = encryptUsingKey(pub, strToEncrypt.getBytes(UTF_8));

        // Base64.DEFAULT inserts line breaks, which the DEFAULT decode in decrypt accepts.
        byte[] retBytes = android.util.Base64.encode(encryptedBytes, android.util.Base64.DEFAULT);

        // Base64 output is ASCII, so the platform charset gives back the same characters.
        return new String(retBytes);
      }
    } catch (NoSuchAlgorithmException | UnrecoverableEntryException
        | KeyStoreException | UnsupportedEncodingException e) {
      Log.e(TAG, "Message: " + e.getLocalizedMessage(), e);
    }
    return null;
  }

  // Returns -1 when the value cannot be decrypted.
  private long decrypt(String value) {

    KeyStore.PasswordProtection pp = new KeyStore.PasswordProtection("KEYSTORE_PASSWORD_PLACEHOLDER".toCharArray());

    try {

      KeyStore.Entry entry = keyStore.getEntry(PRIVATE_KEY_ALIAS, pp);
      if (entry instanceof KeyStore.PrivateKeyEntry) {
        PrivateKey priv = ((KeyStore.PrivateKeyEntry) entry).getPrivateKey();

        byte[] valueBytes = android.util.Base64.decode(value.getBytes(UTF_8), android.util.Base64.DEFAULT);
        byte[] retBytes = decryptUsingKey(priv, valueBytes);

        if (retBytes != null) {
          // A NumberFormatException from parseLong is an IllegalArgumentException, so it is caught
          // below and also ends in -1.
          return Long.parseLong(new String(retBytes));
        }
      }
    } catch (NoSuchAlgorithmException | UnrecoverableEntryException
        | KeyStoreException | UnsupportedEncodingException | IllegalArgumentException e) {
      // IllegalArgumentException: a string that is not Base64, such as another preference.
      Log.e(TAG, "Message: " + e.getLocalizedMessage(), e);
    }
    // Also reached when the alias is missing or decryptUsingKey returned null.
    return -1L;
  }
}
