/*
 * Builds a display snapshot of a courseware item for the list. The constructor copies the id,
 * title, type, document id and creation time from a ZegoCoursewareWrapper once, so later changes
 * to the wrapper do not show here. The type constants are shared with CoursewareInfo and
 * WhiteboardFlipStrategyFactory. getImageResource() maps a type to a list icon, and
 * getCreateTime() treats the canvas type specially.
 */
package com.zego.videoconference.model.courseware;

import com.zego.videoconference.R;

/**
 * 展示课件列表使用
 */
public class ZegoCoursewareViewModel {

    private static final String TAG = "ZegoCoursewareViewModel";

    /**
     * The code compares these values only for equality, in switches and in ifs, and never combines
     * them as bit flags.
     */
    public static final int TYPE_UNKNOWN = 0;  // 画布
    public static final int TYPE_PPT = 1;
    public static final int TYPE_DOC = 2;
    public static final int TYPE_PDF = 8;
    public static final int TYPE_EXCEL = 4;
    public static final int TYPE_IMG = 16;
    public static final int TYPE_TXT = 32;
    public static final int TYPE_WEB = 64;

    /**
     * 课件 ID
     */
    private long id;
    private String title;
    private int type;

    private String documentId;
    private long createTime;

    public void setId(long id) {
        this.id = id;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The courseware argument must not be null. The type comes from getDocumentType(), so a
     * courseware with no opened document is stored as TYPE_UNKNOWN.
     */
    public ZegoCoursewareViewModel(ZegoCoursewareWrapper courseware) {
        this.id = courseware.getId();
        this.title = courseware.getTitle();
        this.type = courseware.getDocumentType();
        this.documentId = courseware.getDocumentId();
        this.createTime = courseware.getCreateTime();
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getDocumentId() {
        return documentId;
    }

    public long getCreateTime() {
        // 如果是空白画板，返回当前时间
        if (this.type == TYPE_UNKNOWN) {
            // Each call for the blank canvas returns a new clock reading, and the stored
            // createTime is ignored.
            return System.currentTimeMillis();
        }
        return createTime;
    }

    public int getImageResource() {
        // TXT, WEB and any type not listed below keep this PDF icon as a fallback.
        int ret = R.mipmap.filelist_icon_pdf_normal;
        switch (type) {
            case TYPE_UNKNOWN: {
                ret = R.mipmap.filelist_icon_whiteboard_normal;
                break;
            }
            case TYPE_PPT: {
                ret = R.mipmap.filelist_icon_ppt_normal;
                break;
            }
            case TYPE_DOC: {
                ret = R.mipmap.filelist_icon_word_normal;
                break;
            }
            case TYPE_PDF: {
                ret = R.mipmap.filelist_icon_pdf_normal;
                break;
            }
            case TYPE_EXCEL: {
                ret = R.mipmap.filelist_icon_excel_normal;
                break;
            }
            case TYPE_IMG: {
                ret = R.mipmap.filelist_icon_pic_normal;
                break;
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        // This prints the stored createTime, not the clock value that getCreateTime() gives for
        // the canvas.
        return "ZegoCoursewareViewModel{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", type=" + type +
                ", documentId='" + documentId + '\'' +
                ", createTime=" + createTime +
                '}';
    }
}
