package com.zego.videoconference.business.courseware.document.doc_interface;

/**
 * 同步内容面板操作的接口
 */
public interface ISyncContentPanelOperate {
    /**
     * 本地开始触发滚动的时候回调
     */
    void scrollToOffset(float offsetX, float offsetY);

    /**
     * 本地滚动结束的时候回调
     */
    void scrollDone(float scrollOffsetRatioX, float scrollOffsetRatioY);

    /**
     * 本地文档进行翻页操作的时候会回调
     */
    void localFlipPage(float fileRatio, float pageRatio);

    /**
     * 本地文档切换子文件完成的时候会回调
     */
    void localSwitchSubFileDone();
}
