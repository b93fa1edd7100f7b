package com.zego.videoconference.business.toolbar.documenttool;

/** 文档翻页的回调 */
public interface IDocumentToolbarCallback {
    /**
     * 左右翻页
     * @param index 指定索引的下标，从1开始，即第一页为1
     */
    void onPageChange(int index);
}
