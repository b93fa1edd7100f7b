/*
 * Wraps a document model's id, type and title for display in the courseware list and maps the type
 * to an icon resource. makeList converts whole model lists. Equality and hashing use only the id,
 * so entries for the same document match in collections.
 */
package com.zego.videoconference.business.courseware;

import com.zego.document.ZegoDocumentModel;
import com.zego.videoconference.R;

import java.util.ArrayList;
import java.util.List;

public class ZegoDocumentViewModel {

    public final static int TYPE_UNKNOWN = 0x0;

    public final static int TYPE_PPT = 0x1;

    public final static int TYPE_DOC = 0x2;

    public final static int TYPE_EXCEL = 0x4;

    public final static int TYPE_PDF = 0x8;

    public final static int TYPE_IMG = 0x10;

    public final static int TYPE_TXT = 0x20;

    public final static int TYPE_WEB = 0x40;

    public final static int TYPE_BLANK_WHITEBOARD = 0x2766;

    private String id;

    private int type;

    private String title;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getImageResource() {
        // The PDF icon is the fallback, so PDF, TXT, web, unknown and any unlisted type all show
        // it.
        int imgResource = R.mipmap.filelist_icon_pdf_normal;
        switch (type) {
            case TYPE_EXCEL:
                imgResource = R.mipmap.filelist_icon_excel_normal;
                break;
            case TYPE_IMG:
                imgResource = R.mipmap.filelist_icon_pic_normal;
                break;
            case TYPE_PPT:
                imgResource = R.mipmap.filelist_icon_ppt_normal;
                break;
            case TYPE_DOC:
                imgResource = R.mipmap.filelist_icon_word_normal;
                break;

            case TYPE_BLANK_WHITEBOARD:
                imgResource = R.mipmap.filelist_icon_whiteboard_normal;
                break;
            case TYPE_PDF:
            default:
                break;
        }
        return imgResource;
    }

    @Override
    public boolean equals(Object obj) {
        // Type and title are ignored; hashCode below hashes the same id, giving 0 for a null id.
        return obj instanceof ZegoDocumentViewModel && getId().equals(((ZegoDocumentViewModel) obj).id);
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    /**
     * Private, so instances come only through newInstance or makeList, which copy the model's
     * three values once.
     */
    private ZegoDocumentViewModel(ZegoDocumentModel documentModel) {
        id = documentModel.id();
        type = documentModel.type();
        title = documentModel.title();
    }

    public static ZegoDocumentViewModel newInstance(ZegoDocumentModel documentModel) {
        return new ZegoDocumentViewModel(documentModel);
    }

    /**
     * Builds a new list in input order with one wrapper per model; an empty input yields an empty
     * list.
     */
    public static List<ZegoDocumentViewModel> makeList(List<ZegoDocumentModel> documentList) {
        List<ZegoDocumentViewModel> documentViewModelList = new ArrayList<>();
        for (ZegoDocumentModel documentModel : documentList) {
            documentViewModelList.add(ZegoDocumentViewModel.newInstance(documentModel));
        }
        return documentViewModelList;
    }
}
