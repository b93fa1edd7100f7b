/*
 * Builds JavaScript snippets from format templates and runs them in the held WebView, so native
 * code can talk to the loaded page. The setter methods write client values into the page's
 * localStorage, and the other methods call page globals such as window.$tips and window.$loading.
 * Every public method hands its template and arguments to one of two runJsMethod overloads, which
 * format the string, log it and evaluate it. Only the navigate-back call passes a callback to get
 * the script's result back.
 */
package com.zego.videoconference.business.activity;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.zego.appdc.monitor.ZegoMonitor;
import com.zego.videoconference.utils.FileSizeUtil;
import com.zego.videoconference.utils.PackageInfoUtil;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.ZegoJavaUtil;
import com.zego.zegosdk.zegopreference.ZegoPreferenceManager;

class JSBridge {
    private static final String TAG = "JSBridge";

    private WebView webView;
    private Context context;

    JSBridge(WebView webView, Context context) {
        this.webView = webView;
        this.context = context;
    }

    /**
     * setLocalStorage(‘client_cache’, ${values})  values:客户端缓存字符串格式
     * <p>
     * 调用分为直接写js方法，和调用JS方法。
     * <p>
     * 如果是直接写js方法，一般用来设置localStorage，和js的setItem, getItem对应；
     * <p>
     * 如果是调用js方法，则可以执行业务相关的js方法。
     */
    // region 直接写js方法
    // js_setAppCache
    private static final String JS_LOCAL_SETITEM = "javascript:localStorage.setItem('%s', '%s')";
    private static final String JS_METHOD_UPDATE_CACHE = "javascript:window.updateCache()";

    /**
     * Stores the cache directory size under client_cache and only then calls window.updateCache(),
     * so the page function runs after the new value is already in localStorage.
     */
    void js_setAppCache() {
        runJsMethod(JS_LOCAL_SETITEM, "client_cache", FileSizeUtil.formatFileSize(ZegoJavaUtil.sizeOf(context.getCacheDir())));
        runJsMethod(JS_METHOD_UPDATE_CACHE);
    }

    void js_setAppVersion() {
        runJsMethod(JS_LOCAL_SETITEM, "client_version", PackageInfoUtil.getPackageVersionName(context));
    }

    /**
     * Example: the template becomes javascript:localStorage.setItem('protocolVersion', '1'), so
     * the number arrives in storage as the string "1".
     */
    void js_setProtocolVersion() {
        runJsMethod(JS_LOCAL_SETITEM, "protocolVersion", 1);
    }

    void js_setOpenRegistery() {
        runJsMethod(JS_LOCAL_SETITEM, "open_registry", ZegoPreferenceManager.getInstance().getOpenRegistry());
    }

    void js_setPlatformType() {
        runJsMethod(JS_LOCAL_SETITEM, "platform", ZegoMonitor.getInstance().getPlatformType());
    }

    void js_setPlatformInfo() {
        runJsMethod(JS_LOCAL_SETITEM, "system_version", ZegoMonitor.getInstance().getPlatformInfo());
    }

    void js_setDeviceId() {
        runJsMethod(JS_LOCAL_SETITEM, "device_id", ZegoMonitor.getInstance().getGUID());
    }
    // endregion

    // js_showTips
    private static final String JS_METHOD_SHOW_TIPS = "javascript:window.$tips.show('%s')";

    // js_hideLoading
    private static final String JS_METHOD_HIDE_LOADING = "javascript:window.$loading.hide()";
    // js_showLoading
    private static final String JS_METHOD_SHOW_LOADING = "javascript:window.$loading.show('%s')";
    // js_hideTips
    private static final String JS_METHOD_HIDE_TIPS = "javascript:window.$tips.hide()";

    void js_showTips(String tips) {
        runJsMethod(JS_METHOD_SHOW_TIPS, tips);
    }

    void js_hideLoading() {
        runJsMethod(JS_METHOD_HIDE_LOADING);
    }

    void js_showLoading() {
        runJsMethod(JS_METHOD_SHOW_LOADING, "清理缓存中...");
    }

    void js_hideTips() {
        runJsMethod(JS_METHOD_HIDE_TIPS);
    }

    // js_showMenu(bool isShow)
    private static final String JS_METHOD_MENU = "window.showSettingsMenu(%s)";

    void js_showMenu(boolean isShow) {
    }

    // js_navigateBack
    private static final String JS_METHOD_NAVIGATION = "javascript:window.history.go(%s)";
    // 根据JS返回值决定是否执行super.onBackPressed()，来允许Activity退出或者执行JS的返回
    private static final String JS_METHOD_NAVIGATEBACK = "javascript:window.navigateBack()";

    /**
     * Java picks the callback overload here because the argument is a ValueCallback, and no format
     * arguments follow. The callback gets the script's result as a string.
     */
    void js_navigateBack(ValueCallback<String> value) {
        runJsMethod(JS_METHOD_NAVIGATEBACK, value);
    }

    /**
     * Arguments fill the %s slots in order. evaluateJavascript must run on the WebView's UI
     * thread, so callers on other threads post to the view first.
     */
    private void runJsMethod(String js, Object... params) {
        String jsString = String.format(js, params);
        Logger.printLog(TAG, "runJsMethod: " + jsString);

        webView.evaluateJavascript(jsString, null);
    }

    /**
     * The format arguments come after the callback. A template with no %s, like navigateBack, is
     * returned unchanged.
     */
    private void runJsMethod(String js, ValueCallback<String> value, Object... params) {
        String jsString = String.format(js, params);
        Logger.printLog(TAG, "runJsMethod: " + jsString);

        webView.evaluateJavascript(jsString, value);
    }

    /**
     * Drops both references so the bridge stops holding the view and context. No other bridge
     * method may run after this, because each one dereferences webView.
     */
    void clear() {
        context = null;
        webView = null;
    }
}
