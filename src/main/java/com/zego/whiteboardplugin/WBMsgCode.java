/*
 * Integer message codes for whiteboard events. Values in the 1000s cover keyboard show and hide,
 * redraw and vertical offset; values in the 2000s cover text commit, delete, enter and text-input
 * completion. Each value is distinct.
 */
package com.zego.whiteboardplugin;

public class WBMsgCode {
    /**
     * 显示键盘
     */
    public static final int MSG_SHOW_IME = 1002;
    /**
     * 隐藏键盘
     */
    public static final int MSG_HIDE_IME = 1003;

    /**
     * 提交
     */
    public static final int MSG_COMMIT_TEXT = 2001;
    /**
     *删除
     */
    public static final int MSG_KEY_EVENT_DEL = 2002;
    /**
     * 发送
     */
    public static final int MSG_KEY_EVENT_ENTER = 2003;
    /**
     * 文本图形输入框输入完成
     */
    public static final int MSG_TEXT_GRAPH_INPUT_DONE = 2004;

    /**
     * 刷新画笔
     */
    public static final int MSG_INVALIDATE = 1004;
    /**
     * 偏移y
     */
    public static final int MSG_ON_Y_OFFSET = 1005;
}
