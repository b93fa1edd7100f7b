/*
 * Shows a side panel that lists every piece of content shared in the meeting room (media videos,
 * whiteboard coursewares and document coursewares), gathered from their managers and sorted newest
 * first in a RecyclerView. Tapping a row makes that module the active shared one and turns on the
 * room's sharing state. Tapping a row's tip icon enters a multi-select edit mode: a title bar
 * shows the selected count and a select-all toggle, and a bottom bar closes the selected modules
 * after a confirmation dialog. Closing destroys each module through ZegoCustomModuleManager and
 * rebuilds the list. The list and each item's selection flag live in mSharingList, which the
 * adapter shares by reference. attachFragment has to be called before the delete button is used,
 * because the dialog and loading overlay are reached through that reference.
 */
package com.zego.videoconference.business.sharecontentlist;

import android.content.Context;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.adapter.RecycleViewDivider;
import com.zego.videoconference.business.activity.meeting.MeetingFragment;
import com.zego.videoconference.custom.OnRecyclerViewItemTouchListener;
import com.zego.videoconference.utils.FileUtil;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.videoconference.widget.dialog.ZegoMeetingDialog;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.cmodule.ZegoCustomModuleManager;
import com.zego.zegosdk.manager.cmodule.ZegoShareData;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareManager;
import com.zego.zegosdk.manager.cmodule.courseware.ZegoCoursewareWrapper;
import com.zego.zegosdk.manager.cmodule.videomodule.VideoModuleModel;
import com.zego.zegosdk.manager.cmodule.videomodule.ZegoVideoModuleManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.manager.whiteboard.ZegoWhiteboardManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SharingContentView extends ConstraintLayout {

    private static final String TAG = "SharingContentView";

    /**
     * Wraps the same list instance as mSharingList, so the in-place rebuild in updateList is
     * exactly what the adapter shows.
     */
    private SharingContentAdapter sharingContentAdapter;
    private RecyclerView recyclerview;
    private Group emptyGroup;
    private TextView editModeTitle;
    private TextView editModeAll;

    private ViewGroup editModeTitleLayout;
    private ViewGroup editModeBottomLayout;
    private View editModeCancel;
    private View editModeDelete;

    /**
     * Assigned once in initView and afterwards only cleared and refilled in place; assigning a new
     * list would detach it from the adapter.
     */
    private List<ZegoShareData> mSharingList;

    /**
     * Time of the last row tap that was accepted; Utils.isValidClick compares new taps against it
     * to drop rapid repeats.
     */
    private long lastClickTime;
    //销毁moduleId
    private long destroyingModuleId;
    /**
     * Kept in a field so closeFinishCourseDialog can dismiss it from outside this view.
     */
    private ZegoMeetingDialog closeShareContentDialog;
    /**
     * This class only ever hides it, either in the destroy callback or when a matching courseware
     * destroy event arrives.
     */
    private ProgressBar mProgressBar;

    private CloseBtnListener mCloseBtnListener;
    /**
     * Weak, so this view does not keep the meeting fragment alive; it is set by attachFragment.
     */
    private WeakReference<MeetingFragment> mFragmentWeakReference;

    public SharingContentView(Context context) {
        this(context, null);
    }

    public SharingContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SharingContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All three constructors chain to this one, so the layout and listeners are built exactly
        // once per instance.
        initView();
    }

    // 初始化view
    private void initView() {
        // Passing this as the root attaches the layout's children directly to this
        // ConstraintLayout.
        View root = inflate(getContext(), R.layout.layout_sharing_list, this);

        mProgressBar = root.findViewById(R.id.loading_progress_bar);
        emptyGroup = root.findViewById(R.id.group_share_emptyview);

        // 编辑模式顶部
        editModeTitleLayout = root.findViewById(R.id.edit_mode_title_layout);
        // 编辑模式底部
        editModeBottomLayout = root.findViewById(R.id.edit_mode_bottom_layout);
        editModeCancel = root.findViewById(R.id.share_edit_cancel);
        editModeDelete = root.findViewById(R.id.edit_mode_bottom_stop);

        // 取消关闭展示内容
        editModeCancel.setOnClickListener(v -> {
            // Leaving edit mode also clears every item's selected flag via setEditMode(false).
            exitEditMode();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        editModeTitle = root.findViewById(R.id.share_edit_title);
        editModeAll = root.findViewById(R.id.share_edit_all);
        editModeAll.setOnClickListener(v -> {

            // Toggles between selecting all and deselecting all. Example: 3 rows with 3 selected
            // deselects them and hides the bottom bar; 3 rows with 1 selected selects all three.
            // With zero rows, 0 equals 0, so the deselect branch runs.
            if (sharingContentAdapter.getSelectedModuleCount() == sharingContentAdapter.getItemCount()) {
                sharingContentAdapter.unSelectAll();
                editModeAll.setText(R.string.file_select_all);
                editModeBottomLayout.setVisibility(sharingContentAdapter.getSelectedModuleCount() == 0 ? GONE : VISIBLE);
            } else {
                sharingContentAdapter.selectAll();
                editModeAll.setText(R.string.file_deselect_all);
            }
            // The count in the title is refreshed after either branch.
            editModeTitle.setText(
                    getContext().getString(R.string.file_select_count, "" + sharingContentAdapter.getSelectedModuleCount()));

            // The click is reported to the analytics helper after the handling, and the same
            // pattern repeats in every click listener here.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // 关闭 图片
        ImageButton closeBtn = root.findViewById(R.id.opened_view_close);

        closeBtn.setOnClickListener(v -> {
            if (mCloseBtnListener != null) {
                mCloseBtnListener.onCloseBtnClicked();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        editModeDelete.setOnClickListener(v -> {
            // 点击关闭展示内容
            List<ZegoShareData> selectedList = sharingContentAdapter.getSelectedModules();
            // With nothing selected, the click is still tracked but no dialog is built.
            if (selectedList.size() == 0) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }

            // The dialog text names only the first selected item. With more than one selection the
            // plural string is used, but it is still given the first item's name.
            ZegoShareData shareData = selectedList.get(0);
            String textContent = getContext().getString(R.string.file_closed_share_module_text, shareData.getContentName());
            if (selectedList.size() > 1) {
                textContent =
                        getContext().getString(R.string.file_closed_multi_share_module_text, selectedList.get(0).getContentName());
            }
            closeShareContentDialog = ZegoMeetingDialog.newInstance(getContext().getString(R.string.file_closed_share_module_title),
                    textContent);

            // selectedList is captured when the delete button is clicked, so the modules destroyed
            // are the ones selected at that moment even if the list is rebuilt before the user
            // confirms.
            closeShareContentDialog.setConfirmListener(() -> {
                MeetingFragment fragment = mFragmentWeakReference.get();
                if (fragment != null) {
                    fragment.showCloseModuleLoadingDialog();
                }
                // Each module is destroyed separately; destroyModule overwrites destroyingModuleId
                // each time, so afterwards it holds the last id in the loop.
                for (ZegoShareData shareData1 : selectedList) {
                    destroyModule(shareData1.getModuleId());
                }
                // The panel is asked to close right after the destroy requests are issued, without
                // waiting for their callbacks.
                if (mCloseBtnListener != null) {
                    mCloseBtnListener.onCloseBtnClicked();
                }
            });

            // The dialog can only be shown through the fragment's manager, so nothing appears if
            // the fragment has already been collected.
            MeetingFragment fragment = mFragmentWeakReference.get();
            if (fragment != null) {
                closeShareContentDialog.show(fragment.getFragmentManager(), null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Created before the adapter so that both hold the same list object.
        mSharingList = new ArrayList<>();
        //recycleview
        recyclerview = root.findViewById(R.id.opened_view_recycleview);
        recyclerview.addItemDecoration(
                new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL,
                        (int) getResources().getDimension(R.dimen.drawer_file_item_divider),
                        ContextCompat.getColor(getContext(), R.color.drawerlayout_file_unselect)));

        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        sharingContentAdapter = new SharingContentAdapter(mSharingList);

        // 添加item监听器
        recyclerview.addOnItemTouchListener(
                new OnRecyclerViewItemTouchListener(recyclerview) {
                    @Override
                    public void onItemClick(RecyclerView.ViewHolder viewHolder) {

                        long currentClickTime = System.currentTimeMillis();
                        Logger.d(TAG, "onItemClick,: " + currentClickTime);
                        // Taps that come too soon after the previous accepted tap are ignored, and
                        // lastClickTime is then left unchanged.
                        if (!Utils.isValidClick(currentClickTime, lastClickTime)) {
                            return;
                        }
                        lastClickTime = currentClickTime;
                        // 点击item资源预览
                        int position = viewHolder.getAdapterPosition();
                        // -1 is RecyclerView.NO_POSITION, returned when the holder is no longer
                        // bound to an adapter position.
                        if (position == -1) {
                            return;
                        }

                        // Users without permission only see a tip; the room state is not touched.
                        if (!ZegoUserManager.getInstance().getMyUserModel().hasPermission()) {
                            ToastUtils.showTopTips(R.string.meetingRoom_no_permission_tips);
                            return;
                        }

                        ZegoShareData bean = mSharingList.get(position);
                        long activeModuleId = ZegoRoomManager.getInstance().getActiveModuleId();
                        // Tapping the module that is already active while the room is sharing
                        // changes nothing.
                        if (ZegoRoomManager.getInstance().isRoomInSharingState() && bean.getModuleId() == activeModuleId) {
                            return;
                        }
                        //改变资源状态为分享中
                        if (bean.getModuleId() != activeModuleId) {
                            // The module is switched only when it differs from the active one. For
                            // example, tapping the active module while the room is not sharing
                            // skips this call and only turns sharing on below.
                            ZegoRoomManager.getInstance().setCurrentSharingModule(String.valueOf(bean.getModuleId()));
                        }
                        //更新房间状态
                        if (!ZegoRoomManager.getInstance().isRoomInSharingState()) {
                            ZegoRoomManager.getInstance().setRoomSharingState(true);
                        }
                    }

                    @Override
                    public void onItemChildClick(RecyclerView.ViewHolder viewHolder, View view) {
                        Logger.d(TAG, "onItemChildClick,: " + view);
                        int position = viewHolder.getAdapterPosition();
                        if (position == -1) {
                            return;
                        }
                        // The tip icon marks its own row as selected before entering edit mode, so
                        // that row starts checked and the bottom bar is shown.
                        if (view.getId() == R.id.checkbox_tips) {
                            sharingContentAdapter.getData(position).setSelected(true);
                            enterEditMode();
                        } else if (view.getId() == R.id.file_checkbox) {
                            CheckBox checkBox = (CheckBox) view;
                            ZegoShareData bean = sharingContentAdapter.getData(position);
                            // The selection is set to the opposite of the box's current checked
                            // state. The full rebind that follows makes the box match the model.
                            if (checkBox.isChecked()) {
                                bean.setSelected(false);
                            } else {
                                bean.setSelected(true);
                            }

                            sharingContentAdapter.notifyDataSetChanged();
                            editModeTitle.setText(
                                    getContext().getString(R.string.file_select_count, "" + sharingContentAdapter.getSelectedModuleCount()));
                            editModeBottomLayout.setVisibility(sharingContentAdapter.getSelectedModuleCount() == 0 ? GONE : VISIBLE);

                            // The select-all label flips to "deselect all" once every row is
                            // selected, for example 4 of 4.
                            if (sharingContentAdapter.getSelectedModuleCount() == sharingContentAdapter.getItemCount()) {
                                editModeAll.setText(R.string.file_deselect_all);
                            } else {
                                editModeAll.setText(R.string.file_select_all);
                            }
                        }
                    }
                });
        recyclerview.setAdapter(sharingContentAdapter);
        // At construction the list is still empty, so the empty view is shown until updateList
        // fills the list.
        if (mSharingList.size() == 0) {
            emptyGroup.setVisibility(VISIBLE);
            recyclerview.setVisibility(GONE);
        } else {
            emptyGroup.setVisibility(GONE);
            recyclerview.setVisibility(VISIBLE);
        }

        ZegoCoursewareManager.getInstance().registerCallback(new ZegoCoursewareManager.ICoursewareListener() {
            @Override
            public void onDestroyCourseware(int result, ZegoCoursewareWrapper courseware, boolean isMyOperation) {
                // Only a destroy event whose module id equals the last id passed to destroyModule
                // hides the progress bar and refreshes the list.
                if (destroyingModuleId == courseware.getModuleId()) {
                    mProgressBar.setVisibility(GONE);
                    updateList();
                }
            }

            @Override
            public void onCreateCourseware(int result, ZegoCoursewareWrapper courseware, boolean isMyOperation) {

            }

            @Override
            public void onGetCoursewareList() {

            }

            @Override
            public void onReservedChanged(long moduleID, int reserved) {

            }
        });
    }

    private void exitEditMode() {
        // Resets every selection before rebinding, so rows come back unchecked and show the tip
        // icon again.
        sharingContentAdapter.setEditMode(false);
        sharingContentAdapter.notifyDataSetChanged();

        // 关闭顶部
        editModeTitleLayout.setVisibility(GONE);
        // 关闭底部
        editModeBottomLayout.setVisibility(GONE);
    }

    private void enterEditMode() {
        sharingContentAdapter.setEditMode(true);
        sharingContentAdapter.notifyDataSetChanged();

        // 打开顶部
        editModeTitleLayout.setVisibility(VISIBLE);

        // The title and bottom bar reflect whatever was selected just before entering, typically
        // the one row whose tip icon was tapped.
        editModeTitle.setText(getContext().getString(R.string.file_select_count, "" + sharingContentAdapter.getSelectedModuleCount()));
        // 打开底部
        editModeBottomLayout.setVisibility(sharingContentAdapter.getSelectedModuleCount() == 0 ? GONE : VISIBLE);
        if (sharingContentAdapter.getSelectedModuleCount() == sharingContentAdapter.getItemCount()) {
            editModeAll.setText(R.string.file_deselect_all);
        } else {
            editModeAll.setText(R.string.file_select_all);
        }
    }

    /**
     * Holds no copy of the data; it reads the list owned by SharingContentView and keeps each
     * row's selection on the ZegoShareData object itself.
     */
    private static class SharingContentAdapter extends RecyclerView.Adapter {
        private boolean isEditMode;

        public SharingContentAdapter(List<ZegoShareData> sharingList) {
            this.mSharingList = sharingList;
        }

        List<ZegoShareData> mSharingList;
        /**
         * Written while binding whenever a row matches the room's active module. If no bound row
         * matches, it keeps the previous value.
         */
        private long sharingModuleId;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_list, parent, false);
            // Row views are looked up with findViewById on every bind, so a plain anonymous holder
            // is enough.
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ImageView typeImageView = holder.itemView.findViewById(R.id.file_type_imageview);
            TextView nameTv = holder.itemView.findViewById(R.id.file_name_textview);
            // The file-list row layout is reused here, so its time, size, cache, state and
            // progress views are hidden.
            holder.itemView.findViewById(R.id.file_time).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.file_size).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.file_cache).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.file_state).setVisibility(View.GONE);
            holder.itemView.findViewById(R.id.file_progress).setVisibility(View.GONE);

            ImageView editModeTipsIconView = holder.itemView.findViewById(R.id.checkbox_tips);
            ImageView closeShareBtn = holder.itemView.findViewById(R.id.close);
            CheckBox checkbox = holder.itemView.findViewById(R.id.file_checkbox);
            ZegoShareData shareData = mSharingList.get(position);
            // The casts rely on the type constant: SHARE_FILE items are treated as
            // ZegoCoursewareWrapper and SHARE_MEDIA items as VideoModuleModel.
            if (shareData.getShareDataType() == ZegoShareData.SHARE_FILE) {
                typeImageView.setImageResource(FileUtil.getFileIcon(((ZegoCoursewareWrapper) shareData).getDocType()));
            } else if (shareData.getShareDataType() == ZegoShareData.SHARE_WB) {
                typeImageView.setImageResource(R.drawable.sharing_whiteboard2);
            } else if (shareData.getShareDataType() == ZegoShareData.SHARE_MEDIA) {
                typeImageView.setImageResource(R.drawable.sharing_video2);
            }

            // 显示编辑模式
            checkbox.setVisibility(isEditMode ? View.VISIBLE : GONE);
            editModeTipsIconView.setVisibility(isEditMode ? GONE : View.VISIBLE);
            checkbox.setChecked(shareData.isSelected());
            nameTv.setText(shareData.getContentName());
            // The active module's name is drawn in its selected state.
            if (shareData.getModuleId() == ZegoRoomManager.getInstance().getActiveModuleId()) {
                nameTv.setSelected(true);
                sharingModuleId = shareData.getModuleId();
            } else {
                nameTv.setSelected(false);
            }

            // 显示小喇叭
            nameTv.setCompoundDrawablePadding(ZegoAndroidUtils.dp2px(nameTv.getContext(), 4.0F));
            // The end drawable is the sound-wave icon only for a media module that is playing.
            // Passing 0 otherwise clears it, so a recycled row does not keep a stale icon.
            nameTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
                    0,
                    //正在播声音的视频
                    (shareData.getShareDataType() == ZegoShareData.SHARE_MEDIA
                            && ((VideoModuleModel) shareData).isPlaying()) ? R.drawable.share_soundwave2 : 0,
                    0);
        }

        /**
         * Entering edit mode keeps the existing selections, while leaving it clears every item's
         * selected flag.
         */
        public void setEditMode(boolean editMode) {
            isEditMode = editMode;

            if (!editMode) {
                for (int i = 0; i < mSharingList.size(); i++) {

                    mSharingList.get(i).setSelected(false);
                }
            }
        }

        /**
         * Counts the selected flags across the whole list in one linear pass.
         */
        public int getSelectedModuleCount() {
            int count = 0;
            for (int i = 0; i < mSharingList.size(); i++) {
                if (mSharingList.get(i).isSelected()) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Marks every row selected and rebinds the rows; selectAll and unSelectAll are the only
         * adapter methods that notify on their own.
         */
        public void selectAll() {
            for (int i = 0; i < mSharingList.size(); i++) {

                mSharingList.get(i).setSelected(true);
            }

            notifyDataSetChanged();
        }

        public void unSelectAll() {
            for (int i = 0; i < mSharingList.size(); i++) {

                mSharingList.get(i).setSelected(false);
            }

            notifyDataSetChanged();
        }

        /**
         * Returns the selected items in list order, which after updateList is newest first.
         */
        public List<ZegoShareData> getSelectedModules() {
            List<ZegoShareData> modules = new ArrayList<>();
            for (int i = 0; i < mSharingList.size(); i++) {
                if (mSharingList.get(i).isSelected()) {
                    modules.add(mSharingList.get(i));
                }
            }
            return modules;
        }

        @Override
        public int getItemCount() {
            return mSharingList.size();
        }

        //获取当前activeModule的id
        public long getSharingModuleId() {
            return sharingModuleId;
        }

        /**
         * The index is an adapter position, which here is also an index into mSharingList.
         */
        public ZegoShareData getData(int position) {
            return mSharingList.get(position);
        }
    }

    // 关闭展示内容、按钮 监听
    public void setCloseBtnListener(CloseBtnListener listener) {
        mCloseBtnListener = listener;
    }

    //关闭展示内容提示框
    public void closeFinishCourseDialog() {
        if (closeShareContentDialog != null) {
            closeShareContentDialog.dismiss();
        }
    }

    /**
     * Records the id, then asks the module manager to destroy it. The callback hides the progress
     * bar and the fragment's loading dialog. On error code 0 it also destroys the courseware's
     * whiteboard, when one exists for the id, and rebuilds the list if the fragment is still
     * alive.
     */
    private void destroyModule(long moduleId) {
        destroyingModuleId = moduleId;

        ZegoCustomModuleManager.getInstance().destroy(moduleId, (requestId, errorCode, id) -> {
            mProgressBar.setVisibility(GONE);
            MeetingFragment fragment = mFragmentWeakReference.get();
            if (fragment != null) {
                fragment.hideCloseModuleLoadingDialog();
            }
            if (errorCode == 0) {
                //关闭白板
                ZegoCoursewareWrapper courseware = ZegoCoursewareManager.getInstance().getCourseware(id);
                if (courseware != null) {
                    ZegoWhiteboardManager.getInstance().destroy(courseware.getWhiteboardId());
                }

                if (fragment != null) {
                    updateList();
                }
            }
        });
    }

    public interface CloseBtnListener {
        void onCloseBtnClicked();
    }

    /**
     * Rebuilds the list in place from media videos, whiteboard coursewares and document
     * coursewares, then sorts by creation time, newest first; for example, times 200, 100 and 300
     * become 300, 200, 100. An empty result shows the empty view and asks the listener to close
     * the panel.
     */
    public void updateList() {
        mSharingList.clear();
        List<VideoModuleModel> mediaVideoModels = ZegoVideoModuleManager.getInstance().getMediaVideoModels();
        if (mediaVideoModels.size() > 0) {
            mSharingList.addAll(mediaVideoModels);
        }
        List<ZegoCoursewareWrapper> wbCoursewareList = ZegoCoursewareManager.getInstance().getWbCoursewareList();

        Logger.i(TAG, "updateList,wbCoursewareList: " + wbCoursewareList.size());
        if (wbCoursewareList.size() > 0) {
            mSharingList.addAll(wbCoursewareList);
        }

        LongSparseArray<ZegoCoursewareWrapper> docCoursewareList = ZegoCoursewareManager.getInstance().getDocCoursewareList();
        for (int i = 0; i < docCoursewareList.size(); i++) {
            // Document coursewares come from a LongSparseArray, so they are copied by index with
            // valueAt.
            mSharingList.add(docCoursewareList.valueAt(i));
        }

        Logger.i(TAG, "updateList,docCoursewareList: " + docCoursewareList.size());

        // 根据资源的时间降序排序
        Collections.sort(mSharingList, (o1, o2) -> Long.compare(o2.getCreateTime(), o1.getCreateTime()));

        if (mSharingList.size() == 0) {
            emptyGroup.setVisibility(VISIBLE);
            recyclerview.setVisibility(GONE);
            if (mCloseBtnListener != null) {
                mCloseBtnListener.onCloseBtnClicked();
            }
        } else {
            emptyGroup.setVisibility(GONE);
            recyclerview.setVisibility(VISIBLE);
        }
        // Rebinding also updates the adapter's sharingModuleId for any active row that gets bound.
        sharingContentAdapter.notifyDataSetChanged();

        // 更新编辑模式
        if (editModeTitle.getVisibility() == VISIBLE) {
            // In edit mode the select-all label and bottom bar are recomputed, since the rebuilt
            // list can change both the total and the selected count.
            if (sharingContentAdapter.getSelectedModuleCount() == sharingContentAdapter.getItemCount()) {
                editModeAll.setText(R.string.file_deselect_all);
            } else {
                editModeAll.setText(R.string.file_select_all);
            }
            editModeBottomLayout.setVisibility(sharingContentAdapter.getSelectedModuleCount() == 0 ? GONE : VISIBLE);
        }
    }

    /**
     * Rebuilds the list before counting. When nothing is shared, this also shows the empty view
     * and triggers the close listener.
     */
    public int getSharedContentCount() {
        updateList();
        return mSharingList.size();
    }

    public long getSelectedModuleId() {
        // Returns the id recorded during the last row binding, not a fresh query of the room
        // manager.
        return sharingContentAdapter.getSharingModuleId();
    }

    public void attachFragment(MeetingFragment fragment) {
        this.mFragmentWeakReference = new WeakReference<>(fragment);
    }

    /**
     * reserved is not used. Only media video modules cause a redraw, which updates their playing
     * icon.
     */
    public void onReserveChanged(long moduleId, int reserved) {
        // Only a media video model triggers a rebind, which refreshes its sound-wave icon.
        VideoModuleModel videoModel = ZegoVideoModuleManager.getInstance().getVideoModule(moduleId);
        if (videoModel != null) {
            if (videoModel.isMedia()) {
                sharingContentAdapter.notifyDataSetChanged();
            }
        }
    }

    public void onViewDisappear() {
        // Hiding the panel discards edit mode and every selection.
        exitEditMode();
    }

    public void onViewAppear() {
        // The list is rebuilt from the managers every time the panel is shown.
        updateList();
    }
}
