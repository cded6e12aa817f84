/*
 * Sends a WeChat login authorization request through the open SDK, creating and registering one
 * shared API instance on first use so later requests reuse it.
 */
package org.selterio.qdd.auth;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * API for Wechat.
 *
 */
public class WeChatApi {

    /**
     * Static and shared by every call; set once by initApi and never cleared.
     */
    private static IWXAPI api;

    public static void sendAuthRequest(Context context, String appId) {
        if (api == null) {
            initApi(context, appId);
        }

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    private static void initApi(Context context, String appId) {
        if (api != null) {
            return;
        }

        if (TextUtils.isEmpty(appId)) {
            return;
        }

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(context, appId);
        // Registration with the app id happens once, right after the instance is created.
        api.registerApp(appId);
    }


}
