/*
 * Answers named calls on the "org.selterio.qdd/app_plugin" channel. registerWith creates the
 * channel, installs a new handler and stores the activity in static fields. The handler matches a
 * string from the incoming call against fixed names, reads further values by key and hands the
 * work to the WeChat, share, file, overlay and app-action helpers. Each known case passes exactly
 * one value to result, and unknown names pass none. registerWith must run before calls arrive,
 * because most branches use the stored activity.
 */
package org.selterio.qdd.plugin;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import c.a.d.a.i;
import c.a.d.a.j;

import org.selterio.qdd.auth.WeChatApi;
import org.selterio.qdd.file.AppActions;
import org.selterio.qdd.file.FileUtils;
import org.selterio.qdd.share.TextImageShare;
import org.selterio.qdd.share.WxShareUtils;
import org.selterio.qdd.webview.ShareWebOverlay;

/**
 * App plugin.
 *
 */

public class AppPlugin implements j.c_2 {

    /**
     * Static, so the newest registerWith call replaces the activity and channel for every handler
     * instance.
     */
    private static Activity activity;
    private static j channel;

    public static void registerWith(Activity activity, io.flutter.embedding.engine.a_2 flutterEngine) {
        channel = new j(flutterEngine.d().a(), "org.selterio.qdd/app_plugin");
        AppPlugin plugin = new AppPlugin();
        channel.a(plugin);
        AppPlugin.activity = activity;
    }

    @Override
    public void a(i call, j.d_2 result) {
        switch (call.a) {
            case "getAppVersionName":
                result.a("1.0.0");
                break;
            case "getVersionCode":
                result.a(100);
                break;
            case "getAppName":
                result.a("org.selterio.qdd");
                break;
            case "getPhoneBrand":
                result.a(Build.BRAND);
                break;
            case "getPhoneModel":
                result.a(Build.MODEL);
                break;
            case "getSDKVersion":
                result.a(Build.VERSION.SDK_INT);
                break;
            case "getManufacturer":
                result.a(Build.MANUFACTURER);
                break;
            // Falls back to "0x0" if reading the display metrics throws, for example when no
            // activity was stored. Otherwise the string is width then height, e.g. "1080x2340".
            case "getScreenPixels": {
                int width = 0;
                int height = 0;
                try {
                    DisplayMetrics metrics = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    width = metrics.widthPixels;
                    height = metrics.heightPixels;
                } catch (Exception ex) {
                }
                String resolution = width + "x" + height;
                result.a(resolution);
                break;
            }
            case "installApk": {
                String apkPath = call.a("apkPath");
                result.a(AppActions.installApk(activity, apkPath));
                break;
            }
            case "getBuildTime": {
                String buildTime = "2020年12月06日";
                result.a(buildTime);
                break;
            }
            case "openWebview": {
                String targetUrl = call.a("target_url");
                String shareTitle = call.a("share_title");
                double price = call.a("price");
                String shareDomain = call.a("share_domain");
                String imgUrl = call.a("img_url");
                int aid = call.a("aid");
                int uid = call.a("uid");
                // False when the overlay is already showing or the activity, target URL or share
                // domain is empty, as checked in ShareWebOverlay.showShare.
                boolean show = ShareWebOverlay.showShare(activity, targetUrl, shareTitle, price, imgUrl, shareDomain, uid, aid);
                result.a(show);
                break;
            }
            case "shareToWechat": {
                String title = call.a("title");
                String description = call.a("description");
                String webpageUrl = call.a("targetUrl");
                String imgUrl = call.a("imgUrl");
                int scene = call.a("scene");
                WxShareUtils.shareWebpage(activity, title, description, webpageUrl, imgUrl, scene);
                // The fixed string "share" is passed back whatever the share helper did; its
                // outcome is not reported.
                result.a("share");
                break;
            }
            case "authToWechat": {
                String appId = call.a("appId");
                // A null or empty app id gets a message string instead of an authorization
                // request, so callers must tell "auth" apart from this text.
                if (TextUtils.isEmpty(appId)) {
                    result.a("appId is empty.");
                    break;
                }
                // Creates and registers the WeChat API on first use, then sends the login request;
                // the login outcome is not part of this reply.
                WeChatApi.sendAuthRequest(activity, appId);
                result.a("auth");
                break;
            }
            case "isWeChatInstall":
                // Checks whether WeChat's package is installed on the device.
                boolean isInstall = WxShareUtils.isPackageInstalled("com.tencent.mm", activity);
                result.a(isInstall);
                break;
            case "nativeShareText":
                String text = call.a("text");
                TextImageShare.shareText(activity, text);
                result.a(true);
                break;
            case "nativeShareImg":
                // Reuses the text local declared in the nativeShareText case, because switch cases
                // without braces share one scope.
                text = call.a("text");
                int target = call.a("scene");
                String path = call.a("imgPath");
                TextImageShare.shareImage(activity, text, path, target);
                result.a(true);
                break;
            case "saveImage":
                String name = call.a("name");
                int quality = call.a("quality");
                byte[] imageBytes = call.a("imageBytes");
                // Whatever FileUtils.saveImage returns for these bytes, quality and name is passed
                // straight back.
                String saved = FileUtils.saveImage(activity, imageBytes, quality, name);
                result.a(saved);
                break;
            case "jumpToQQGroup":
                String groupKey = call.a("groupKey");
                boolean jumped = AppActions.jumpToQQGroup(activity, groupKey);
                result.a(jumped);
                break;
            case "generateFilePath": {
                String filePath = FileUtils.getDownloadDir(activity);
                result.a(filePath);
                break;
            }
            case "scanMasterId": {
                // Answers with whatever FileUtils.getLatestApkVersion returns for the activity.
                String masterId = FileUtils.getLatestApkVersion(activity);
                result.a(masterId);
                break;
            }
            default:
                break;
        }
    }
}
