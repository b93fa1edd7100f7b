/*
 * Wraps a WebView that shows a paged slide document from the model's URL and turns page requests
 * into JavaScript gotoPage calls. Pages change two ways: sdkFlipPage follows a requested page and
 * defers itself until loading finishes, while localFlipPage flips at once, forwards to the added
 * listener and sends code 1006. The nested WebViewClient sets loadPageFinish and replays a
 * deferred flip. The touch handler measures the horizontal travel of pointer 0 and reports swipes
 * to the swipe listener. Pages are 1-based in the model and in gotoPage, while code 1005 carries
 * them 0-based.
 */
package com.zego.documentplugin.content_panel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zego.document.ZegoDocumentModel;
import com.zego.documentplugin.ZegoDocumentMsgSender;
import com.zego.zegodocumentplugin.R;
import com.zego.zegosdk.Logger.Logger;

public class ZegoDocumentPPTPanel implements IFullContentPanelOperate {

    private static final String TAG = "ZegoDocumentPPTPanel";

    /**
     * Minimum horizontal travel of pointer 0 between going down and going up before a swipe is
     * reported, in the same units as MotionEvent.getX.
     */
    private static final int SWIPE_DISTANCE_THRESHOLD = 200;

    private WebView webView;
    private IFullContentPanelOperate mListenerOperate;
    private ZegoDocumentModel model;
    private Context context;
    /**
     * Set only by onPageFinished; until then sdkFlipPage cannot reach the page script and defers
     * through postFlipPageFlag.
     */
    private boolean loadPageFinish;
    /**
     * Last page this panel flipped to, compared with model.currentPage() in activeContent to
     * decide whether a flip is needed.
     */
    private int localCurrentPage;
    /**
     * Records that sdkFlipPage ran before loading finished, so onPageFinished must replay the
     * flip.
     */
    private boolean postFlipPageFlag;

    private OnPPTPanelSwipeListener mOnPPTPanelSwipeListener;
    /**
     * X of pointer 0 when it went down, the start point for measuring swipe distance.
     */
    private float beginX;

    public ZegoDocumentPPTPanel(Context context, ZegoDocumentModel model) {
        Logger.printLog(TAG, "ZegoDocumentPPTPanel() called with: context = [" + context + "], model currentPage = [" + model.currentPage() + "]");
        this.context = context;
        this.model = model;
        webView = (WebView) LayoutInflater.from(context).inflate(R.layout.layout_zego_web_view, null);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.setWebViewClient(new ZegoWebViewClient());
        // Settings are applied in a posted Runnable, so they take effect on a later pass of the
        // view's message queue rather than during construction.
        webView.post(new Runnable() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public void run() {
                WebSettings settings = webView.getSettings();
                settings.setJavaScriptEnabled(true);
                settings.setAllowFileAccess(true);     // 允许访问文件
                settings.setAppCacheEnabled(true);// 启用应用缓存
                settings.setDomStorageEnabled(true);// 设置支持本地存储
                settings.setBlockNetworkImage(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
            }
        });
        webView.loadUrl(model.url());
        // A model page of 0 is treated as unset and becomes page 1, because pages count from 1.
        if (model.currentPage() == 0) {
            model.setCurrentPage(1);
        }
    }

    @Override
    public void activeContent(String url) {
        Logger.printLog(TAG, "activeContent() called with: url = [" + url + "]");
        // Sends code 1004 with the page count. It then flips if this panel last showed a different
        // page; otherwise it resends code 1005 with the current page as a 0-based index, so page 3
        // sends 2.
        ZegoDocumentMsgSender.getInstance().send(1004, model.pageCount());
        if (localCurrentPage != model.currentPage()) {
            sdkFlipPage(model.currentPage());
        } else {
            ZegoDocumentMsgSender.getInstance().send(1005, model.currentPage() - 1);
        }
    }

    @Override
    public void scrollTo(float offset) {
        Logger.printLog(TAG, "scrollTo() called with: offset = [" + offset + "]");
    }

    @Override
    public void scrollDone(float offset) {
        Logger.printLog(TAG, "scrollDone() called with: offset = [" + offset + "]");
    }

    @Override
    public int getContentLength() {
        return 0;
    }

    @Override
    public int getViewWidth() {
        return 0;
    }

    @Override
    public void sdkFlipPage(final int targetPage) {
        Logger.printLog(TAG, "sdkFlipPage() called with: targetPage = [" + targetPage + "]");
        // Model and local page are both set before the load check, so a deferred flip later
        // replays model.currentPage() and lands on this target.
        model.setCurrentPage(targetPage);
        localCurrentPage = targetPage;
        // While deferred, nothing is sent here; code 1005 goes out when onPageFinished replays the
        // flip.
        if (!loadPageFinish) {
            postFlipPageFlag = true;
            return;
        }
        // gotoPage runs through a javascript: URL posted to the view. Code 1005 gets the 0-based
        // index, so target 4 sends 3.
        webView.post(new Runnable() {
            @Override
            public void run() {
                Logger.printLog(TAG, " sdkFlipPage run() returned: " + targetPage);
                webView.loadUrl("javascript:gotoPage("+ targetPage +")");
            }
        });
        ZegoDocumentMsgSender.getInstance().send(1005, targetPage - 1);
    }

    @Override
    public void localFlipPage(int localCurrentPage) {
        // Loads gotoPage directly, without the loadPageFinish check, then notifies
        // mListenerOperate and sends code 1006 with the document id and the 1-based page.
        Logger.printLog(TAG, "localFlipPage() called with: targetPage = [" + localCurrentPage + "]");
        model.setCurrentPage(localCurrentPage);
        this.localCurrentPage = localCurrentPage;
        webView.loadUrl("javascript:gotoPage("+ localCurrentPage +")" );
        if (mListenerOperate != null) {
            mListenerOperate.localFlipPage(localCurrentPage);
        }
        ZegoDocumentMsgSender.getInstance().send(1006, model.id(), localCurrentPage);
    }

    @Override
    public boolean onDocumentViewTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only pointer id 0 is tracked; other fingers going down or up are ignored.
                if (event.getPointerId(event.getActionIndex()) == 0) {
                    beginX = event.getX();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(event.getActionIndex()) == 0) {
                    // A pointer's index can differ from its id during multi-touch, so the index of
                    // id 0 is looked up before reading X.
                    int pIndex = event.findPointerIndex(0);
                    // Down at 100 and up at 350 gives +250, which exceeds 200 and fires
                    // onPPTPanelSwipeLeft. Down at 400 and up at 150 gives -250 and fires
                    // onPPTPanelSwipeRight. Up at 150 after down at 100 gives +50, which reports
                    // nothing.
                    if (event.getX(pIndex) - beginX > SWIPE_DISTANCE_THRESHOLD) {
                        if (mOnPPTPanelSwipeListener != null) {
                            mOnPPTPanelSwipeListener.onPPTPanelSwipeLeft();
                        }
                    } else if (event.getX(pIndex) - beginX < -SWIPE_DISTANCE_THRESHOLD) {
                        if (mOnPPTPanelSwipeListener != null) {
                            mOnPPTPanelSwipeListener.onPPTPanelSwipeRight();
                        }
                    }
                }
                break;
            default: break;
        }
        // 拦截一切触摸动作
        return true;
    }

    @Override
    public View asView() {
        return webView;
    }

    @Override
    public void addListenerOperate(IFullContentPanelOperate listenerOperate) {
        // Holds a single listener; a later call replaces the earlier one.
        mListenerOperate = listenerOperate;
    }

    public void setOnPPTPanelSwipeListener(OnPPTPanelSwipeListener mOnPPTPanelSwipeListener) {
        this.mOnPPTPanelSwipeListener = mOnPPTPanelSwipeListener;
    }

    /**
     * Left fires when the finger moves right by more than the threshold, and right fires when it
     * moves left.
     */
    public interface OnPPTPanelSwipeListener {
        void onPPTPanelSwipeLeft();
        void onPPTPanelSwipeRight();
    }

    private class ZegoWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.printLog(TAG, "shouldOverrideUrlLoading() called with: url = [" + url + "]");
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Marks the view ready. If a flip was deferred, it replays the flip 300 ms later with
            // the model's current page and then clears the flag.
            loadPageFinish = true;
            if (postFlipPageFlag) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sdkFlipPage(model.currentPage());
                        postFlipPageFlag = false;
                    }
                }, 300);
            }
        }
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            Logger.printLog(TAG, "onLoadResource: url = " + url);
        }
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.printLog(TAG, "errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // WebResourceError's code and description getters need API 23, so older versions only
            // reach the super call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Logger.printLog(TAG, "onReceivedError() called with: view = [" + view + "], request = [" + request + "], error = [" + error.getErrorCode() + error.getDescription() + "]");
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // The WebResourceResponse getters used for logging need API 21, so the log line is
            // guarded by that level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Logger.printLog(TAG, "onReceivedHttpError: type = " + errorResponse.getMimeType() + ", statusCode = " + errorResponse.getStatusCode()
                        + ", reasonPhrase = " + errorResponse.getReasonPhrase() + ", date = " + errorResponse.getData());
            }
        }
    }
}
