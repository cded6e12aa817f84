/*
 * Opens other apps. It passes a downloaded APK to the system installer through the app's
 * FileProvider, and opens QQ's group page for a group key. Both methods report the outcome as a
 * boolean.
 */
package org.selterio.qdd.file;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppActions {

    public static boolean installApk(Activity activity, String apkPath) {
        File file = new File(apkPath);
        if (!file.exists()) {
            return false;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        return true;
    }

    public static boolean jumpToQQGroup(Activity activity, String groupKey) {
        String url = "https://qm.qq.com/cgi-bin/qm/qr?from=app&p=android&k=" + groupKey;
        // The web URL is percent-encoded into the url parameter so its &, = and / survive; for
        // example, k=K1 becomes k%3DK1.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=" + Uri.encode(url)));
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
