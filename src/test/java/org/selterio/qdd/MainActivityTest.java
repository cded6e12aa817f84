/*
 * Robolectric tests that drive MainActivity as Dart would. Each test builds a fresh activity and
 * engine, then invokes methods on the org.selterio.qdd/app_plugin channel. They check the replies,
 * the intents the activity starts, and the calls the Java code sends back to Dart. WeChat is faked
 * by installing a package that carries the signature the SDK checks for. Intents started from
 * background threads are polled for up to about five seconds.
 */
package org.selterio.qdd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import c.a.d.a.b_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.selterio.qdd.webview.ShareWebOverlay;
import org.selterio.qdd.wxapi.WXEntryActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    /**
     * The engine's messenger: tests call methods through it, listen on event channels and read the
     * calls Java sent to Dart from its received list.
     */
    private b_2 dart;

    @Before
    public void setUp() throws Exception {
        // Robolectric keeps external storage apart from the public folders, and FileProvider caches its roots.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        // The cache is emptied before each test so FileProvider rebuilds its roots from the
        // storage location set above, giving URIs under external/.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // setup() takes the activity through resume, so configureFlutterEngine has registered the
        // channels before any call.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = activity.getFlutterEngine().d();
    }

    // As Dart: invoke a method on the plug-in with key, value pairs.
    private Object call(String method, Object... keyValues) {
        // Arguments are read in pairs: an odd count throws ArrayIndexOutOfBoundsException and a
        // non-String key throws ClassCastException. Null values are kept, as the img_url case
        // needs.
        Map<String, Object> arguments = new HashMap<>();
        for (int k = 0; k < keyValues.length; k += 2) {
            arguments.put((String) keyValues[k], keyValues[k + 1]);
        }
        // Gives what the handler passed to its result before returning; a handler that answers
        // later leaves null.
        return dart.call("org.selterio.qdd/app_plugin", method, arguments);
    }

    // The next activity started, waiting for one started off the main thread.
    private Intent started() throws InterruptedException {
        Intent intent;
        // Polls up to 100 times at 50 ms. If nothing is started it returns null, and callers then
        // fail on a NullPointerException.
        for (int k = 0; (intent = shadowOf(activity).getNextStartedActivity()) == null && k < 100; k++) {
            Thread.sleep(50);
        }
        return intent;
    }

    private void installWeChat() throws Exception {
        // Reads the signature the SDK compares against, so it accepts the faked com.tencent.mm;
        // isWeChatInstall flips from false to true after this.
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void appInfo() {
        // assertEquals compares objects, so the version code must come back as an Integer, not a
        // Long or a String.
        assertEquals("1.0.0", call("getAppVersionName"));
        assertEquals(100, call("getVersionCode"));
        assertEquals("org.selterio.qdd", call("getAppName"));
        assertEquals("2020年12月06日", call("getBuildTime"));
    }

    @Test
    public void deviceInfo() {
        assertEquals(Build.BRAND, call("getPhoneBrand"));
        assertEquals(Build.MODEL, call("getPhoneModel"));
        // These match the SDK level and screen size the Robolectric run emulates, so they move
        // with its configuration.
        assertEquals(35, call("getSDKVersion"));
        assertEquals(Build.MANUFACTURER, call("getManufacturer"));
        assertEquals("320x470", call("getScreenPixels"));
    }

    @Test
    public void openWebviewSharesAndHides() throws Exception {
        // Alternating key, value pairs. The first call has img_url = null and no share_domain and
        // gives false. Renaming key 6 to share_domain with a URL at 7 gives true, and repeating
        // the call gives false.
        Object[] page = {"target_url", "https://a.cn/p", "share_title", "T", "price", 0.5, "img_url", null, "aid", 2, "uid", 1};
        assertEquals(false, call("openWebview", page));
        page[7] = "https://b.cn/s";
        page[6] = "share_domain";
        assertEquals(true, call("openWebview", page));
        assertEquals(false, call("openWebview", page));
        WebView webView = activity.findViewById(R.id.webview);
        // The page loaded is target_url with uid and aid appended, uid first.
        assertEquals("https://a.cn/p?uid=1&aid=2", shadowOf(webView).getLastLoadedUrl());
        assertEquals("分享后，每次阅读奖励0.5", ((Button) activity.findViewById(R.id.btn_float)).getText().toString());

        installWeChat();
        // The tap first sends recordShare to Dart with uid 1 and aid 2, then hands the page to
        // WeChat off the main thread, so started() has to wait.
        activity.findViewById(R.id.btn_timeline).performClick();
        assertEquals("recordShare", dart.received.get(0).a);
        assertEquals(1, (int) dart.received.get(0).a("uid"));
        assertEquals(2, (int) dart.received.get(0).a("aid"));
        Intent wx = started();
        // The shared link is share_domain with the same query, and scene 1 is the timeline.
        assertEquals("https://b.cn/s?uid=1&aid=2", wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(1, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        activity.onBackPressed();
        // Hiding completes only once the main looper runs its queued work; 300 ms of idle time
        // lets it finish before the view is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(ShareWebOverlay.isShowing());
        assertNull(activity.findViewById(R.id.webview));
    }

    @Test
    public void authToWechat() throws Exception {
        // With WeChat absent, an empty appId gives this error text. Once WeChat is faked, a real
        // id returns auth and starts a login request for snsapi_userinfo scope.
        assertEquals("appId is empty.", call("authToWechat", "appId", ""));
        installWeChat();
        assertEquals("auth", call("authToWechat", "appId", "wx1"));
        assertEquals("snsapi_userinfo", started().getStringExtra("_wxapi_sendauth_req_scope"));
    }

    @Test
    public void shareToWechat() throws Exception {
        installWeChat();
        // With an empty imgUrl no thumbnail can be fetched, yet the request still reaches WeChat
        // with the URL, description and scene 0.
        assertEquals("share", call("shareToWechat", "title", "T", "description", "D", "targetUrl", "https://b.cn", "imgUrl", "", "scene", 0));
        Intent wx = started();
        assertEquals("https://b.cn", wx.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("D", wx.getStringExtra("_wxobject_description"));
        assertEquals(0, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
    }

    @Test
    public void authAnswerReachesDart() {
        List<Object> events = new ArrayList<>();
        // The answer arrives on this event channel, not the app_plugin one, as a map keyed errCode
        // and code.
        dart.listen("org.strike.stephen/auth", events::add);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "c1";
        // onResp is called on a bare instance with no onCreate, since it reads only the response.
        new WXEntryActivity().onResp(resp);
        Map<String, Object> expected = new HashMap<>();
        expected.put("errCode", 0);
        expected.put("code", "c1");
        assertEquals(expected, events.get(0));
    }

    @Test
    public void isWeChatInstall() throws Exception {
        assertEquals(false, call("isWeChatInstall"));
        installWeChat();
        assertEquals(true, call("isWeChatInstall"));
    }

    @Test
    public void installApk() throws Exception {
        // generateFilePath answers with the public Downloads folder, so the URI below ends in
        // external/Download/a.apk.
        File apk = new File((String) call("generateFilePath"), "a.apk");
        apk.createNewFile();
        assertEquals(true, call("installApk", "apkPath", apk.getPath()));
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://org.selterio.qdd.fileprovider/external/Download/a.apk", intent.getDataString());
        assertEquals(false, call("installApk", "apkPath", apk.getPath() + "x"));
    }

    @Test
    public void files() throws Exception {
        String downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
        assertEquals(downloads, call("generateFilePath"));
        assertEquals("", call("scanMasterId"));
        new File(downloads, "qdd_7.apk").createNewFile();
        new File(downloads, "qdd_9.apk").createNewFile();
        // qdd_9.apk is set back to 1000 ms after the epoch, so qdd_7.apk is newest and 7 is
        // expected; x_1.txt is ignored for lacking .apk.
        new File(downloads, "qdd_9.apk").setLastModified(1000);
        new File(downloads, "x_1.txt").createNewFile();
        assertEquals("7", call("scanMasterId"));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 4x3 PNG goes in and the saved JPEG decodes with width 4; two bytes that are no image
        // give an empty path.
        String path = (String) call("saveImage", "name", "p.jpg", "quality", 80, "imageBytes", png.toByteArray());
        byte[] jpeg = Files.readAllBytes(new File(path).toPath());
        assertEquals(4, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
        assertEquals("", call("saveImage", "name", "q.jpg", "quality", 80, "imageBytes", new byte[]{1, 2}));
    }

    @Test
    public void jumpToQQGroup() throws Exception {
        assertEquals(true, call("jumpToQQGroup", "groupKey", "K1"));
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=https%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3DK1",
                started().getDataString());
        // Robolectric now throws ActivityNotFoundException for intents that no installed app
        // resolves, so the same call gives false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertEquals(false, call("jumpToQQGroup", "groupKey", "K1"));
    }

    @Test
    public void nativeShare() throws Exception {
        assertEquals(true, call("nativeShareText", "text", "hi"));
        Intent chooser = started();
        // The chooser wraps the text intent, so the text is read from its EXTRA_INTENT.
        assertEquals("hi", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        File img = new File((String) call("generateFilePath"), "i.jpg");
        // scene 1 picks WeChat's timeline screen; i.jpg was never created, yet a stream URI is
        // still attached.
        assertEquals(true, call("nativeShareImg", "text", "t", "scene", 1, "imgPath", img.getPath()));
        Intent intent = started();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", intent.getComponent().getClassName());
        assertEquals("t", intent.getStringExtra("Kdescription"));
        assertNotNull(intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
