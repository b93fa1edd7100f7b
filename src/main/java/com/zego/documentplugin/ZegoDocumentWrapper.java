/*
 * Wraps one ZegoDocumentModel, exposes its id, title, url and type, and builds on demand the
 * single content panel that renders it, choosing a PDF, blank or PPT panel by type. SDK page flips
 * go to that panel once it exists and are dropped before then. For PDF documents, the panel's
 * progress, load-finished and redraw events are passed on to whichever OnUpdateProgressListener is
 * set when each event fires. Call setListenerOperate before getDocumentContentPanel, because each
 * call hands the outer operator to the panel. For blank documents call setPageCount first, because
 * the blank panel copies the count when it is built.
 */
package com.zego.documentplugin;

import android.content.Context;

import com.zego.document.ZegoDocumentModel;
import com.zego.documentplugin.content_panel.IFullContentPanelOperate;
import com.zego.documentplugin.content_panel.ILocalContentPanelOperate;
import com.zego.documentplugin.content_panel.ISyncContentPanelOperate;
import com.zego.documentplugin.content_panel.ZegoDocumentBlankPanel;
import com.zego.documentplugin.content_panel.ZegoDocumentPPTPanel;
import com.zego.documentplugin.content_panel.ZegoDocumentPdfPanel;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.ZegoContentMap;

public class ZegoDocumentWrapper implements ZegoContentMap.IZegoContent<ZegoDocumentWrapper>, ISyncContentPanelOperate {

    private final static String TAG = "ZegoDocumentWrapper";
    private ZegoDocumentModel documentModel;

    /**
     * Created on the first getDocumentContentPanel call and reused after that, so a later call
     * with a different Context still returns the panel built with the first one.
     */
    private IFullContentPanelOperate mContentPanel;

    /**
     * Held here rather than in the model, and stays 0 until setPageCount is called.
     */
    private int pageCount;

    private OnUpdateProgressListener mOnUpdateProgressListener;

    /**
     * 监听器执行者,也就是文档插件最外面那层View
     */
    private IFullContentPanelOperate mListenerOperate;


    public ZegoDocumentWrapper(ZegoDocumentModel documentModel) {
        Logger.printLog(TAG, "ZegoDocumentWrapper() called with: documentModel.Type = " + "[" + documentModel.type() + "]");

        this.documentModel = documentModel;
    }

    /**
     * Does nothing, so updates delivered through the content map leave this wrapper unchanged.
     */
    @Override
    public void update(ZegoDocumentWrapper extraTag) {


    }

    public String getUrl() {
        return documentModel.url();
    }

    public String getId() {
        return documentModel.id();
    }

    public String getTitle() {
        return documentModel.title();
    }

    public ZegoDocumentModel getDocumentModel() {
        return documentModel;
    }

    @Override
    public void sdkFlipPage(int targetPage) {  // targetPage[20000~ ~]
        if (mContentPanel != null) {
            mContentPanel.sdkFlipPage(targetPage);
        }
    }

    /**
     * Builds the panel once, then on every call attaches the current outer operator and returns
     * the panel.
     */
    public ILocalContentPanelOperate getDocumentContentPanel(Context context) {

        if (mContentPanel == null) {
            switch (documentModel.type()) {
                case 2:
                case 4:
                case 8:
                case 16:
                    // The anonymous listener reads mOnUpdateProgressListener when each event
                    // fires, so a listener set after the panel exists still receives the events.
                    mContentPanel = new ZegoDocumentPdfPanel(context, documentModel, new ZegoDocumentPdfPanel.OnUpdateProgressListener() {
                        @Override
                        public void onUpdateProgress(Integer[] values) {
                            if (mOnUpdateProgressListener != null) {
                                mOnUpdateProgressListener.onUpdateProgress(values);
                            }
                        }

                        @Override
                        public void loadFinished(boolean success) {
                            Logger.printLog(TAG, "document wrapper loadFinished = " + success + ", mOnUpdateProgressListener = " + mOnUpdateProgressListener);
                            if (mOnUpdateProgressListener != null) {
                                mOnUpdateProgressListener.loadFinished(success);
                            }
                        }

                        @Override
                        public void onDrawCurrentPage() {
                            if (mOnUpdateProgressListener != null) {
                                mOnUpdateProgressListener.onDrawCurrentPage();
                            }
                        }
                    });
                    break;
                // Every type not listed here, including 1 which isPPT reports, gets the PPT panel;
                // case 0 below still matches even though it comes after default.
                default:
                    mContentPanel = new ZegoDocumentPPTPanel(context, documentModel);
                    break;
                case 0:
                    // pageCount is copied at this point, so a later setPageCount does not reach
                    // the blank panel.
                    mContentPanel = new ZegoDocumentBlankPanel(this.getPageCount(), documentModel);
                    break;
            }
        }
        // Runs on every call, not only when the panel is created, so the most recent
        // setListenerOperate value replaces the one the panel held.
        mContentPanel.addListenerOperate(mListenerOperate);
        return mContentPanel;
    }


    @Override
    public String toString() {
        return "ZegoDocumentWrapper{" +
                "id =" + documentModel.id() +
                ",title =" + documentModel.title() +
                ",url =" + documentModel.url() +
                '}' +
                ", pageCount = " + pageCount;
    }

    public void setListenerOperate(IFullContentPanelOperate mListenerOperate) {
        this.mListenerOperate = mListenerOperate;
    }


    public int getType() {
        return documentModel.type();
    }

    public int getPageCount() {
        return pageCount;
    }

    public boolean isPPT() {
        return getType() == 1;
    }

    public boolean isBlank() {
        return getType() == 0;
    }

    public boolean isPdf() {
        return getType() == 2 ||
                getType() == 4 ||
                getType() == 8 ||
                getType() == 16;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Writes into the same model object the panels received; ZegoDocumentBlankPanel.activeContent
     * later reads this value to replay the page.
     */
    public void setCurrentPage(int currentPage) {
        Logger.printLog(TAG, "setCurrentPage: currentPage.currentPage = " + documentModel.currentPage());
        Logger.printLog(TAG, "setCurrentPage() called with: currentPage = [" + currentPage + "]");
        documentModel.setCurrentPage(currentPage);
    }

    /**
     * Returns the same constant ratio for every document, whatever its type, url or page count.
     */
    public float getWidthHeightRate() {
        return 2.0846906f;
    }

    public void setOnUpdateProgressListener(OnUpdateProgressListener mOnUpdateProgressListener) {
        this.mOnUpdateProgressListener = mOnUpdateProgressListener;
    }

    public interface OnUpdateProgressListener {
        void onUpdateProgress(Integer[] values);

        void loadFinished(boolean success);

        void onDrawCurrentPage();
    }
}
