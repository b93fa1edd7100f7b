/*
 * Hosts the login and settings pages in a WebView and connects them to native features. Pages talk
 * to native code in two ways: links on a custom URL scheme that shouldOverrideUrlLoading catches
 * and processZegoProtocol sends on by host, and methods on the "android" JavaScript object. Native
 * code answers through JSBridge. After each page finishes loading it pushes client values into
 * localStorage, and it shows tips and loading overlays. Entering a room saves the token, registers
 * a weakly held room callback and shows the progress overlay. A successful result unregisters the
 * callback and opens MeetingActivity. The mIsLoading flag, set by loading() and cleared by
 * finishLoading(), blocks the back key during page loads and room entry.
 */
package com.zego.videoconference.business.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.zego.videoconference.R;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.business.activity.meeting.MeetingActivity;
import com.zego.videoconference.model.ZegoApiManager;
import com.zego.videoconference.model.room.RoomStateCallback;
import com.zego.videoconference.model.room.ZegoRoomManager;
import com.zego.videoconference.utils.StorageUtils;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.StatusBarUtils;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;
import com.zego.zegosdk.zegopreference.ZegoPreferenceManager;

import java.lang.ref.WeakReference;

public class LoginWebActivity extends Activity {

    private static final String TAG = "LoginWebActivity";
    /**
     * Links with this scheme are never loaded by the WebView. They are handled natively by host:
     * enter, jumpoutside, clientroute or clearcache.
     */
    public static final String ZEGO_SCHEMA = "talkline";

    private static final String ENTER_FAILED_TIPS = "登录失败: ";
    private static final String BLANK_URL = "about:blank";
    private static final String CLEARCACHE = "clearcache";

    private static final String HOST_CLIENT_ROUTE = "clientroute";
    private static final String HOST_JUMP_OUTSIDE = "jumpoutside";
    private static final String HOST_ENTER = "enter";

    /**
     * Values of the clientroute "type" parameter: "1" goes to a bundled HTML file, "2" to a remote
     * page built from stored redirect settings.
     */
    public static final String TYPE_LOCAL = "1";
    public static final String TYPE_HTTP = "2";

    private static final int REQUEST_CODE_FOR_LAUNCH = 10002;

    private FrameLayout mRootLayout, mLoadErrorLayout, mProgressLayout;
    private Button mReloadButton;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    private JSBridge jsBridge;

    private MyRoomStateCallback myRoomStateCallback;
    /**
     * loginUrl is the file URI of the bundled login page and the fallback for every route.
     * mLoadErrorUrl holds the last failed URL for the reload button. currentUrl records the last
     * URL passed to loadUrl.
     */
    private String loginUrl, mLoadErrorUrl, currentUrl = "";
    /**
     * True from loading() until finishLoading(). While set, the back key does nothing.
     */
    private boolean mIsLoading;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 沉浸式状态栏
        StatusBarUtils.immersiveNotificationBar(this);

        // 加载本地登陆页面
        loginUrl = Uri.fromFile(ZegoAndroidUtils.getLoginFileUrl(this)).toString();

        initView();
        Logger.printLog(TAG, "onCreate isUpdateChecked : " + ZegoApiManager.getInstance().isUpdateChecked());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.printLog(TAG, "onNewIntent()");
        // A new intent always takes the page back to the login URL, whatever was shown before.
        loadUrl(loginUrl);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the cache size shown in the page each time the activity comes back, for
        // example after returning from the meeting screen.
        jsBridge.js_setAppCache();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void initView() {
        mRootLayout = findViewById(R.id.root_layout);
        mProgressLayout = findViewById(R.id.progress_layout);
        mProgressBar = findViewById(R.id.loading_progress);
        mLoadErrorLayout = findViewById(R.id.load_error_layout);
        mReloadButton = findViewById(R.id.reload_button);
        mReloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadWebView();
            }
        });

        mWebView = findViewById(R.id.webview);

        jsBridge = new JSBridge(mWebView, this);

        initWebView();

        loadUrl(loginUrl);

        // 申请权限
        requestPermissions();
    }

    /**
     * Loads the URL recorded by onReceivedError again. onPageStarted then hides the error layout.
     */
    private void reloadWebView() {
        if (mWebView != null) {
            mWebView.loadUrl(mLoadErrorUrl);
        }
    }

    private void loadUrl(String url) {
        Logger.printLog(TAG, "loadUrl() called with: url = [" + url + "]");
        currentUrl = url;
        mWebView.loadUrl(url);
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void initWebView() {
        // Remote debugging of page content is turned on only in develop builds.
        if (VideoConferenceApplication.getApplication().isDevelop()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // 设置参数
        WebSettings webSettings = mWebView.getSettings();
        // JS
        webSettings.setJavaScriptEnabled(true);
        // LocalStorage
        webSettings.setDomStorageEnabled(true);
        // DataBase存储API是否可用
        webSettings.setDatabaseEnabled(true);
        // 使用Application存储API
        String appCacheDir = StorageUtils.getAppCacheDir();
        // Database and app cache storage share one directory from the storage util.
        webSettings.setDatabasePath(appCacheDir);
        webSettings.setAppCachePath(appCacheDir);
        // 文本缩放百分比
        webSettings.setTextZoom(100);
        // 访问file文件
        webSettings.setAllowFileAccess(true);
        // Cache
        webSettings.setAppCacheEnabled(true);
        // 本地缓存策略
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Js 允许打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // WebView embedded JS to Android
        mWebView.addJavascriptInterface(new JavaScriptInterface(mWebView), "android");

        // Routes scheme links to native code and shows loading and error states around page loads.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.printLog(TAG, "shouldOverrideUrlLoading() called with: view = [" + view + "], url = [" + url + "]");
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // Returning true stops the WebView from navigating to the custom link. Any other
                // URL falls through to the default handling.
                if (ZEGO_SCHEMA.equals(scheme)) {
                    processZegoProtocol(view, url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Logger.printLog(TAG, "onPageStarted() loginUrl = " + url);

                loading();
                // 重试加载时候，重置状态
                mLoadErrorLayout.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.printLog(TAG, "onPageFinished() url = " + url);
                finishLoading();

                // localStorage belongs to the loaded page's origin, so all the values are sent
                // again after every finished load, including moves between local pages.
                jsBridge.js_setAppCache();
                jsBridge.js_setAppVersion();
                jsBridge.js_setProtocolVersion();
                jsBridge.js_setOpenRegistery();
                jsBridge.js_setPlatformType();
                jsBridge.js_setPlatformInfo();
                jsBridge.js_setDeviceId();
            }

            @TargetApi(23)
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Logger.printLog(TAG, "onReceivedError4() errorCode = " + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
                // 打开about:blank页面时，不进行错误展示
                if (failingUrl.equals(BLANK_URL)) {
                    // Without this return, the blank page that replaces a failed load could itself
                    // trigger the error display and another blank load.
                    return;
                }
                // Remembers the failed URL for the reload button before the view moves away from
                // it.
                mLoadErrorUrl = failingUrl;
                mLoadErrorLayout.setVisibility(View.VISIBLE);

                // Replaces the broken page with a blank one, so only the native error layout is
                // left visible.
                view.loadUrl(BLANK_URL);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Logger.printLog(TAG, "onReceivedHttpError() errorResponse = " + errorResponse.getMimeType());
                super.onReceivedHttpError(view, request, errorResponse);
            }
        });
    }

    /**
     * 处理自定义协议链接，根据host分别进行不同的处理
     *
     * @param view 当前WebView
     * @param url  点击的链接
     */
    private void processZegoProtocol(WebView view, String url) {
        // Unknown hosts only log, and show a toast in develop builds.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (HOST_ENTER.equals(host)) {
            String token = uri.getQueryParameter("token");
            if (token != null) {
                // URi#getQueryParameter 会将+(加号)转换为' '(空格)，此处需要修复
                token = token.replace(" ", "+");
                // attendtype must be present and numeric, because Integer.parseInt throws on null
                // or non-digits. Without a token, nothing happens.
                int enterAction = Integer.parseInt(uri.getQueryParameter("attendtype"));
                enterRoom(token, enterAction);
            }
        } else if (HOST_JUMP_OUTSIDE.equals(host)) {
            Utils.launchBrowser(this, uri.getQueryParameter("url"));
        } else if (HOST_CLIENT_ROUTE.equals(host)) {
            // Starts as the login page, so an unknown type, or a local route with an empty url,
            // goes back to login.
            String gotoUrl = loginUrl;
            String gotoType = uri.getQueryParameter("type");
            String gotoUrlPath = uri.getQueryParameter("url");
            String trans = uri.getQueryParameter("trans");

            // Example: with url=/meeting/list and trans=abc, the result is <redirect
            // scheme>://<redirect authority>/meeting/list?trans=abc. The path is set as already
            // encoded, but the Uri builder encodes trans.
            if (TYPE_HTTP.equals(gotoType)) {
                Uri.Builder uriBuilder = new Uri.Builder();
                uriBuilder.scheme(ZegoPreferenceManager.getInstance().getRedirectSchema());
                uriBuilder.encodedAuthority(ZegoPreferenceManager.getInstance().getRedirectAuthority());
                uriBuilder.encodedPath(gotoUrlPath);
                if (ZegoJavaUtil.strHasContent(trans)) {
                    uriBuilder.appendQueryParameter("trans", trans);
                }
                gotoUrl = uriBuilder.build().toString();
            } else if (TYPE_LOCAL.equals(gotoType)) {
                // 本地跳转类型
                gotoUrlPath = uri.getQueryParameter("url");
                // Example: url=/setting/ becomes "setting.html" once every slash is removed, and
                // that name is resolved through the file util. With trans=abc, "?trans=abc" is
                // added to the file URI as it is.
                if (ZegoJavaUtil.strHasContent(gotoUrlPath)) {
                    gotoUrlPath = gotoUrlPath.replace("/", "").concat(".html");
                    gotoUrl = Uri.fromFile(ZegoAndroidUtils.getFileUrl(this, gotoUrlPath)).toString();
                    if (ZegoJavaUtil.strHasContent(trans)) {
                        gotoUrl = gotoUrl.concat("?trans=").concat(trans);
                    }
                }
            }
            loadUrl(gotoUrl);
        } else if (CLEARCACHE.equals(host)) {
            clearClientCache();
        } else {
            if (VideoConferenceApplication.getApplication().isDevelop()) {
                ToastUtils.showToast(getApplicationContext(), "url解析出错" + url);
            }
            Logger.printLog(TAG, "shouldOverrideUrlLoading() called with: view = [" + view + "], url = [" + url + "]");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bridge is cleared first so it no longer refers to the view. The WebView is then
        // taken out of the layout before destroy() is called.
        jsBridge.clear();
        mRootLayout.removeView(mWebView);

        mWebView.destroy();
    }

    @Override
    public void onBackPressed() {
        // Ignored while a page or room entry is loading, so the page cannot be left halfway.
        if (mIsLoading) {
            return;
        }
        // JS方法是异步回调，根据返回值决定是否退出
        jsBridge.js_navigateBack(value -> processBack(value));
    }

    private void processBack(String value) {
        Logger.printLog(TAG, "processBack() called with: value = [" + value + "]");
        // evaluateJavascript gives the literal string "null" when the script returns no value. In
        // that case the page took the back step itself and the activity stays. Any other result
        // lets the activity handle back as usual.
        if  (!"null".equals(value)){
            super.onBackPressed();
        }
    }

    /**
     * 通过token以及用户类型来登陆直播间
     *
     * @param token       token
     * @param enterAction 用户类型
     */
    private void enterRoom(String token, int enterAction) {
        Logger.printLog(TAG, "enterRoom() called with: token = [***], enterAction = [" + enterAction + "]");
        // The entry info is saved, the manager initialised and the callback added before
        // enterRoom(false) is called, so the result callback reaches this activity. A single
        // callback instance is created once and reused on later attempts.
        ZegoRoomManager.getInstance().saveEnterRoomInfo(token, enterAction);

        if (myRoomStateCallback == null) {
            myRoomStateCallback = new MyRoomStateCallback(this);
        }
        ZegoRoomManager.getInstance().init();
        ZegoRoomManager.getInstance().addRoomStateCallback(myRoomStateCallback);

        loading();
        ZegoRoomManager.getInstance().enterRoom(false);
    }

    /**
     * 登陆房间结果回调
     *
     * @param errorCode 错误码，0为成功
     * @param roomId    房间ID
     * @param content   房间附带信息
     */
    private void onEnterRoom(int errorCode, String roomId, String content) {
        Logger.printLog(TAG, "onEnterRoom() errorCode = " + errorCode + ", roomId = " + roomId + ", extraInfo = " + content);

        finishLoading();

        // Zero means success: the callback is removed and nulled before MeetingActivity starts. On
        // any other code the callback stays registered, and the page shows ENTER_FAILED_TIPS
        // followed by the code, for example the prefix followed by "5".
        if (errorCode == 0) {
            ZegoRoomManager.getInstance().removeRoomStateCallback(myRoomStateCallback);
            myRoomStateCallback = null;

            Intent intent = new Intent();
            intent.setClass(LoginWebActivity.this, MeetingActivity.class);
            startActivity(intent);
        } else {
            if (mWebView != null) {
                jsBridge.js_showTips(ENTER_FAILED_TIPS + errorCode);
            }
        }
    }

    /**
     * @param requestCode 请求码
     * @param resultCode  结果码
     * @param data        返回数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The failure tip shows only for request code 1 together with result code 2. Other results
        // are ignored.
        if (requestCode == 1) {
            if (resultCode == 2) {
                if (mWebView != null) {
                    jsBridge.js_showTips(ENTER_FAILED_TIPS);
                }
            }
        }
    }

    private void loading() {
        // The indeterminate bar spins only while the overlay is visible. finishLoading() reverses
        // both changes.
        mIsLoading = true;
        // 显示进度
        mProgressLayout.setVisibility(View.VISIBLE);
        mProgressBar.setIndeterminate(true);
    }

    private void finishLoading() {
        mIsLoading = false;
        // 隐藏进度
        mProgressLayout.setVisibility(View.GONE);
        mProgressBar.setIndeterminate(false);
    }

    /**
     * Its methods are exposed to page script as window.android.clearClientCache() and
     * window.android.toLoginPage().
     */
    @SuppressLint("JavascriptInterface")
    public class JavaScriptInterface {

        private WebView webView;

        public JavaScriptInterface(WebView mWebView) {
            super();
            webView = mWebView;
        }

        @JavascriptInterface
        public void clearClientCache() {
            // JavaScript interface calls arrive on a WebView background thread. The outer method
            // posts each step to the view's thread.
            LoginWebActivity.this.clearClientCache();
        }

        /**
         * The reload is posted to the view's thread because loadUrl must run on the WebView's UI
         * thread.
         */
        @JavascriptInterface
        public void toLoginPage() {
            // 切回UI线程加载登录页
            webView.post(() -> getLoginActivity().loadUrl(getLoginActivity().loginUrl));
        }

        private LoginWebActivity getLoginActivity() {
            return LoginWebActivity.this;
        }
    }

    /**
     * 通过mWebView.post在UI主线程中执行JS调用
     */
    public void clearClientCache() {
        // Timeline: the loading overlay appears right away. At 500 ms it is hidden, the cache
        // directory is emptied, the new size is pushed and a tip is shown. At 1500 ms the tip is
        // hidden. All steps are posted, so this works whether it is called from script or from the
        // UI thread.
        Logger.printLog(TAG, " clearClientCache() **************");
        // 显示 正在清理缓存中
        mWebView.post(() -> jsBridge.js_showLoading());
        mWebView.postDelayed(() -> {
            jsBridge.js_hideLoading();
            deleteCacheDirFiles();
            // 重新设置缓存大小
            jsBridge.js_setAppCache();
            // 显示缓存已清空
            jsBridge.js_showTips("缓存已清空");
        }, 500);

        // 隐藏提示
        mWebView.postDelayed(() -> jsBridge.js_hideTips(), 1500);
    }

    public void deleteCacheDirFiles() {
        ZegoJavaUtil.deleteAllFiles(getCacheDir());
    }

    /**
     * 申请相关权限
     */
    private void requestPermissions() {
        // Runtime checks apply only from API 23 onward. If any one of camera, audio or storage is
        // missing, all three are requested together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 检查该权限是否已经获取
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // 权限是否已经 授权 GRANTED---授权  DINIED---拒绝
            if (cameraPermission != PackageManager.PERMISSION_GRANTED || audioPermission != PackageManager.PERMISSION_GRANTED || storagePermission != PackageManager.PERMISSION_GRANTED) {
                // 如果没有授予该权限，就去提示用户请求
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.CAMERA,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_FOR_LAUNCH);
            } else {
                // 不进行提示
                Logger.printLog(TAG, "already have permissions");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Holds the activity weakly, so the room manager's reference does not keep a finished activity
     * alive. Only the enter result is forwarded.
     */
    private static class MyRoomStateCallback implements RoomStateCallback {

        private WeakReference<LoginWebActivity> weakReference;

        MyRoomStateCallback(LoginWebActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onEnterRoom(int errorCode, String roomID, String extendedData) {
            // If the activity has already been collected, the result is dropped.
            LoginWebActivity activity = weakReference.get();
            if (activity != null) {
                activity.onEnterRoom(errorCode, roomID, extendedData);
            }
        }

        @Override
        public void onLeaveRoom(int errorCode, String roomID) {
        }

        @Override
        public void onDisconnect(int errorCode, String roomID, boolean isFromMyself) {

        }

        @Override
        public void onReconnect(int errorCode, String roomID) {

        }

        @Override
        public void onKickOut(int reason, String roomID) {

        }
    }
}
