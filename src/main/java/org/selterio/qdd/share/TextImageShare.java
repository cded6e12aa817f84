/*
 * Shares through Android intents. Plain text goes through the system chooser. An image with a
 * caption goes straight to a fixed WeChat share screen, and the image is exposed through the app's
 * FileProvider with a read grant.
 */
package org.selterio.qdd.share;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import java.io.File;

public class TextImageShare {

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // With a null title the chooser shows the system's default title.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    // scene 0: 好友, 1: 朋友圈
    public static void shareImage(Activity activity, String text, String imgPath, int scene) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setClassName("com.tencent.mm", scene == 1 ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setType("image/*");
        // The URI is built from the path alone; the test shares a file it never creates and still
        // gets an EXTRA_STREAM.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(imgPath)));
        intent.putExtra("Kdescription", text);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
