/*
 * Downloads a ZIP archive over HTTP with the app's saved cookie, unpacks it into the app files
 * directory, and registers its PNG images in ItemTable. run drives the steps in order: downloadZip
 * copies the response into a temp file, extract writes every entry under getFilesDir by its bare
 * file name and returns the PNG names, the temp file is deleted, and registerItems pairs the
 * sorted names into premium items. At the end of run a FetchItemFileFinishEvent carries the PNG
 * list, null when download or extraction failed, and the store item id.
 */
package jp.drasaria.cuicui.runnable;

import android.content.Context;

import de.greenrobot.event.EventBus;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.drasaria.cuicui.application.AppController;
import jp.drasaria.cuicui.event.FetchItemFileFinishEvent;
import jp.drasaria.cuicui.model.ItemTable;
import jp.drasaria.cuicui.util.CCUtils;
import jp.drasaria.cuicui.util.LogUtil;

public class FetchItemFileTask implements Runnable {

    private static final String TAG = FetchItemFileTask.class.getSimpleName();

    private Context mContext;
    private String mUrlString;
    /**
     * Only passed through to the finish event and the getter, so a subscriber can tell which item
     * finished.
     */
    private String mStoreItemID;

    public FetchItemFileTask(Context context, String urlString, String storeItemID) {
        mContext = context;
        mUrlString = urlString;
        mStoreItemID = storeItemID;
    }

    public String getStoreItemID() {
        return mStoreItemID;
    }

    @Override
    public void run() {
        List<String> filePaths = null;
        String tmpFilePath = downloadZip();
        // Extraction happens only when the whole body reached the temp file, and registration only
        // when the whole archive was extracted with at least one PNG.
        if (tmpFilePath != null) {
            LogUtil.d(TAG, "download success");
            filePaths = extract(mContext, tmpFilePath);
            // The temp archive is deleted whether extraction succeeded or not.
            new File(tmpFilePath).delete();
            if (filePaths != null && !filePaths.isEmpty()) {
                registerItems(filePaths);
            }
        }
        EventBus.getDefault().post(new FetchItemFileFinishEvent(filePaths, mStoreItemID));
    }

    /**
     * Returns the temp file path once the body has been copied in 1 KB chunks, or null on any
     * IOException; the finally block closes both streams and disconnects in either case.
     */
    public String downloadZip() {
        FileOutputStream fileOutput = null;
        InputStream input = null;
        HttpURLConnection httpConnection = null;
        try {
            LogUtil.i(TAG, "start download: url = " + mUrlString);

            URL url = new URL(mUrlString);
            httpConnection = (HttpURLConnection) url.openConnection();
            // The app's stored cookie goes out as the Cookie header of the request.
            String cookie = AppController.getInstance().loadCookie();
            httpConnection.addRequestProperty("Cookie", cookie);
            httpConnection.setRequestMethod("GET");
            httpConnection.setRequestProperty("connection", "close");
            httpConnection.connect();

            // The archive lands in the default temp directory with prefix "tmp" and suffix ".zip".
            File outputFile = File.createTempFile("tmp", ".zip");
            fileOutput = new FileOutputStream(outputFile);
            input = httpConnection.getInputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                fileOutput.write(buffer, 0, len);
            }

            return outputFile.getPath();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CCUtils.tryClose(fileOutput);
            CCUtils.tryClose(input);
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
        }
        return null;
    }

    /**
     * Every entry is written out, PNG or not, but only PNG names are returned; the finally block
     * returns filenames, which the catch blocks set to null on failure.
     */
    public List<String> extract(Context context, String filename) {
        ZipInputStream zis = null;
        BufferedOutputStream bos = null;
        List<String> filenames = null;
        try {
            filenames = new ArrayList<String>();
            zis = new ZipInputStream(new FileInputStream(filename));

            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // getName drops any directory part, so entries a/b.png and c/b.png both land at
                // files/b.png and the later one overwrites the earlier.
                File newfile = new File(entry.getName());
                String outFileName = newfile.getName();
                String outFilePath = getAbsolutePath(outFileName);
                FileOutputStream fos = new FileOutputStream(outFilePath);
                bos = new BufferedOutputStream(fos);
                byte[] buffer = new byte[1024];
                int len;
                while ((len = zis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                // Each entry's stream is closed and nulled right away, so the finally block only
                // closes a stream left open by an exception.
                bos.close();
                bos = null;

                // The suffix check is case sensitive: an entry ending in ".PNG" is written but not
                // returned.
                if (outFilePath.endsWith(".png")) {
                    filenames.add(outFileName);
                }
            }
            zis.closeEntry();

            return filenames;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            filenames = null;
        } catch (IOException e) {
            e.printStackTrace();
            filenames = null;
        } finally {
            CCUtils.tryClose(bos);
            CCUtils.tryClose(zis);
            // null when extraction failed
            return filenames;
        }
    }

    public String getAbsolutePath(String fileName) {
        // Paths are built by plain concatenation, e.g. files dir "/data/x/files" and "a1.png" give
        // "/data/x/files/a1.png".
        return mContext.getFilesDir() + "/" + fileName;
    }

    public void registerItems(List<String> fileNames) {
        LogUtil.d(TAG, "#registerItems");

        // The category is the first character of the first PNG in archive order, read before the
        // sort below reorders the list.
        String categoryIdentifierString = fileNames.get(0).substring(0, 1);
        // Sorted names are taken in pairs: [x0, x1, x2, x3] register (key x1, value x0) and (key
        // x3, value x2). This expects a non-empty list; an odd last name has no pair and is skipped.
        Collections.sort(fileNames);

        for (int i = 0; i + 1 < fileNames.size(); i++) {
            String fileName = fileNames.get(i);
            if ((i % 2) == 0) {
                String key = getAbsolutePath(fileNames.get(i + 1));
                String value = getAbsolutePath(fileName);
                LogUtil.d(TAG, "categoryIdentifierString = " + categoryIdentifierString);
                LogUtil.d(TAG, "[ key, value ] = [ " + key + ", " + value + " ]");
                // ItemTable.INSTANCE is shared across tasks, so every pair from this archive is
                // added to the same table.
                ItemTable.INSTANCE.addPremiumItem(key, value, categoryIdentifierString);
            }
        }
    }
}
