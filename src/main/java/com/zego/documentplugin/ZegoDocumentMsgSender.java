/*
 * A single message sender that gives ZegoMsgSender the Android main looper. The constants are
 * message codes for page-count and page-index changes, local page flips, and URL, PDF-decode and
 * download errors.
 */
package com.zego.documentplugin;

import android.os.Looper;

import com.zego.zegosdk.ZegoMsgSender;

public class ZegoDocumentMsgSender extends ZegoMsgSender {

    public static ZegoDocumentMsgSender getInstance() {
        return Instance.INSTANCE;
    }

    public static final int DOCUMENT_CURRENT_PAGE_INDEX_CHANGE = 1005;
    public static final int DOCUMENT_ON_LOCAL_FLIP_PAGE = 1006;
    public static final int ERROR_URL_ILLEGAL = 1001;
    public static final int ERROR_PDF_DECODE_FAIL = 1002;
    public static final int ERROR_DOWNLOAD_FAIL = 1003;
    public static final int DOCUMENT_PAGE_COUNT_CHANGE = 1004;

    @Override
    protected Looper getLooper() {
        // Makes the base class deliver its messages on the main thread.
        return Looper.getMainLooper();
    }

    private static class Instance {
        private static final ZegoDocumentMsgSender INSTANCE = new ZegoDocumentMsgSender();
    }

    private ZegoDocumentMsgSender() {

    }
}
