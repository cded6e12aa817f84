/*
 * Works with public external storage. It saves image bytes as a JPEG in Pictures and asks the
 * media scanner to index the file. It gives the Downloads path and reads a version tag from the
 * name of the newest .apk there. If a file can't be decoded, written or found, the result is an
 * empty string.
 */
package org.selterio.qdd.file;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {

    public static String saveImage(Activity activity, byte[] imageBytes, int quality, String name) {
        // Any format BitmapFactory decodes is accepted, but the output is always JPEG at the given
        // quality, whatever extension name has.
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if (bitmap == null) {
            return "";
        }

        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return "";
        }
        MediaScannerConnection.scanFile(activity, new String[]{file.getPath()}, null, null);
        return file.getPath();
    }

    public static String getDownloadDir(Activity activity) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getLatestApkVersion(Activity activity) {
        File latest = null;
        File[] files = new File(getDownloadDir(activity)).listFiles();
        for (File file : files == null ? new File[0] : files) {
            // The newest modification time wins; when two times are equal the file met first
            // stays, because the test is strict.
            if (file.getName().endsWith(".apk") && (latest == null || file.lastModified() > latest.lastModified())) {
                latest = file;
            }
        }
        if (latest == null) {
            return "";
        }

        String name = latest.getName();
        // Returns the text between the last underscore and the .apk suffix, so qdd_7.apk gives 7.
        // With no underscore, lastIndexOf gives -1 and the whole base name is returned.
        return name.substring(name.lastIndexOf('_') + 1, name.length() - ".apk".length());
    }
}
