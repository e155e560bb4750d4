/*
 * Reads and writes text files in the app's files directory, reads streams into strings, and
 * downloads URLs to files. readFile and downloadFile coordinate through a per-path
 * ReentrantReadWriteLock kept in a shared map. getLock creates or reuses that lock and counts one
 * more user. releaseLock removes one user and drops the entry once nobody uses or waits on the
 * lock. Every getLock must therefore be paired with exactly one releaseLock after unlocking.
 * writeFile writes without taking these locks.
 */
package com.selrodor.live.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class IoUtils
{
    /**
     * Keys are File.getPath() strings, so two different path spellings for the same file get
     * separate locks.
     */
    private static final Map<String, ReadWriteLock> locks =
            new ConcurrentHashMap<>(0);

    /**
     * How many callers are between getLock and releaseLock for each path.
     */
    private static final Map<String, Integer> users =
            new ConcurrentHashMap<>(0);

    /**
     * A null argument does nothing and an IOException from close is swallowed; unchecked
     * exceptions still propagate.
     */
    public static void closeQuietly(@Nullable Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException exception) {
            // Ignored
        }
    }

    @Nullable
    public static String readFile(@NonNull Context context, @NonNull String fileName)
    {
        final File file = new File(context.getFilesDir().getPath()+"/"+fileName);

        // A missing file returns null before any lock is created or counted.
        if (!file.exists()) {
            return null;
        }

        final ReadWriteLock lock = getLock(file);
        FileInputStream fis = null;
        String output;

        try {
            // The read lock lets several readers of one path proceed together while blocking a
            // downloadFile writing that path.
            lock.readLock().lock();
            fis = new FileInputStream(file);
            final StringBuilder sb = new StringBuilder();
            // A zero-length buffer would never reach end of stream
            final byte[] bytes = new byte[Math.max(fis.available(), 1)];
            int readen;
            while ((readen = fis.read(bytes)) != -1) {
                sb.append(new String(bytes, 0, readen));
            }
            output = sb.toString();

        } catch (IOException exception) {
            Log.e("IoUtils", "Error in Reading: " + exception.getLocalizedMessage());
            // Returning from catch still runs the finally block, so the stream is closed and the
            // lock is unlocked and released.
            return null;

        } finally {
            closeQuietly(fis);
            // The lock is unlocked before releaseLock, so releaseLock can drop the map entry only
            // after this holder is finished.
            lock.readLock().unlock();
            releaseLock(file);
        }
        return output;
    }

    public static boolean writeFile(@NonNull Context context,
            @NonNull String data,
            @NonNull String fileName)
    {
        FileWriter fileWriter = null;
        try {
            // FileWriter replaces any existing contents of the file.
            fileWriter = new FileWriter(context.getFilesDir().getPath() + "/" + fileName);
            fileWriter.write(data);
            fileWriter.flush();

        } catch (Exception exception) {
            Log.e("IoUtils", "Fail to write string to file: " + fileName, exception);
            // Any exception, including a failure to open the file, is logged and reported as
            // false.
            return false;

        } finally {
            IoUtils.closeQuietly(fileWriter);
        }
        return true;
    }

    @Nullable
    public static String readStream(@NonNull InputStream stream) {
        String result = null;

        try {
            // readLine strips line terminators, so input "a\nb" yields "ab".
            final BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            final StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();

        } catch (IOException ex) {
            Log.w("IoUtils", "Fail to read string", ex);

        } finally {
            // The stream is closed even on success, so the caller cannot reuse it afterwards.
            IoUtils.closeQuietly(stream);
        }
        return result;
    }

    public static boolean downloadFile(@NonNull String url, @NonNull File destination)
    {
        // An existing file counts as already downloaded, and no lock is taken.
        if (destination.exists()) {
            return true;
        }

        final ReadWriteLock lock = getLock(destination);
        FileOutputStream fos = null;
        BufferedInputStream input = null;

        try {
            // The write lock excludes every reader and writer holding the same path's lock for the
            // whole download.
            lock.writeLock().lock();
            // Download from server
            input = new BufferedInputStream(new URL(url).openStream());

            // Save to file
            fos = new FileOutputStream(destination);
            int readen;
            final byte[] buffer = new byte[1024];

            // Copies 1024-byte chunks; a 2500-byte body is written as 1024, 1024 and 452 bytes,
            // then read returns -1.
            while ((readen = input.read(buffer, 0, 1024)) != -1) {
                fos.write(buffer, 0, readen);
            }

        } catch (Exception exception) {
            Log.e("IoUtils", "Fail to download MP3: " + url, exception);
            // A partial file would count as a finished download on the next call.
            if (fos != null) destination.delete();
            return false;

        } finally {
            IoUtils.closeQuietly(input);
            IoUtils.closeQuietly(fos);
            lock.writeLock().unlock();
            releaseLock(destination);
        }
        return true;
    }

    /**
     * Synchronized with releaseLock, so checking, creating and counting a lock cannot interleave
     * with removing it.
     */
    private static synchronized ReadWriteLock getLock(@NonNull File destination) {
        final String path = destination.getPath();
        if (!locks.containsKey(path)) {
            locks.put(path, new ReentrantReadWriteLock());
        }
        // The first caller for a path stores 1; each later caller adds one until releaseLock
        // brings the count down again.
        users.put(path, users.containsKey(path) ? users.get(path) + 1 : 1);
        return locks.get(path);
    }

    /**
     * The entry stays while threads are queued or other callers still use it, so waiters, holders
     * and later callers still share the same lock instance.
     */
    private static synchronized void releaseLock(@NonNull File destination) {
        final String path = destination.getPath();
        if (!locks.containsKey(path)) {
            return;
        }
        final ReentrantReadWriteLock lock = (ReentrantReadWriteLock) locks.get(path);
        users.put(path, users.get(path) - 1);
        if (lock.hasQueuedThreads() || users.get(path) > 0) {
            return;
        }
        // Both entries are removed together, so the next getLock for this path starts with a new
        // lock and a count of 1.
        users.remove(path);
        locks.remove(path);
    }
}
