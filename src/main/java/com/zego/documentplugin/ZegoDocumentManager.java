/*
 * Caches three things: the user's documents, the documents open in the room, and the contents of
 * imported shared folders. The public methods send requests to the ZegoDocument and ZegoSharedFile
 * singletons. The inner DocumentCallback and SharedFileCallback receive the asynchronous replies,
 * update the cached lists and then notify the IDocumentModelListener, the OnCloseListener or a
 * per-request IZegoAsyncActionCallback. init registers those callbacks, so it must run before any
 * reply can be handled; unInit unregisters them and empties the caches. A stack of entered folder
 * ids decides which list the my-document getters read.
 */
package com.zego.documentplugin;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zego.appdc.sharedfile.IZegoSharedFileCallback;
import com.zego.appdc.sharedfile.ZegoSharedFile;
import com.zego.document.IZegoDocumentCallback;
import com.zego.document.ZegoDocument;
import com.zego.document.ZegoDocumentModel;
import com.zego.room.ZegoRoom;
import com.zego.room.ZegoRoomResourceToken;
import com.zego.zegosdk.IZegoAsyncActionCallback;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.RoomBaseManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Process-wide singleton reached through getInstance; its state is shared by every caller and by
 * the SDK callbacks.
 */
public class ZegoDocumentManager extends RoomBaseManager {
    private static final String TAG = "ZegoDocumentManager";
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes; upload rejects files strictly larger than this with
     * code -2006.
     */
    private static final long MAX_FILE_SIZE = 20 * 1024 * 1024L;
    /**
     * Reported through onEnterFolder when ZegoSharedFile.getList returns 0, which is treated as a
     * failed request.
     */
    private static final int GET_SHARED_FILE_LIST_ERROR = -1;

    public static ZegoDocumentManager getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Both flags are set in init and in pullList, and cleared by the first reply of each kind.
     * pullCallback is called once after both replies and then dropped.
     */
    private boolean requestUserDocumentsFlag = false; // 是否需要获取用户的文档列表
    private boolean requestOpenedDocumentsFlag = false; // 是否需要获取已经打开的文档列表

    /**
     * Receives the outcome of onClose replies; unInit does not clear it.
     */
    private OnCloseListener mOnCloseListener;
    //文档回调接口
    private DocumentCallback mDocumentCallback = new DocumentCallback();
    //open的异步操作回调，key是seq，用于区分不同的操作
    private SparseArray<IZegoAsyncActionCallback> mCallbackMap = new SparseArray<>();

    // 我的文档列表
    private List<ZegoDocumentWrapper> mMyDocumentList = new ArrayList<>();
    // 已打开的文档列表
    private List<ZegoDocumentWrapper> mOpenedDocuments = new LinkedList<>();
    // 正在导入的文件夹id
    private String mEnteringFolderId;
    // 已进入的共享文件夹路径
    private Stack<String> mFolderPath = new Stack<>();
    /**
     * Display name for each entered folder id; only the first name given for an id is kept, and
     * getParentFolderName reads it for the top of mFolderPath.
     */
    private Map<String, String> mFolderIdToParentFolderName = new HashMap<>();
    /**
     * Imported contents per folder id, filled by onImport; an entry here lets enterFolder skip the
     * network fetch, and entries are only dropped by unInit.
     */
    private Map<String, List<ZegoDocumentWrapper>> mFolderIdToDocuments = new HashMap<>();
    //当前激活的已打开文档ID
    private String mActiveOpenedDocumentId = "";
    /**
     * Nulled by unInit, and init calls unInit, so a listener set before init is lost and must be
     * set again afterwards.
     */
    private IDocumentModelListener mDocumentModelListener;
    /**
     * Built once with a weak reference back to this manager, see SharedFileCallback.
     */
    private SharedFileCallback mSharedFileCallback = new SharedFileCallback(this);
    /**
     * Set by pullList and run once by checkInitFlag, always with code 0, even when the list
     * replies carried errors.
     */
    private IZegoAsyncActionCallback pullCallback;
    /**
     * When true, position 0 of the my-document list is reserved for the shared-folder entry, so
     * getMyDocumentCount adds one and getMyDocument shifts indexes down by one.
     */
    private boolean mShareFolderVisible = true;
    /**
     * Passed to setCustomUploadTarget on every init call.
     */
    private String mDocumentUploadTarget = "";

    /**
     * Private so the only instance is the one created by the Instance holder.
     */
    private ZegoDocumentManager() {

    }

    @Override
    public void clearCallbacks() {

    }

    /**
     * Leaves all caches intact; emptying them is done by unInit.
     */
    @Override
    public void clearData() {

    }

    @Override
    public void init() {
        // Resets callbacks and caches first, so calling init twice does not stack registrations or
        // keep stale lists.
        unInit();
        // Both flags are raised here, but no fetch is sent and pullCallback may be null, so
        // nothing completes until pullList runs and both replies arrive.
        requestUserDocumentsFlag=true;
        requestOpenedDocumentsFlag=true;
        // Applied before the callback is registered, so the target is in place before any reply is
        // handled.
        ZegoDocument.getInstance().setCustomUploadTarget(mDocumentUploadTarget);
        //然后注册各种回调
        ZegoDocument.getInstance().registerCallback(mDocumentCallback);
        ZegoSharedFile.getInstance().registerCallback(mSharedFileCallback);
    }

    /**
     * 初始化
     *
     * @param shareFolderVisible      是否显示“共享文件夹”
     * @param docUploadTargetCustomer 文档上传对象自定义账号
     */
    public void init(boolean shareFolderVisible, String docUploadTargetCustomer) {
        // Both settings are stored before init runs, because init reads mDocumentUploadTarget.
        mShareFolderVisible = shareFolderVisible;
        mDocumentUploadTarget = docUploadTargetCustomer;
        init();
    }

    /**
     * The SDK callbacks are unregistered before the lists are cleared, so a late reply cannot fill
     * them again. mActiveOpenedDocumentId, pullCallback, the request flags and the visibility
     * setting are left as they are.
     */
    @Override
    public void unInit() {
        //最先释放掉各种回调
        ZegoDocument.getInstance().registerCallback(null);
        ZegoSharedFile.getInstance().registerCallback(null);
        //再把各种缓存，监听清空
        mEnteringFolderId = null;
        mDocumentModelListener = null;
        mCallbackMap.clear();
        mOpenedDocuments.clear();
        mMyDocumentList.clear();
        mFolderPath.clear();
        mFolderIdToParentFolderName.clear();
        mFolderIdToDocuments.clear();
    }

    //共享文档是否显示
    public boolean isShareFolderVisible() {
        return mShareFolderVisible;
    }

    //判断是否要通知complete
    private void checkInitFlag() {
        // Called after each list reply. It fires only when both flags are false.
        Logger.printLog(TAG, "checkInitFlag() called,requestOpenedDocumentsFlag = "
                + requestOpenedDocumentsFlag + ",requestUserDocumentsFlag = " + requestUserDocumentsFlag);
        // 如果这些都为false了，那么这些第一次请求的回调都回来了，所以可以通知已经拉取成功了
        if (!requestOpenedDocumentsFlag && !requestUserDocumentsFlag) {
            if (pullCallback != null) {
                // pullCallback is nulled before it is invoked, so a pullList call made from inside
                // the callback installs a new callback instead of having it wiped afterwards.
                IZegoAsyncActionCallback callback = pullCallback;
                pullCallback = null;
                callback.onComplete(0);
            }
        }
    }

    /**
     * Replaces any pending pullCallback without invoking it. Any onGetMyDocuments or
     * onGetOpenedList reply clears its flag, including a reply to a separate getMyDocumentList
     * call.
     */
    public void pullList(IZegoAsyncActionCallback callback) {
        pullCallback = callback;
        requestUserDocumentsFlag = true;
        requestOpenedDocumentsFlag = true;
        ZegoDocument.getInstance().getMyDocuments();
        ZegoDocument.getInstance().getOpenedList();

    }


    /**
     * A document already in the opened cache is returned synchronously with code 0 and no SDK
     * call; otherwise the callback waits for the onOpen reply that matches its sequence number.
     */
    public void openDocument(String fileID, IZegoAsyncActionCallback callback) {
        //先看缓存已打开列表中是否有，有的话就直接返回，没有再去调用open方法
        ZegoDocumentWrapper opendDoc = getOpenedDocument(fileID);
        if (opendDoc != null) {
            callback.onComplete(0, opendDoc);
        } else {
            openDocumentSdk(fileID, callback);
        }
    }

    /**
     * Returns the SDK's result for a real upload. For a missing file (-2000) or an oversized one
     * (-2006) it reports through onUploadDocument and returns 0. Example: a 25 MiB file is
     * 26,214,400 bytes, which is more than 20,971,520, so the listener gets -2006.
     */
    public int upload(String filePath, String extra) {
        File file = new File(filePath);
        if (!file.exists()) {
            onUploadDocument(-2000, null);
        } else {
            if (file.length() > MAX_FILE_SIZE) {
                onUploadDocument(-2006, null);
            } else {
                return ZegoDocument.getInstance().upload(filePath, extra);
            }
        }
        return 0;
    }


    /**
     * Only one entry may be in progress: while mEnteringFolderId is set, further calls are ignored
     * until onEnterFolder clears it. An uncached folder goes through getList, then
     * onGetSharedFileList, then importDocuments, then onImport, which caches the contents, pushes
     * the id and reports.
     */
    public void enterFolder(String folderID, String folderName) {
        if (mEnteringFolderId != null)
            return;

        mEnteringFolderId = folderID;

        if (!mFolderIdToParentFolderName.containsKey(folderID))
            mFolderIdToParentFolderName.put(folderID, folderName);

        if (!mFolderIdToDocuments.containsKey(folderID)) {
            ZegoRoomResourceToken token = ZegoRoom.getInstance().getResourceToken();
            // The room resource token authorizes the shared-file listing. A return of 0 means the
            // request was not issued, and the entry is ended at once.
            int result = ZegoSharedFile.getInstance().getList(folderID, token.token(), token.timestamp());
            if (result == 0) {
                Logger.printLog(TAG, "enter folder :" + folderID + " failed");
                onEnterFolder(GET_SHARED_FILE_LIST_ERROR);
            }
        } else {
            // The contents are already cached, so the folder is entered and reported
            // synchronously.
            mFolderPath.push(mEnteringFolderId);
            onEnterFolder(0);
        }
    }

    /**
     * Pops one folder level. Its cached contents stay in mFolderIdToDocuments, so entering it
     * again needs no fetch. At the root it does nothing and sends no notification.
     */
    public void back() {
        if (mFolderPath.empty())
            return;

        mFolderPath.pop();

        if (mDocumentModelListener != null)
            mDocumentModelListener.onMyDocumentListChanged();
    }

    /**
     * Returns the SDK result immediately; the opened cache changes only when onClose or onClosed
     * arrives.
     */
    public int close(String fileID) {
        return ZegoDocument.getInstance().close(fileID);
    }

    /**
     * The root document list changes only when the onDelete reply arrives.
     */
    public int delete(String[] fileIDList) {
        return ZegoDocument.getInstance().delete(fileIDList);
    }

    /**
     * A non-zero return from open is the request's sequence number and is used as the key in
     * mCallbackMap. A return of 0 is reported synchronously with -999999.
     */
    private void openDocumentSdk(String fileID, IZegoAsyncActionCallback callback) {
        int nRet = ZegoDocument.getInstance().open(fileID, 0);
        if (nRet == 0) {
            Logger.printLog(TAG, "openDocument() returned: " + nRet);
            callback.onComplete(-999999, "打开文档失败，调用sdk open 方法返回0");
        } else {
            mCallbackMap.put(nRet, callback);
        }
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    /**
     * The reply merges into mMyDocumentList and also clears requestUserDocumentsFlag.
     */
    public void getMyDocumentList() {
        ZegoDocument.getInstance().getMyDocuments();
    }

    public void setDocumentModelListener(IDocumentModelListener l) {
        mDocumentModelListener = l;
    }

    /**
     * Example: with the shared folder visible and 3 root documents the result is 4; inside a
     * folder holding 2 documents it is 3. Every id on mFolderPath has a map entry, because ids are
     * pushed only after a put or a containsKey check.
     */
    public int getMyDocumentCount() {
        int count = mShareFolderVisible ? 1 : 0;

        if (mFolderPath.empty())
            count += mMyDocumentList.size();
        else {
            String id = mFolderPath.peek();
            List<ZegoDocumentWrapper> documents = mFolderIdToDocuments.get(id);
            count += documents.size();
        }

        return count;
    }

    /**
     * Example: with the shared folder visible, index 0 becomes -1 and returns null (the
     * shared-folder slot), and index 3 becomes 2, the third document. Any out-of-range index also
     * returns null.
     */
    public ZegoDocumentWrapper getMyDocument(int index) {
        if (mShareFolderVisible)
            index = index - 1;

        List<ZegoDocumentWrapper> list;

        if (mFolderPath.empty()) {
            list = mMyDocumentList;
        } else {
            String id = mFolderPath.peek();
            list = mFolderIdToDocuments.get(id);
        }

        ZegoDocumentWrapper document = null;
        if (index >= 0 && index + 1 <= list.size()) {
            document = list.get(index);
        }

        return document;
    }

    /**
     * Searches only the current level, so documents of other folders or of the root are not found
     * while inside a folder.
     */
    public ZegoDocumentWrapper getMyDocument(String fileID) {
        List<ZegoDocumentWrapper> list;
        if (mFolderPath.empty()) {
            list = mMyDocumentList;
        } else {
            String id = mFolderPath.peek();
            list = mFolderIdToDocuments.get(id);
        }

        for (ZegoDocumentWrapper document : list) {
            if (TextUtils.equals(document.getId(), fileID))
                return document;
        }

        return null;
    }

    /**
     * A linear search by id; TextUtils.equals lets a null id match a null id.
     */
    public ZegoDocumentWrapper getOpenedDocument(String fileID) {
        for (ZegoDocumentWrapper document : mOpenedDocuments) {
            if (TextUtils.equals(document.getId(), fileID))
                return document;
        }

        return null;
    }

    /**
     * The listener is told only when the id actually changes; setting the same id again is silent.
     */
    public void setActiveOpenedDocumentId(String id) {
        boolean isNotifyChanged = !TextUtils.equals(mActiveOpenedDocumentId, id);

        mActiveOpenedDocumentId = id;

        if (mDocumentModelListener != null && isNotifyChanged)
            mDocumentModelListener.onActiveOpenedDocumentIdChanged();
    }

    public String getActiveOpenedDocumentId() {
        return mActiveOpenedDocumentId;
    }

    /**
     * 上传文档结果
     */
    private void onUploadDocument(int code, ZegoDocumentModel document) {


        // Only a successful upload adds a document, and an id already in the list is not added
        // twice. The listener is always notified with the code and the list size, including the
        // local -2000 and -2006 cases where document is null.
        if (code == 0) {
            boolean isExist = false;
            for (ZegoDocumentWrapper wrapper : mMyDocumentList) {
                if (TextUtils.equals(wrapper.getId(), document.id())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist)
                mMyDocumentList.add(new ZegoDocumentWrapper(document));
        }

        if (mDocumentModelListener != null)
            mDocumentModelListener.onUploadDocument(code, mMyDocumentList.size());
    }

    /**
     * 进入文件夹
     */
    private void onEnterFolder(int code) {
        // Cleared before the listener runs, so the listener may call enterFolder again from inside
        // onImportDocument.
        mEnteringFolderId = null;

        if (mDocumentModelListener != null)
            mDocumentModelListener.onImportDocument(code);
    }

    /**
     * A failed reply returns without notifying. Otherwise new ids are appended; entries missing
     * from the reply are never removed.
     */
    private void onGetMyDocumentList(int code, ZegoDocumentModel[] documentList) {
        if (code != 0)
            return;

        for (ZegoDocumentModel model : documentList) {
            boolean isExist = false;
            for (ZegoDocumentWrapper wrapper : mMyDocumentList) {
                if (TextUtils.equals(model.id(), wrapper.getId())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                mMyDocumentList.add(new ZegoDocumentWrapper(model));
            }
        }

        if (mDocumentModelListener != null)
            mDocumentModelListener.onMyDocumentListChanged();
    }

    /**
     * 删除文档
     */
    private void onDeleteDocument(int code, String[] documentIdList) {
        // Only the root list is searched, and only the first match per id is removed. The break
        // right after remove avoids continuing a for-each over a list just modified, which would
        // throw. The listener gets the code whether or not the delete succeeded.
        if (code == 0) {
            for (String fileID : documentIdList) {
                for (ZegoDocumentWrapper wrapper : mMyDocumentList) {
                    if (TextUtils.equals(wrapper.getId(), fileID)) {
                        mMyDocumentList.remove(wrapper);
                        break;
                    }
                }
            }
        }

        if (mDocumentModelListener != null) {
            mDocumentModelListener.onDeleteDocument(code);
        }
    }

    /**
     * Failed or empty replies change nothing and notify nobody. Each unseen document is inserted
     * at the front, so reply [A, B] into an empty cache gives [B, A]. Cached entries absent from
     * the reply stay, and the listener runs only if something was added.
     */
    private void onGetOpenedDocumentList(int code, ZegoDocumentModel[] documentList) {
        if (code != 0) {
            return;
        }

        if (documentList.length == 0) {
            return;
        }

        boolean isAdd = false;
        for (int i = 0; i < documentList.length; i++) {
            ZegoDocumentModel openedDocument = documentList[i];
            boolean isExist = false;
            for (ZegoDocumentWrapper wrapper : mOpenedDocuments) {
                if (TextUtils.equals(openedDocument.id(), wrapper.getId())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                ZegoDocumentWrapper wrapper = new ZegoDocumentWrapper(openedDocument);
                Logger.printLog(TAG, "add opened document [" + wrapper + "] to list");
                mOpenedDocuments.add(0, wrapper);
                isAdd = true;
            }
        }

        if (isAdd) {
            // 有新的文档打开
            if (mDocumentModelListener != null)
                mDocumentModelListener.onOpenedDocumentListChanged();
        }
    }

    /**
     * 打开文档
     *
     * @param code     0表示成功，其他表示错误
     * @param document 文档
     */
    private void onOpenDocument(int code, ZegoDocumentWrapper document) {
        // New opened documents go to the front of the list. The listener gets the code even when
        // it is an error or the document was already cached.
        if (code == 0 && document != null) {
            boolean isExist = false;
            for (ZegoDocumentWrapper wrapper : mOpenedDocuments) {
                if (TextUtils.equals(document.getId(), wrapper.getId())) {
                    isExist = true;
                    break;
                }
            }

            if (!isExist) {
                Logger.printLog(TAG, "add opened document [" + document + "] to list");
                mOpenedDocuments.add(0, document);
            }
        }

        if (mDocumentModelListener != null)
            mDocumentModelListener.onOpenDocument(code);
    }

    /**
     * 关闭文档
     */
    private void onCloseDocument(int code, String documentId) {
        // Removes the first entry with the id. A closed active document resets
        // mActiveOpenedDocumentId to "" without calling onActiveOpenedDocumentIdChanged, and no
        // list-change notification is sent.
        if (code == 0) {
            if (TextUtils.equals(documentId, mActiveOpenedDocumentId))
                mActiveOpenedDocumentId = "";

            for (int i = 0; i < mOpenedDocuments.size(); i++) {
                if (TextUtils.equals(mOpenedDocuments.get(i).getId(), documentId)) {
                    mOpenedDocuments.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * The listing is imported into the folder still recorded in mEnteringFolderId; on error the
     * entry ends and mEnteringFolderId is cleared.
     */
    private void onGetSharedFileList(int errorCode, String detail) {
        if (errorCode == 0) {
            ZegoDocument.getInstance().importDocuments(mEnteringFolderId, detail);
        } else {
            Logger.printLog(TAG, "get shared file list failed. error:" + errorCode);
            onEnterFolder(errorCode);
        }
    }

    /**
     * A non-static inner class, so it reads and writes the manager's caches directly.
     */
    private class DocumentCallback implements IZegoDocumentCallback {
        // 上传文档
        @Override
        public void onUpload(int seq, int errorCode, ZegoDocumentModel documentErrorInfoList) {
            Logger.printLog(TAG, "onUpload() called with: seq = [" + seq + "], errorCode = [" + errorCode
                    + "], model = [" + documentErrorInfoList + "]");
            onUploadDocument(errorCode, documentErrorInfoList);
        }

        // 进入文件夹
        @Override
        public void onImport(int seq, int errorCode, ZegoDocumentModel[] documentList) {
            // On failure nothing is cached or pushed, so the next enterFolder for that id fetches
            // again.
            if (errorCode == 0) {
                List<ZegoDocumentWrapper> list = new ArrayList<>();
                for (ZegoDocumentModel model : documentList)
                    list.add(new ZegoDocumentWrapper(model));

                mFolderIdToDocuments.put(mEnteringFolderId, list);

                mFolderPath.push(mEnteringFolderId);
            }

            onEnterFolder(errorCode);
        }

        // 拉取我的文档列表
        @Override
        public void onGetMyDocuments(int seq, int errorCode, ZegoDocumentModel[] documentList) {
            Logger.printLog(TAG, "onGetMyDocuments() called with: seq = [" + seq + "], errorCode = [" + errorCode
                    + "], documentList = [" + Arrays.toString(documentList) + "]");
            onGetMyDocumentList(errorCode, documentList);
            // 如果现在是处于获取用户文档的状态，那么一旦回调来了肯定是不要请求了
            requestUserDocumentsFlag = false;
            // Runs after the flag is cleared, so pullCallback fires on whichever of the two list
            // replies arrives last.
            checkInitFlag();
        }

        // 删除文档
        @Override
        public void onDelete(int seq, int errorCode, String[] documentIdList) {
            Logger.printLog(TAG, "onDelete() called with: seq = [" + seq + "], errorCode = [" + errorCode
                    + "], documentIdList = [" + Arrays.toString(documentIdList) + "]");
            onDeleteDocument(errorCode, documentIdList);

        }

        // 拉取已打开的文档列表
        @Override
        public void onGetOpenedList(int seq, int errorCode, ZegoDocumentModel[] documentList) {
            Logger.printLog(TAG, "onGetOpenedList() called with: seq = [" + seq + "], errorCode = [" + errorCode
                    + "], documentList = [" + Arrays.toString(documentList) + "]");
            onGetOpenedDocumentList(errorCode, documentList);
            // 如果现在是处于获取已打开文档的状态，那么一旦回调来了肯定是不要请求了
            requestOpenedDocumentsFlag = false;
            // The same completion check as in onGetMyDocuments.
            checkInitFlag();
        }

        //打开文档
        @Override
        public void onOpen(int seq, int errorCode, ZegoDocumentModel documentInfo) {
            Logger.printLog(TAG, "onOpen() called with: seq = [" + seq + "], errorCode = [" + errorCode
                    + "], model = [" + documentInfo + "]");
            ZegoDocumentWrapper wrapper = null;
            if (documentInfo != null)
                wrapper = new ZegoDocumentWrapper(documentInfo);

            onOpenDocument(errorCode, wrapper);
            // Only opens started through openDocumentSdk have an entry here; the entry is removed
            // after its single call.
            IZegoAsyncActionCallback callback = mCallbackMap.get(seq);
            if (callback != null) {
                callback.onComplete(errorCode, wrapper);
                mCallbackMap.remove(seq);
            }
        }

        @Override
        public void onClose(int seq, int errorCode, String documentID) {
            Logger.printLog(TAG, "onClose() called with: seq = [" + seq + "], errorCode = [" + errorCode
                    + "], documentId = [" + documentID + "]");
            // 90001101 is reported to mOnCloseListener as success and handled as code 0 by
            // onCloseDocument.
            if (errorCode == 0 || errorCode == 90001101) {
                if (mOnCloseListener != null)
                    mOnCloseListener.onCloseSuccess(documentID);
            } else {
                if (mOnCloseListener != null)
                    mOnCloseListener.onCloseFailure(errorCode, documentID);
            }
            // Any other error code leaves the opened cache and the active id unchanged.
            onCloseDocument(errorCode == 90001101 ? 0 : errorCode, documentID);
        }

        /**
         * This reply and all the page, operator and permission methods below only log; they change
         * no cached state.
         */
        @Override
        public void onFlipPage(int seq, int errorCode, String documentId, int targetPage) {
            Logger.printLog(TAG, "onFlipPage() called with: seq = [" + seq + "], errorCode = [" + errorCode
                    + "], documentId = [" + documentId + "], targetPage = [" + targetPage + "]");
        }

        @Override
        public void onAddOperator(int seq, int errorCode, String documentId, String operatorId, int permissions) {
            Logger.printLog(TAG, "onAddOperator() called with: seq = [" + seq + "], errorCode = [" + errorCode
                    + "], documentId = [" + documentId + "], userId = [" + operatorId + "], permissions = ["
                    + permissions + "]");
        }

        @Override
        public void onRemoveOperator(int seq, int errorCode, String documentId, String operatorId) {
            Logger.printLog(TAG, "onRemoveOperator() called with: seq = [" + seq + "], errorCode = [" + errorCode
                    + "], documentId = [" + documentId + "], userId = [" + operatorId + "]");
        }

        @Override
        public void onSetPermissions(int seq, int errorCode, String documentId, String userId, int permissions) {
            Logger.printLog(TAG, "onSetPermissions() called with: seq = [" + seq + "], errorCode = [" + errorCode
                    + "], documentId = [" + documentId + "], userId = [" + userId + "], permissions = ["
                    + permissions + "]");
        }

        @Override
        public void onOpened(ZegoDocumentModel document) {
            Logger.printLog(TAG, "onOpened() called with: model = [" + document + "]");
            ZegoDocumentWrapper wrapper = new ZegoDocumentWrapper(document);
            // Opens made by others enter the same de-duplicated path with code 0, so the
            // listener's onOpenDocument also fires for them.
            onOpenDocument(0, wrapper);
        }

        @Override
        public void onClosed(String documentId) {
            Logger.printLog(TAG, "onClosed() called with: documentId = [" + documentId + "]");
            // Closes made by others update the cache but, unlike onClose, never reach
            // mOnCloseListener.
            onCloseDocument(0, documentId);
        }

        @Override
        public void onPageFlipped(String documentId, int targetPage) {
            Logger.printLog(TAG, "onPageFlipped() called with: documentId = [" + documentId + "], targetPage = [" + targetPage + "]");
        }

        @Override
        public void onOperatorAdded(String documentId, String operatorId, int permissions) {
            Logger.printLog(TAG, "onOperatorAdded() called with: documentId = [" + documentId + "], userId = [" + operatorId + "], permissions = [" + permissions + "]");
        }

        @Override
        public void onOperatorRemoved(String documentId, String operatorId) {
            Logger.printLog(TAG, "onOperatorRemoved() called with: documentId = [" + documentId + "], userId = [" + operatorId + "]");
        }

        @Override
        public void onPermissionsChanged(String documentId, String userId, int permissions) {
            Logger.printLog(TAG, "onPermissionsChanged() called with: documentId = [" + documentId + "], userId = [" + userId + "], permissions = [" + permissions + "]");
        }

    }

    /**
     * Holds the manager weakly; if the manager has been collected, replies are dropped.
     */
    private static class SharedFileCallback implements IZegoSharedFileCallback {
        private WeakReference<ZegoDocumentManager> mDocumentManager;

        SharedFileCallback(ZegoDocumentManager manager) {
            mDocumentManager = new WeakReference<>(manager);
        }

        @Override
        public void onGetList(int seq, int errorCode, String detail) {
            ZegoDocumentManager manager = mDocumentManager.get();
            if (manager != null)
                manager.onGetSharedFileList(errorCode, detail);
        }
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call.
     */
    private static class Instance {
        private static final ZegoDocumentManager INSTANCE = new ZegoDocumentManager();
    }

    public interface OnCloseListener {
        void onCloseSuccess(String documentId);

        void onCloseFailure(int errorCode, String documentId);
    }

    /**
     * True while at least one shared folder has been entered.
     */
    public boolean isInSharedFolder() {
        return mFolderPath.size() != 0;
    }

    /**
     * Returns "" at the root; inside a folder it returns the name recorded when that folder was
     * first entered.
     */
    public String getParentFolderName() {
        String parentFolderName = "";
        if (mFolderPath.size() > 0) {
            String folderId = mFolderPath.peek();
            parentFolderName = mFolderIdToParentFolderName.get(folderId);
        }
        return parentFolderName;
    }

    /**
     * onImportDocument reports the end of an enterFolder attempt, whether it succeeded or failed.
     */
    public interface IDocumentModelListener {
        void onMyDocumentListChanged();

        void onOpenedDocumentListChanged();

        void onActiveOpenedDocumentIdChanged();

        void onUploadDocument(int code, int documentCount);

        void onImportDocument(int code);

        void onOpenDocument(int code);

        void onDeleteDocument(int code);
    }
}
