/*
 * Caches bitmaps at two levels: an in-memory LRU in front of a disk LRU stored under the app's
 * files directory as PNG at quality 100. get checks memory first, then disk, and copies disk hits
 * into memory. put writes to memory at once and to disk on the application's executor. On a miss,
 * the loadBitmap overloads decode from a resource or a file. The divided variants cut the image
 * into equal-width vertical strips, cache each strip under "<id>_<index>" and return the strip at
 * offset.
 */
package jp.drasaria.cuicui.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.util.LogUtil;

/**
 * LruCache管理クラス
 */
public class BitmapLruCache {

    private static final String TAG = BitmapLruCache.class.getSimpleName();
    MemoryLruCache memCache = null;
    DiskLruCacheHelper diskCache = null;

    /**
     * コンストラクタ
     * メモリキャッシュとディスクキャッシュを使用可能に
     */
    public BitmapLruCache() {
        memCache = new MemoryLruCache();
        AppController app = AppController.getInstance();
        File cacheDir = app.getFilesDir();
        // The disk cache size is derived from the files directory and cast to int before the
        // helper is built.
        diskCache = new DiskLruCacheHelper(app.getApplicationContext(), app.getPackageName(), (int)DiskLruCacheHelper.calculateDiskCacheSize(cacheDir), Bitmap.CompressFormat.PNG, 100);
    }

    /**
     * メモリキャッシュ取得
     * @return メモリキャッシュ
     */
    public MemoryLruCache getMemCache() {
        return memCache;
    }

    /**
     * キャッシュ取得
     * @param path パス or あるいはID
     * @return 取得画像
     */
    public Bitmap get(String path) {
        Bitmap ret = memCache.getBitmap(path);
        if (ret != null) {
            LogUtil.d(TAG, "image FROM MEMORY");
        } else {
            // A disk hit is also put into memory, so the next get for the same key is answered
            // without disk access.
            ret = diskCache.getBitmap(path);
            if (ret != null) {
                LogUtil.d(TAG, "image FROM DISK");
                memCache.putBitmap(path, ret);
            } else {
                LogUtil.d(TAG, "image NULL!!");
            }
        }
        return ret;
    }

    /**
     * キャッシュ登録
     * @param path パス or あるいはID
     * @param bitmap キャッシュ画像
     */
    public void put(final String path, final Bitmap bitmap) {
        memCache.putBitmap(path, bitmap);
        // The disk write runs later on the shared executor; a get right after put is still
        // answered from memory.
        AppController.getInstance().getExecutorService().submit(new Runnable() {
            @Override
            public void run() {
                diskCache.put(path, bitmap);
            }
        });
    }

    /**
     * リソースから画像を読み込み
     * @param res リソース
     * @param drawableId リソースID
     * @return 読込画像
     */
    public Bitmap loadBitmap(Resources res, int drawableId) {
        // Resource IDs become cache keys as decimal strings (resource 42 becomes "42"); they share
        // one key space with file paths.
        String stringId = String.valueOf(drawableId);
        Bitmap bitmap = get(stringId);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(res, drawableId);
            if (bitmap != null) {
                // A decoded resource goes into memory only and, unlike put, schedules no disk
                // write.
                memCache.putBitmap(stringId, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * ファイルから画像を読み込み
     * @param path ファイルパス
     * @return 読込画像
     */
    public Bitmap loadBitmap(String path) {
        Bitmap bitmap = get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                memCache.putBitmap(path, bitmap);
            }
        }
        return bitmap;
    }

    /**
     * リソースから画像を読み込み
     * 分割・部分的に読み込み方式
     * @param res リソース
     * @param drawableId リソースID
     * @param divide 分割数
     * @param offset 分割オフセット
     * @return 読込画像
     */
    public Bitmap loadBitmap(Resources res, int drawableId, final int divide, final int offset) {
        LogUtil.d(TAG, "#loadBitmap");

        String stringId = String.valueOf(drawableId);
        // The requested strip's key joins the ID and offset, for example resource 42 with offset 1
        // gives "42_1".
        String getId = stringId + "_" + offset;

        Bitmap bitmap = get(getId);
        if (bitmap == null) {
            String[] idSet = new String[divide];
            for (int i = 0; i < divide; ++i) {
                idSet[i] = stringId + "_" + i;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, this pass fills in only outWidth and outHeight and
            // allocates no pixels.
            BitmapFactory.decodeResource(res, drawableId, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            // Both offsetX and w are width/divide rounded down. For width 1000 and divide 3 this
            // gives strips [0,333), [333,666) and [666,999); the remainder column at the right
            // edge is not part of any strip.
            int offsetX = (int)((float)imageWidth / (float)divide);
            int w = imageWidth / divide;

            // The same options object is reused for the real region decodes, so the bounds-only
            // flag must be cleared first.
            options.inJustDecodeBounds = false;
            InputStream is = res.openRawResource(drawableId);

            Bitmap[] imgSet = new Bitmap[divide];

            try {
                BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(is, true);

                for (int i = 0; i < divide; ++i) {
                    int l = offsetX * i;
                    int t = 0;
                    int r = l + w;
                    int b = imageHeight;

                    LogUtil.d(TAG, "(l, t, r, b) = (" + l + ", " + t + ", " + r + ", " + b + ")");
                    Rect clipRect = new Rect(l, t, r, b);
                    // A strip that fails to decode stays null and is not cached; the loop still
                    // decodes the remaining strips.
                    try {
                        imgSet[i] = regionDecoder.decodeRegion(clipRect, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (imgSet[i] != null) {
                        // Every strip is cached, not just the requested one, so a later call with
                        // another offset is served from cache without decoding.
                        put(idSet[i], imgSet[i]);
                    }
                }
                regionDecoder.recycle();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The resource stream is closed whether decoding succeeded or threw.
                CCUtils.tryClose(is);
            }

            // offset must lie in [0, divide) or this throws ArrayIndexOutOfBoundsException; the
            // result is null if that strip failed to decode.
            bitmap = imgSet[offset];

        }
        return bitmap;

    }

    /**
     * ファイルから画像を読み込み
     * 分割・部分的に読み込み方式
     * @param path ファイルパス
     * @param divide 分割数
     * @param offset 分割オフセット
     * @return 読込画像
     */
    public Bitmap loadBitmap(final String path, final int divide, final int offset) {
        LogUtil.d(TAG, "#loadBitmap");

        // File strips are keyed by path plus index, so "/a/b.png" with offset 2 is cached as
        // "/a/b.png_2".
        String stringId = path;
        String getId = stringId + "_" + offset;

        Bitmap bitmap = get(getId);
        if (bitmap == null) {
            String[] idSet = new String[divide];
            for (int i = 0; i < divide; ++i) {
                idSet[i] = stringId + "_" + i;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // Reads only the file's dimensions here; the pixels are decoded strip by strip below.
            BitmapFactory.decodeFile(path, options);
            int imageWidth = options.outWidth;
            int imageHeight = options.outHeight;

            int offsetX = (int)((float)imageWidth / (float)divide);
            int w = imageWidth / divide;

            options.inJustDecodeBounds = false;
            File file = new File(path);
            InputStream is = null;

            Bitmap[] imgSet = new Bitmap[divide];

            try {
                is = new FileInputStream(file);
                BitmapRegionDecoder regionDecoder = BitmapRegionDecoder.newInstance(is, true);

                for (int i = 0; i < divide; ++i) {
                    int l = offsetX * i;
                    int t = 0;
                    int r = l + w;
                    int b = imageHeight;

                    LogUtil.d(TAG, "(l, t, r, b) = (" + l + ", " + t + ", " + r + ", " + b + ")");
                    Rect clipRect = new Rect(l, t, r, b);
                    try {
                        imgSet[i] = regionDecoder.decodeRegion(clipRect, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (imgSet[i] != null) {
                        put(idSet[i], imgSet[i]);
                    }
                }
                regionDecoder.recycle();

            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                CCUtils.tryClose(is);
            }

            // Like the resource variant, offset must lie in [0, divide); the result is null if the
            // file could not be opened or that strip failed to decode.
            bitmap = imgSet[offset];

        }
        return bitmap;

    }

}
