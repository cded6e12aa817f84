/*
 * Hosts the Flutter engine. When the engine is configured, it passes the engine to AppPlugin,
 * WeChatAuthHandler and ShareWebOverlay. It also keeps a method channel in a static field so
 * recordShare can call into Dart. The back key closes the share overlay before it leaves the
 * activity.
 */
package org.selterio.qdd;

import java.util.HashMap;
import java.util.Map;

import c.a.d.a.j;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.a_2;

import org.selterio.qdd.auth.WeChatAuthHandler;
import org.selterio.qdd.plugin.AppPlugin;
import org.selterio.qdd.webview.ShareWebOverlay;

public class MainActivity extends FlutterActivity {

    private static j channel;

    @Override
    public void configureFlutterEngine(a_2 flutterEngine) {
        AppPlugin.registerWith(this, flutterEngine);
        WeChatAuthHandler.register(flutterEngine.d().a());
        ShareWebOverlay.init(this);
        channel = new j(flutterEngine.d().a(), "org.selterio.qdd/app_plugin");
    }

    @Override
    public void onBackPressed() {
        if (ShareWebOverlay.isShowing()) {
            ShareWebOverlay.hide();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * configureFlutterEngine must have run first; until then channel is null and this throws
     * NullPointerException.
     */
    public static void recordShare(int uid, int aid) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("uid", uid);
        arguments.put("aid", aid);
        channel.a("recordShare", arguments);
    }
}
