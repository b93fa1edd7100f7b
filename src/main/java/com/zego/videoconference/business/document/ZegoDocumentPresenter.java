/*
 * Connects the document panel's view to the document, courseware and whiteboard managers, which
 * are all reached as singletons. User actions reach the managers through the Presenter methods,
 * and manager events come back through the model listeners, which mostly just toggle progress or
 * tell the view to refresh. Opening a document creates a courseware. Closing one tears down up to
 * three parts: the courseware, its whiteboard canvas and its document. These are tracked as bits
 * in mPendingCloseDocument, and the three destroy/close listeners clear those bits.
 * registerCallback must run before any results can arrive here, and once all bits clear, another
 * courseware is made active.
 */
package com.zego.videoconference.business.document;

import android.text.TextUtils;
import android.util.LongSparseArray;

import com.zego.documentplugin.ZegoDocumentManager;
import com.zego.documentplugin.ZegoDocumentWrapper;
import com.zego.videoconference.business.BasePresenter;
import com.zego.videoconference.business.activity.meeting.MeetingPresenter;
import com.zego.videoconference.model.courseware.ZegoCoursewareManager;
import com.zego.videoconference.model.courseware.ZegoCoursewareWrapper;
import com.zego.videoconference.model.user.UserModel;
import com.zego.videoconference.model.user.ZegoUserManager;
import com.zego.whiteboardplugin.ZegoWhiteboardManager;
import com.zego.zegosdk.IZegoAsyncActionCallback;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.utils.ZegoUtils;

import java.util.HashMap;
import java.util.Map;

public class ZegoDocumentPresenter extends BasePresenter<ZegoDocumentContract.View>
        implements ZegoDocumentContract.Presenter, ZegoDocumentManager.IDocumentModelListener, ZegoCoursewareManager.ICoursewareModelListener {

    /**
     * May be null, so every use is guarded; with no listener, opened documents are not loaded
     * anywhere.
     */
    private ZegoDocumentContract.IDocumentFragmentListener mFragmentListener;

    /**
     * One counter for all coursewares, reset on success or when retries give up; concurrent
     * failures on different ids share it.
     */
    private int mCoursewareRetryCount = 0;
    /**
     * Clears the courseware bit (0x01) of a pending close once the courseware is destroyed, and
     * retries failed destroys.
     */
    private ZegoCoursewareManager.OnDestroyListener mCoursewareDestroyListener = new ZegoCoursewareManager.OnDestroyListener() {

        @Override
        public void onDestroySuccess(long coursewareId, long moduleId, String extra) {
            Logger.printLog(TAG, "[" + Long.toString(coursewareId) + ", " + Long.toString(moduleId) + "] onDestroySuccess");

            // A missing entry means the destroy was not started by closeDocument, so the
            // pending-close bookkeeping is left alone.
            Integer flag = mPendingCloseDocument.get(coursewareId);
            if (flag == null) {
                return;
            }

            mCoursewareRetryCount = 0;

            getView().showDeleteDocumentProgress(false);
            flag &= ~0x01;
            mPendingCloseDocument.put(coursewareId, flag);
            checkCloseDocumentFlag(coursewareId);
        }

        @Override
        public void onDestroyFailure(int error, long coursewareId) {
            Logger.printLog(TAG, "[" + Long.toString(coursewareId) + "] onDestroyFailure, error:" + Integer.toString(error));

            // With MAX_RETRY_COUNT 4 the count goes 0 to 5 across five retries; the sixth failure
            // sees 5 > 4, resets and hides the progress, abandoning the close with its bits still
            // set.
            if (mCoursewareRetryCount > MAX_RETRY_COUNT) {
                mCoursewareRetryCount = 0;
                getView().showDeleteDocumentProgress(false);
            } else {
                ++mCoursewareRetryCount;
                ZegoCoursewareManager.getInstance().destroy(coursewareId);
            }
        }
    };

    private int mWhiteboardRetryCount = 0;
    /**
     * Clears the whiteboard bit (0x02) of the owning courseware, found through
     * mWhiteboardIdToModuleId, and retries failed destroys the same way.
     */
    private ZegoWhiteboardManager.OnDestroyListener mWhiteboardDestroyListener = new ZegoWhiteboardManager.OnDestroyListener() {
        @Override
        public void onDestroySuccess(long whiteboardId) {
            Logger.printLog(TAG, "[" + Long.toString(whiteboardId) + "] onDestroySuccess");

            mWhiteboardRetryCount = 0;

            getView().showDeleteDocumentProgress(false);
            // 0 serves as "not tracked", so an untracked whiteboard only hides the progress and
            // touches no flags.
            long coursewareId = 0;
            if (mWhiteboardIdToModuleId.indexOfKey(whiteboardId) >= 0) {
                coursewareId = mWhiteboardIdToModuleId.get(whiteboardId);
                mWhiteboardIdToModuleId.remove(whiteboardId);
            }
            if (coursewareId != 0) {
                int flag = mPendingCloseDocument.get(coursewareId);
                flag &= ~0x02;
                mPendingCloseDocument.put(coursewareId, flag);
                checkCloseDocumentFlag(coursewareId);
            }
        }

        @Override
        public void onDestroyFailure(int error, long whiteboardId) {
            Logger.printLog(TAG, "[" + Long.toString(whiteboardId) + "] onDestroyFailure");

            if (mWhiteboardRetryCount > MAX_RETRY_COUNT) {
                mWhiteboardRetryCount = 0;
                getView().showDeleteDocumentProgress(false);
            } else {
                ++mWhiteboardRetryCount;
                ZegoWhiteboardManager.getInstance().destroy(whiteboardId);
            }
        }
    };

    private int mDocumentRetryCount = 0;
    /**
     * Clears the document bit (0x04) of the owning courseware, found through
     * mDocumentIdToModuleId, and retries failed closes up to five times.
     */
    private ZegoDocumentManager.OnCloseListener mDocumentCloseListener = new ZegoDocumentManager.OnCloseListener() {
        @Override
        public void onCloseSuccess(String docId) {
            Logger.printLog(TAG, "[" + docId + "] onCloseSuccess");

            mDocumentRetryCount = 0;

            getView().showDeleteDocumentProgress(false);
            long coursewareId = 0;
            if (mDocumentIdToModuleId.containsKey(docId)) {
                coursewareId = mDocumentIdToModuleId.get(docId);
                mDocumentIdToModuleId.remove(docId);
            }
            if (coursewareId != 0) {
                int flag = mPendingCloseDocument.get(coursewareId);
                flag &= ~0x04;
                mPendingCloseDocument.put(coursewareId, flag);
                checkCloseDocumentFlag(coursewareId);
            }
        }

        @Override
        public void onCloseFailure(int error, String docId) {
            Logger.printLog(TAG, "[" + docId + "] onCloseFailure, error:" + Integer.toString(error));

            if (mDocumentRetryCount > MAX_RETRY_COUNT) {
                mDocumentRetryCount = 0;
                getView().showDeleteDocumentProgress(false);
            } else {
                ++mDocumentRetryCount;
                ZegoDocumentManager.getInstance().close(docId);
            }
        }
    };

    private static final String TAG = "ZegoDocumentPresenter";
    private static final int MAX_RETRY_COUNT = 4;

    private Map<String, Long> mDocumentIdToModuleId = new HashMap<>(); //documentId to moduleId
    private LongSparseArray<Long> mWhiteboardIdToModuleId = new LongSparseArray<>(); //whiteboardId to moduleId
    private LongSparseArray<String> mModuleIdToDocumentId = new LongSparseArray<>(); //moduleId to documentId
    /**
     * Bits still outstanding per courseware id; for example, a courseware with canvas and document
     * starts at 0x07, each success clears one bit, and at 0 the entry is finished and removed.
     */
    private LongSparseArray<Integer> mPendingCloseDocument = new LongSparseArray<>(); //0 binary bit: courseware, 1 binary bit: whiteboard, 2 binary bit: document


    /**
     * Links itself to the view and parent presenter at construction; the manager listeners are
     * only attached later by registerCallback.
     */
    public ZegoDocumentPresenter(ZegoDocumentContract.View view, MeetingPresenter parentPresenter, ZegoDocumentContract.IDocumentFragmentListener listener) {
        view.setPresenter(this);
        this.setParentPresenter(parentPresenter);

        mFragmentListener = listener;
    }

    @Override
    public void registerCallback() {
        ZegoDocumentManager dm = ZegoDocumentManager.getInstance();
        dm.setDocumentModelListener(this);

        ZegoCoursewareManager cm = ZegoCoursewareManager.getInstance();
        cm.setCoursewareModelListener(this);
        cm.setOnDestroyListener(mCoursewareDestroyListener);

        ZegoWhiteboardManager wm = ZegoWhiteboardManager.getInstance();
        wm.setOnDestroyListener(mWhiteboardDestroyListener);

        dm.setOnCloseListener(mDocumentCloseListener);
    }

    @Override
    public void unRegisterCallback() {
        ZegoDocumentManager dm = ZegoDocumentManager.getInstance();
        dm.setDocumentModelListener(null);
        dm.setOnCloseListener(null);

        ZegoCoursewareManager cm = ZegoCoursewareManager.getInstance();
        cm.setCoursewareModelListener(null);
        cm.setOnDestroyListener(null);

        ZegoWhiteboardManager.getInstance().setOnDestroyListener(null);
    }

    @Override
    public void showDocumentFragment() {
        getView().hideUploadLayout();
        getView().showMyDocumentList();
    }

    @Override
    public void hideDocumentFragment() {
        if (mFragmentListener != null) {
            mFragmentListener.onHideDocumentFragment();
        }
    }

    @Override
    public void hideUploadLayout() {
        getView().hideUploadLayout();
    }

    @Override
    public void getMyDocumentList() {
        ZegoDocumentManager.getInstance().getMyDocumentList();
    }

    @Override
    public void uploadDocument(String path, String name) {
        // The progress is hidden again in onUploadDocument.
        getView().showUploadFileProgress(true);
        ZegoDocumentManager.getInstance().upload(path, name);
    }

    @Override
    public void openDocument(String docId) {
        Logger.printLog(TAG, "openDocument(), doc id [" + docId + "]");

        ZegoDocumentManager dm = ZegoDocumentManager.getInstance();

        // Reopening the document that is already active does nothing.
        if (TextUtils.equals(docId, dm.getActiveOpenedDocumentId())) {
            return;
        }

        // A document already opened with a courseware is just made active instead of opening a
        // second courseware.
        if (dm.getOpenedDocument(docId) != null) {
            ZegoCoursewareWrapper c = ZegoCoursewareManager.getInstance().getCoursewareByDocumentId(docId);
            if (c != null) {
                switchDocument(docId);
                return;
            }
        }

        // type 1: PPT
        if (dm.getMyDocument(docId).getType() == 1) {
            getView().showOpenPPTDialog(true);
        }
        // Both the PPT dialog and this progress are dismissed in the callback below whatever the
        // outcome, and also in onOpenDocument.
        getView().showOpenDocumentProgress(true);

        ZegoCoursewareManager.getInstance().openCourseware(docId, new IZegoAsyncActionCallback() {

            @Override
            public void onComplete(int error, Object... extras) {
                getView().showOpenPPTDialog(false);
                getView().showOpenDocumentProgress(false);

                // On success, any non-PPT document in the extras is handed to the fragment
                // listener for loading; PPT documents are not passed on.
                if (error == 0) {
                    ZegoDocumentWrapper doc = ZegoUtils.findExtraByType(ZegoDocumentWrapper.class, extras);
                    if (doc != null && doc.getType() != 1) {
                        if (mFragmentListener != null) {
                            Logger.printLog(TAG, "onComplete(), load pdf file [" + doc + "]");
                            mFragmentListener.onLoadDocument(doc);
                        }
                    }
                    // If the result carries a courseware, it is switched to, which covers the
                    // already-opened case.
                    ZegoCoursewareWrapper courseware = ZegoUtils.findExtraByType(ZegoCoursewareWrapper.class, extras);
                    if (courseware != null) {
                        Logger.printLog(TAG, "onComplete(), courseware [" + courseware + "] already opened. switch to it");
                        switchDocument(courseware.getDocumentId());
                    }
                } else if (error != -200) {
                    getView().showOpenDocumentErrorToast(error);
                }

            }
        });
    }

    @Override
    public void deleteDocument(String docId) {
        // The progress is hidden again in onDeleteDocument.
        getView().showDeleteDocumentProgress(true);
        String[] ids = {docId};
        ZegoDocumentManager.getInstance().delete(ids);
    }

    /**
     * Runs after each bit is cleared; once the flag reaches 0, it picks a new active courseware if
     * the closed document was active or nothing is active, then drops the courseware's
     * bookkeeping.
     */
    private void checkCloseDocumentFlag(long courseId) {
        Integer flag = (Integer) mPendingCloseDocument.get(courseId);
        if (flag == 0) {
            ZegoDocumentManager dm = ZegoDocumentManager.getInstance();
            String closedDocId = (String) mModuleIdToDocumentId.get(courseId);
            String activeDocId = dm.getActiveOpenedDocumentId();
            // Prefers the courseware at position 0, activating it locally; if none is found, it
            // falls back to the manager's activeFirstCourseware.
            if (activeDocId.isEmpty() || TextUtils.equals(closedDocId, activeDocId)) {
                ZegoCoursewareManager cm = ZegoCoursewareManager.getInstance();
                ZegoCoursewareWrapper nextC = cm.getCoursewareByPosition(0);
                if (nextC != null) {
                    cm.activeCoursewareLocal(nextC.getId());
                } else {
                    cm.activeFirstCourseware();
                }
            }
            mPendingCloseDocument.remove(courseId);
            mModuleIdToDocumentId.remove(courseId);

        }
    }

    @Override
    public void closeDocument(String docId) {
        ZegoCoursewareManager cm = ZegoCoursewareManager.getInstance();
        ZegoCoursewareWrapper courseware = cm.getCoursewareByDocumentId(docId);
        if (courseware == null) {
            return;
        }

        long courseId = courseware.getId();
        // A close already in progress for this courseware is ignored, so repeated taps do not
        // start the teardown twice.
        if (mPendingCloseDocument.indexOfKey(courseId) >= 0) {
            return;
        }

        getView().showDeleteDocumentProgress(true);

        int flag = 0x01; //courseware

        if (courseware.withCanvas()) {
            flag |= 0x02; //whiteboard
        }
        if (courseware.hasDocument()) {
            flag |= 0x04; //document
        }

        // The flag and id mappings are stored before any destroy or close call, because the
        // listeners look them up when results arrive.
        mPendingCloseDocument.put(courseId, flag);
        mModuleIdToDocumentId.put(courseId, docId);

        // Each manager's listener is set again right before its call, so the result goes to this
        // presenter's handlers.
        cm.setOnDestroyListener(mCoursewareDestroyListener);
        cm.destroy(courseId);

        if (courseware.withCanvas()) {
            ZegoWhiteboardManager wm = ZegoWhiteboardManager.getInstance();
            long wid = courseware.getWhiteboard().getId();
            mWhiteboardIdToModuleId.put(wid, courseId);
            wm.setOnDestroyListener(mWhiteboardDestroyListener);
            wm.destroy(wid);
        }

        if (courseware.hasDocument()) {
            mDocumentIdToModuleId.put(courseware.getDocumentId(), courseId);
            ZegoDocumentManager.getInstance().close(courseware.getDocumentId());
        }
    }

    @Override
    public void switchDocument(String docId) {
        ZegoCoursewareManager cm = ZegoCoursewareManager.getInstance();
        ZegoCoursewareWrapper c = cm.getCoursewareByDocumentId(docId);
        if (c != null) {
            if (!TextUtils.equals(getActiveOpenedDocumentId(), c.getDocumentId())) {
                cm.activeCoursewareLocal(c.getId());
            }
        }
    }

    @Override
    public void enterFolder(String folderId, String name) {

        getView().hideUploadLayout();
        getView().enableUploadFile(false);
        getView().showImportDocumentProgress(true);
        ZegoDocumentManager.getInstance().enterFolder(folderId, name);
    }

    @Override
    public void back() {
        ZegoDocumentManager.getInstance().back();
        getView().enableUploadFile(!isInSharedFolder());
    }

    @Override
    public void onMyDocumentListChanged() {
        getView().notifyMyDocumentListChanged();
    }

    @Override
    public void onOpenedDocumentListChanged() {
        getView().notifyOpenedDocumentListChanged();
    }

    @Override
    public void onUploadDocument(int progress, int error) {
        getView().showUploadFileProgress(false);
        getView().notifyUploadDocument(progress, error);
    }

    @Override
    public void onOpenDocument(int error) {
        getView().showOpenDocumentProgress(false);
        getView().showOpenPPTDialog(false);
    }

    @Override
    public void onImportDocument(int error) {
        getView().showImportDocumentProgress(false);
        if (error == 0) {
            getView().notifyMyDocumentListChanged();
        } else {
            if (!isInSharedFolder()) {
                getView().enableUploadFile(true);
            }
            getView().showImportDocumentErrorToast(error);
        }
    }

    @Override
    public void onDeleteDocument(int error) {
        getView().showDeleteDocumentProgress(false);
        getView().notifyDeleteDocument(error);
    }

    @Override
    public void onActiveOpenedDocumentIdChanged() {
        getView().notifyActiveOpenedDocumentChanged();
    }


    @Override
    public void onCreateCourseware(String docId) {
        getView().notifyOpenDocument(docId);
    }

    @Override
    public void onDestroyCourseware(String docId) {
        getView().notifyCloseDocument(docId);
    }

    @Override
    public void onGetCoursewareList() {
        getView().notifyOpenedDocumentListChanged();
    }



    @Override
    public int getMyDocumentCount() {
        return ZegoDocumentManager.getInstance().getMyDocumentCount();
    }

    @Override
    public ZegoDocumentWrapper getMyDocument(int pos) {
        return ZegoDocumentManager.getInstance().getMyDocument(pos);
    }

    @Override
    public ZegoDocumentWrapper getMyDocument(String docId) {
        return ZegoDocumentManager.getInstance().getMyDocument(docId);
    }

    @Override
    public int getOpenedDocumentCount() {
        int c = ZegoCoursewareManager.getInstance().getCoursewareCount();
        Logger.printLog(TAG, "courseware count:" + c);
        return c;
    }

    @Override
    public ZegoDocumentWrapper getOpenedDocument(int pos) {
        ZegoCoursewareWrapper courseware = ZegoCoursewareManager.getInstance().getCoursewareByPosition(pos);
        ZegoDocumentWrapper doc = courseware.getDocument();
        Logger.printLog(TAG, "getOpenedDocument for " + pos + " , got [" + doc + "]");
        return doc;
    }

    @Override
    public boolean isDocumentOpened(String id) {
        ZegoCoursewareWrapper courseware = ZegoCoursewareManager.getInstance().getCoursewareByDocumentId(id);
        return (courseware != null);
    }

    @Override
    public String getActiveOpenedDocumentId() {
        return ZegoDocumentManager.getInstance().getActiveOpenedDocumentId();
    }

    @Override
    public String getParentFolderName() {
        return ZegoDocumentManager.getInstance().getParentFolderName();
    }

    /**
     * 检测当前用户是否拥有文档权限
     *
     */
    @Override
    public boolean checkUserDocumentPermission() {
        // Granted to managers, or to anyone whose permission bits are non-zero.
        UserModel model = ZegoUserManager.getInstance().getUserModel();
        return (model.isManager() || model.getPermissions() != 0L);
    }

    @Override
    public boolean isShareFolderVisible() {
        return ZegoDocumentManager.getInstance().isShareFolderVisible();
    }

    @Override
    public boolean isInSharedFolder() {
        return ZegoDocumentManager.getInstance().isInSharedFolder();
    }

}
