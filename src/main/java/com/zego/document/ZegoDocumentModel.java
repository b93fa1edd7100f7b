/*
 * Describes one document as a mutable record. Only the id is set at construction, and only the
 * current page and the operator list can be changed here. The page count is derived from the notes
 * list rather than stored. Operators are kept in insertion order, and setOperator updates or
 * appends them by case-insensitive user id.
 */
package com.zego.document;

import java.util.ArrayList;

/**
 * 文档模型
 */
public final class ZegoDocumentModel {
    private String mId;
    private String mParentId;
    private int mType = 0;
    private String mTitle;
    private String mURL;
    /**
     * pageCount() returns this list's size, so a new model reports zero pages until notes are
     * added.
     */
    private ArrayList<String> mNotes = new ArrayList<String>();
    private int mCurrentPage  = 0;
    private int mAspectRatioWidth = 0;
    private int mAspectRatioHeight = 0;
    private int mFileSize = 0;
    private String mFolder = null;
    private long mTimestamp = 0;
    private long mOpenedTimestamp = 0;

    /**
     * When filled through setOperator, entries stay unique by user id, ignoring case.
     */
    private ArrayList<DocumentOperator> mOperators = new ArrayList<DocumentOperator>();
    private boolean mFromExternal = false;

    ZegoDocumentModel(String id) {
        mId = id;
    }

    /**
     * 文档 ID
     */
    public String id() { return mId; }

    /**
     * 上级文档 ID
     */
    public String parentId() { return mParentId; }

    /**
     * 文档类型
     */
    public int type() { return mType; }

    /**
     * 文档标题
     */
    public String title() { return mTitle; }

    /**
     * 文档地址
     */
    public String url() { return mURL; }

    /**
     * 文档总页数
     */
    public int pageCount() { return mNotes.size(); }

    /**
     * 文档当前页数
     */
    public int currentPage() { return mCurrentPage; }

    /**
     * 设置当前页数
     */
    public void setCurrentPage(int page) { mCurrentPage = page; }
    /**
     * 宽高比宽
     */
    public int aspectRatioWidth() { return mAspectRatioWidth; }

    /**
     * 宽高比高
     */
    public int aspectRatioHeight() { return mAspectRatioHeight; }

    /**
     * 文件大小
     */
    public int fileSize() { return mFileSize; }

    /**
     * 所属文件夹
     */
    public String folder() { return mFolder; }

    /**
     * 时间戳
     */
    public long timestamp() { return mTimestamp; }

    /**
     * 打开时间戳
     */
    public long openedTimestamp() { return mOpenedTimestamp; }

    /**
     * 操作者数量
     */
    public int operatorCount() { return mOperators.size(); }

    /**
     * 获取操作者信息索引，索引无效时返回 null
     */
    public DocumentOperator operatorAt(int index) {
        DocumentOperator docOper = null;
        try {
            // An index below zero or at least the size throws, and the catch turns that into null;
            // with two operators, operatorAt(2) returns null.
            docOper = mOperators.get(index);
        }
        catch(IndexOutOfBoundsException err) {
        }
        return docOper;
    }

    /**
     * 设置操作者信息，已存在的操作者更新权限，否则新增
     */
    public void setOperator(String user, int permissions) {
        for (DocumentOperator oper : mOperators) {
            // Linear scan, so "Alice" and "alice" share one entry; a null user never matches and
            // is appended.
            if (oper.id().equalsIgnoreCase(user)) {
                // Updates the existing object in place, so a reference taken earlier from
                // operatorAt sees the new permissions.
                oper.mPermissions = permissions;
                return;
            }
        }

        // The new operator lands at index equal to the previous operatorCount().
        mOperators.add(new DocumentOperator(user, permissions));
    }

    public boolean fromExternal() { return mFromExternal; }

    /**
     * 操作者
     */
    public class DocumentOperator
    {
        private String mId;
        private int mPermissions;

        /**
         * A non-static inner class, so every operator is bound to the model that created it.
         */
        DocumentOperator(String id, int permissions) {
            mId = id;
            mPermissions = permissions;
        }

        public String id() { return mId; }
        public int permissions() { return mPermissions; }
    }
}
