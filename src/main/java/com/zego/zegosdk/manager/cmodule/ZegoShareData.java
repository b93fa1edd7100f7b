/*
 * Wraps a ZegoCustomModuleModel as one shared item. The constructor stores the model and then
 * calls the subclass hooks parseContent and parseExtraInfo. Most getters and setters read and
 * write the model directly, while the share type and the selection flag are stored only in this
 * object.
 */
package com.zego.zegosdk.manager.cmodule;

import com.zego.custommodule.ZegoCustomModuleModel;
import com.zego.zegosdk.Logger.Logger;

public abstract class ZegoShareData {
    public static final int SHARE_SCREEN = 0;
    public static final int SHARE_MEDIA = 1;
    public static final int SHARE_FILE = 2;
    public static final int SHARE_WB = 3;
    private static final String TAG = "ZegoShareData";
    protected ZegoCustomModuleModel customModuleModel;
    /**
     * Defaults to SHARE_FILE until setShareDataType is called.
     */
    private int shareDataType = SHARE_FILE;
    private boolean isSelected;


    public ZegoShareData(ZegoCustomModuleModel model) {
        this.customModuleModel = model;
        // The model must be non-null because the constructor reads from it at once.
        Logger.i(TAG, "moduleId:" + model.id() + ",VideoModuleModel,model.content(): " + model.content() + ",model.extraInfo():" + model.extraInfo());
        // These hooks run inside the superclass constructor, before the subclass's own field
        // initializers, so any value a hook assigns can later be overwritten by an initializer.
        parseContent(model.content());
        parseExtraInfo(model.extraInfo());
    }

    protected abstract void parseExtraInfo(String extraInfo);

    protected abstract void parseContent(String content);

    public void setShareDataType(int type) {
        shareDataType = type;
    }

    public int getShareDataType() {
        return shareDataType;
    }

    public long getModuleId() {
        return customModuleModel.id();
    }

    public long getCreateTime() {
        return customModuleModel.createTime();
    }

    public void setReserved(int reserved) {
        // Writes to the model itself, so anyone holding the same model object sees the change.
        customModuleModel.setReserved(reserved);
    }

    public int getReserved() {
        return customModuleModel.reserved();
    }

    public int getOrder() {
        return customModuleModel.zOrder();
    }


    public int getSubType() {
        return customModuleModel.subType();
    }

    public int getWindowState() {
        return customModuleModel.windowState();
    }

    public void setWindowState(int windowState) {
        customModuleModel.setWindowState(windowState);
    }


    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getSimpleMessage() {
        return "ZegoShareData{" +
                "moduleId=" + customModuleModel.id() +
                ", subType=" + customModuleModel.subType() +
                ", title='" + getTitle() + '\'' +
                '}';
    }

    @Override
    public String toString() {
        return "ZegoShareData{" +
                ", mCourseMetaData=" + customModuleModel.content() +
                ", reserved=" + customModuleModel.reserved() +
                ", mCourseSharingParam=" + customModuleModel.extraInfo() +
                '}';
    }

    public String getTitle() {
        // Returns an empty string unless a subclass overrides it; getSimpleMessage includes this
        // value.
        return "";
    }


    public String getCreatorId() {
        return "";
    }

    public String getCreatorName() {
        return "";
    }

    public String getContentName() {
        return "";
    }



}
