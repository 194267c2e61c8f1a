/*
 * Keeps decoded bitmaps in memory for Volley's ImageLoader, evicting the least recently used ones
 * once their total size in kilobytes passes an eighth of the VM's maximum heap.
 */
package jp.drasaria.cuicui.model;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Memory cache of bitmaps, sized to an eighth of the VM's memory and counted in kilobytes.
 */
public class MemoryLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public MemoryLruCache() {
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        // Kilobytes, to match the limit's unit. With a 256 MB heap the limit is 32768 KB.
        return bitmap.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }
}
