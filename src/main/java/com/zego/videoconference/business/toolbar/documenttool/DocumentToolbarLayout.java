/*
 * Document page-flip toolbar that shows a "current/total" page label and left/right buttons, and
 * keeps both in step with messages from the document plugin. On construction it inflates its
 * layout, binds its views and registers itself with the ZegoDocumentMsgSender singleton, so
 * handZegoMsg can update the page count and the current page as the document changes. Local flips,
 * from button clicks or swipes, move mCurrentPageIndex within 1..mPageCount, refresh the label and
 * report the new 1-based page through IDocumentToolbarCallback. setIsManager and setPermission
 * choose which of the two label variants is visible, and so whether the flip buttons are shown at
 * all.
 */
package com.zego.videoconference.business.toolbar.documenttool;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zego.documentplugin.ZegoDocumentMsgSender;
import com.zego.videoconference.R;
import com.zego.videoconference.business.courseware.DocumentWindow;
import com.zego.videoconference.model.courseware.ZegoCoursewareManager;
import com.zego.videoconference.model.courseware.ZegoCoursewareViewModel;
import com.zego.videoconference.model.courseware.ZegoCoursewareWrapper;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.ZegoMsgReceiver;
import com.zego.zegosdk.utils.DimenUtil;
import com.zego.zegosdk.utils.ZegoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DocumentToolbarLayout extends LinearLayout implements View.OnClickListener,
        ZegoMsgReceiver {

    private static final String TAG = "DocumentToolbarLayout";

    private ImageView mPrePage;
    /**
     * Page label shown on its own, without the flip buttons.
     */
    private TextView mPurePageIndexView;
    private ImageView mNextPage;
    /**
     * Page label inside mPageIndexWithFileFolderLayout, shown together with the two flip buttons.
     */
    private TextView mWithinPageIndexView;
    private LinearLayout mPageIndexWithFileFolderLayout;

    /**
     * Total pages and 1-based current page, which updatePageIndexTextView renders as
     * "current/total", for example "1/5" before any document message arrives.
     */
    private int mPageCount = 5;
    private int mCurrentPageIndex = 1;
    /**
     * Set by setIsManager; while it is true, setPermission is ignored and the flip controls stay
     * visible.
     */
    private boolean mIsManager;

    /**
     * Receives page changes from onClick, which calls it without a null check, so it must be set
     * before the flip buttons can be clicked.
     */
    private IDocumentToolbarCallback mDocumentToolbarCallback;

    private DocumentWindow mDocumentWindow;

    public void setDocumentWindow(DocumentWindow documentWindow) {
        this.mDocumentWindow = documentWindow;
    }

    public DocumentToolbarLayout(Context context) {
        this(context, null);
    }

    public DocumentToolbarLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DocumentToolbarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.printLog(TAG, "DocumentToolbarLayout() called with: context = [" + context + "], attrs = [" + attrs + "], defStyleAttr = [" + defStyleAttr + "]");
        // Inflating into this view must happen before initView, because the findViewById calls
        // there look up the inflated children.
        LayoutInflater.from(context).inflate(R.layout.course_tool_bar_layout, this);
        initView();
        initListeners();
    }

    public void setDocumentToolBarCallback(IDocumentToolbarCallback callback) {
        this.mDocumentToolbarCallback = callback;
    }

    private void initView() {
        mPurePageIndexView = findViewById(R.id.pure_page_index);
        mPageIndexWithFileFolderLayout = findViewById(R.id.page_index_with_file);
        mWithinPageIndexView = findViewById(R.id.within_page_index);
        mPrePage = findViewById(R.id.page_index_left);
        mNextPage = findViewById(R.id.page_index_right);
    }

    private void initListeners() {
        mPrePage.setOnClickListener(this);
        mNextPage.setOnClickListener(this);
        // Registering routes document messages to handZegoMsg. Only unRegisterReceiver undoes it,
        // so the owner has to call that when it discards this view.
        ZegoDocumentMsgSender.getInstance().registerReceiver(this);
    }

    public void unRegisterReceiver() {
        ZegoDocumentMsgSender.getInstance().unRegister(this);
    }

    // 根据文档页码，界面，改变 ui
    public void setDocumentPageCount(int size) {
        Logger.printLog(TAG, "setDocumentPageCount() called with: size = [" + size + "]");
        mPageCount = size;
        // Label width grows with the digit count of the page count: 0-9 pages give 31dp, 10-99
        // give 41dp, 100-999 give 51dp, and more give 61dp. For example, 12 pages make the
        // in-layout label 41dp wide and the standalone label 47dp, which is 6dp wider.
        int maxWidth;
        if (mPageCount >= 0 && mPageCount < 10) {
            maxWidth = 31;
        } else if (mPageCount < 100) {
            maxWidth = 41;
        } else if (mPageCount < 1000) {
            maxWidth = 51;
        } else {
            maxWidth = 61;
        }
        ViewGroup.LayoutParams pureParam = mPurePageIndexView.getLayoutParams();
        pureParam.width = DimenUtil.dp2px(getContext(),maxWidth + 6);
        mPurePageIndexView.setLayoutParams(pureParam);

        ViewGroup.LayoutParams withinParam = mWithinPageIndexView.getLayoutParams();
        withinParam.width = DimenUtil.dp2px(getContext(),maxWidth);
        mWithinPageIndexView.setLayoutParams(withinParam);
        // Refreshes the text so the new total shows even when the current page did not change.
        updatePageIndexTextView();
    }

    public void setDocumentCurrentPage(int pageNum) {
        // pageNum is taken as 1-based, with no range check; handZegoMsg adds 1 to the plugin's
        // zero-based index before calling here.
        mCurrentPageIndex = pageNum;
        updatePageIndexTextView();
    }

    public void setIsManager(boolean isManager) {
        this.mIsManager = isManager;
        // Managers always get the flip buttons with their inner label; everyone else gets only the
        // standalone label until setPermission grants more.
        if (isManager) {
            mPurePageIndexView.setVisibility(GONE);
            mPageIndexWithFileFolderLayout.setVisibility(VISIBLE);
        } else {
            mPurePageIndexView.setVisibility(VISIBLE);
            mPageIndexWithFileFolderLayout.setVisibility(GONE);
        }
    }

    public void setPermission(boolean hasPermission) {
        // For non-managers this performs the same visibility swap as setIsManager, driven by
        // hasPermission. The early return keeps a permission change from hiding a manager's
        // controls.
        if (mIsManager) {
            return;
        }

        if (hasPermission) {
            mPurePageIndexView.setVisibility(GONE);
            mPageIndexWithFileFolderLayout.setVisibility(VISIBLE);
        } else {
            mPurePageIndexView.setVisibility(VISIBLE);
            mPageIndexWithFileFolderLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Both branches keep the index within 1..mPageCount and do nothing at the edges. With 3
        // pages, right on page 3 or left on page 1 changes neither the label nor calls the
        // callback.
        switch (view.getId()) {
            case R.id.page_index_left:
                if (mCurrentPageIndex > 1) {
                    mCurrentPageIndex -= 1;
                    updatePageIndexTextView();
                    mDocumentToolbarCallback.onPageChange(mCurrentPageIndex);
                }
                break;
            case R.id.page_index_right:
                if (mCurrentPageIndex < mPageCount) {
                    mCurrentPageIndex += 1;
                    updatePageIndexTextView();
                    mDocumentToolbarCallback.onPageChange(mCurrentPageIndex);
                }
                break;
        }
    }

    public void swipeLeft() {
        // Flips only while the button layout is visible, so a swipe cannot change pages for a user
        // who has no flip buttons. Going through onClick reuses its bounds check and callback.
        if (mPrePage != null && VISIBLE == mPageIndexWithFileFolderLayout.getVisibility()) {
            onClick(mPrePage);
        }
    }

    public void swipeRight() {
        if (mNextPage != null && VISIBLE == mPageIndexWithFileFolderLayout.getVisibility()) {
            onClick(mNextPage);
        }
    }

    /** 有关文档的信息 */
    @Override
    public void handZegoMsg(int what, Object... objects) {
        Logger.printLog(TAG, "handZegoMsg() ");
        switch (what) {
            // 文档页数改变
            case 1004:
                setDocumentPageCount(ZegoUtils.findExtraByType(Integer.class, objects));
                break;
            // 文档页切换到一个新的页
            case 1005:
                // 文档索引是以 0 开始
                setDocumentCurrentPage(ZegoUtils.findExtraByType(Integer.class, objects) + 1);
                break;
            // Forwards the file name and page index to ZegoCoursewareManager as received; unlike
            // 1005, no +1 is applied and this toolbar's label is not touched.
            case 1006:
                String fileName = ZegoUtils.findExtraByType(String.class, objects);
                int pageIndex = ZegoUtils.findExtraByType(Integer.class, objects);
                ZegoCoursewareManager.getInstance().onLocalDocumentFlipPage(fileName, pageIndex);
                break;
            default:
                break;
        }
    }

    /**
     * Writes the same "current/total" text to both labels, so whichever one is visible stays
     * current; the null checks skip a label the layout did not provide.
     */
    private void updatePageIndexTextView() {
        String text = mCurrentPageIndex + "/" + mPageCount;
        if (mWithinPageIndexView != null) {
            mWithinPageIndexView.setText(text);
        }
        if (mPurePageIndexView != null) {
            mPurePageIndexView.setText(text);
        }
    }

    private void initDocumentCallback() {
        Logger.printLog(TAG, "initDocumentCallback()");
        ZegoCoursewareManager.getInstance().setListCallback(new ZegoCoursewareManager.ListCallback() {
            @Override
            public void onGetCoursewareList(Collection<ZegoCoursewareWrapper> collection, long currentSelected) {
                Logger.printLog(TAG, "onGetCoursewareList() size = " + collection.size());

                List<ZegoCoursewareViewModel> viewModelList = new ArrayList<>();
                for (ZegoCoursewareWrapper wrapper : collection){
                    Logger.printLog(TAG, "onGetCoursewareList() wrapper = " + wrapper.toString());
                    viewModelList.add(new ZegoCoursewareViewModel(wrapper));
                }
                mDocumentWindow.setCoursewareData(viewModelList);
                mDocumentWindow.selectedCourseware(currentSelected);
            }

            @Override
            public void onActiveCourseware(long id) {
            }

            @Override
            public void onRemoveCourseware(long id) {
                mDocumentWindow.removeCourseware(id);
            }

            @Override
            public void onAddCourseware(ZegoCoursewareWrapper wrapper) {
                mDocumentWindow.addCoursewareData(new ZegoCoursewareViewModel(wrapper));
            }
        });
    }
}
