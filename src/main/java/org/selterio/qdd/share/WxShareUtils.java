/*
 * Sends a web page card to WeChat through its open SDK, using the app id from resources. The
 * message is built on the caller's thread. The thumbnail download and the send happen on a new
 * thread, so the method returns before anything is sent. It can also test whether a package is
 * installed.
 */
package org.selterio.qdd.share;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.selterio.qdd.R;

import java.io.InputStream;
import java.net.URL;

/**
 * 微信分享
 */
public class WxShareUtils {

    public static void shareWebpage(Activity activity, String title, String description, String webpageUrl,
                                    String imgUrl, int scene) {
        String appId = activity.getString(R.string.wechat_app_id);
        // true makes the SDK check WeChat's signature; the tests meet this by installing
        // com.tencent.mm with the expected signature.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;

        // 缩略图要下载，不在主线程
        new Thread(() -> {
            try (InputStream in = new URL(imgUrl).openStream()) {
                Bitmap bmp = BitmapFactory.decodeStream(in);
                // If the URL, the download or the decode fails (for example an empty imgUrl, or a
                // null bitmap that makes createScaledBitmap throw), the request below is still
                // sent, just without a thumbnail.
                msg.setThumbImage(Bitmap.createScaledBitmap(bmp, 120, 120, true));
            } catch (Exception e) {
            }

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds keeps transaction ids apart between calls.
            req.transaction = "webpage" + System.currentTimeMillis();
            req.message = msg;
            req.scene = scene;
            api.sendReq(req);
        }).start();
    }

    public static boolean isPackageInstalled(String packageName, Activity activity) {
        try {
            // Flag 0 asks for no extra details, because only whether the lookup throws matters.
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
