/*
 * Decodes pictures from URIs, files and resources at a reduced size, reads EXIF orientation, and
 * maps gallery URIs to file paths for saving, deleting and rescanning. Each decode reads the
 * bounds first, then picks a power-of-two inSampleSize, so the full-size pixels are never held in
 * memory. decodeUprightBitmap then finishes with an exact scale and rotation in one matrix.
 * createNewUri, saveBitmapToSD and updateGallery together make a new album file and show it in the
 * gallery.
 */
package jp.drasaria.cuicui.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.constants.Constants;

/**
 * Picture files: decoding within the editing size, the gallery's files and their paths.
 */
public class BitmapUtil {

    private static final String TAG = BitmapUtil.class.getSimpleName();
    private static final String ALBUM_NAME = "CuiCui";

    /**
     * Decodes the picture at the URI so that it fits Constants.MAX_SHORT by Constants.MAX_LONG,
     * turned upright by the EXIF orientation.
     * @return the picture, or null when it cannot be read
     */
    public static Bitmap decodeUprightBitmap(Context context, Uri uri, int orientation) {
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            // The bounds-only pass returns no bitmap but uses up the stream, so the stream is
            // closed here and reopened for the real decode.
            BitmapFactory.decodeStream(in, null, options);
            CCUtils.tryClose(in);
            float scale = getFitScale(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            // Stops at the largest power of two that still leaves the picture at least at its
            // fitted size. For a fit scale of 0.3, 0.3·1·2 = 0.6 ≤ 1 gives 2, then 0.3·2·2 = 1.2 >
            // 1 stops, so inSampleSize is 2.
            while (scale * options.inSampleSize * 2 <= 1) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap src = BitmapFactory.decodeStream(in, null, options);
            if (src == null) {
                return null;
            }
            // The scale is recomputed on the sampled size, which can differ from outWidth /
            // inSampleSize by rounding. In the example the half-size picture needs about 0.6.
            float sampledScale = getFitScale(src.getWidth(), src.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(sampledScale, sampledScale);
            // Rotation is added after scaling. createBitmap shifts the rotated result back into
            // view, so a 90 or 270 degree turn swaps width and height.
            matrix.postRotate(getRotateDegreeFromOrientation(orientation));
            return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            CCUtils.tryClose(in);
        }
    }

    /**
     * The scale (at most 1) that fits a picture into MAX_SHORT by MAX_LONG.
     */
    private static float getFitScale(int width, int height) {
        float shortSide = Math.min(width, height);
        float longSide = Math.max(width, height);
        // If MAX_SHORT is 640 and MAX_LONG is 960, an upright 960x1280 picture gets min(640/960,
        // 960/1280) = 0.667 and becomes 640x853. A smaller picture is never enlarged.
        return Math.min(1f, Math.min(Constants.MAX_SHORT / shortSide, Constants.MAX_LONG / longSide));
    }

    /**
     * Decodes a resource at the largest power-of-two reduction still at least reqW by reqH.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId, int reqW, int reqH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Decodes a file at the largest power-of-two reduction still at least reqW by reqH.
     */
    public static Bitmap decodeSampledBitmapFromFile(String path, int reqW, int reqH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, int reqW, int reqH) {
        int inSampleSize = 1;
        // For a 4000x3000 file and a request of 1000x1000: 2000 and 1500 both fit, giving 2. At 4,
        // 750 is below 1000, so the loop stops at 2.
        while (options.outWidth / (inSampleSize * 2) >= reqW && options.outHeight / (inSampleSize * 2) >= reqH) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * @return the EXIF orientation of the picture at the URI (ORIENTATION_NORMAL when unknown)
     */
    public static int getOrientation(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            // A missing orientation tag reads as ORIENTATION_NORMAL, the same as an upright
            // picture.
            return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            e.printStackTrace();
            return ExifInterface.ORIENTATION_NORMAL;
        } finally {
            CCUtils.tryClose(in);
        }
    }

    public static int getRotateDegreeFromOrientation(int orientation) {
        // Only the three pure rotations turn the picture. Flipped, transposed and unknown codes
        // give 0.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * A new, not yet written picture file in the gallery's album.
     */
    public static Uri createNewUri(Context context) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ALBUM_NAME);
        dir.mkdirs();
        // The millisecond timestamp keeps names distinct unless two are made in the same
        // millisecond. Locale.US keeps the digits ASCII.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + ".jpg";
        return Uri.fromFile(new File(dir, name));
    }

    /**
     * @return the file path of a file or gallery URI, or null when the gallery does not know it
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file URI already holds the path, so the media store is not asked.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty result, such as a URI the store does not know, gives null rather than
            // throwing.
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Writes the picture as a JPEG file.
     * @return true when it was written
     */
    public static boolean saveBitmapToSD(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            // If the parent cannot be made, for example because a plain file has its name,
            // FileOutputStream throws and the method returns false.
            new File(path).getParentFile().mkdirs();
            out = new FileOutputStream(path);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            CCUtils.tryClose(out);
        }
    }

    /**
     * @return the path in the app's cache directory for an image cached under the name
     */
    public static String createFileCachePath(String name) {
        // Every name gets a .png suffix, so callers pass the name without one.
        return new File(AppController.getInstance().getCacheDir(), name + ".png").getAbsolutePath();
    }

    public static boolean deleteFile(Context context, String path) {
        // A null path gives false without touching the file system.
        return path != null && new File(path).delete();
    }

    /**
     * Removes the picture's entry from the gallery.
     */
    public static void deleteFromGallery(Context context, Uri uri) {
        String path = getRealPathFromURI(context, uri);
        if (path != null) {
            // The gallery row is matched by its DATA path, so a URI whose path cannot be found
            // leaves the gallery as it is.
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?", new String[]{path});
        }
    }

    /**
     * Asks the media scanner to scan the picture again, so the gallery shows what the file holds.
     */
    public static void updateGallery(Context context, Uri uri) {
        // The data URI names the file the scanner should read again.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
