package com.zego.zegosdk.manager.sharedfiles;

import com.zego.docs.model.ZegoDocsConsts;

import java.util.Locale;

/**
 * File types the cloud disk takes: ppt/pptx, doc/docx, xls/xlsx, pdf, jpg/jpeg/png/bmp and txt.
 * They are the types UploadableFileListAdapter shows.
 */
public class ShareFileSupportType {

    private static final String[] IMAGE_MIME_TYPES = {"image/jpeg", "image/png", "image/bmp", "image/x-ms-bmp"};

    private static final String[] FILE_MIME_TYPES = {
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-excel",
            "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "application/pdf",
            "text/plain"};

    private ShareFileSupportType() {
    }

    /**
     * Docs type of a file by its extension, case-insensitive; kZegoDocsTypeUnknown (0) for anything
     * else. "/sdcard/a.PPTX" gives kZegoDocsTypePPT (1).
     */
    public static int getFileType(String path) {
        if (path == null) {
            return ZegoDocsConsts.kZegoDocsTypeUnknown;
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return ZegoDocsConsts.kZegoDocsTypeUnknown;
        }
        switch (path.substring(dot + 1).toLowerCase(Locale.ROOT)) {
            case "ppt":
            case "pptx":
                return ZegoDocsConsts.kZegoDocsTypePPT;
            case "doc":
            case "docx":
                return ZegoDocsConsts.kZegoDocsTypeDOC;
            case "xls":
            case "xlsx":
                return ZegoDocsConsts.kZegoDocsTypeELS;
            case "pdf":
                return ZegoDocsConsts.kZegoDocsTypePDF;
            case "jpg":
            case "jpeg":
            case "png":
            case "bmp":
                return ZegoDocsConsts.kZegoDocsTypeIMG;
            case "txt":
                return ZegoDocsConsts.kZegoDocsTypeTXT;
            default:
                return ZegoDocsConsts.kZegoDocsTypeUnknown;
        }
    }

    /**
     * MIME types for the picture chooser.
     */
    public static String[] getSupportedImageMimeTypes() {
        return IMAGE_MIME_TYPES.clone();
    }

    /**
     * MIME types for the document chooser (office files, pdf, txt).
     */
    public static String[] getSupportedFileMimeTypes() {
        return FILE_MIME_TYPES.clone();
    }
}
