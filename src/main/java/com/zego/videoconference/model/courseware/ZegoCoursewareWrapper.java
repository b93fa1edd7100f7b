/*
 * Wraps a ZegoCustomModuleModel and reads its fields in its own way: title() is the document id,
 * extraInfo() is the whiteboard name, content() is CoursewareInfo JSON, and reserved() is the
 * current page. The whiteboard, document, info, blank document and offset strategy are all looked
 * up lazily and then cached in fields. Page changes come either from the UI or from the SDK. Both
 * paths store the page on the model and then forward it to the opened document, or, when there is
 * none, to a blank document built from the whiteboard name.
 */
package com.zego.videoconference.model.courseware;

import com.google.gson.Gson;
import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.document.ZegoDocument;
import com.zego.document.ZegoDocumentModel;
import com.zego.documentplugin.ZegoDocumentManager;
import com.zego.documentplugin.ZegoDocumentWrapper;
import com.zego.whiteboardplugin.ZegoWhiteboardManager;
import com.zego.whiteboardplugin.ZegoWhiteboardView;
import com.zego.whiteboardplugin.ZegoWhiteboardWrapper;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.ZegoContentMap;

/**
 * 课件信息的包装类
 */
public class ZegoCoursewareWrapper implements ZegoContentMap.IZegoContent<ZegoCoursewareWrapper> {

    private static final String TAG = "ZegoCoursewareWrapper";

    /**
     * This is cached only once a lookup returns non-null, so getDocument() queries the manager
     * again on every call until the document is opened.
     */
    private ZegoDocumentWrapper document;
    private ZegoCustomModuleModel model;
    private ZegoWhiteboardWrapper whiteboard;
    private CoursewareInfo info;
    private ZegoDocumentWrapper blankDocument; // 空白画板对应的文档

    private ZegoWhiteboardView.OffsetStrategy whiteboardOffsetStrategy;

    private int reserved;

    public ZegoCoursewareWrapper(ZegoCustomModuleModel model){
        this.model = model;
    }

    public long getId(){
        return model.id();
    }

    public String getDocumentId(){
        return model.title();
    }

    public String getWhiteboardName(){
        return model.extraInfo();
    }

    public int getModuleType(){
        return  model.type();
    }

    /**
     * 从白板管理类查询白板，查询不到时返回 null
     */
    public ZegoWhiteboardWrapper getWhiteboard(){
        // A null lookup is not cached, so later calls retry the lookup and log again each time.
        if(whiteboard == null){
            whiteboard = ZegoWhiteboardManager.getInstance().getWhiteboardWrapper(getWhiteboardName());
            if(whiteboard == null){
                Logger.printLog(TAG, "getWhiteboard: 白板管理类查询不到白板");
            }
        }

        return whiteboard;
    }

    public ZegoDocumentWrapper getDocument() {
        if (document == null) {
            document = ZegoDocumentManager.getInstance().getOpenedDocument(getDocumentId());
        }
        return document;
    }

    public CoursewareInfo getInfo() {
        // The JSON is parsed only once, so later changes to the model's content are not reflected.
        // Gson returns null for null content, which leaves info null and causes another parse on
        // the next call.
        if (info == null) {
            Gson gson = new Gson();
            info = gson.fromJson(model.content(), CoursewareInfo.class);
        }
        return info;
    }

    /**
     * 获取课件是否带有画布
     */
    public boolean withCanvas(){
        // This is true only when the whiteboard name is non-empty. For example, an extraInfo of ""
        // gives false.
        return  model != null ?
                model.extraInfo() != null && model.extraInfo().length() > 0 : false;
    }

    /**
     * 获取课件是否带有／绑定了文档
     */
    public boolean hasDocument(){
        // This is true only when the model title, which is used as the document id, is non-empty.
        return  model != null ?
                model.title() != null && model.title().length() > 0 : false;
    }

    @Override
    public String toString() {
        return "ZegoCustomModuleModel{" +
                "mId=" + model.id() +
                ", mTitle='" + model.title() + '\'' +
                ", mContent='" + model.content() + '\'' +
                ", mExtraInfo='" + model.extraInfo() + '\'' +
                ",createTime ='" + getCreateTime() + '\'' +
                '}';
    }

    public int getDocumentType() {
        ZegoDocumentWrapper document = getDocument();
        // With no opened document the type is TYPE_UNKNOWN (0), which the strategy factory and
        // CoursewareInfo treat as the canvas.
        if (document == null) {
            return ZegoCoursewareViewModel.TYPE_UNKNOWN;
        }
        return document.getType();
    }

    public String getTitle() {
        ZegoDocumentWrapper document = getDocument();
        if (document == null) {
            return null;
        }
        return document.getTitle();
    }

    public long getCreateTime() {
        return model.createTime();
    }

    public ZegoWhiteboardView.OffsetStrategy getWhiteboardOffsetStrategy() {
        if (whiteboardOffsetStrategy == null) {
            // The strategy is chosen on the first call and then kept. If the document is not
            // opened yet, the blank strategy is kept even after it opens.
            whiteboardOffsetStrategy = WhiteboardFlipStrategyFactory.create(getDocumentType());
        }
        return whiteboardOffsetStrategy;
    }

    @Override
    public void update(ZegoCoursewareWrapper wrapper) {

    }

    /**
     * 提供给 UI 操作课件翻页
     * @param page 期望的翻页/滚动后页码
     */
    public void setCoursewareCurrentPage(int page) {
        // getCurrentPage() reads the page back from the model, so the model must be updated here
        // for the UI to see the new page.
        this.reserved = page;
        model.setReserved(page);

        ZegoDocumentWrapper document = getDocument();
        // When no opened document exists, the page goes to the blank document, which is created on
        // demand.
        if (document != null) {
            document.setCurrentPage(page);
        } else {
            ZegoDocumentWrapper doc = getBlankDocument();
            if(doc != null){
                doc.setCurrentPage(page);
            }
        }
    }

    /**
     * 提供给 SDK 操作课件翻页
     * @param page 期望的翻页/滚动后页码
     */
    public void setCoursewareCurrentPageFromSdk(int page) {
        this.reserved = page;
        model.setReserved(page);

        ZegoDocumentWrapper document = getDocument();
        if (document != null) {
            // This differs from setCoursewareCurrentPage() only in calling sdkFlipPage() instead
            // of setCurrentPage().
            document.sdkFlipPage(page);
        } else {
            ZegoDocumentWrapper doc = getBlankDocument();
            if(doc != null){
                doc.sdkFlipPage(page);
            }
        }
    }

    public ZegoDocumentWrapper getBlankDocument(){
        if(blankDocument == null){
            // This local variable hides the model field. The document model is created from the
            // whiteboard name, not from the document id.
            ZegoDocumentModel model = ZegoDocument.getInstance().createModel(getWhiteboardName());
            blankDocument = new ZegoDocumentWrapper(model);
        }

        return blankDocument;
    }

    /**
     * 提供给 UI 使用，返回当前页码
     */
    public int getCurrentPage() {
        return model.reserved();
    }

    public boolean isBlank(){
        String whiteboardName = getWhiteboardName();
        // For example, "blank_1" gives true, and a null name gives false.
        return  whiteboardName != null && whiteboardName.startsWith("blank_");
    }
}
