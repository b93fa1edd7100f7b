package com.zego.documentplugin.content_panel;

/**
 * SDK-driven flips. ZegoDocumentBlankPanel divides by 20000 and drops the remainder.
 */
public interface ISyncContentPanelOperate {

    void sdkFlipPage(int targetPage); // targetPage is the page offset multiplied by 20000
}
