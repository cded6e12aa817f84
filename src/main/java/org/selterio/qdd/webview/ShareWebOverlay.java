/*
 * Shows a full-screen web page that slides in over the activity's content view. Its buttons record
 * a share and send a link to a WeChat chat or the timeline. init builds and caches the views in
 * static fields once. showShare loads the page, rebinds the button actions and attaches the
 * overlay, and hide slides it out and detaches it when the animation ends. The static showing flag
 * makes showShare do nothing while it is true and hide do nothing while it is false. chromeClient
 * hides the loading view at full progress. init must run before showShare, which uses the cached
 * views without checking them.
 */
package org.selterio.qdd.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.selterio.qdd.MainActivity;
import org.selterio.qdd.R;
import org.selterio.qdd.share.WxShareUtils;

/**
 * 分享网页
 */
public class ShareWebOverlay {

    /**
     * The overlay views are static, so they outlive a single call and stay bound to the activity
     * given to the first init.
     */
    private static ViewGroup rootView;
    private static boolean showing;
    /**
     * -1 means "not yet measured". init replaces it with the screen width in pixels, which is the
     * horizontal offset for both slide animations.
     */
    private static float slideDistance = -1;

    private static View overlayView;
    private static WebView webView;
    private static View statusBarView;
    private static ImageView barLeadingView;
    private static Button floatButton;
    private static FrameLayout wechatButton;
    private static FrameLayout timelineButton;
    private static View loadingView;

    /**
     * Each block runs only while its field is still null, so calling init again keeps the first
     * views and listeners.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void init(Activity activity) {

        // 根装饰布局
        if (rootView == null) {
            rootView = activity.findViewById(android.R.id.content);
        }

        // 覆盖层试图
        if (overlayView == null) {
            // The parent is passed only so the layout params resolve; attachToRoot is false and
            // showShare does the attaching.
            overlayView = LayoutInflater.from(activity).inflate(R.layout.root_webview, rootView, false);
        }

        // WebView
        if (webView == null) {
            webView = overlayView.findViewById(R.id.webview);
            webView.setWebChromeClient(chromeClient);
            webView.setWebViewClient(pageClient);

            // WebSetting
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webSettings.setSupportZoom(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setDisplayZoomControls(false);
        }


        // Status bar
        if (statusBarView == null) {
            statusBarView = overlayView.findViewById(R.id.status_bar);
            ViewGroup.LayoutParams statusBarParams = statusBarView.getLayoutParams();
            Resources res = activity.getResources();
            // Looks up the platform's status_bar_height dimension by name so the top spacer
            // matches the system status bar height in pixels.
            int statusResId = res.getIdentifier("status_bar_height", "dimen", "android");
            statusBarParams.height = res.getDimensionPixelOffset(statusResId);
            statusBarView.setLayoutParams(statusBarParams);
        }

        // Loading
        if (loadingView == null) {
            loadingView = overlayView.findViewById(R.id.loading);
        }

        // Bar leading
        if (barLeadingView == null) {
            barLeadingView = overlayView.findViewById(R.id.bar_leading);
            // Tapping the leading bar icon slides the overlay out.
            barLeadingView.setOnClickListener(v -> hide());
        }

        // Float button
        if (floatButton == null) {
            floatButton = overlayView.findViewById(R.id.btn_float);
            Drawable floatDrawable = activity.getResources().getDrawable(R.drawable.money);
            // Bounds must be set because setCompoundDrawables, unlike its WithIntrinsicBounds
            // variant, draws with the drawable's own bounds; 60 is in pixels.
            floatDrawable.setBounds(0, 0, 60, 60);
            floatButton.setCompoundDrawables(floatDrawable, null, null, null);
        }

        // Wechat
        if (wechatButton == null) {
            wechatButton = overlayView.findViewById(R.id.btn_wechat);
            Drawable wechatDrawable = activity.getResources().getDrawable(R.drawable.wechat);
            wechatDrawable.setBounds(0, 0, 60, 60);
            TextView wechatText = wechatButton.findViewById(R.id.wechat_tv);
            wechatText.setCompoundDrawables(wechatDrawable, null, null, null);
        }

        // Timeline
        if (timelineButton == null) {
            timelineButton = overlayView.findViewById(R.id.btn_timeline);
            Drawable timeDrawable = activity.getResources().getDrawable(R.drawable.time_line);
            timeDrawable.setBounds(0, 0, 60, 60);
            TextView timeText = timelineButton.findViewById(R.id.timeline_tv);
            timeText.setCompoundDrawables(timeDrawable, null, null, null);
        }

        // 初始化滑动距离
        if (slideDistance == -1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Width, not height, because the overlay slides horizontally: on a 1080-pixel-wide
            // screen it starts 1080 px to the right.
            slideDistance = displayMetrics.widthPixels;
        }

    }

    @SuppressLint({"SetJavaScriptEnabled", "SetTextI18n"})
    public static boolean showShare(Activity activity, String targetUrl, String shareTitle, double price,
                                    String imgUrl, String shareDomain, int uid, int aid) {

        // Returns false without touching any view if the activity, target URL or share domain is
        // missing, or if the overlay is already visible.
        if (activity == null || TextUtils.isEmpty(targetUrl) || TextUtils.isEmpty(shareDomain)) return false;
        if (showing) return false;
        // Fetched again on every show, so the overlay is added to the content view of the activity
        // passed in this call.
        rootView = activity.findViewById(android.R.id.content);

        // Both URLs get uid and aid appended as a query: with uid 7 and aid 42, a domain d becomes
        // d?uid=7&aid=42.
        String shareUrl = shareDomain + "?uid=" + uid + "&aid=" + aid;
        targetUrl = targetUrl + "?uid=" + uid + "&aid=" + aid;

        // 加载目标URL
        webView.loadUrl(targetUrl);
        // Uses Java's double-to-string form, so a price of 0.5 shows as "0.5" and 1 shows as
        // "1.0".
        floatButton.setText("分享后，每次阅读奖励" + price);
        // Listeners are replaced on every show so they capture this call's uid, aid, title and
        // URLs. The float button and the WeChat button both send to a chat session.
        floatButton.setOnClickListener(v -> {
            MainActivity.recordShare(uid, aid);

            // Share to wechat.
            WxShareUtils.shareWebpage(activity, shareTitle, shareTitle, shareUrl, imgUrl, SendMessageToWX.Req.WXSceneSession);
        });
        wechatButton.setOnClickListener(v -> {
            MainActivity.recordShare(uid, aid);

            WxShareUtils.shareWebpage(activity, shareTitle, shareTitle, shareUrl, imgUrl, SendMessageToWX.Req.WXSceneSession);
        });

        // Same as the chat buttons, but it sends to the timeline scene.
        timelineButton.setOnClickListener(v -> {
            MainActivity.recordShare(uid, aid);

            WxShareUtils.shareWebpage(activity, shareTitle, shareTitle, shareUrl, imgUrl, SendMessageToWX.Req.WXSceneTimeline);
        });

        // 清空和添加试图
        rootView.removeView(overlayView);
        rootView.addView(overlayView);

        // 进度条
        loadingView.setVisibility(View.VISIBLE);

        // 覆盖层显示转态
        showing = true;

        // 开启动画
        Animation animation = new TranslateAnimation(slideDistance, 0f, 0f, 0f);
        animation.setDuration(200);
        overlayView.startAnimation(animation);
        return true;
    }

    public static void hide() {
        if (!showing) {
            return;
        }

        // Slides right by the screen width over 200 ms. The view stays attached and showing stays
        // true until the animation ends.
        Animation animation = new TranslateAnimation(0f, slideDistance, 0f, 0f);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Loading a blank page drops the previous content before the overlay is detached.
                webView.loadUrl("about:blank");
                rootView.removeView(overlayView);
                // Cleared only here, so showShare keeps refusing until the slide-out has finished.
                showing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        overlayView.startAnimation(animation);
    }

    public static boolean isShowing() {
        return showing;
    }

    /**
     * Every override defers to the default WebViewClient. Because a client is set, links load
     * inside this WebView rather than being handed elsewhere.
     */
    public static WebViewClient pageClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    public static WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The check is >= rather than ==, so any value at or past full hides the loading view.
            // It stays hidden until showShare makes it visible again.
            if (newProgress >= 100) {
                loadingView.setVisibility(View.GONE);
            }
        }
    };
}
