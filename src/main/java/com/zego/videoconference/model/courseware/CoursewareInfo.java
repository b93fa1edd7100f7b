/*
 * Holds a courseware item's title, scroll mode and page count, and converts them to and from JSON
 * with Gson under the snake_case names given by the annotations. The document-wrapper constructor
 * derives the scroll mode from the document type through map(), or fills fixed canvas values when
 * no document is given. mapReserved() turns the scroll mode back into a 0/1 flag.
 * ZegoCoursewareWrapper.getInfo() parses this same JSON back out of a module model's content.
 */
package com.zego.videoconference.model.courseware;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zego.documentplugin.ZegoDocumentWrapper;
import com.zego.zegosdk.Logger.Logger;

public class CoursewareInfo {

    private static final String TAG = "CoursewareInfo";

    @Expose
    @SerializedName("title")
    private String title;    // 课件在 SDK 文档插件中的标题

    @Expose
    @SerializedName("scroll_mode")
    private int scrollMode;   // 课件的翻页模式

    @Expose
    @SerializedName("page_count")
    private int pageCount;    // 课件的页码总数

    public CoursewareInfo() {
    }

    public CoursewareInfo(String title, int scrollMode, int pageCount) {
        this.title = title;
        this.scrollMode = scrollMode;
        this.pageCount = pageCount;
    }

    /**
     * 画布或云教学/文档插件目录创建的文档
     */
    public CoursewareInfo(ZegoDocumentWrapper doc) {
        // A null document stands for the canvas, which gets title "Canvas", scroll mode 4 and page
        // count 5.
        if (doc == null) {
            // 画布课件
            setTitle("Canvas");
            setScrollMode(4);
            setPageCount(5);
        } else {
            // 云教学/文档插件目录创建的文档
            setTitle(doc.getTitle());
            // For example, a PPT document reports TYPE_PPT (1), so map() gives scroll mode 1 and
            // mapReserved() later returns 1.
            setScrollMode(map(doc.getType()));
            setPageCount(doc.getPageCount());
        }
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * The parameter is a boxed Integer, so passing null fails with a NullPointerException when it
     * is unboxed into the int field.
     */
    public void setPageCount(Integer pageCount) {
        Logger.printLog(TAG, "setPageCount() called with: pageCount = [" + pageCount + "]");
        this.pageCount = pageCount;
    }

    public int getScrollMode() {
        return scrollMode;
    }

    public void setScrollMode(Integer scrollMode) {
        this.scrollMode = scrollMode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * A fresh default Gson is built on each call, and a default Gson leaves out a null title.
     */
    public String toJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * 根据翻页模式得到 reserved 值：翻页模式为 1 时返回 1，否则返回 0
     */
    public int mapReserved() {
        // For example, the canvas scroll mode 4 and the non-PPT mode 2 both give 0.
        if (getScrollMode() == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * 文档类型映射到翻页模式：画布为 4，PPT 为 1，其余为 2
     */
    private int map(int type) {
        // A document whose type is 0 gets the canvas mode 4, the same value as the null-document
        // case in the constructor.
        switch (type) {
            case ZegoCoursewareViewModel.TYPE_UNKNOWN:
                return 4;
            case ZegoCoursewareViewModel.TYPE_PPT:
                return 1;
            default:
                return 2;
        }
    }
}
