/*
 * Singleton that holds the client-side state of a shared cloud disk and turns user actions into
 * requests on ZegoSharedFile. Each request returns a seq. A positive seq parks the caller's
 * callback in ListenerInfo until ZegoSharedFileCallback or a listing timeout passes the result to
 * invokeCallback. A seq of zero or less fails the callback at once with error -1. Successful
 * listings and deletes update the cached folder contents and folder names, and per-type folder
 * stacks track navigation. Uploads run through FileUploadHolder, whose listener callbacks create
 * the server file and replace the local placeholder with the server entry before notifying weakly
 * held observers; initManager must run first to register the SDK callback and seed each stack with
 * the root.
 */
package com.zego.zegosdk.manager.sharedfiles;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zego.appdc.sharedfile.IZegoSharedFileCallback;
import com.zego.appdc.sharedfile.ZegoSharedFile;
import com.zego.docs.callback.IZegoDocsCancelUploadCallback;
import com.zego.zegosdk.Logger.LogDynamicProxy;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.CommonResponse1;
import com.zego.zegosdk.manager.CommonStringResponse1;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareManager;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZegoSharedFileManager implements IFileUploadHolderListener {
    private static final String TAG = "ZegoSharedFileManager";
    /**
     * Cached server listings, keyed by sharing type and then by folder id; each value is the last
     * file_list parsed for that folder.
     */
    private Map<Integer, Map<String, List<SharedFileInfo>>> sharedFileInfoMap = new HashMap<>();
    /**
     * Local placeholders for files being uploaded, keyed by sharing type and then by parent folder
     * id; newest entries are kept at index 0.
     */
    private Map<Integer, Map<String, List<SharedFileInfo>>> uploadFileInfoMap = new HashMap<>();
    /**
     * Display names, keyed by sharing type and then by folder id; the root entry comes from
     * setRootFolderName and the others are added from listings.
     */
    private Map<Integer, Map<String, String>> folderInfo = new HashMap<>();
    /**
     * 根目录的folderId 始终为 ""
     */
    public final static String ROOT_FOLDER_ID = "";
    /**
     * Navigation path per sharing type: the top of each stack is the folder that
     * getCurrentFolderId reports, and the bottom is the root pushed by initManager.
     */
    private Stack<String> companyFolderIdStack = new Stack<>();
    private Stack<String> personalFolderIdStack = new Stack<>();
    private Stack<String> tempFolderIdStack = new Stack<>();

    private FileUploadHolder fileUploadHolder = new FileUploadHolder();
    /**
     * Observers are held weakly so registration does not keep them alive; cleared references are
     * pruned in notifyFileUploadListObserver.
     */
    private Set<WeakReference<IFileUploadListCallback>> fileUploadListObservers = new HashSet<>();
    private FileCacheHolder fileCacheHolder = new FileCacheHolder();

    private ZegoSharedFileManager() {
    }

    public static ZegoSharedFileManager getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        private static final ZegoSharedFileManager INSTANCE = new ZegoSharedFileManager();
    }

    /**
     * The SDK callback is wrapped in a logging proxy before registration. Each stack is reset to
     * hold only the root, so navigation always starts at the top level. The manager also registers
     * itself as the listener that FileUploadHolder reports upload progress to.
     */
    public void initManager() {
        IZegoSharedFileCallback zegoSharedFileCallback = new ZegoSharedFileCallback();
        IZegoSharedFileCallback finalZegoSharedFileCallback = LogDynamicProxy.getLogProxy(
                zegoSharedFileCallback, IZegoSharedFileCallback.class);
        ZegoSharedFile.getInstance().registerCallback(finalZegoSharedFileCallback);
        companyFolderIdStack.clear();
        personalFolderIdStack.clear();
        tempFolderIdStack.clear();
        personalFolderIdStack.push(ROOT_FOLDER_ID);
        companyFolderIdStack.push(ROOT_FOLDER_ID);
        tempFolderIdStack.push(ROOT_FOLDER_ID);
        fileUploadHolder.setFileUploadHolderListener(this);
    }

    /**
     * Creates the name map for the type on first use. addSharedFileInfoList and the delete methods
     * later read and write this same map, so it should exist before folders are listed.
     */
    public void setRootFolderName(int sharedType, String rootFolderName) {
        Map<String, String> map = folderInfo.get(sharedType);
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(ROOT_FOLDER_ID, rootFolderName);
        folderInfo.put(sharedType, map);
    }

    /**
     * Unregisters the SDK callback by passing null, drops every cache, and cancels all running
     * uploads and file caching. The stacks are then seeded with the root again, so
     * getCurrentFolderId keeps working after teardown.
     */
    public void uninitManager() {
        ZegoSharedFile.getInstance().registerCallback(null);
        folderInfo.clear();
        sharedFileInfoMap.clear();
        uploadFileInfoMap.clear();
        fileUploadHolder.cancelAllUpload();
        fileCacheHolder.cancelAllCache();
        companyFolderIdStack.clear();
        personalFolderIdStack.clear();
        tempFolderIdStack.clear();
        personalFolderIdStack.push(ROOT_FOLDER_ID);
        companyFolderIdStack.push(ROOT_FOLDER_ID);
        tempFolderIdStack.push(ROOT_FOLDER_ID);
    }


    /**
     * Pending request callbacks, created lazily by getListenerInfo.
     */
    ListenerInfo mListenerInfo;

    ListenerInfo getListenerInfo() {
        if (mListenerInfo != null) {
            return mListenerInfo;
        }
        mListenerInfo = new ListenerInfo();
        return mListenerInfo;
    }

    /**
     * Stores the callback under the seq the SDK returned. invokeCallback later finds it by that
     * seq and removes it after the first delivery.
     */
    private void addSeqAndCallback(CommonStringResponse1 response, int seq) {
        if (getListenerInfo().sharedFileCallbacks == null) {
            getListenerInfo().sharedFileCallbacks = new HashMap<>();
        }
        getListenerInfo().sharedFileCallbacks.put(seq, response);
    }

    static class ListenerInfo {
        HashMap<Integer, CommonStringResponse1> sharedFileCallbacks;
    }


    /**
     * Builds {"file_info":{"parent_id","name","type","size"}} for createFile. If a put throws, the
     * partly filled object is still returned.
     */
    private JSONObject generateFileInfoJson(String fileName, String parentFolder, long fileType, long fileSize) {
        JSONObject fileInfoJson = new JSONObject();
        try {
            JSONObject fileInfo = new JSONObject();
            fileInfo.put("parent_id", parentFolder);
            fileInfo.put("name", fileName);
            fileInfo.put("type", fileType);
            fileInfo.put("size", fileSize);
            fileInfoJson.put("file_info", fileInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileInfoJson;
    }


    /*
       创建文件夹
     */
    public void createFolder(int sharedFileType, String folderName, CommonStringResponse1 response) {
        // The parent is the folder that is current when the call is made, not when the reply
        // arrives.
        JSONObject requestJson = new JSONObject();
        try {
            JSONObject fileInfo = new JSONObject();
            fileInfo.put("parent_id", getCurrentFolderId(sharedFileType));
            fileInfo.put("name", folderName);
            requestJson.put("file_info", fileInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The wrapper only adds a null check on the caller's response, so the caller may pass null
        // here.
        createFolderInner(sharedFileType, requestJson.toString(), ((seq, error, jsonResult) -> {
            if (response != null) {
                response.onCommonResult(seq, error, jsonResult);
            }
        }));
    }


    /**
     * A seq of zero or less means the SDK did not issue the request, so the response fires
     * synchronously with error -1 and an empty result. The response is used without a null check.
     */
    private void createFolderInner(int sharedFileType, String fileInfoJSON, CommonStringResponse1 response) {
        Logger.i(TAG, "createFolderInner() called with: sharedFileType = [" + sharedFileType + "], fileInfoJSON = [" + fileInfoJSON + "], response = [" + response + "]");
        int seq = ZegoSharedFile.getInstance().createFolder(sharedFileType, fileInfoJSON);
        if (seq <= 0) {
            response.onCommonResult(seq, -1, "");
        } else {
            addSeqAndCallback(response, seq);
        }
    }

    /*
       创建文件
     */
    public void createFile(int sharedFileType, String zegoDocsFileId, String fileInfoJSON, CommonStringResponse1 response) {
        Logger.i(TAG, "createFile() called with: sharedFileType = [" + sharedFileType + "], zegoDocsFileId = [" + zegoDocsFileId + "], fileInfoJSON = [" + fileInfoJSON + "], response = [" + response + "]");
        int seq = ZegoSharedFile.getInstance().createFile(sharedFileType, zegoDocsFileId, fileInfoJSON);
        if (seq <= 0) {
            response.onCommonResult(seq, -1, "");
        } else {
            addSeqAndCallback(response, seq);
        }
    }

    /*
       查询文件夹
     */
    public void listFolder(int sharedFileType, String fileId, CommonStringResponse1 response) {
        // On success, the file_list array is parsed with Gson and cached under fileId. A missing
        // or null array is cached as an empty list. The caller's response always gets the original
        // seq, error and JSON, even when parsing fails or the request timed out with error -1.
        listFolderInner(sharedFileType, fileId, (seq, error, jsonResult) -> {
            if (error == 0 && ZegoJavaUtil.strHasContent(jsonResult)) {
                try {
                    JsonObject jsonObject = new JsonParser().parse(jsonResult).getAsJsonObject();
                    if (jsonObject.has("file_list")) {
                        JsonElement jsonElement = jsonObject.get("file_list");
                        List<SharedFileInfo> sharedFileInfoList = ZegoSdkManager.gson.fromJson(jsonElement, new TypeToken<List<SharedFileInfo>>() {
                        }.getType());
                        if (sharedFileInfoList == null) {
                            sharedFileInfoList = new ArrayList<>();
                        }
                        addSharedFileInfoList(sharedFileType, fileId, sharedFileInfoList);
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "listFolder() Exception ");
                    e.printStackTrace();
                }
            }
            if (response != null) {
                response.onCommonResult(seq, error, jsonResult);
            }
        });
    }

    /**
     * Requests one listing with page 0 and count 0, sorted by timestamp in descending order.
     */
    private void listFolderInner(int sharedFileType, String fileId, CommonStringResponse1 response) {
        Logger.i(TAG, "listFolderInner() called with: sharedFileType = [" + sharedFileType + "], fileId = [" + fileId + "], response = [" + response + "]");
        JSONObject params = new JSONObject();
        try {
            params.put("file_id", fileId);
            params.put("page", 0);
            params.put("count", 0);
            params.put("sort_by", "timestamp");
            params.put("sort_order", "descend");
        } catch (Exception e) {
            e.printStackTrace();
        }
        int seq = ZegoSharedFile.getInstance().listFolder(sharedFileType, params.toString());
        if (seq <= 0) {
            response.onCommonResult(seq, -1, "");
        } else {
            addSeqAndCallback(response, seq);
            final int finalSeq = seq;
            // Timeout guard: after 5000 ms on the main looper, invokeCallback is called with -1
            // and "time out". Because invokeCallback removes the callback after its first
            // delivery, only one of the real reply and the timeout reaches the response. Whichever
            // comes later finds no entry and is only logged.
            new Handler(Looper.getMainLooper()).postDelayed(() -> invokeCallback(finalSeq, -1, "time out"), 5000);
        }
    }

    /*
       文件重命名
     */
    public void rename(int sharedFileType, String fileInfoJSON, CommonStringResponse1 response) {
        int seq = ZegoSharedFile.getInstance().rename(sharedFileType, fileInfoJSON);
        if (seq <= 0) {
            response.onCommonResult(seq, -1, "");
        } else {
            addSeqAndCallback(response, seq);
        }
    }

    /*
       移动文件
     */
    public void move(int sharedFileType, String fileId, String destParentFileId, CommonStringResponse1 response) {
        int seq = ZegoSharedFile.getInstance().move(sharedFileType, fileId, destParentFileId);
        if (seq <= 0) {
            response.onCommonResult(seq, -1, "");
        } else {
            addSeqAndCallback(response, seq);
        }
    }

    /**
     * 删除文件
     */
    public void deleteFile(int sharedFileType, SharedFileInfo fileInfo, CommonStringResponse1 response) {
        // The request body is {"file_id_list":[id]}, a plain id array. deleteFileList sends a
        // different shape with file and parent ids.
        JSONObject t0 = new JSONObject();
        JSONArray fileIdArray = new JSONArray();
        fileIdArray.put(fileInfo.getFile_info().getId());
        try {
            t0.put("file_id_list", fileIdArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fileIdListJSON = t0.toString();

        // Captured before the request, because the user may enter or leave folders before the
        // reply arrives.
        final String deleteFolderId = getCurrentFolderId(sharedFileType);
        deleteInner(sharedFileType, fileIdListJSON, ((seq, error, jsonResult) -> {
            if (error == 0) {
                List<SharedFileInfo> sharedFileInfoList = getFolderFiles(sharedFileType, deleteFolderId);
                // 268435456: folder type
                if (fileInfo.getFile_info().getType() == 268435456) {
                    // The folder's name entry is dropped so getFolderName no longer resolves the
                    // deleted folder.
                    folderInfo.get(sharedFileType).remove(fileInfo.getFile_info().getId());
                }
                // The cached list for the folder that was current when deleteFile was called must
                // exist.
                removeById(sharedFileInfoList, fileInfo);
            }
            if (response != null) {
                response.onCommonResult(seq, error, jsonResult);
            }
        }));
    }

    /**
     * 删除上传中文件
     */
    public void deleteUploadingFile(List<SharedFileInfo> fileList, int sharedFileType) {
        // Only uploads under the current folder are considered. If nothing has ever been uploaded
        // for this type or folder, the method returns without cancelling anything.
        Map<String, List<SharedFileInfo>> map = uploadFileInfoMap.get(sharedFileType);
        if (map == null) {
            return;
        }

        String curFolderId = getCurrentFolderId(sharedFileType);
        List<SharedFileInfo> list = map.get(curFolderId);
        if (list == null) {
            return;
        }
        for (SharedFileInfo fileInfo : fileList) {
            // Only entries whose upload is still running are cancelled through the holder;
            // finished or failed placeholders are just dropped by removeAll below.
            if (fileInfo.uploadStatusInfo.process()) {
                // cancelUpload also removes the placeholder by uploadId, before removeAll runs.
                cancelUpload(sharedFileType, curFolderId, fileInfo.uploadId, (seq, error) -> {
                    Logger.i(TAG, "onCancelUpload()  : seq = " + seq + ", errorCode = " + error);
                });

            }
        }
        list.removeAll(fileList);

    }


    // 删除文件列表
    public void deleteFileList(int sharedFileType, List<SharedFileInfo> sharedFileInfoList, CommonStringResponse1 response) {
        // Splits the caller's list: cloud-disk entries go into the delete request, and the rest
        // stay in the passed list as local upload placeholders. The passed list is modified.
        JSONArray fileIdArray = new JSONArray();
        List<SharedFileInfo> remoteSharedFileInfoList = new ArrayList<>();
        int size = sharedFileInfoList.size();
        SharedFileInfo sharedFileInfo;
        // Iterating backwards keeps the indexes of the entries not yet visited valid after
        // remove(i). For example, [U1, C1, U2, C2] leaves the input as [U1, U2] and
        // remoteSharedFileInfoList as [C2, C1].
        for (int i = size - 1; i >= 0; i--) {
            sharedFileInfo = sharedFileInfoList.get(i);
            if (sharedFileInfo.isCloudDiskFile()) {
                JSONObject fileIdJSON = new JSONObject();
                try {
                    fileIdJSON.put("file_id", sharedFileInfo.getFile_info().getId());
                    fileIdJSON.put("parent_file_id", sharedFileInfo.getFile_info().getParent_id());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fileIdArray.put(fileIdJSON);
                sharedFileInfoList.remove(i);
                remoteSharedFileInfoList.add(sharedFileInfo);
            }
        }

        // Whatever remains in the input list is treated as an upload to cancel or drop.
        deleteUploadingFile(sharedFileInfoList,sharedFileType);
        // With only local entries, no server request is made and the response is told seq 0, error
        // 0 and "ok" right away.
        if (fileIdArray.length() == 0) {
            if (response != null) {
                response.onCommonResult(0, 0, "ok");
            }
            return;
        }

        JSONObject t0 = new JSONObject();
        try {
            // Body shape: {"file_list":[{"file_id","parent_file_id"},...]}.
            t0.put("file_list", fileIdArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String fileListJSON = t0.toString();

        final String deleteFolderId = getCurrentFolderId(sharedFileType);
        deleteInner(sharedFileType, fileListJSON, (seq, error, jsonResult) -> {
            if (error == 0) {
                // The entries are removed from the folder that was current when deleteFileList was
                // called, not whatever folder is current when the result arrives.
                List<SharedFileInfo> sharedFileInfoList2 = getFolderFiles(sharedFileType, deleteFolderId);
                for (int i = 0; i < remoteSharedFileInfoList.size(); i++) {
                    SharedFileInfo fileInfo = remoteSharedFileInfoList.get(i);
                    // 268435456: folder type
                    if (fileInfo.getFile_info().getType() == 268435456) {
                        folderInfo.get(sharedFileType).remove(fileInfo.getFile_info().getId());
                    }
                    removeById(sharedFileInfoList2, fileInfo);
                }
            }

            if (response != null) {
                response.onCommonResult(seq, error, jsonResult);
            }
        });


    }

    /**
     * Shared by both delete paths. A refused request reports a null result, whereas the other
     * request helpers report an empty string.
     */
    private void deleteInner(int sharedFileType, String fileIdListJSON, CommonStringResponse1 response) {
        Logger.i(TAG, "deleteInner() called with: sharedFileType = [" + sharedFileType + "], fileIdListJSON = [" + fileIdListJSON + "], response = [" + response + "]");
        int seq = ZegoSharedFile.getInstance().delete(sharedFileType, fileIdListJSON);
        if (seq <= 0) {
            response.onCommonResult(seq, -1, null);
        } else {
            addSeqAndCallback(response, seq);
        }
    }

    /*
       分享
     */
    public void share(int sharedFileType, String fileId, long flag, CommonStringResponse1 response) {
        // The wrapper only null-checks response. flag is forwarded to the SDK unchanged.
        shareInner(sharedFileType, fileId, flag, ((seq, error, jsonResult) -> {
            if (response != null) {
                response.onCommonResult(seq, error, jsonResult);
            }
        }));
    }

    private void shareInner(int sharedFileType, String fileId, long flag, CommonStringResponse1 response) {
        int seq = ZegoSharedFile.getInstance().share(sharedFileType, fileId, flag);
        if (seq <= 0) {
            response.onCommonResult(seq, -1, "");
        } else {
            addSeqAndCallback(response, seq);
        }
    }

    /**
     * Replaces the cached listing for the folder while keeping UI state. Each new entry whose id
     * matches an old cached entry inherits its checked flag and cacheStatusInfo. For example, if
     * old A is checked and the new list is [A, B], the new A comes in checked and B unchecked.
     */
    public void addSharedFileInfoList(int sharedType, String folderId, List<SharedFileInfo> remoteFileInfoList) {
        Logger.i(TAG, "addSharedFileInfoList()  : sharedType = " + sharedType + ", folderId = " + folderId + ", remoteFileInfoList = " + remoteFileInfoList);
        if (!sharedFileInfoMap.containsKey(sharedType)) {
            HashMap<String, List<SharedFileInfo>> map = new HashMap<>();
            sharedFileInfoMap.put(sharedType, map);
        }
        Map<String, List<SharedFileInfo>> map = sharedFileInfoMap.get(sharedType);
        List<SharedFileInfo> curSharedFileInfoList = map.get(folderId);
        if (curSharedFileInfoList != null && curSharedFileInfoList.size() > 0) {
            for (SharedFileInfo newSharedFileInfo : remoteFileInfoList) {
                for (SharedFileInfo oldSharedFileInfo : curSharedFileInfoList) {
                    if (oldSharedFileInfo.getFile_info().getId().equals(newSharedFileInfo.getFile_info().getId())) {
                        newSharedFileInfo.setChecked(oldSharedFileInfo.isChecked());
                        newSharedFileInfo.cacheStatusInfo = oldSharedFileInfo.cacheStatusInfo;
                    }
                }
            }
        }

        // The new list object replaces the old one. References obtained earlier from
        // getFolderFiles then point to the stale list.
        map.put(folderId, remoteFileInfoList);


        for (int i = 0; i < remoteFileInfoList.size(); i++) {
            SharedFileInfo.FileInfo fileInfo = remoteFileInfoList.get(i).getFile_info();
            // 268435456: folder type
            if (fileInfo.getType() == 268435456) {
                // Folder names are added to the name map that setRootFolderName created for this
                // type.
                folderInfo.get(sharedType).put(fileInfo.getId(), fileInfo.getName());
            }
        }
    }

    /**
     * 添加上传文件
     */
    public void addUploadFile(int sharedType, String folderId, SharedFileInfo uploadFile) {
        Map<String, List<SharedFileInfo>> map = uploadFileInfoMap.get(sharedType);
        if (map == null) {
            map = new HashMap<>();
            uploadFileInfoMap.put(sharedType, map);
        }
        List<SharedFileInfo> list = map.get(folderId);
        if (list == null) {
            list = new ArrayList<>();
            map.put(folderId, list);
        }
        // Inserting at index 0 keeps the most recent upload first in
        // getFolderFilesWithPendingUploads.
        list.add(0, uploadFile);
    }


    /**
     * 获取上传中文件
     */
    public List<SharedFileInfo> getUploadFiles(int sharedType, String folderId) {
        // Never returns null. When nothing is stored, a fresh empty list is returned, and adding
        // to it does not register uploads.
        Map<String, List<SharedFileInfo>> map2 = uploadFileInfoMap.get(sharedType);
        if (map2 == null) {
            return new ArrayList<>();
        }
        List<SharedFileInfo> res = map2.get(folderId);
        if (res == null) {
            res = new ArrayList<>();
        }
        return res;
    }

    /**
     * Scans every type and folder. It returns true as soon as one local (non-cloud-disk)
     * placeholder reports its upload as still in process.
     */
    public boolean hasUploadedFiles() {
        for (Map<String, List<SharedFileInfo>> map : uploadFileInfoMap.values()) {
            for (List<SharedFileInfo> list : map.values()) {
                if (list != null) {
                    for (SharedFileInfo fileInfo : list) {
                        if (!fileInfo.isCloudDiskFile() && fileInfo.uploadStatusInfo.process()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * 获取最新的文件列表
     */
    public List<SharedFileInfo> getCurrentPersonalFolderFiles() {
        // Sharing types 0, 1 and 2 match the branches of getFolderStack. These return null when
        // that type has never been listed.
        return getFolderFiles(0, getCurrentFolderId(0));
    }

    public List<SharedFileInfo> getCurrentCompanyFolderFiles() {
        return getFolderFiles(1, getCurrentFolderId(1));
    }

    public List<SharedFileInfo> getCurrentTempFolderFiles() {
        return getFolderFiles(2, getCurrentFolderId(2));
    }

    /**
     * Returns the live cached list, or null if the type or folder was never listed. The delete
     * callbacks modify the returned list in place.
     */
    public List<SharedFileInfo> getFolderFiles(int sharedType, String folderId) {
        Map<String, List<SharedFileInfo>> map = sharedFileInfoMap.get(sharedType);
        if (map == null) {
            return null;
        }
        return map.get(folderId);
    }

    /**
     * Builds a new list with the upload placeholders first and the server listing after them. For
     * example, uploads [u2, u1] and listing [F1, d1] give [u2, u1, F1, d1]. Changing the result
     * does not touch either cache.
     */
    public List<SharedFileInfo> getFolderFilesWithPendingUploads(int sharedType, String curFolderId) {
        List<SharedFileInfo> list1 = getUploadFiles(sharedType, curFolderId);
        List<SharedFileInfo> list2 = getFolderFiles(sharedType, curFolderId);
        List<SharedFileInfo> list = new ArrayList<>();
        if (list1 != null) {
            list.addAll(list1);
        }
        if (list2 != null) {
            list.addAll(list2);
        }
        return list;
    }


    // 0: personal, 1: company, otherwise temp
    public Stack<String> getFolderStack(int sharedType) {
        if (sharedType == 0) {
            return personalFolderIdStack;
        }
        if (sharedType == 1) {
            return companyFolderIdStack;
        }
        return tempFolderIdStack;
    }

    /**
     * 当前所处的文件路径
     */
    public String getCurrentFolderId(int sharedType) {
        // An empty stack, for example after folderBack pops the root, yields the root id.
        String curFolderId = "";
        Stack<String> stack = getFolderStack(sharedType);
        if (stack.size() > 0) {
            curFolderId = stack.peek();
        }
        Logger.i(TAG, "getCurrentFolderId() curFolderId = " + curFolderId);
        return curFolderId;
    }

    // 上一级文件夹
    public String getCurrentParentFolderId(int sharedType) {
        // Peeks one level below the top by popping two ids and pushing them back in order, so the
        // stack ends unchanged. For example, [root, A, B] returns A, while a stack holding only
        // the root returns the root value.
        Stack<String> stack = getFolderStack(sharedType);
        String parentFolderId = "";
        if (stack.size() > 0 && stack.size() > 1) {
            String topFolderId = stack.pop();
            parentFolderId = stack.pop();
            stack.push(parentFolderId);
            stack.push(topFolderId);
        }
        return parentFolderId;
    }

    /**
     * Returns null when the type's map exists but has no entry for folderId.
     */
    public String getFolderName(int sharedType, String folderId) {
        String folderName = "";
        Map<String, String> map = folderInfo.get(sharedType);
        if (map != null) {
            folderName = map.get(folderId);
        }
        return folderName;
    }

    /*enter folder */
    public void enterFolder(int sharedFileType, String folderId, CommonStringResponse1 response) {
        // listFolder already caches the listing. This callback parses it again and pushes folderId
        // only after a successful reply. After an error, including the 5000 ms timeout, the
        // current folder stays where it was.
        listFolder(sharedFileType, folderId, (seq, error, jsonResult) -> {
            if (error == 0) {
                if (ZegoJavaUtil.strHasContent(jsonResult)) {
                    try {
                        JsonObject jsonObject = JsonParser.parseString(jsonResult).getAsJsonObject();
                        if (jsonObject.has("file_list")) {
                            JsonElement jsonElement = jsonObject.get("file_list");
                            List<SharedFileInfo> sharedFileInfoList = ZegoSdkManager.gson.fromJson(jsonElement, new TypeToken<List<SharedFileInfo>>() {
                            }.getType());
                            if (sharedFileInfoList == null) {
                                sharedFileInfoList = new ArrayList<>();
                            }
                            addSharedFileInfoList(sharedFileType, folderId, sharedFileInfoList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                Stack<String> stack = getFolderStack(sharedFileType);
                stack.push(folderId);
            }
            if (response != null) {
                response.onCommonResult(seq, error, jsonResult);
            }
        });
    }

    /**
     * No server call is made. The parent's cached listing stays as it was last fetched.
     */
    public void folderBack(int sharedType) {
        Stack<String> stack = getFolderStack(sharedType);
        if (!stack.empty()) {
            stack.pop();
        }

    }

    /**
     * 打开文件/课件
     */
    public void openFile(int sharedFileType, SharedFileInfo sharedFileInfo, CommonResponse1<ZegoCoursewareWrapper> response) {
        // A courseware that is already open for this file is reused. It is switched into sharing
        // state and reported with seq 0 and error 0. Otherwise opening is handed to
        // ZegoCoursewareManager together with the response.
        ZegoCoursewareWrapper coursewareWrapper = ZegoCoursewareManager.getInstance().getCoursewareByFileId(sharedFileInfo.getFile_info().getId());
        if (coursewareWrapper != null) {
            switchDocument(coursewareWrapper, true);
            if (response != null) {
                response.onCommonResult(0, 0, coursewareWrapper);
            }
            return;
        }
        ZegoCoursewareManager.getInstance().openCourseware(sharedFileType, sharedFileInfo, response);
    }

    /**
     * 打开文件/课件
     *
     * @param openInSharingState 切换文档，是否要进入sharing状态
     */
    public void switchDocument(ZegoCoursewareWrapper courseware, boolean openInSharingState) {
        Logger.i(TAG, "switchDocument() called with: courseware = [" + courseware + "], sharing = [" + openInSharingState + "]");
        //打开的课件和当前一致，直接return
        if (ZegoRoomManager.getInstance().isRoomInSharingState()) {
            ZegoCoursewareWrapper activeCourseware = ZegoCoursewareManager.getInstance().getActiveCourseWare();
            if (activeCourseware != null && activeCourseware.getModuleId() == courseware.getModuleId()) {
                return;
            }
        }
        // The module id is passed as its decimal string form, for example 12 becomes "12".
        ZegoRoomManager.getInstance().setCurrentSharingModule(courseware.getModuleId() + "");
        // The sharing state is written only when it differs from the requested one.
        if (ZegoRoomManager.getInstance().isRoomInSharingState() != openInSharingState) {
            ZegoRoomManager.getInstance().setRoomSharingState(openInSharingState);
        }
    }

    /**
     * Routes every SDK result to invokeCallback by seq. onMove and onDelete carry no payload, so
     * their callbacks receive null as the result.
     */
    private class ZegoSharedFileCallback implements IZegoSharedFileCallback {

        @Override
        public void onCreateFolder(int seq, int errCode, String jsonResult) {
            invokeCallback(seq, errCode, jsonResult);
        }

        @Override
        public void onCreateFile(int seq, int errCode, String jsonResult) {
            // Before dispatch, an analytics event records the upload result with the meeting
            // token, the company id of the current account and the error code.
            String companyId = String.valueOf(ZegoEntryManager.getInstance().getCurrentAccountInfo().getCompanyId());
            ZegoAnalytics.track("Meetingroom_Files_Upload_Result", new String[]{"meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(), "company_id", companyId, "error_code", String.valueOf(errCode)});
            invokeCallback(seq, errCode, jsonResult);
        }

        @Override
        public void onListFolder(int seq, int errCode, String jsonResult) {
            invokeCallback(seq, errCode, jsonResult);
        }

        @Override
        public void onRename(int seq, int errCode, String jsonResult) {
            invokeCallback(seq, errCode, jsonResult);
        }

        @Override
        public void onMove(int seq, int errCode) {
            invokeCallback(seq, errCode, null);
        }

        @Override
        public void onDelete(int seq, int errCode) {
            invokeCallback(seq, errCode, null);
        }

        @Override
        public void onShare(int seq, int errCode, String jsonResult) {
            invokeCallback(seq, errCode, jsonResult);
        }
    }

    /**
     * Delivers each seq at most once: the callback runs and is then removed. Unknown or already
     * delivered seqs, such as a reply that arrives after the listing timeout, are only logged.
     */
    private void invokeCallback(int seq, int errCode, String jsonResult) {
        HashMap<Integer, CommonStringResponse1> map = getListenerInfo().sharedFileCallbacks;
        if (map != null) {
            CommonStringResponse1 callback = map.get(seq);
            if (callback != null) {
                callback.onCommonResult(seq, errCode, jsonResult);
                map.remove(seq);
            } else {
                Logger.w(TAG, "invokeCallback()  : seq = " + seq + ", error = " + errCode + ", jsonResult = " + jsonResult);
            }
        }
    }


    /**
     * The holder starts the upload and returns its id. That id also becomes the placeholder's file
     * id, which removeById-style matching and cancelUpload rely on. The name is the last "/"
     * segment of the path, so "/sdcard/docs/report.pdf" shows as "report.pdf".
     */
    public void uploadFile(String file, String folderId, int sharedType) {
        Logger.i(TAG, "uploadFile()  : file = " + file + ", parentFolderId = " + folderId + ", sharedFileType = " + sharedType);
        int uploadId = fileUploadHolder.uploadFile(file, folderId, sharedType);

        SharedFileInfo uploadFile = new SharedFileInfo();
        uploadFile.uploadId = uploadId;
        uploadFile.getFile_info().setId(String.valueOf(uploadId));
        uploadFile.getFile_info().setParent_id(folderId);
        uploadFile.setFilePath(file);
        uploadFile.getFile_info().setType(ShareFileSupportType.getFileType(file));
        String[] str = file.split("/");
        String fileName = str[str.length - 1];
        uploadFile.getFile_info().setName(fileName);
        uploadFile.getFile_info().setTimestamp(System.currentTimeMillis());
        // The placeholder goes into the upload cache for folderId, not into the server listing.
        // onFileUploadComplete swaps it for the server entry.
        addUploadFile(sharedType, folderId, uploadFile);
    }


    /**
     * The new upload is started before the cache checks. An early return below therefore leaves
     * that upload running without an updated placeholder.
     */
    public void reUploadFile(SharedFileInfo uploadFileInfo, String curFolderId, int sharedFileType) {
        Logger.i(TAG, "reUploadFile()  : uploadFile = " + uploadFileInfo + ", parentFolderId = " + curFolderId + ", sharedFileType = " + sharedFileType);
        String filePath = uploadFileInfo.getFilePath();
        int uploadId = fileUploadHolder.uploadFile(filePath, curFolderId, sharedFileType);

        Map<String, List<SharedFileInfo>> stringListMap = uploadFileInfoMap.get(sharedFileType);
        if (stringListMap == null) {
            Logger.w(TAG, "reUploadFile() stringListMap is null");
            return;
        }
        // resetForUpload is given the new uploadId. Entries in the folder's list that carry that
        // id are then replaced by this object.
        uploadFileInfo.resetForUpload(uploadId);

        List<SharedFileInfo> uploadingFileList = stringListMap.get(curFolderId);
        if (uploadingFileList == null) {
            Logger.w(TAG, "reUploadFile()  list is null");
            return;
        }
        int size = uploadingFileList.size();
        for (int i = size - 1; i >= 0; i--) {
            SharedFileInfo fileInfo = uploadingFileList.get(i);
            if (fileInfo.uploadId == uploadId) {
                uploadingFileList.set(i, uploadFileInfo);
            }
        }
    }


    @Override
    public void onQueryFileInfoSucc(int uploadId, int sharedFileType, String folderId, String fileName, String zegodocsFileId, long fileType, long fileSize, CommonStringResponse1 response) {
        JSONObject fileInfoJSON = generateFileInfoJson(fileName, folderId, fileType, fileSize);
        createFile(sharedFileType, zegodocsFileId, fileInfoJSON.toString(), response);
    }

    @Override
    public void onFileUploadComplete(int uploadId, int sharedFileType, String curFolderId, String jsonResult) {
        // Expects listFolder or enterFolder to have cached a list for this type and folder before
        // the upload completes. Without one, the new entry is not inserted here.
        Map<String, List<SharedFileInfo>> folderMap = sharedFileInfoMap.get(sharedFileType);
        // The lookup is done before parsing, so the insertion below uses whatever list is cached
        // when the upload completes.
        List<SharedFileInfo> list = folderMap != null ? folderMap.get(curFolderId) : null;
        try {
            SharedFileInfo item = ZegoSdkManager.gson.fromJson(jsonResult, SharedFileInfo.class);
            if (item != null) {
                // The placeholder is removed first so that its checked flag can be passed on to
                // the server entry.
                boolean checked = removeUploadFile(sharedFileType, curFolderId, uploadId);
                item.setChecked(checked);
                if (list.size() != 0) {
                    boolean haveInsert = false;
                    // Folders stay on top: the new file goes before the first non-folder entry.
                    // For example, [F1, F2, d1] becomes [F1, F2, new, d1]. A list of only folders,
                    // or an empty list, gets it appended at the end.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getFile_info().isFolder()) {
                            continue;
                        } else {
                            list.add(i, item);
                            haveInsert = true;
                            break;
                        }
                    }
                    if (!haveInsert) {
                        list.add(item);
                    }
                } else {
                    list.add(item);
                }
            } else {
                Logger.w(TAG, "onFileUploadComplete() sharedFileInfo is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "onFileUploadComplete() ,uploadFile: " + uploadId);
        // Observers are notified whether or not the insertion succeeded, so they can re-read
        // getFolderFilesWithPendingUploads.
        notifyFileUploadListObserver();
    }

    /**
     * 取消上传
     */
    public void cancelUpload(int sharedType, String curFolderId, int uploadId, IZegoDocsCancelUploadCallback callback) {
        // The placeholder is dropped before the holder cancels, so the list no longer shows the
        // file even if the cancel result arrives later or reports an error.
        removeUploadFile(sharedType, curFolderId, uploadId);
        fileUploadHolder.cancelUpload(uploadId, callback);
    }

    /**
     * A listing answered meanwhile may have replaced the cached list with new objects, so a deleted
     * entry is matched by its file id, not by identity.
     */
    private static void removeById(List<SharedFileInfo> list, SharedFileInfo fileInfo) {
        Iterator<SharedFileInfo> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getFile_info().getId().equals(fileInfo.getFile_info().getId())) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes every placeholder with this uploadId and returns the checked flag of the last one
     * removed, or false if none matched.
     */
    private boolean removeUploadFile(int sharedType, String folderId, long uploadId) {
        List<SharedFileInfo> list = getUploadFiles(sharedType, folderId);
        if (list != null) {
            boolean checked = false;
            Iterator<SharedFileInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                SharedFileInfo item = iterator.next();
                if (item.uploadId == uploadId) {
                    checked = item.isChecked();
                    iterator.remove();
                }
            }
            return checked;
        }
        return false;
    }

    public void fillFileUploadStatusInfo(int sharedFileType, FileUploadStatusInfo fileUploadStatusInfo) {
        fileUploadHolder.fillFileUploadStatusInfo(sharedFileType, fileUploadStatusInfo);
    }

    /**
     * Duplicates are detected by identity against the live referents, so registering the same
     * observer twice keeps one entry.
     */
    public void addFileUploadListObserver(IFileUploadListCallback observer) {
        Logger.i(TAG, "addFileUploadListObserver() " + Thread.currentThread().getId());
        if (observer == null) {
            return;
        }
        boolean exist = false;
        for (WeakReference<IFileUploadListCallback> weakObserver : fileUploadListObservers) {
            if (weakObserver.get() == observer) {
                exist = true;
            }
        }
        if (!exist) {
            WeakReference<IFileUploadListCallback> ref = new WeakReference<>(observer);
            Logger.i(TAG, "addFileUploadListObserver() observer:" + ref);
            fileUploadListObservers.add(ref);
        }
    }

    public void removeFileUploadListObserver(IFileUploadListCallback observer) {
        Logger.i(TAG, "removeFileUploadListObserver() " + Thread.currentThread().getId());
        if (observer == null) {
            return;
        }
        // Removing through the iterator avoids a ConcurrentModificationException on the set.
        Iterator<WeakReference<IFileUploadListCallback>> iterator = fileUploadListObservers.iterator();
        while (iterator.hasNext()) {
            IFileUploadListCallback weakObserver = iterator.next().get();
            if (weakObserver == observer) {
                Logger.i(TAG, "removeFileUploadListObserver() observer:" + observer);
                iterator.remove();
            }
        }
    }

    private void notifyFileUploadListObserver() {
        Logger.w(TAG, "notifyFileUploadListObserver() " + Thread.currentThread().getId());
        // Cleared references are collected and removed after the loop, because removing from the
        // set while the for-each loop walks it would throw.
        Set<WeakReference<IFileUploadListCallback>> invalidObserver = new HashSet<>();
        for (WeakReference<IFileUploadListCallback> observer : fileUploadListObservers) {
            if (observer.get() == null) {
                invalidObserver.add(observer);
            } else {
                observer.get().onFileUploadListShouldRefresh();
                Logger.i(TAG, "notify file upload list observer");
            }
        }
        for (WeakReference<IFileUploadListCallback> observer : invalidObserver) {
            Logger.i(TAG, "notifyFileUploadListObserver() remove invalid observer:" + observer);
            fileUploadListObservers.remove(observer);
        }
    }


    /**
     * 缓存文件
     */
    public void cacheFile(SharedFileInfo sharedFileInfo) {
        // Caching is keyed by the document id and the creator's id. The entry's cacheStatusInfo is
        // then refreshed so the UI sees the new state at once.
        fileCacheHolder.cacheFile(sharedFileInfo.getZegodocs_file_id(), sharedFileInfo.getCreator().getId());
        fillFileCacheStatusInfo(sharedFileInfo.getZegodocs_file_id(), sharedFileInfo.cacheStatusInfo);
    }

    public void queryFileCacheStatus(String zegoDocsFileId, String zegoDocsUserId, IFileCacheHolderListener fileCacheHolderListener) {
        fileCacheHolder.queryFileCacheStatus(zegoDocsFileId, zegoDocsUserId, fileCacheHolderListener);
    }


    public void fillFileCacheStatusInfo(String zegoDocsFileId, FileCacheStatusInfo fileCacheStatusInfo) {
        fileCacheHolder.fillFileCacheStatusInfo(zegoDocsFileId, fileCacheStatusInfo);
    }

    /**
     * After cancelling, the caller's status object is refilled from the holder so it reflects the
     * cancelled state.
     */
    public void cancelCache(String zegoDocsFileId, FileCacheStatusInfo cacheStatus) {
        fileCacheHolder.cancelCache(zegoDocsFileId);
        fillFileCacheStatusInfo(zegoDocsFileId, cacheStatus);
    }

    /**
     * Delegates to FileCacheHolder. The cacheStatusInfo objects held by cached listings are not
     * refreshed here.
     */
    public void clearCache() {
        fileCacheHolder.clearCache();
    }


}
