// Stand-in for the camera and gallery apps, which are host programs: it answers the launcher's
// capture or pick intent with the picture kept beside it (stubs/host/photo.jpg, a 1280x960 shot
// whose EXIF orientation says "turn 90 degrees").
package host;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class PictureApps {

    public static final File PICTURE = new File("stubs/host/photo.jpg");

    /**
     * @return the result data the camera or the gallery gives back for the request
     */
    public static Intent answer(Context context, Intent request) throws IOException {
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = new FileOutputStream(output.getPath())) {
                Files.copy(PICTURE.toPath(), out);
            }
            return new Intent();
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File picked = new File(dir, "picked.jpg");
        try (OutputStream out = new FileOutputStream(picked)) {
            Files.copy(PICTURE.toPath(), out);
        }
        // The pick answer is a file: URI, whereas gallery apps answer with content: URIs.
        return new Intent().setData(Uri.fromFile(picked));
    }
}
