/*
 * Receives WeChat's callback intent, passes it to the SDK with this activity as handler, and
 * closes at once. Login answers are forwarded to WeChatAuthHandler.sendEvent as a map of errCode
 * and code; the test sees that map arrive on the org.strike.stephen/auth event channel. Requests
 * from WeChat are ignored.
 */
package org.selterio.qdd.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.selterio.qdd.R;
import org.selterio.qdd.auth.WeChatAuthHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信回调
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, getString(R.string.wechat_app_id), false).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Other response types, such as share results, are dropped.
        if (resp instanceof SendAuth.Resp) {
            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("errCode", resp.errCode);
            dataMap.put("code", ((SendAuth.Resp) resp).code);
            WeChatAuthHandler.sendEvent(dataMap);
        }
    }
}
