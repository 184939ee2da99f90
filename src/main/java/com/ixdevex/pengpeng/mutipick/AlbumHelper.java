/*
 * Builds an in-memory album index from the MediaStore image and thumbnail tables and hands it to
 * callers, either on background threads through listener callbacks or synchronously on the
 * caller's thread. Each load first maps image ids to thumbnail paths. It then reads every image
 * row into per-bucket lists and one flat list, dropping rows the path check rejects and paths
 * ending in "webp", and orders items and buckets newest first. The singleton's maps and lists are
 * shared by every loader, and an ImageThread cancels and waits out any earlier one before touching
 * them. Missing thumbnails can be rendered to PNG files under the image cache directory, named by
 * an MD5 of the source path.
 */
package com.ixdevex.pengpeng.mutipick;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ixdevex.pengpeng.config.Configs;
import com.ixdevex.pengpeng.model.ImageItem;
import com.ixdevex.pplib.utils.LogInfo;
import com.ixdevex.pengpeng.utils.MD5;
import com.ixdevex.pengpeng.utils.Utils;
import com.ixdevex.pplib.dao.cache.ImageCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class AlbumHelper {

    Context context;
    ContentResolver contentResolver;
    /**
     * Maps a MediaStore image id, as a decimal string, to its thumbnail file path; filled by
     * readThumbnails and never cleared in this class, so entries from earlier loads stay.
     */
    HashMap<String, String> thumbnailPaths = new HashMap<String, String>();
    List<HashMap<String, String>> thumbnailRows = new ArrayList<HashMap<String, String>>();
    /**
     * Buckets keyed by MediaStore bucket id, rebuilt from scratch on each full load; a bucket
     * whose rows were all filtered out stays here with count 0.
     */
    HashMap<String, ImageBucket> buckets = new HashMap<String, ImageBucket>();
    /**
     * Every accepted image across all buckets; these are the same ImageItem objects the buckets
     * hold, so a thumbnail path set on one is seen through both.
     */
    List<ImageItem> allImages = new ArrayList<ImageItem>();

    /**
     * True only after a load finishes; both loaders read it to decide whether a non-refresh
     * request may reuse buckets and allImages.
     */
    boolean bucketsLoaded = false;
    /**
     * The ImageThread that currently owns the shared collections, or null; volatile so a new
     * thread's polling loop sees the owner clear it from its own thread.
     */
    volatile ImageThread activeThread;

    private static AlbumHelper instance;

    private AlbumHelper() {

    }

    /**
     * Creates the shared instance lazily on first call; every caller then works on the same maps,
     * lists and loaded flag.
     */
    public static AlbumHelper getInstance() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * Keeps only the first context given, and later calls change nothing; must run before any
     * load, since contentResolver stays null until then.
     */
    public void init(Context context) {
        if (this.context == null) {
            this.context = context;
            contentResolver = context.getContentResolver();
        }
    }

    /**
     * Background full load that also writes missing thumbnails; see ImageThread for the order of
     * callbacks.
     */
    public void getAllImages(ImageBucketListener listener, boolean refresh) {
        startAllImagesThread(listener, refresh, true);
    }

    /**
     * A null listener starts nothing; every other call starts a fresh thread, which cancels
     * whichever ImageThread is running before it loads.
     */
    public void startAllImagesThread(ImageBucketListener listener, boolean refresh, boolean saveThumbnails) {
        if (listener != null) {
            ImageThread t = new ImageThread();
            t.setParams(listener, refresh, saveThumbnails);
            t.setName("AlbumHelper.getAllImagesThread");
            t.start();
        }
    }

    /**
     * Returns at most maxCount images, newest first, through listener.onRecentLoaded on the main
     * thread; it runs its own query and never touches buckets, allImages or bucketsLoaded. A null
     * listener starts nothing.
     */
    public void getRecentImages(final ImageRecentListener listener, final int maxCount) {
        if (listener != null) {

            Thread t = new Thread() {
                @Override
                public void run() {
                    // Bound to the main looper so the result callback below runs on the UI thread
                    // rather than on this worker.
                    final Handler handler = new Handler(Looper.getMainLooper());

                    // Refreshes thumbnailPaths first so each item below can pick up its system
                    // thumbnail path by id.
                    AlbumHelper.this.loadThumbnails();

                    List<ImageItem> result = new ArrayList<>();

                    String[] projection = {
                            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                            MediaStore.Images.Media.DATE_MODIFIED
                    };
                    Cursor cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                            null, null, null);

                    if (cur != null && cur.moveToFirst()) {
                        int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                        int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        int dateAddedIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                        int dateModifiedIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);

                        do {
                            // Get the field values
                            String imageId = cur.getString(photoIDIndex);
                            String imagePath = cur.getString(photoPathIndex);
                            long dateAdded = cur.getLong(dateAddedIndex);
                            long dateModified = cur.getLong(dateModifiedIndex);

                            // create image item
                            ImageItem imageItem = new ImageItem();
                            imageItem.imageId = imageId;
                            imageItem.imagePath = imagePath;
                            imageItem.thumbnailPath = thumbnailPaths.get(imageId);

                            // Raises lasttime to the later of the added and modified times, e.g.
                            // added 1000 and modified 1500 gives 1500, so an edited image sorts by
                            // its edit time.
                            if (imageItem.lasttime < dateAdded) {
                                imageItem.lasttime = dateAdded;
                            }

                            if (imageItem.lasttime < dateModified) {
                                imageItem.lasttime = dateModified;
                            }

                            // Rows rejected by Utils.isImagePath are skipped entirely and never
                            // reach the result.
                            if (Utils.isImagePath(imageItem.imagePath)) {
                                // 过滤掉.webp格式图片
                                int pathLength = imageItem.imagePath.length();
                                // The length guard keeps substring from a negative start; longer
                                // paths have their last four characters compared ignoring case, so
                                // "/a/b.WEBP" is dropped while "/a/b.jpg" is kept.
                                if (pathLength <= 4 || !imageItem.imagePath.substring(pathLength - 4, pathLength).equalsIgnoreCase("webp")) {
                                    result.add(imageItem);
                                }
                            }
                        } while (cur.moveToNext());
                    }
                    closeCursor(cur);

                    // Returns 1 when item1 is older, so newer items come first: lasttimes 100 and
                    // 200 sort as 200, 100. Equal times and nulls compare as 0 and keep their
                    // query order, since Collections.sort is stable.
                    Collections.sort(result, new Comparator<ImageItem>() {
                        public int compare(ImageItem item1, ImageItem item2) {
                            return compareByLastTime(item1, item2);
                        }

                        private int compareByLastTime(ImageItem item1, ImageItem item2) {
                            if (item1 == null || item2 == null) {
                                return 0;
                            } else if (item1.lasttime == item2.lasttime) {
                                return 0;
                            } else {
                                return item1.lasttime < item2.lasttime ? 1 : -1;
                            }
                        }
                    });

                    LogInfo.log("total image num = " + result.size());

                    // Trimming happens after sorting, so the newest maxCount items are kept; the
                    // subList is a view over the full sorted result.
                    if (maxCount < result.size()) {
                        result = result.subList(0, maxCount);
                    }

                    for (ImageItem item : result) {
                        // check cache thumbnail
                        Bitmap cacheBitmap = ImageCacheManager.getInstance().loadFile(item.thumbnailPath);

                        // A thumbnail is made only when neither the system thumbnail path nor the
                        // MD5-named cache file yields a bitmap from the cache manager.
                        if (cacheBitmap == null) {
                            // The name depends only on the source path, so the same image maps to
                            // the same cache file on every run.
                            item.thumbnailPath = Configs.imageCacheDir + MD5.digest(item.imagePath) + ".png";

                            cacheBitmap = ImageCacheManager.getInstance().loadFile(item.thumbnailPath);

                            if (cacheBitmap == null) {
                                try {
                                    LogInfo.log("deal image = " + item.imagePath + ", thumb = " + item.thumbnailPath);
                                    // Decodes a reduced bitmap, puts it in the memory cache under
                                    // the new path and writes it as a PNG there; any failure is
                                    // printed, and the item keeps its MD5 path with no file behind
                                    // it.
                                    Bitmap bitmap = BitmapCache.loadSampledBitmap(item.imagePath);
                                    ImageCacheManager.getInstance().putBitmap(item.thumbnailPath, bitmap);
                                    FileOutputStream out = new FileOutputStream(item.thumbnailPath);
                                    try {
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
                                    } finally {
                                        out.close();
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    // Final copy so the anonymous Runnable can capture the possibly trimmed list.
                    final List<ImageItem> r = result;

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRecentLoaded(r);
                        }
                    });
                }
            };

            t.setName("AlbumHelper.getRecentImagesThread");
            t.start();
        }
    }

    /**
     * File.length() gives 0 for a missing file, so missing files, empty files and null or empty
     * paths all count as absent.
     */
    private boolean isNonEmptyFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File f = new File(path);
        return f.length() > 0;
    }

    /**
     * Full background load; at most one ImageThread owns the shared collections at a time.
     * Callbacks run on this worker thread in the order onAllLoaded, then onThumbnailCreated for
     * each written thumbnail, then onBucketsLoaded. A cancel ends the run at its next check and
     * skips the remaining callbacks.
     */
    class ImageThread extends Thread {
        ImageBucketListener listener;
        boolean refresh;
        boolean saveThumbnails;
        boolean cancelled = false;

        /**
         * Sets the flag that the run polls between steps and interrupts the thread; the load
         * itself stops only when it next checks cancelled.
         */
        public void cancel() {
            cancelled = true;
            this.interrupt();
        }

        /**
         * Must be called before start; resets cancelled so the thread begins uncancelled.
         */
        public void setParams(ImageBucketListener listener, boolean refresh, boolean saveThumbnails) {
            this.listener = listener;
            this.refresh = refresh;
            this.saveThumbnails = saveThumbnails;
            this.cancelled = false;
        }

        @Override
        public void run() {
            // Locking on the helper serializes takeovers. A newer thread waits here while this one
            // cancels the previous owner and polls every 100 ms until that owner, on any of its
            // exit paths, sets activeThread to null; only then does this thread register itself.
            synchronized (AlbumHelper.this) {
            if (AlbumHelper.this.activeThread != null) {
                AlbumHelper.this.activeThread.cancel();
                while (AlbumHelper.this.activeThread != null) {
                    try {
                        sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            AlbumHelper.this.activeThread = this;
            }

            try {
            // Same as refresh || !bucketsLoaded: reload on request or when no load has completed
            // yet.
            if (refresh || (!refresh && !bucketsLoaded)) {
                long start = System.currentTimeMillis();

                buckets.clear();
                allImages.clear();
                // Cleared first so a load cancelled midway leaves the flag false, and the next
                // request rebuilds instead of reusing partial data.
                bucketsLoaded = false;

                AlbumHelper.this.loadThumbnails();

                // Each early return clears activeThread so a successor waiting in the polling loop
                // can proceed.
                if (cancelled) {
                    AlbumHelper.this.activeThread = null;
                    return;
                }

                String[] projection = {
                        MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                        MediaStore.Images.Media.DATE_MODIFIED};
                Cursor cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                        null, null, null);

                if (cur != null && cur.moveToFirst()) {
                    int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                    int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                    int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                    int dateAddedIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
                    int dateModifiedIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);


                    do {
                        // Checked for each row; breaking here still closes the cursor before the
                        // check after the loop returns.
                        if (cancelled) {
                            break;
                        }

                        // Get the field values
                        String imageId = cur.getString(photoIDIndex);
                        String imagePath = cur.getString(photoPathIndex);
                        String bucketName = cur.getString(bucketDisplayNameIndex);
                        String bucketId = cur.getString(bucketIdIndex);
                        long dateAdded = cur.getLong(dateAddedIndex);
                        long dateModified = cur.getLong(dateModifiedIndex);

                        // create bucket if not exist
                        ImageBucket bucket = buckets.get(bucketId);
                        // A bucket is created on its first row and takes that row's display name;
                        // later rows with the same bucket id only update its time and contents.
                        if (bucket == null) {
                            bucket = new ImageBucket();
                            buckets.put(bucketId, bucket);
                            bucket.imageItems = new ArrayList<ImageItem>();
                            bucket.bucketName = bucketName;
                        }

                        // The bucket's time is the newest added or modified time of any of its
                        // rows, including rows that the filter below rejects.
                        if (bucket.lastModified < dateAdded) {
                            bucket.lastModified = dateAdded;
                        }

                        if (bucket.lastModified < dateModified) {
                            bucket.lastModified = dateModified;
                        }

                        // create image item
                        ImageItem imageItem = new ImageItem();
                        imageItem.imageId = imageId;
                        imageItem.imagePath = imagePath;
                        imageItem.thumbnailPath = thumbnailPaths.get(imageId);

                        if (imageItem.lasttime < dateAdded) {
                            imageItem.lasttime = dateAdded;
                        }

                        if (imageItem.lasttime < dateModified) {
                            imageItem.lasttime = dateModified;
                        }
                        if (Utils.isImagePath(imageItem.imagePath)) {
                            // 过滤掉.webp格式图片
                            int pathLength = imageItem.imagePath.length();
                            if (pathLength <= 4 || !imageItem.imagePath.substring(pathLength - 4, pathLength).equalsIgnoreCase("webp")) {
                                // count, imageItems and allImages grow together, so count equals
                                // the size of the bucket's list.
                                bucket.count++;
                                bucket.imageItems.add(imageItem);
                                allImages.add(imageItem);
                            }
                        }

                    } while (cur.moveToNext());
                }
                closeCursor(cur);

                if (cancelled) {
                    AlbumHelper.this.activeThread = null;
                    return;
                }

                Iterator<Entry<String, ImageBucket>> itr = buckets.entrySet().iterator();
                while (itr.hasNext()) {
                    Entry<String, ImageBucket> entry = itr.next();
                    ImageBucket bucket = entry.getValue();
                    LogInfo.log(entry.getKey() + ", " + bucket.bucketName + ", " + bucket.count + " ---------- ");

                    // Newest first within each bucket, the same ordering as the recent list.
                    Collections.sort(bucket.imageItems, new Comparator<ImageItem>() {
                        public int compare(ImageItem item1, ImageItem item2) {
                            return compareByLastTime(item1, item2);
                        }

                        private int compareByLastTime(ImageItem item1, ImageItem item2) {
                            if (item1 == null || item2 == null) {
                                return 0;
                            } else if (item1.lasttime == item2.lasttime) {
                                return 0;
                            } else {
                                return item1.lasttime < item2.lasttime ? 1 : -1;
                            }
                        }
                    });
                }

                // Set only after a full, uncancelled pass.
                bucketsLoaded = true;

                long duration = System.currentTimeMillis() - start;
                LogInfo.log("use time: " + duration + " ms");
            }

            // Also reached on the reuse path, where no reload happened.
            if (cancelled) {
                AlbumHelper.this.activeThread = null;
                return;
            }

            // Buckets left empty by the filter are dropped; the list is new on each run, but the
            // ImageBucket objects in it are the shared ones.
            final List<ImageBucket> tmpBuckets = new ArrayList<ImageBucket>();
            Iterator<Entry<String, ImageBucket>> itr = buckets.entrySet().iterator();
            while (itr.hasNext()) {
                Entry<String, ImageBucket> entry = itr.next();
                if (entry.getValue().count > 0) {
                    tmpBuckets.add(entry.getValue());
                }
            }

            // Orders buckets by their newest timestamp, newest first: a lastModified of 500 sorts
            // before 300.
            Collections.sort(tmpBuckets, new Comparator<ImageBucket>() {
                public int compare(ImageBucket bucket1, ImageBucket bucket2) {
                    return compareByBucketTime(bucket1, bucket2);
                }

                private int compareByBucketTime(ImageBucket bucket1, ImageBucket bucket2) {
                    if (bucket1 == null || bucket2 == null) {
                        return 0;
                    } else if (bucket1.lastModified == bucket2.lastModified) {
                        return 0;
                    } else {
                        return bucket1.lastModified < bucket2.lastModified ? 1 : -1;
                    }
                }
            });

            // allImages is sorted again even on the reuse path; it goes to onAllLoaded as the
            // helper's own list, so a later load clears and refills that same list.
            Collections.sort(allImages, new Comparator<ImageItem>() {
                public int compare(ImageItem item1, ImageItem item2) {
                    return compareByLastTime(item1, item2);
                }

                private int compareByLastTime(ImageItem item1, ImageItem item2) {
                    if (item1 == null || item2 == null) {
                        return 0;
                    } else if (item1.lasttime == item2.lasttime) {
                        return 0;
                    } else {
                        return item1.lasttime < item2.lasttime ? 1 : -1;
                    }
                }
            });

            LogInfo.log("total image num = " + allImages.size());

            listener.onAllLoaded(tmpBuckets, allImages);

            if (cancelled) {
                AlbumHelper.this.activeThread = null;
                return;
            }

            // Items whose thumbnail path already names a non-empty file are skipped; the others
            // get the MD5-named cache path, and an image is decoded only when that file is also
            // missing or empty.
            if (saveThumbnails) {
                for (ImageItem item : allImages) {
                    if (cancelled) {
                        AlbumHelper.this.activeThread = null;
                        return;
                    }
                    if (isNonEmptyFile(item.thumbnailPath)) {
                        continue;
                    }

                    // check cache thumbnail
                    item.thumbnailPath = Configs.imageCacheDir + MD5.digest(item.imagePath) + ".png";

                    if (!isNonEmptyFile(item.thumbnailPath)) {
                        try {
                            LogInfo.log("deal image = " + item.imagePath + ", thumb = " + item.thumbnailPath);
                            Bitmap bitmap = BitmapCache.loadSampledBitmap(item.imagePath);
                            ImageCacheManager.getInstance().putBitmap(item.thumbnailPath, bitmap);
                            FileOutputStream out = new FileOutputStream(item.thumbnailPath);
                            // When both sides are under 150 px the quality is 100, otherwise 70:
                            // 120x140 gives 100, 120x200 gives 70.
                            try {
                                // 压缩率（0-100）
                                if (bitmap.getWidth() < 150 && bitmap.getHeight() < 150) {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                } else {
                                    bitmap.compress(Bitmap.CompressFormat.PNG, 70, out);
                                }
                            } finally {
                                out.close();
                            }

                            // Reported only after the file is written and closed; when one image
                            // fails, its callback is dropped and the loop moves on to the next.
                            listener.onThumbnailCreated(item);
                        } catch (Exception e) {
                        }
                    }
                }

            }

            // Reached only when no cancel was seen at any of the checks above.
            listener.onBucketsLoaded(tmpBuckets);

            AlbumHelper.this.activeThread = null;
            } catch (RuntimeException | Error e) {
                // A listener callback or cursor call that throws ends the load here too.
                AlbumHelper.this.activeThread = null;
                throw e;
            }
        }
    }

    /**
     * Accepts a null or already closed cursor, so every query path can call it without checking
     * first.
     */
    final void closeCursor(Cursor cur) {
        if (cur != null && !cur.isClosed()) {
            cur.close();
        }
    }

    /**
     * Copies IMAGE_ID and DATA from every row into thumbnailPaths, turning the int id into its
     * decimal string, e.g. 42 becomes "42", so it matches the string ids read from the images
     * table. A later row for the same id overwrites an earlier one. The cursor is closed on every
     * path, including a null or empty one.
     */
    private void readThumbnails(Cursor cur) {
        if (cur != null) {
            if (cur.moveToFirst()) {
                // read thumbnail data
                int thumbIdIndex = cur.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
                int thumbPathIndex = cur.getColumnIndex(MediaStore.Images.Thumbnails.DATA);

                do {
                    int id = cur.getInt(thumbIdIndex);
                    String path = cur.getString(thumbPathIndex);

                    synchronized (thumbnailPaths) {
                        thumbnailPaths.put(id + "", path);
                    }
                } while (cur.moveToNext());

            }
        }
        closeCursor(cur);
    }

    /**
     * Queries the external thumbnail table with no filter or ordering and merges the result into
     * thumbnailPaths, on whatever thread calls it.
     */
    final void loadThumbnails() {
        String[] thumbProjection = {
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA
        };

        Cursor cur = contentResolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                thumbProjection, null, null, null);
        readThumbnails(cur);
    }

    /**
     * Runs on the caller's thread, reloading through loadBuckets when asked to or when nothing is
     * loaded yet. It then returns a new list of non-empty buckets, newest first, built the same
     * way as the list ImageThread hands to its listener.
     */
    public List<ImageBucket> getImageBuckets(boolean refresh) {
        if (refresh || (!refresh && !bucketsLoaded)) {
            loadBuckets();
        }

        List<ImageBucket> tmpBuckets = new ArrayList<ImageBucket>();
        Iterator<Entry<String, ImageBucket>> itr = buckets.entrySet().iterator();
        while (itr.hasNext()) {
            Entry<String, ImageBucket> entry = itr.next();
            if (entry.getValue().count > 0) {
                tmpBuckets.add(entry.getValue());
            }
        }

        Collections.sort(tmpBuckets, new Comparator<ImageBucket>() {
            public int compare(ImageBucket bucket1, ImageBucket bucket2) {
                return compareByBucketTime(bucket1, bucket2);
            }

            private int compareByBucketTime(ImageBucket bucket1, ImageBucket bucket2) {
                if (bucket1 == null || bucket2 == null) {
                    return 0;
                } else if (bucket1.lastModified == bucket2.lastModified) {
                    return 0;
                } else {
                    return bucket1.lastModified < bucket2.lastModified ? 1 : -1;
                }
            }
        });

        return tmpBuckets;
    }

    /**
     * Runs synchronously on the caller's thread and fills buckets and allImages, then sets
     * bucketsLoaded to true.
     */
    void loadBuckets() {
        long start = System.currentTimeMillis();

        buckets.clear();
        allImages.clear();

        loadThumbnails();

        String[] projection = {
                MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cur = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, null);

        // Same row handling as ImageThread, but with no cancellation checks, so the whole table is
        // always read.
        if (cur != null && cur.moveToFirst()) {
            int photoIDIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketDisplayNameIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int bucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
            int dateAddedIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            int dateModifiedIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);


            do {
                // Get the field values
                String imageId = cur.getString(photoIDIndex);
                String imagePath = cur.getString(photoPathIndex);
                String bucketName = cur.getString(bucketDisplayNameIndex);
                String bucketId = cur.getString(bucketIdIndex);
                long dateAdded = cur.getLong(dateAddedIndex);
                long dateModified = cur.getLong(dateModifiedIndex);

                // create bucket if not exist
                ImageBucket bucket = buckets.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    buckets.put(bucketId, bucket);
                    bucket.imageItems = new ArrayList<ImageItem>();
                    bucket.bucketName = bucketName;
                }

                if (bucket.lastModified < dateAdded) {
                    bucket.lastModified = dateAdded;
                }

                if (bucket.lastModified < dateModified) {
                    bucket.lastModified = dateModified;
                }

                // create image item
                ImageItem imageItem = new ImageItem();
                imageItem.imageId = imageId;
                imageItem.imagePath = imagePath;
                imageItem.thumbnailPath = thumbnailPaths.get(imageId);

                if (imageItem.lasttime < dateAdded) {
                    imageItem.lasttime = dateAdded;
                }

                if (imageItem.lasttime < dateModified) {
                    imageItem.lasttime = dateModified;
                }

                if (Utils.isImagePath(imageItem.imagePath)) {
                    // 过滤掉.webp格式图片
                    int pathLength = imageItem.imagePath.length();
                    if (pathLength <= 4 || !imageItem.imagePath.substring(pathLength - 4, pathLength).equalsIgnoreCase("webp")) {
                        bucket.count++;
                        bucket.imageItems.add(imageItem);
                        allImages.add(imageItem);
                    }
                }

            } while (cur.moveToNext());
        }
        closeCursor(cur);

        Iterator<Entry<String, ImageBucket>> itr = buckets.entrySet().iterator();
        while (itr.hasNext()) {
            Entry<String, ImageBucket> entry = itr.next();
            ImageBucket bucket = entry.getValue();
            LogInfo.log(entry.getKey() + ", " + bucket.bucketName + ", " + bucket.count + " ---------- ");

            Collections.sort(bucket.imageItems, new Comparator<ImageItem>() {
                public int compare(ImageItem item1, ImageItem item2) {
                    return compareByLastTime(item1, item2);
                }

                private int compareByLastTime(ImageItem item1, ImageItem item2) {
                    if (item1 == null || item2 == null) {
                        return 0;
                    } else if (item1.lasttime == item2.lasttime) {
                        return 0;
                    } else {
                        return item1.lasttime < item2.lasttime ? 1 : -1;
                    }
                }
            });
        }

        bucketsLoaded = true;

        long duration = System.currentTimeMillis() - start;
        LogInfo.log("use time: " + duration + " ms");
    }

    /**
     * Implemented by callers of the background load; every method is invoked on the ImageThread
     * worker, not on the main thread.
     */
    public interface ImageBucketListener {
        void onBucketsLoaded(List<ImageBucket> buckets);

        void onAllLoaded(List<ImageBucket> buckets, List<ImageItem> allImages);

        void onThumbnailCreated(ImageItem imageItem);
    }

    /**
     * Invoked on the main thread with the trimmed, newest-first list.
     */
    public interface ImageRecentListener {
        void onRecentLoaded(List<ImageItem> allImages);
    }
}
