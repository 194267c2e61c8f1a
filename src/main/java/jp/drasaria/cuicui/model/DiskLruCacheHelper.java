/*
 * Stores bitmaps in a DiskLruCache under the app's cache directory, one value slot per entry,
 * keyed by the MD5 hex digest of the caller's key. put compresses with the format and quality
 * fixed at construction and commits only when compression succeeded; getBitmap decodes that slot
 * back. If opening the cache failed, both calls quietly do nothing. Both are synchronized on the
 * helper, so calls through one instance run one at a time.
 */
package jp.drasaria.cuicui.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * Disk cache of bitmaps in the app's cache directory. Keys are hashed, since a path or an id is
 * not a valid journal key.
 */
public class DiskLruCacheHelper {

    private static final String TAG = DiskLruCacheHelper.class.getSimpleName();
    private static final long MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    private static final long MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    private DiskLruCache mDiskCache;
    private final Bitmap.CompressFormat mCompressFormat;
    private final int mCompressQuality;

    public DiskLruCacheHelper(Context context, String uniqueName, int diskCacheSize, Bitmap.CompressFormat format, int quality) {
        mCompressFormat = format;
        mCompressQuality = quality;
        try {
            // App version 1 and one value per entry, with the limit in bytes. If opening throws,
            // mDiskCache stays null, and getBitmap and put check for that.
            mDiskCache = DiskLruCache.open(new File(context.getCacheDir(), uniqueName), 1, 1, diskCacheSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A fiftieth of the space on the directory's volume, kept between 5 and 50 MB.
     */
    public static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            // A 16 GB volume gives about 328 MB, which is clamped to 50 MB. A 100 MB volume gives
            // 2 MB, which is raised to 5 MB. If StatFs rejects the path, size keeps the 5 MB
            // minimum.
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    public synchronized Bitmap getBitmap(String key) {
        if (mDiskCache == null) {
            return null;
        }
        DiskLruCache.Snapshot snapshot = null;
        try {
            snapshot = mDiskCache.get(hashKey(key));
            if (snapshot == null) {
                return null;
            }
            InputStream in = snapshot.getInputStream(0);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // decodeStream has already read the value, so the snapshot and its stream can be
            // released on every path, including a miss.
            CCUtils.tryClose(snapshot);
        }
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (mDiskCache == null) {
            return;
        }
        DiskLruCache.Editor editor = null;
        try {
            editor = mDiskCache.edit(hashKey(key));
            // DiskLruCache returns null while another edit of the same entry is open, so this
            // write is skipped rather than waiting.
            if (editor == null) {
                return;
            }
            OutputStream out = editor.newOutputStream(0);
            boolean written = bitmap.compress(mCompressFormat, mCompressQuality, out);
            CCUtils.tryClose(out);
            // Aborting on a failed compression keeps a partly written file from becoming the
            // entry.
            if (written) {
                editor.commit();
            } else {
                editor.abort();
            }
            // Writes the journal out, so the commit or abort is recorded on disk straight away.
            mDiskCache.flush();
        } catch (IOException e) {
            LogUtil.d(TAG, "put failed: " + e);
        }
    }

    private static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            // %032x pads to 32 hex digits, so a digest that starts with zero bytes still gives a
            // fixed-length key made only of journal-safe characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            // Falls back to the key's non-negative hash code in decimal, so distinct keys can
            // share an entry here.
            return String.valueOf(key.hashCode() & 0x7fffffff);
        }
    }
}
