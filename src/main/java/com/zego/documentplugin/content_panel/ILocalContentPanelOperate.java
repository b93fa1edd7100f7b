/*
 * Declares the panel operations driven on this device: exposing a View and its width, flipping to
 * a page, scrolling, reporting content length, handling touches, and activation by tag.
 */
package com.zego.documentplugin.content_panel;

import android.view.MotionEvent;
import android.view.View;

public interface ILocalContentPanelOperate {

    View asView();

    int getViewWidth();

    /**
     * 滑页到指定页数
     */
    void localFlipPage(int pageIndex);
    /**
     * 滚动来自内容(白板、文档)的滚动
     */
    void scrollTo(float offset);

    /**
     * 滚动结束
     */
    void scrollDone(float offset);

    int getContentLength();

    /**
     * 分发并处理view上的触摸事件
     */
    boolean onDocumentViewTouch(MotionEvent event);

    void activeContent(String tag);
}
