/*
 * Joins the sync and local panel operations and adds attaching an outer delegate operator.
 */
package com.zego.documentplugin.content_panel;

public interface IFullContentPanelOperate extends ISyncContentPanelOperate, ILocalContentPanelOperate {
    /**
     * 添加监听器
     */
    void addListenerOperate(IFullContentPanelOperate listenerOperate);
}
