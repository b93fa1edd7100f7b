/*
 * Defines the contract between the document panel's view and its presenter, plus a listener for
 * the screen that hosts the panel. The presenter drives the View through its show, enable and
 * notify methods. The view calls the Presenter for its actions and for list data. The presenter
 * sends document-load and hide events to IDocumentFragmentListener, so the panel itself never
 * opens content or hides itself.
 */
package com.zego.videoconference.business.document;

import com.zego.documentplugin.ZegoDocumentWrapper;
import com.zego.videoconference.business.BaseView;

public interface ZegoDocumentContract {
    /**
     * Implemented by the host screen; receives a document to display and the request to hide the
     * panel.
     */
    interface IDocumentFragmentListener {
        void onLoadDocument(ZegoDocumentWrapper doc);

        void onHideDocumentFragment();
    }

    /**
     * View callbacks are mostly on/off progress toggles or "list changed" notifications, so the
     * view re-reads counts and items from the Presenter rather than receiving data.
     */
    interface View extends BaseView<ZegoDocumentPresenter> {
        void hideUploadLayout();

        void showMyDocumentList();

        void showUploadFileProgress(boolean show);

        void enableUploadFile(boolean enable);

        void showImportDocumentProgress(boolean show);

        void showOpenDocumentProgress(boolean show);

        void showOpenPPTDialog(boolean show);

        void showDeleteDocumentProgress(boolean show);

        void showOpenDocumentErrorToast(int error);

        void showImportDocumentErrorToast(int error);

        void notifyMyDocumentListChanged();

        void notifyOpenedDocumentListChanged();

        void notifyUploadDocument(int index, int total);

        void notifyOpenDocument( String docId);

        void notifyDeleteDocument(int error);

        void notifyCloseDocument(String docId);

        void notifyActiveOpenedDocumentChanged();

    }

    /**
     * Counts and position getters back list adapters, so a position passed in should stay below
     * the matching count.
     */
    interface Presenter {
        void showDocumentFragment();

        void hideDocumentFragment();

        void hideUploadLayout();

        void getMyDocumentList();

        void uploadDocument(String path, String name);

        void openDocument(String docId);

        void deleteDocument(String docId);

        void enterFolder(String folderId, String name);

        void back();

        void closeDocument(String docId);

        void switchDocument(String docId);

        int getMyDocumentCount();

        ZegoDocumentWrapper getMyDocument(int position);

        ZegoDocumentWrapper getMyDocument(String docId);

        int getOpenedDocumentCount();

        ZegoDocumentWrapper getOpenedDocument(int position);

        boolean isDocumentOpened(String docId);

        String getActiveOpenedDocumentId();

        String getParentFolderName();

        boolean checkUserDocumentPermission();

        boolean isShareFolderVisible();

        boolean isInSharedFolder();
    }
}
