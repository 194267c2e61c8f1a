/*
 * Turns a raw font resource into a Typeface by first copying it to a file in the cache directory,
 * because Typeface.createFromFile needs a path. The result is kept in a volatile static so every
 * thread sees the latest load. Callers must run loadFont before getTypeface, which returns null
 * until a load has succeeded.
 */
package jp.drasaria.cuicui.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's font, read once from a raw resource and kept for the custom views.
 */
public class FontUtil {

    private static final String TAG = FontUtil.class.getSimpleName();
    private static volatile Typeface sTypeface;

    /**
     * Copies the raw font to the cache directory and loads it from there.
     */
    public static Typeface loadFont(Context context, int rawResId) {
        File file = new File(context.getCacheDir(), "font_" + rawResId + ".ttf");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getResources().openRawResource(rawResId);
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // On a failed copy the method returns null and sTypeface keeps whatever an earlier
            // successful load set.
            return null;
        } finally {
            CCUtils.tryClose(in);
            CCUtils.tryClose(out);
        }
        sTypeface = Typeface.createFromFile(file);
        LogUtil.d(TAG, "font loaded: " + file);
        return sTypeface;
    }

    /**
     * @return the loaded font, or null before loadFont has finished
     */
    public static Typeface getTypeface() {
        return sTypeface;
    }
}
