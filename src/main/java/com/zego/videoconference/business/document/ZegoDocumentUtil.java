/*
 * Maps a document type code to the list icon resource for it. Codes 1, 2, 4, 8, 16, 0 and 128 have
 * their own icons, and any other code falls back to the pdf icon. For example, 32 yields the pdf
 * icon.
 */
package com.zego.videoconference.business.document;

import com.zego.videoconference.R;

public class ZegoDocumentUtil {

    /**
     * 根据文档类型，获取对应图标
     */
    public static int getIcon(int type) {

        // Type codes match exact values only, so a code combining several bits, such as 3, gets
        // the fallback.
        switch (type) {
            case 1:
                return R.mipmap.filelist_icon_ppt_normal;
            case 2:
                return R.mipmap.filelist_icon_word_normal;
            case 4:
                return R.mipmap.filelist_icon_excel_normal;
            case 8:
                return R.mipmap.filelist_icon_pdf_normal;
            case 16:
                return R.mipmap.filelist_icon_pic_normal;
            case 0:
                return R.mipmap.filelist_icon_whiteboard_normal;
            case 128:
                return R.mipmap.filelist_icon_folder_normal;
        }
        return R.mipmap.filelist_icon_pdf_normal;
    }
}
