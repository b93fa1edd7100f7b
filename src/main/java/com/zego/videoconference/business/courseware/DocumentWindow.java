/*
 * Shows two switchable document lists, the user's own files (with an optional shared-folder row at
 * the top) and the documents currently opened, and acts as the View side of a presenter contract
 * that owns all document data. Both adapters read counts and items from the presenter on every
 * bind, while taps and long taps flow back through the two listener fields into presenter calls
 * such as open, switch, close, delete, enterFolder and back. The presenter answers through the
 * notify and show methods, which refresh the lists, toggle the loading overlay and show error
 * toasts. Uploading runs from the upload icon through a storage-permission check and a chooser,
 * then onActivityResult passes a local path to the presenter. setPresenter must run before
 * onCreateView, because initView hands mPresenter to both adapters. A separate courseware list is
 * kept in a CoursewareAdapter and ordered newest first.
 */
package com.zego.videoconference.business.courseware;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zego.documentplugin.ZegoDocumentUploadUtil;
import com.zego.documentplugin.ZegoDocumentWrapper;
import com.zego.videoconference.R;
import com.zego.videoconference.adapter.CoursewareAdapter;
import com.zego.videoconference.adapter.RecycleViewDivider;
import com.zego.videoconference.business.document.ZegoDocumentContract;
import com.zego.videoconference.business.document.ZegoDocumentPresenter;
import com.zego.videoconference.business.document.ZegoDocumentUtil;
import com.zego.videoconference.model.courseware.ZegoCoursewareViewModel;
import com.zego.videoconference.model.courseware.ZegoCoursewareWrapper;
import com.zego.videoconference.utils.AlertDialogUtils;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.Logger.Logger;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class DocumentWindow extends Fragment implements ZegoDocumentContract.View {
    private static final String TAG = "DocumentWindow";
    /**
     * Assigned only through setPresenter; the listeners use it directly, while the adapters keep
     * it behind weak references.
     */
    private ZegoDocumentContract.Presenter mPresenter;

    private RecyclerView mMyFileListView;
    private RecyclerView mOpenedFileListView;
    private LinearLayout mUploadLayout;
    private LinearLayout mProgressBarLayout;

    private TextView mTvTips;

    private ImageView mFileUploadImageView;

    private TextView mOpenedFileTitleViewIndicator;
    private TextView mMyFiledTitleViewIndicator;

    private MyDocumentListAdapter mMyDocumentListAdapter;
    private OpenedDocumentListAdapter mOpenedDocumentListAdapter;

    private String mOpeningDocumentId;

    private AlertDialog mLoadingPPTDialog;

    private CoursewareAdapter mCoursewareAdapter;


    /**
     * Holds the close-confirmation that is showing now, so a second long tap dismisses the first
     * before opening a new one and at most one close dialog is up at a time.
     */
    private CloseModuleDialog closeModuleDialog;
    /**
     * Both request codes serve twice, as permission request codes and as chooser activity request
     * codes, so the two result callbacks can tell the file flow from the picture flow and drop any
     * other code.
     */
    private static final int REQUEST_CODE_FOR_CHOOSE_FILE = 10002;
    private static final int REQUEST_CODE_FOR_CHOOSE_PICTURE = 10004;

    private int mRetryCount = 0;

    /**
     * Receives rows from MyDocumentListAdapter, which passes the row's type, id and parent folder;
     * for the back row it calls onBack instead.
     */
    private MyDocumentItemListener mMyDocumentListener = new MyDocumentItemListener() {
        @Override
        public void onMyDocumentClick(int type, String id, String parentFolder) {
            // 128 表示文件夹
            if (type == 128) {
                // Folders skip the permission check and the open limit, because entering one only
                // changes the folder being listed.
                mPresenter.enterFolder(id, parentFolder);
            } else {
                // Permission is checked before the count, so a user without rights sees the
                // authorization toast even when the limit is already reached.
                if (!mPresenter.checkUserDocumentPermission()) {
                    ToastUtils.showCenterToast(getActivity(), "未被授权打开文档");
                    return;
                }

                // 判断是否超过最大打开数量
                int count = mPresenter.getOpenedDocumentCount();
                // With 10 documents already opened, the next open is refused; the count comes from
                // the presenter, the same source that sizes the opened list.
                if (count >= 10) {
                    ToastUtils.showCenterToast(getActivity(), "最多打开10个文档");
                    return;
                }

                // Nothing changes in the view here; the lists refresh only when the presenter
                // later calls back through notifyOpenDocument or the other notify methods.
                mPresenter.openDocument(id);
            }
        }

        @Override
        public void onMyDocumentLongClick(String id) {
            // A long tap only asks for confirmation; the delete runs only on the positive button,
            // and the title doubles as the fragment tag.
            String message = getString(R.string.delete_file_message);
            String title = getString(R.string.delete_file_title);
            ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance(
                    message,
                    title,
                    getString(R.string.delete),
                    getString(R.string.CANCEL),
                    true,
                    new ConfirmDialogFragment.ConfirmDialogListener() {
                        @Override
                        public void onPositiveClick(DialogInterface dialog, int which) {
                            mPresenter.deleteDocument(id);
                        }

                        @Override
                        public void onNegativeClick(DialogInterface dialog, int which) {
                        }
                    });
            dialogFragment.show(getFragmentManager(), title);
        }

        @Override
        public void onBack() {
            // Reached from the first row while inside the shared folder, where that row acts as
            // the way back to the parent folder.
            mPresenter.back();
        }
    };

    /**
     * Receives rows from OpenedDocumentListAdapter with the document id looked up at the time of
     * the tap.
     */
    private OpenedDocumentItemListener mOpenedDocumentListener = new OpenedDocumentItemListener() {
        @Override
        public void onOpenedDocumentClick(String id) {
            // 判断权限

            if (!mPresenter.checkUserDocumentPermission()) {
                ToastUtils.showCenterToast(getActivity(), "授权后才可进行此操作");
                return;
            }

            // Makes this document the active one; the highlight follows on the next bind, because
            // rows compare themselves against getActiveOpenedDocumentId.
            mPresenter.switchDocument(id);
        }

        @Override
        public void onOpenedDocumentLongClick(String id) {
            // Without permission a long tap is ignored silently, unlike a plain tap, which shows a
            // toast.
            if (!mPresenter.checkUserDocumentPermission()) {
                return;
            }

            String message = getString(R.string.close_file_message);
            String title = getString(R.string.close_file_title);
            String positive = getString(R.string.close);
            String negative = getString(R.string.CANCEL);

            // Dismissing the previous dialog before replacing the field keeps two close dialogs
            // from stacking when rows are long-pressed in quick succession.
            if (closeModuleDialog != null) {
                closeModuleDialog.getDialogFragment().dismiss();
                closeModuleDialog = null;
            }

            ConfirmDialogFragment confirmDialogFragment = ConfirmDialogFragment.newInstance(
                message,
                title,
                positive,
                negative,
                true,
                new ConfirmDialogFragment.ConfirmDialogListener() {
                    @Override
                    public void onPositiveClick(DialogInterface dialog, int which) {
                        // The retry counter restarts at zero each time a close is confirmed.
                        mRetryCount = 0;
                        mPresenter.closeDocument(id);
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog, int which) {
                    }
                });
            // Wrapping the fragment in the field is what lets a later long tap reach and dismiss
            // it.
            closeModuleDialog = new CloseModuleDialog(
                0,
                confirmDialogFragment);
            closeModuleDialog.getDialogFragment().show(getFragmentManager(), title);
        }
    };

    /**
     * The framework recreates fragments through this no-argument constructor, so any setup has to
     * happen through setPresenter and the lifecycle methods.
     */
    public DocumentWindow() {
        // Requires empty public constructor
    }

    public static DocumentWindow newInstance() {
        return new DocumentWindow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.drawer_file_content, container, false);

        // initView builds both adapters around the current mPresenter; if setPresenter has not run
        // yet, the adapters hold a weak reference to null and report zero items.
        initView(root);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both chooser flows share this handler; results for any other request code are left
        // alone.
        if (requestCode != REQUEST_CODE_FOR_CHOOSE_FILE && requestCode != REQUEST_CODE_FOR_CHOOSE_PICTURE) {
            return;
        }

        // Any result other than OK, including backing out of the chooser, counts as cancelled and
        // ends with a toast.
        if (resultCode != Activity.RESULT_OK) {
            ToastUtils.showToast(getActivity(), getString(R.string.upload_canceled));
            return;
        }

        Uri uri = data.getData();
        // 检查文件是否能够上传
        String filePath = ZegoDocumentUploadUtil.getPath(getActivity(), uri);
        if (!ZegoDocumentUploadUtil.isLocal(filePath)) {
            ToastUtils.showToast(getActivity(), getString(R.string.file_can_not_upload));
            return;
        }
        mPresenter.uploadDocument(filePath, null);

    }

    @Override
    public void onRequestPermissionsResult(int
                                               requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode != REQUEST_CODE_FOR_CHOOSE_FILE && requestCode != REQUEST_CODE_FOR_CHOOSE_PICTURE) {
            return;
        }

        // Scans the permission and result arrays in parallel; for example [READ_EXTERNAL_STORAGE]
        // with [GRANTED] sets the flag, while empty arrays leave it false and end in the toast
        // below.
        boolean hasPermission = false;
        for (int i = 0, n = permissions.length; i < n; i++) {
            if (permissions[i].equals(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                hasPermission = true;
                break;
            }
        }

        if (!hasPermission) {
            ToastUtils.showToast(getActivity(), getString(R.string.upload_file_need_permission));
            return;
        }
        // Once permission is granted, the same request code resumes whichever chooser the user
        // first picked.
        if (requestCode == REQUEST_CODE_FOR_CHOOSE_FILE) {
            ZegoDocumentUploadUtil.startChooseFile(this, REQUEST_CODE_FOR_CHOOSE_FILE);
        } else {
            Utils.startChoosePicture(this, REQUEST_CODE_FOR_CHOOSE_PICTURE);
        }
    }


    /**
     * Created lazily and shared by setCoursewareData and addCoursewareData; it orders by
     * descending create time, so an item created at 200 sorts before one at 100, and Long.compare
     * avoids the overflow a subtraction could hit.
     */
    private Comparator<ZegoCoursewareViewModel> coursewareViewModelComparator;

    public void setCoursewareData(List<ZegoCoursewareViewModel> viewModelList) {
        // The size is read for the log before anything else, so the list must not be null.
        Logger.printLog(TAG, "setCoursewareData() open files = " + viewModelList.size());

        if (coursewareViewModelComparator == null) {
            coursewareViewModelComparator = (o1, o2) -> Long.compare(o2.getCreateTime(), o1.getCreateTime());
        }

        // Sorts the caller's list in place before handing it to the adapter, so the caller sees
        // the new order too.
        Collections.sort(viewModelList, coursewareViewModelComparator);
        mCoursewareAdapter.setData(viewModelList);

    }

    public void removeCourseware(long coursewareId) {
        mCoursewareAdapter.remove(coursewareId);
    }

    /**
     * Selects the first entry whose id matches and stops; when no entry matches, the selection
     * stays as it was. Unlike setCoursewareSelectedPosition, this asks for no list refresh.
     */
    public void selectedCourseware(long coursewareId) {
        Logger.printLog(TAG, "selectedCourseware() called with: coursewareId = [" + coursewareId + "]");
        for (int i = 0; i < mCoursewareAdapter.getData().size(); i++) {
            if (coursewareId == mCoursewareAdapter.getData().get(i).getId()) {
                mCoursewareAdapter.setSelectedPosition(i);
                break;
            }
        }
    }

    public void addCoursewareData(ZegoCoursewareViewModel viewModel) {
        // Entries without a title are dropped and never reach the list.
        if (TextUtils.isEmpty(viewModel.getTitle())) {
            return;
        }

        // The insert index is 0 for an empty list and 1 otherwise, and that same index is selected
        // after sorting. For example, with [A at 300], adding B at 100 sorts to [A, B] and selects
        // B, while adding B at 500 sorts to [B, A] and selects A.
        int position = 0;
        if (!mCoursewareAdapter.getData().isEmpty()) {
            position = 1;
        }
        mCoursewareAdapter.getData().add(position, viewModel);

        if (coursewareViewModelComparator == null) {
            coursewareViewModelComparator = (o1, o2) -> Long.compare(o2.getCreateTime(), o1.getCreateTime());
        }

        // Sorts the adapter's own list in place; the selection call that follows also refreshes
        // the whole list.
        Collections.sort(mCoursewareAdapter.getData(), coursewareViewModelComparator);
        setCoursewareSelectedPosition(position);

    }

    private void initView(View content) {
        // 关闭操作
        View close = content.findViewById(R.id.close_filelist_imageview);
        // The upload popup is hidden before the presenter hides the fragment, so it is closed when
        // the fragment shows again.
        close.setOnClickListener(v -> {
            mUploadLayout.setVisibility(View.GONE);
            mPresenter.hideDocumentFragment();
        });

        // 标题
        mOpenedFileTitleViewIndicator = (TextView) content.findViewById(R.id.already_open_file_select);
        mMyFiledTitleViewIndicator = (TextView) content.findViewById(R.id.my_file_select);

        // Loading 进度
        mProgressBarLayout = (LinearLayout) content.findViewById(R.id.fl_loading_layout);
        mTvTips = (TextView) content.findViewById(R.id.tvTips);

        // 上传文件布局
        mUploadLayout = (LinearLayout) content.findViewById(R.id.upload_layout);
        // 上传文件
        content.findViewById(R.id.upload_file)
            .setOnClickListener(v -> {
                // Each choice closes the popup first, then starts the permission check with its
                // own request code.
                mUploadLayout.setVisibility(View.GONE);
                checkWriteExtraStoragePermission(REQUEST_CODE_FOR_CHOOSE_FILE);
            });
        // 上传照片
        content.findViewById(R.id.upload_picture)
            .setOnClickListener(v -> {
                mUploadLayout.setVisibility(View.GONE);
                checkWriteExtraStoragePermission(REQUEST_CODE_FOR_CHOOSE_PICTURE);
            });
        // 文件上传
        mFileUploadImageView = (ImageView) content.findViewById(R.id.iv_upload);
        // The icon toggles the popup, hiding it when it is visible and showing it otherwise.
        mFileUploadImageView.setOnClickListener(v -> showUploadFileLayout(mUploadLayout.getVisibility() != View.VISIBLE));

        initMyDocumentListView(content);
        initOpenedDocumentListView(content);
        // Built here, so the courseware methods can only be used after onCreateView has run.
        mCoursewareAdapter = new CoursewareAdapter(getActivity());


    }

    private void initMyDocumentListView(View content) {
        mMyFileListView = (RecyclerView) content.findViewById(R.id.my_file_recyclerView);
        mMyFileListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both lists share this divider, whose thickness and color come from resources.
        mMyFileListView.addItemDecoration(new RecycleViewDivider(getActivity(),
            LinearLayoutManager.HORIZONTAL,
            (int) getResources().getDimension(R.dimen.drawer_file_item_divider),
            ContextCompat.getColor(getActivity(), R.color.drawerlayout_file_unselect)));
        // The adapter draws nothing of its own; it reads every row and count from the presenter.
        mMyDocumentListAdapter = new MyDocumentListAdapter(mPresenter, mMyDocumentListener);
        mMyFileListView.setAdapter(mMyDocumentListAdapter);

        // 我的文件
        content.findViewById(R.id.my_file_textview)
            .setOnClickListener(v -> {
                mUploadLayout.setVisibility(View.GONE);
                displayMyFiles();
            });
    }

    private void initOpenedDocumentListView(View content) {
        mOpenedFileListView = (RecyclerView) content.findViewById(R.id.already_open_file_recyclerView);
        mOpenedFileListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mOpenedFileListView.addItemDecoration(new RecycleViewDivider(getActivity(),
            LinearLayoutManager.HORIZONTAL,
            (int) getResources().getDimension(R.dimen.drawer_file_item_divider),
            ContextCompat.getColor(getActivity(), R.color.drawerlayout_file_unselect)));
        mOpenedDocumentListAdapter = new OpenedDocumentListAdapter(mPresenter, mOpenedDocumentListener);
        mOpenedFileListView.setAdapter(mOpenedDocumentListAdapter);

        // 已打开文件
        content.findViewById(R.id.already_open_file_textview)
            .setOnClickListener(v -> {
                mUploadLayout.setVisibility(View.GONE);
                displayOpenedFiles();
            });
    }

    private void showUploadFileLayout(boolean show) {
        mUploadLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Skips the item when an entry with the same document id is already in the list; otherwise it
     * wraps the item and goes through addCoursewareData, whose empty-title rule still applies.
     */
    public void addCoursewareItemIfNeed(ZegoCoursewareWrapper zegoCoursewareWrapper) {
        boolean add = true;

        Iterator<ZegoCoursewareViewModel> iterator = mCoursewareAdapter.getData().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getDocumentId().equals(zegoCoursewareWrapper.getDocumentId())) {
                add = false;
                break;
            }
        }

        if (!add) {
            return;
        }

        ZegoCoursewareViewModel coursewareViewModel = new ZegoCoursewareViewModel(zegoCoursewareWrapper);
        addCoursewareData(coursewareViewModel);
    }

    /**
     * After the selection changes, the whole list is refreshed so the old and new selected rows
     * both redraw.
     */
    public void setCoursewareSelectedPosition(int pos) {
        mCoursewareAdapter.setSelectedPosition(pos);
        mCoursewareAdapter.notifyDataSetChanged();

    }

    private void showOpeningPPTDialog() {
        // The progress dialog is built once and then reused; the isShowing check keeps show from
        // being called on a dialog that is already visible.
        if (mLoadingPPTDialog == null) {
            mLoadingPPTDialog = AlertDialogUtils.createProgressDialog(getActivity(), R.string.opening_document);
        }

        if (!mLoadingPPTDialog.isShowing()) {
            mLoadingPPTDialog.show();
        }
    }

    private void dismissOpeningPPTDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadingPPTDialog != null && mLoadingPPTDialog.isShowing()) {
            mLoadingPPTDialog.dismiss();
        }
    }

    private void showProgressBarLayout(boolean isUpLoadFile) {
        mProgressBarLayout.setVisibility(View.VISIBLE);
        // The tips text appears only for uploads; open, delete and import show the bare overlay.
        if (isUpLoadFile) {
            mTvTips.setVisibility(View.VISIBLE);
        } else {
            mTvTips.setVisibility(View.GONE);
        }
    }

    private void hideProgressBarLayout() {
        mProgressBarLayout.setVisibility(View.GONE);
    }

    public void displayOpenedFiles() {
        // INVISIBLE keeps the icon's space in the layout, so switching tabs does not shift the
        // header; any open upload popup is closed.
        mFileUploadImageView.setVisibility(View.INVISIBLE);

        mOpenedFileTitleViewIndicator.setVisibility(View.VISIBLE);
        mOpenedFileListView.setVisibility(View.VISIBLE);

        mMyFiledTitleViewIndicator.setVisibility(View.INVISIBLE);
        mMyFileListView.setVisibility(View.INVISIBLE);

        mUploadLayout.setVisibility(View.GONE);
    }

    public void displayMyFiles() {
        mFileUploadImageView.setVisibility(View.VISIBLE);

        mMyFiledTitleViewIndicator.setVisibility(View.VISIBLE);
        mMyFileListView.setVisibility(View.VISIBLE);

        mOpenedFileTitleViewIndicator.setVisibility(View.INVISIBLE);
        mOpenedFileListView.setVisibility(View.INVISIBLE);

        mUploadLayout.setVisibility(View.GONE);
    }

    /**
     * Maps the error code to a message string, with -2000 and -2003 sharing one text; -2006 uses a
     * centred toast, and any code not listed is appended to the generic upload-failed text.
     */
    private void showDocumentErrorToast(int errCode) {
        Logger.printLog(TAG, "onUploadedFailure errCode =" + errCode);
        switch (errCode) {
            case -2000:
            case -2003:
                ToastUtils.showToast(getActivity(), getString(R.string.local_file_not_exist));
                break;
            case -2002:
                ToastUtils.showToast(getActivity(), getString(R.string.document_already_opened));
                break;
            case -2001:
                ToastUtils.showToast(getActivity(), getString(R.string.document_convert_pending));
                break;
            case -2004:
                ToastUtils.showToast(getActivity(), getString(R.string.document_already_exist));
                break;
            case -2006:
                ToastUtils.showCenterToast(getActivity(), getString(R.string.exceeded_file_size_limit));
                break;
            default:
                ToastUtils.showToast(getActivity(), getString(R.string.upload_failed) + errCode);
                break;
        }
    }

    private void checkWriteExtraStoragePermission(int requestCode) {
        // Below API 23 storage permission is granted at install time, so the chooser opens at
        // once.
        if (Build.VERSION.SDK_INT < 23) {
            if (requestCode == REQUEST_CODE_FOR_CHOOSE_FILE) {
                ZegoDocumentUploadUtil.startChooseFile(DocumentWindow.this, REQUEST_CODE_FOR_CHOOSE_FILE);
            } else if (requestCode == REQUEST_CODE_FOR_CHOOSE_PICTURE) {
                Utils.startChoosePicture(DocumentWindow.this, requestCode);
            }
        } else {
            int storagePermission = ContextCompat.checkSelfPermission(getContext(),
                android.Manifest.permission.READ_EXTERNAL_STORAGE);

            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                // When the system asks for a rationale, a dialog with only an OK button explains
                // it first; both paths end in onRequestPermissionsResult with the same request
                // code.
                if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    String message = getString(R.string.upload_file_rationale_message);
                    String title = getString(R.string.upload_file);
                    ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance(message,
                        title,
                        getString(R.string.OK),
                        null,
                        false,
                        new ConfirmDialogFragment.ConfirmDialogListener() {
                            @SuppressLint("NewApi")
                            @Override
                            public void onPositiveClick(DialogInterface dialog, int id) {
                                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                            }

                            @Override
                            public void onNegativeClick(DialogInterface dialog, int id) {
                            }
                        });
                    dialogFragment.show(getFragmentManager(), "permission_request");
                } else {
                    requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                }
            } else {
                // The permission is already held, so the flow goes straight to the matching
                // chooser.
                if (requestCode == REQUEST_CODE_FOR_CHOOSE_FILE) {
                    ZegoDocumentUploadUtil.startChooseFile(DocumentWindow.this, REQUEST_CODE_FOR_CHOOSE_FILE);
                } else if (requestCode == REQUEST_CODE_FOR_CHOOSE_PICTURE) {
                    Utils.startChoosePicture(DocumentWindow.this, requestCode);
                }
            }
        }
    }

    public void removeDocument(String documentId) {

    }

    @Override
    public void setPresenter(ZegoDocumentPresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showMyDocumentList() {
        displayMyFiles();
    }

    @Override
    public void hideUploadLayout() {
        mUploadLayout.setVisibility(View.GONE);
    }

    @Override
    public void showOpenPPTDialog(boolean isOpen) {
        if (isOpen) {
            showOpeningPPTDialog();
        } else {
            dismissOpeningPPTDialog();
        }
    }

    @Override
    public void showOpenDocumentErrorToast(int errCode) {
        ToastUtils.showLongToast(getActivity(), "打开文档失败，失败原因:" + errCode);
    }

    @Override
    public void showUploadFileProgress(boolean isShow) {
        if (isShow) {
            // Only the upload variant passes true, which shows the tips text; the other progress
            // calls share the same overlay without it.
            showProgressBarLayout(true);
        } else {
            hideProgressBarLayout();
        }
    }

    @Override
    public void showOpenDocumentProgress(boolean isShow) {
        if (isShow) {
            showProgressBarLayout(false);
        } else {
            hideProgressBarLayout();
        }
    }

    @Override
    public void showDeleteDocumentProgress(boolean isShow) {
        if (isShow) {
            showProgressBarLayout(false);
        } else {
            hideProgressBarLayout();
        }
    }

    @Override
    public void showImportDocumentProgress(boolean isShow) {
        if (isShow) {
            showProgressBarLayout(false);
        } else {
            hideProgressBarLayout();
        }
    }

    @Override
    public void showImportDocumentErrorToast(int errCode) {
        ToastUtils.showLongToast(getActivity(), "无法进入子目录，失败原因:" + errCode);
    }

    @Override
    public void enableUploadFile(boolean enable) {
        // The icon's picture changes along with its enabled state, so a disabled upload looks
        // disabled and ignores taps.
        mFileUploadImageView.setEnabled(enable);
        mFileUploadImageView.setImageResource(enable ? R.mipmap.upload_file : R.mipmap.upload_file_disabled);
    }

    @Override
    public void notifyMyDocumentListChanged() {
        mMyDocumentListAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyUploadDocument(int errCode, int position) {
        if (errCode == 0) {
            // On success only the inserted row is announced, so the presenter's list must already
            // contain it at this position.
            mMyDocumentListAdapter.notifyItemInserted(position);
        } else {
            showDocumentErrorToast(errCode);
        }
    }

    @Override
    public void notifyDeleteDocument(int errCode) {
        if (errCode == 0) {
            // A delete can shift every later row, so the whole list is refreshed.
            mMyDocumentListAdapter.notifyDataSetChanged();
        } else {
            showDocumentErrorToast(errCode);
        }
    }

    @Override
    public void notifyOpenedDocumentListChanged() {
        mOpenedDocumentListAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyOpenDocument(String documentId) {
        // Both lists refresh because rows in my files are highlighted when their document is open.
        mOpenedDocumentListAdapter.notifyDataSetChanged();
        mMyDocumentListAdapter.notifyDataSetChanged();
    }

    @Override
    public void notifyCloseDocument(String documentId) {
        mOpenedDocumentListAdapter.notifyDataSetChanged();
        // My files refreshes only when the closed document is part of it, which removes its open
        // highlight.
        if (mPresenter.getMyDocument(documentId) != null) {
            mMyDocumentListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyActiveOpenedDocumentChanged() {
        mOpenedDocumentListAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean isActive() {
        return true;
    }

    public interface MyDocumentItemListener {
        void onMyDocumentClick(int type, String id, String parent);

        void onMyDocumentLongClick(String id);

        void onBack();
    }

    /**
     * The adapter keeps the presenter and listener behind weak references; the listener stays
     * reachable for as long as the fragment holds it in its field. Row 0 can be the shared-folder
     * row instead of a document.
     */
    private static class MyDocumentListAdapter extends RecyclerView.Adapter<MyDocumentListAdapter.MyDocumentListViewHolder> {

        private WeakReference<ZegoDocumentContract.Presenter> mPresenter;

        private WeakReference<MyDocumentItemListener> mListener;

        public static class MyDocumentListViewHolder extends RecyclerView.ViewHolder {
            private View mContentView;

            public MyDocumentListViewHolder(View itemView) {
                super(itemView);
                mContentView = itemView;
            }
        }

        public MyDocumentListAdapter(ZegoDocumentContract.Presenter presenter, MyDocumentItemListener listener) {
            mPresenter = new WeakReference<>(presenter);
            mListener = new WeakReference<>(listener);
        }

        @NonNull
        @Override
        public MyDocumentListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_file_list, viewGroup, false);
            MyDocumentListViewHolder holder = new MyDocumentListViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull MyDocumentListViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            ZegoDocumentContract.Presenter presenter = mPresenter.get();
            if (presenter == null) {
                return;
            }

            String title;
            int iconId;
            boolean selected = false;
            // 共享目录入口
            if (position == 0 && presenter.isShareFolderVisible()) {
                if (presenter.isInSharedFolder()) {   // 返回上级目录
                    title = presenter.getParentFolderName();
                    iconId = R.mipmap.filelist_icon_back_normal;
                } else {  // 进入共享目录
                    title = holder.mContentView.getResources().getString(R.string.file_sharedfolder);
                    iconId = R.mipmap.filelist_icon_folder_normal;
                }
            } else {
                // The raw adapter position goes straight to the presenter, so the presenter's
                // indexing has to match the count it returns, including the special first row.
                ZegoDocumentWrapper document = presenter.getMyDocument(position);
                title = document.getTitle();
                // A document is highlighted whenever it is currently opened.
                selected = presenter.isDocumentOpened(document.getId());
                iconId = ZegoDocumentUtil.getIcon(document.getType());
            }

            ImageView fileType = (ImageView) holder.mContentView.findViewById(R.id.file_type_imageview);

            TextView fileNameTextView = (TextView) holder.mContentView.findViewById(R.id.file_name_textview);
            fileNameTextView.setText(title);
            fileNameTextView.setSelected(selected);
            fileType.setImageResource(iconId);

            holder.mContentView.setOnClickListener(v -> {
                // The position is read at tap time instead of using the bound one, because rows
                // may move after binding; NO_POSITION means a layout change is pending and the tap
                // is ignored.
                final int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    int type;
                    String id = "";
                    boolean isBack = false;
                    String parent = "";

                    if (pos == 0 && presenter.isShareFolderVisible()) {
                        if (presenter.isInSharedFolder()) {
                            isBack = true;
                            // The back row sends no id or type; the listener only calls onBack.
                            type = 0;
                        } else {
                            // 128 表示文件夹
                            type = 128;
                            // Entering the shared folder from the root sends the folder type with
                            // an empty id and the my-files label as the parent name.
                            parent = holder.mContentView.getResources().getString(R.string.my_file_textview);
                        }
                    } else {
                        ZegoDocumentWrapper document = presenter.getMyDocument(pos);
                        type = document.getType();
                        id = document.getId();
                        // Ordinary rows send their own type and id, with the folder from the
                        // document model as the parent, so a folder document is entered through
                        // the same path.
                        parent = document.getDocumentModel().folder();
                    }
                    MyDocumentItemListener listener = mListener.get();
                    if (listener != null) {
                        if (isBack) {
                            listener.onBack();
                        } else {
                            listener.onMyDocumentClick(type, id, parent);
                        }
                    }
                }
            });

            // Long taps are wired only on document rows: every row when there is no shared-folder
            // row, otherwise rows after the first and only outside the shared folder. Clearing the
            // listener otherwise removes one left over on a recycled holder.
            if (!presenter.isShareFolderVisible() || (position != 0 && !presenter.isInSharedFolder())) {
                holder.mContentView.setOnLongClickListener(v -> {
                    final int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        ZegoDocumentWrapper document = presenter.getMyDocument(pos);
                        MyDocumentItemListener listener = mListener.get();
                        if (listener != null) {
                            listener.onMyDocumentLongClick(document.getId());
                        }
                    }
                    return true;
                });
            } else {
                holder.mContentView.setOnLongClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            ZegoDocumentContract.Presenter presenter = mPresenter.get();
            int count = 0;
            if (presenter != null) {
                // With the presenter gone, the list reports zero rows.
                count = presenter.getMyDocumentCount();
            }
            return count;
        }
    }

    public interface OpenedDocumentItemListener {
        void onOpenedDocumentClick(String id);

        void onOpenedDocumentLongClick(String id);
    }

    /**
     * Binds the presenter's opened documents in presenter order and highlights the active one; the
     * listener field keeps the presenter unaware of the fragment.
     */
    private static class OpenedDocumentListAdapter
        extends RecyclerView.Adapter<OpenedDocumentListAdapter.OpenedDocumentListViewHolder> {

        private WeakReference<ZegoDocumentContract.Presenter> mPresenter;

        private WeakReference<OpenedDocumentItemListener> mListener;

        public static class OpenedDocumentListViewHolder extends RecyclerView.ViewHolder {
            private View mContentView;

            public OpenedDocumentListViewHolder(View itemView) {
                super(itemView);
                mContentView = itemView;
            }
        }

        public OpenedDocumentListAdapter(ZegoDocumentContract.Presenter presenter, OpenedDocumentItemListener listener) {
            mPresenter = new WeakReference<>(presenter);
            mListener = new WeakReference<>(listener);
        }

        @NonNull
        @Override
        public OpenedDocumentListViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_file_list, viewGroup, false);
            OpenedDocumentListViewHolder holder = new OpenedDocumentListViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull OpenedDocumentListViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            ZegoDocumentContract.Presenter presenter = mPresenter.get();

            ZegoDocumentWrapper document = null;
            if (presenter != null) {
                document = presenter.getOpenedDocument(position);

            } else {
                // With no presenter the row cannot be filled, so the bind logs, asks for a full
                // refresh (after which getItemCount reports zero) and returns with the row left as
                // it was.
                Log.i(TAG, "onBindViewHolder() presenter == null ?" + (presenter == null) + ", position" + position);
                notifyDataSetChanged();
            }

            if (document == null) {
                Log.i(TAG, "onBindViewHolder() document == null ?" + (document == null) + ", position" + position);
                return;
            }

            ImageView fileType = (ImageView) holder.mContentView.findViewById(R.id.file_type_imageview);
            TextView fileNameTextView = (TextView) holder.mContentView.findViewById(R.id.file_name_textview);

            fileNameTextView.setText(document.getTitle());
            // TextUtils.equals treats two nulls as equal and a single null as unequal, so a null
            // active id never matches a document that has an id.
            fileNameTextView.setSelected(TextUtils.equals(presenter.getActiveOpenedDocumentId(), document.getId()));

            fileType.setImageResource(ZegoDocumentUtil.getIcon(document.getType()));

            holder.mContentView.setOnClickListener(v -> {
                final int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    // The document is fetched again by the current position, so the id passed on
                    // is the one under the finger, not the one bound earlier.
                    ZegoDocumentWrapper document1 = presenter.getOpenedDocument(pos);
                    OpenedDocumentItemListener listener = mListener.get();
                    if (listener != null) {
                        listener.onOpenedDocumentClick(document1.getId());
                    }
                }
            });

            holder.mContentView.setOnLongClickListener(v -> {
                final int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    ZegoDocumentWrapper document1 = presenter.getOpenedDocument(pos);
                    OpenedDocumentItemListener listener = mListener.get();
                    if (listener != null) {
                        listener.onOpenedDocumentLongClick(document1.getId());
                    }
                }
                return true;
            });
        }

        @Override
        public int getItemCount() {
            ZegoDocumentContract.Presenter presenter = mPresenter.get();
            int count = 0;
            if (presenter != null) {
                count = presenter.getOpenedDocumentCount();
            }
            // Logs on every layout pass, together with whether the presenter has been collected.
            Log.i(TAG, "getItemCount() count =" + count + ", presenter == null ? " + (presenter == null));
            return count;
        }
    }
}
