/*
 * Caches strings as files in one folder, one file per key, with one instance per folder and
 * process kept in a static map. ACache reads and writes the file contents. The inner ACacheManager
 * tracks each file's last-use time, the file count and the total bytes. When a new file would push
 * either limit over its maximum, it evicts the least-recently-used files. Reads touch the file so
 * it counts as recently used, and a read whose text starts with a save-time header that has run
 * out deletes the file and yields null. Existing files are counted by a background thread started
 * when the manager is built.
 */
package com.ixdevex.pengpeng.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ACache {

    /**
     * Keyed by the folder's absolute path plus "_" and the process id, so each process gets its
     * own instance for a folder.
     */
    private static Map<String, ACache> instances = new HashMap<>();

    public static ACache getInstance(Context ctx) {
        return getInstance(ctx, "PPCache");
    }

    public static ACache getInstance(Context ctx, String file) {
        File f = new File(ctx.getCacheDir(), file);
        if (!f.exists()) {
            f.mkdirs();
        }
        // Uses a subfolder named by file under the app cache folder, capped at 50,000,000 bytes
        // (1000 * 1000 * 50) with no practical item limit.
        return getInstance(f, 1000 * 1000 * 50, Integer.MAX_VALUE);
    }

    /**
     * Returns the {@code ACache} instance for the folder provided, creating it if needed.
     */
    public static ACache getInstance(File cacheDir,
                                     long maxMemSizeBytes, int maxItemCount) {
        // Lookup and store build the same key, because concatenating getAbsoluteFile() yields its
        // absolute path.
        String key = cacheDir.getAbsoluteFile() + getPidSuffix();
        ACache instance = instances.get(key);
        if (null == instance) {
            instance = new ACache(cacheDir, maxMemSizeBytes, maxItemCount);
            instances.put(cacheDir.getAbsolutePath() + getPidSuffix(),
                    instance);
        }
        return instance;
    }

    private static String getPidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private ACacheManager manager;

    private ACache(File cacheDir, long maxMemSizeBytes, int maxItemCount) {
        // Fails at once when the folder neither exists nor can be created, so the manager never
        // scans or writes into a missing folder.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in "
                    + cacheDir.getAbsolutePath());
        }
        manager = new ACacheManager(cacheDir, maxMemSizeBytes, maxItemCount);
    }

    public String getAsString(String key) {
        // touchFile refreshes the file's modified time and its fileTimes entry, moving it to the
        // back of the eviction order.
        File file = manager.touchFile(key);
        if (file.exists()) {
            String readString = "";
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String currentLine;
                while ((currentLine = reader.readLine()) != null) {
                    // Lines are joined without their line breaks, so a multi-line value comes back
                    // as one line.
                    readString += currentLine;
                }
                // Example: text "0000000001000-60 hi" was saved at 1000 ms with a 60 s life, so
                // after 61000 ms it counts as expired; before that, "hi" is returned.
                if (!Utils.isStringExpired(readString)) {
                    return Utils.stripHeader(readString);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A read error returns null and keeps the file.
                return null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Reached only for expired text: the file is deleted and null returned.
            remove(key);
        }
        return null;
    }

    public void put(String key, String value) {
        // Dropping the old entry first takes its bytes and count out of the totals before the new
        // file is counted.
        manager.remove(key);
        File file = manager.fileFor(key);
        BufferedWriter out = null;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            // The value is stored as given, so expiry applies only when the caller's value already
            // starts with a header.
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs in finally, so the file is counted even when writing failed.
            manager.trackNewFile(file);
        }
    }

    public boolean remove(String key) {
        return manager.remove(key);
    }

    private static class Utils {
        /**
         * @param string cached text that may start with a save-time header
         * @return if the header says the text is expired
         */
        private static boolean isStringExpired(String string) {
            // Uses the platform default charset; header characters are ASCII, so byte positions
            // match character positions.
            byte[] sourceBytes = string.getBytes();
            if (!isExpired(sourceBytes)) {
                return false;
            }
            return true;
        }

        private static boolean isExpired(byte[] sourceBytes) {
            String[] strArr = parseHeader(sourceBytes);
            if (strArr != null && strArr.length == 2) {
                String saveTimeStr = strArr[0];
                // Leading zeros of the 13-character save time are dropped before parsing; a field
                // that still fails to parse counts as not expired.
                while (saveTimeStr.startsWith("0")) {
                    saveTimeStr = saveTimeStr.substring(1, saveTimeStr.length());
                }
                long saveTime;
                long deleteAfter;
                try {
                    saveTime = Long.valueOf(saveTimeStr);
                    deleteAfter = Long.valueOf(strArr[1]);
                } catch (NumberFormatException e) {
                    return false;
                }
                // deleteAfter is in seconds and saveTime in milliseconds, hence the * 1000.
                if (System.currentTimeMillis() > saveTime + deleteAfter * 1000) {
                    return true;
                }
            }
            return false;
        }

        private static String stripHeader(String string) {
            if (string == null) {
                return null;
            }
            byte[] sourceBytes = string.getBytes();
            if (!isValidHeader(sourceBytes)) {
                return string;
            }
            // Returns everything after the first space, which ends the header.
            return string.substring(string.indexOf(' ') + 1,
                    string.length());
        }

        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0)
                throw new IllegalArgumentException(from + " > " + to);
            byte[] copy = new byte[newLength];
            // Bytes past the end of original stay zero, as with Arrays.copyOfRange.
            System.arraycopy(original, from, copy, 0,
                    Math.min(original.length - from, newLength));
            return copy;
        }

        private static int indexOfChar(byte[] sourceBytes, char ch) {
            for (int i = 0; i < sourceBytes.length; i++) {
                // Compares each byte with a char, which can match only single-byte characters such
                // as ' ' and '-'.
                if (sourceBytes[i] == ch) {
                    return i;
                }
            }
            return -1;
        }

        private static String[] parseHeader(byte[] sourceBytes) {
            if (!isValidHeader(sourceBytes)) {
                return null;
            }
            String[] arrStrs = new String[2];
            // Field 0 is bytes 0..12 (save time) and field 1 is byte 14 up to the first space
            // (lifetime in seconds); byte 13 is the '-' checked by isValidHeader.
            arrStrs[0] = new String(copyRange(sourceBytes, 0, 13));
            arrStrs[1] = new String(copyRange(sourceBytes, 14,
                    indexOfChar(sourceBytes, ' ')));
            return arrStrs;
        }

        private static boolean isValidHeader(byte[] bytes) {
            // A header needs more than 15 bytes, '-' at index 13 and a first space after index 14,
            // so the lifetime field holds at least one byte.
            return bytes != null
                    && bytes.length > 15
                    && bytes[13] == '-'
                    && indexOfChar(bytes, ' ') > 14;
        }
    }

    /**
     * Owns the counters and use times for one folder; fileCount and totalSize are atomics because
     * the startup scan thread adds to them while callers put and remove.
     */
    public class ACacheManager {
        final AtomicInteger fileCount;
        final AtomicLong totalSize;
        /**
         * Maps each tracked file to its last-use time in ms; eviction picks the entry with the
         * smallest time.
         */
        final Map<File, Long> fileTimes = Collections
                .synchronizedMap(new HashMap<File, Long>());
        private final int maxCount;
        private final long maxSize;
        protected File cacheDir;

        private ACacheManager(File cacheDir, long maxSizeBytes, int maxCount) {
            super();
            this.cacheDir = cacheDir;
            this.maxSize = maxSizeBytes;
            this.maxCount = maxCount;
            totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            // The scan runs on its own thread, so the totals may still rise after the constructor
            // returns.
            loadExistingFiles();
        }

        private File touchFile(String key) {
            File file = fileFor(key);
            Long lastMapValue = System.currentTimeMillis();
            if (file.exists()) {
                // Both the disk timestamp and the map are updated; the disk time is what a later
                // startup scan reads back.
                file.setLastModified(lastMapValue);
                fileTimes.put(file, lastMapValue);
            }
            return file;
        }

        private void loadExistingFiles() {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        int count = 0;
                        int size = 0;
                        for (File file : files) {
                            long fileSize = fileSize(file);
                            size += fileSize;
                            count += 1;
                            fileTimes.put(file, file.lastModified());
                        }
                        // Added to the counters rather than set, so changes made while the scan
                        // ran are not overwritten.
                        totalSize.addAndGet(size);
                        fileCount.addAndGet(count);
                    }
                }
            }).start();
        }

        private void trackNewFile(File file) {
            int currentCount = fileCount.get();
            // Example with maxCount 2 and two tracked files: the oldest file is evicted, the count
            // drops to 1, then rises back to 2 for the new file.
            while (currentCount + 1 > maxCount) {
                long freedSize = evictOldestFile();
                fileCount.addAndGet(-1);
                totalSize.addAndGet(-freedSize);
                currentCount = fileCount.get();
            }
            fileCount.addAndGet(1);
            long fileSize = fileSize(file);
            long currentSize = totalSize.get();
            // Evicts oldest files until the new file's bytes fit under maxSize; the new file
            // enters fileTimes only at the end of this method, so these loops do not pick it.
            while ((currentSize + fileSize) > maxSize) {
                long sizeFreed = evictOldestFile();
                currentSize = totalSize.addAndGet(-sizeFreed);
            }
            totalSize.addAndGet(fileSize);
            Long newLastMapValue = System.currentTimeMillis();
            file.setLastModified(newLastMapValue);
            fileTimes.put(file, newLastMapValue);
        }

        /**
         * Returns the size of the file with the oldest use time, or 0 when nothing is tracked. The
         * map entry is dropped when the delete succeeds or the file is already gone.
         */
        private long evictOldestFile() {
            if (fileTimes.isEmpty()) {
                return 0;
            }
            Set<Map.Entry<File, Long>> entries = fileTimes.entrySet();
            long minTime = 0;
            File minFile = null;
            // Iterating a synchronizedMap's entry set needs the map's own lock, so it is held for
            // the whole scan.
            synchronized (fileTimes) {
                for (Map.Entry<File, Long> entry : entries) {
                    if (minFile == null) {
                        minFile = entry.getKey();
                        minTime = entry.getValue();
                    } else {
                        Long entryValue = entry.getValue();
                        if (entryValue < minTime) {
                            minFile = entry.getKey();
                            minTime = entryValue;
                        }
                    }
                }
            }
            long fileSize = fileSize(minFile);
            if (minFile.delete() || !minFile.exists()) {
                fileTimes.remove(minFile);
            }
            return fileSize;
        }

        private long fileSize(File file) {
            return file.length();
        }

        private File fileFor(String key) {
            // The file name is the decimal hashCode of the key, so keys with equal hash codes
            // share one file.
            String fileName = "" + key.hashCode();
            return new File(cacheDir, fileName);
        }

        private boolean remove(String key) {
            File image = fileFor(key);
            long size = fileSize(image);
            boolean deleted = image.delete();
            // Counters change only when the file was both deleted and tracked, so an untracked
            // file does not lower the totals.
            if (deleted && fileTimes.remove(image) != null) {
                fileCount.addAndGet(-1);
                totalSize.addAndGet(-size);
            }
            return deleted;
        }

    }

}
