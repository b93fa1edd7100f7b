/*
 * Keeps a sorted in-memory list of room members and binds each one to a row that shows the name,
 * camera, mic and share status and, depending on the local user's role, control buttons. Callers
 * fill the list from the user manager with initMemberList, then push per-user changes through the
 * on*Changed, updateUserModel and removeData methods; each one changes the shared list or the
 * matching model and redraws every row. The row holder reads two adapter flags, adminMode and
 * mIsAssistHost, to decide which controls appear; both its constructor and onRoleChanged overwrite
 * them. Button clicks go to the user manager to toggle mic, camera or share permission, or are
 * forwarded to the item click listener for the more-action menu.
 */
package com.zego.videoconference.business.memberlist;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.permission.PermissionManager;
import com.zego.videoconference.utils.ScreenUtils;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.user.UserModel;
import com.zego.zegosdk.manager.user.ZegoUserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

/**
 * Rows hold no state of their own beyond views; every bind reads the UserModel at that position
 * plus the two role flags below.
 */
public class MembersAdapter extends RecyclerView.Adapter {
    private static final String TAG = "MembersAdapter";
    private final Context mContext;

    /**
     * Both flags describe the local user, not the row's user, and are shared by all holders, so a
     * change redraws every row.
     */
    private boolean adminMode = false;
    private boolean mIsAssistHost = false;

    private IItemClickListener mItemClickListener;
    /**
     * May stay null; the camera and mic click handlers then skip the permission request and call
     * the user manager directly.
     */
    private MemberListWindow.DeviceListener mDeviceListener;
    /**
     * Kept sorted by UserModel's own ordering after each insert or removal, so adapter positions
     * follow that order rather than arrival order.
     */
    private ArrayList<UserModel> mUserModels = new ArrayList<>();

    public MembersAdapter(Context context, IItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
        this.mContext = context;
    }

    /**
     * Needed before local camera or mic toggles can trigger a runtime permission prompt.
     */
    void setDeviceListener(MemberListWindow.DeviceListener deviceListener) {
        this.mDeviceListener = deviceListener;
    }

    private boolean hasCameraPermission() {
        return PermissionManager.hasPermissions(mContext, Manifest.permission.CAMERA);
    }

    private boolean hasAudioPermission() {
        return PermissionManager.hasPermissions(mContext, Manifest.permission.RECORD_AUDIO);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout params from the XML apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_member_list, parent, false);
        return new MemberViewHolder(view, mItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MemberViewHolder)holder).onBind(mUserModels.get(position));
    }

    /**
     * Rebuilds from scratch, so entries missing from the manager's map disappear; the map's
     * iteration order does not matter because the list is sorted afterwards.
     */
    public void initMemberList(){
        mUserModels.clear();
        Map<String, UserModel> streamModelHashMap = ZegoUserManager.getInstance().getUserModelMap();
        for (Map.Entry<String, UserModel> entry : streamModelHashMap.entrySet()) {
            UserModel userInfo = entry.getValue();
            mUserModels.add(userInfo);
        }
        sortMembers();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mUserModels.size();
    }

    /**
     * Ids not in the list are ignored, and so is an empty id, since getUserModel returns null for
     * it.
     */
    public void onRoleChanged(String userId, int role) {
        UserModel userModel = getUserModel(userId);
        if (userModel == null) {
            return;
        }
        userModel.setRole(role);
        // Only the local user's role changes which controls this adapter shows, so only it updates
        // the flags.
        if (ZegoUserManager.getInstance().isSelf(userId)) {
            adminMode = userModel.isAdmin();
            // role 4: assistant host
            mIsAssistHost = (role == 4);
        }
        notifyDataSetChanged();
    }

    public void onCameraStatusChanged(String userId, boolean enable) {
        UserModel userModel = getUserModel(userId);
        if (userModel == null) {
            return;
        }
        Logger.i(TAG, "onCameraStatusChanged(): userId = " + userId + ", enable = " + enable);
        userModel.setCameraEnable(enable);
        notifyDataSetChanged();
    }

    public void onMicStatusChanged(String userId, boolean enable) {
        UserModel userModel = getUserModel(userId);
        if (userModel == null) {
            return;
        }
        userModel.setMicEnable(enable);
        notifyDataSetChanged();
    }

    public void onSpeakerStatusChanged(String userId, boolean enable) {
        UserModel userModel = getUserModel(userId);
        if (userModel == null) {
            return;
        }
        userModel.setSpeakerEnable(enable);
        notifyDataSetChanged();
    }

    public void onPermissionChanged(String userId, boolean enable) {
        UserModel userModel = getUserModel(userId);
        if (userModel == null) {
            return;
        }
        // Only mirrors a change reported from elsewhere into the local model; onAuthorizeClick is
        // what sends a change to the user manager.
        userModel.setPermissions(enable ? 3L : 0L);
        notifyDataSetChanged();
    }

    public void onWaitingChanged(String userId, boolean state) {
        UserModel userModel = getUserModel(userId);
        if (userModel == null) {
            return;
        }
        userModel.setIsWaiting(state);
        notifyDataSetChanged();
    }


    /**
     * Drops any entry with the same user id, appends the new model and re-sorts, so the append
     * position never shows; isLogin is not read here.
     */
    public void updateUserModel(UserModel userModel, boolean isLogin) {
        for (int i = 0; i < mUserModels.size(); i++) {
            if (mUserModels.get(i).getUserId().equals(userModel.getUserId())) {
                mUserModels.remove(i);
            }
        }
        mUserModels.add(userModel);
        sortMembers();
        notifyDataSetChanged();
    }

    /**
     * The break right after the removal ends the for-each loop before it advances, which would
     * otherwise throw ConcurrentModificationException; userId must be non-null, and an unknown id
     * still re-sorts and redraws.
     */
    public void removeData(String userId) {
        for (UserModel model : mUserModels) {
            if (userId.equals(model.getUserId())) {
                mUserModels.remove(model);
                break;
            }
        }
        sortMembers();
        notifyDataSetChanged();
    }

    /**
     * Linear scan returning the first model with an equal id, or null for a null, empty or unknown
     * id; every on*Changed method relies on that null to do nothing.
     */
    private UserModel getUserModel(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return null;
        }
        for (UserModel model : mUserModels) {
            if (userId.equals(model.getUserId())) {
                return model;
            }
        }
        return null;
    }

    private void sortMembers() {
        // Requires UserModel to be Comparable; the member order is whatever its compareTo defines.
        Collections.sort(mUserModels);
    }

    /**
     * For callers that changed a UserModel directly and need the order and rows updated.
     */
    public void refresh() {
        sortMembers();
        notifyDataSetChanged();
    }


    /**
     * Inner (non-static) class so it can read the adapter's role flags and permission helpers.
     */
    public class MemberViewHolder extends RecyclerView.ViewHolder {

        private TextView name;
        private IItemClickListener mClickEventLister;
        private ImageView camera;
        private ImageView mic;
        private ImageView authorize;
        private ImageView mMoreAction;
        private ImageView mCameraStatus, mMicStatus, mAuthorizeStatus;
        private TextView mWaitingTv;

        public MemberViewHolder(View itemView, IItemClickListener listenerInterface) {
            super(itemView);
            // Every new holder resets the shared role flags from the local user's current model,
            // so getMyUserModel must not return null once rows are created.
            UserModel user = ZegoUserManager.getInstance().getMyUserModel();
            adminMode = user.isAdmin();
            mIsAssistHost = user.isAssistHost();
            name = itemView.findViewById(R.id.name);
            camera = itemView.findViewById(R.id.camera);
            mic = itemView.findViewById(R.id.mic);
            authorize = itemView.findViewById(R.id.authorize);
            mMoreAction = itemView.findViewById(R.id.more_action);
            mCameraStatus = itemView.findViewById(R.id.status_camera);
            mMicStatus = itemView.findViewById(R.id.status_mic);
            mAuthorizeStatus = itemView.findViewById(R.id.status_share);
            mWaitingTv = itemView.findViewById(R.id.waiting_status);
            this.mClickEventLister = listenerInterface;
        }

        public void onBind(final UserModel model) {
            String userName = model.getUserName();
            String nameSuffix = Utils.getNameSuffix(name.getContext(), model);
            // Fits the name and the role suffix into the TextView, shortening only the name part.
            String text = Utils.specificEllipsis(name, userName, nameSuffix);

            name.setText(text);
            boolean isMyself = ZegoUserManager.getInstance().isSelf(model.getUserId());

            // A waiting member always shows all three indicators as off, whatever flags its model
            // holds.
            boolean showCameraStatus = !model.isWaiting() && model.isCameraEnable();
            boolean showMicStatus = !model.isWaiting() && model.isMicEnable();
            boolean showAuthorizeStatus = !model.isWaiting() && model.hasPermission();

            mCameraStatus.setSelected(showCameraStatus);
            mMicStatus.setSelected(showMicStatus);
            mAuthorizeStatus.setSelected(showAuthorizeStatus);

            mWaitingTv.setVisibility(model.isWaiting() ? View.VISIBLE : View.GONE);
            if (model.isWaiting()) {
                // Posting defers the read until after layout; before that getWidth returns 0.
                // Example: 180dp at density 2 is 360px; a 100px waiting label leaves the name
                // 260px.
                mWaitingTv.post(() -> {
                    int width = mWaitingTv.getWidth();
                    name.setMaxWidth((int) ScreenUtils.Companion.dip2px(name.getContext(), 180.0F) - width);
                });
            } else {
                // Holders are recycled, so the full width must be restored when a row that was
                // waiting is reused for one that is not.
                name.setMaxWidth((int) ScreenUtils.Companion.dip2px(name.getContext(), 180.0F));
            }

            // Set on every bind so a recycled row never keeps listeners holding the previous
            // model; rows of other users get them again further down.
            camera.setOnClickListener(v -> {
                onCameraClick(model);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mic.setOnClickListener(v -> {
                onMicClick(model);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            authorize.setOnClickListener(v -> {
                onAuthorizeClick(model);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            mMoreAction.setOnClickListener(v -> {
                onMoreActionClick(model);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // The local user's own row shows toggles only while the local user is admin or
            // assistant host, and never a more-action button.
            if (isMyself) {
                if (adminMode || mIsAssistHost) {
                    camera.setVisibility(View.VISIBLE);
                    mic.setVisibility(View.VISIBLE);
                    authorize.setVisibility(View.VISIBLE);
                    camera.setSelected(showCameraStatus);
                    mic.setSelected(showMicStatus);
                    authorize.setSelected(showAuthorizeStatus);
                } else {
                    camera.setVisibility(View.GONE);
                    mic.setVisibility(View.GONE);
                    authorize.setVisibility(View.GONE);
                }
                // INVISIBLE keeps the button's space so the other icons stay aligned, unlike GONE.
                mMoreAction.setVisibility(View.INVISIBLE);
            } else {
                // Ordinary participants see only status icons on other rows; the early return also
                // skips the second listener assignment.
                if (!adminMode && !mIsAssistHost) {
                    camera.setVisibility(View.GONE);
                    mic.setVisibility(View.GONE);
                    authorize.setVisibility(View.GONE);
                    mMoreAction.setVisibility(View.GONE);
                    return;
                }
                mic.setVisibility(View.VISIBLE);
                authorize.setVisibility(View.VISIBLE);
                // When the config value is 1 the camera toggle always shows; otherwise it shows
                // only while that user's camera is on, so a host can switch it off but not on.
                boolean hostControlCam = ZegoRoomManager.getInstance().getAttendConferenceConfig().getHost_control_others_camera() == 1;
                if(hostControlCam){
                    camera.setVisibility(View.VISIBLE);

                }else{
                    camera.setVisibility(model.isCameraEnable() ? View.VISIBLE : View.GONE);
                }
                camera.setSelected(showCameraStatus);
                mic.setSelected(showMicStatus);
                authorize.setSelected(showAuthorizeStatus);

                // The more-action menu is hidden for an admin viewing another admin, and for an
                // assistant host viewing an admin or another assistant host.
                if (adminMode && model.isAdmin()) {
                    mMoreAction.setVisibility(View.INVISIBLE);
                } else if (mIsAssistHost && (model.isAdmin() || model.isAssistHost())) {
                    mMoreAction.setVisibility(View.INVISIBLE);
                } else {
                    mMoreAction.setVisibility(View.VISIBLE);
                }

                camera.setOnClickListener(v -> {
                    onCameraClick(model);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mic.setOnClickListener(v -> {
                    onMicClick(model);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                authorize.setOnClickListener(v -> {
                    onAuthorizeClick(model);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
                mMoreAction.setOnClickListener(v -> {
                    onMoreActionClick(model);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                });
            }
        }

        /**
         * Waiting members are ignored; the analytics event is sent before the role check, so
         * refused attempts are counted too.
         */
        private void onAuthorizeClick(UserModel model) {
            Logger.i(TAG, "onAuthorizeClick(): userModel = " + model.toString());

            if(model.isWaiting()){
                return;
            }
            boolean targetState = !model.hasPermission();

            ZegoAnalytics.track("Meetingroom_Manage",
                    new String[]{"meetingroom_manage_operation", targetState ? "attendee_share" : "attendee_share_cancel",
                    "meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(),
                    "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName()});

            // roles: 1 host, 32 admin, 4 assistant host
            int role = model.getRole();
            if (role == 1) {
                ToastUtils.showTopTips(R.string.share_authorization_withdrawn_host_not_allow);
            } else if (role == 32) {
                ToastUtils.showTopTips(R.string.share_authorization_withdrawn_admin_not_allow);
            } else if (role == 4) {
                ToastUtils.showTopTips(R.string.share_authorization_withdrawn_assistant_host_not_allow);
            } else {
                // -1 grants every permission bit
                long permissions = model.hasPermission() ? 0L : -1L;
                ZegoUserManager.getInstance().setPermissions(model.getUserId(), permissions);
            }
        }

        /**
         * Toggles to the opposite of the stored mic state; the model itself changes only when
         * onMicStatusChanged reports back.
         */
        private void onMicClick(UserModel model) {
            if(model.isWaiting()){
                return;
            }
            boolean targetState = !model.isMicEnable();

            ZegoAnalytics.track("Meetingroom_Manage",
                    new String[]{"meetingroom_manage_operation", targetState ? "microphone_on" : "microphone_off",
                    "meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(),
                    "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName()});

            // Only the local user's own mic needs the RECORD_AUDIO check; if no device listener is
            // set the toggle proceeds without asking.
            if (ZegoUserManager.getInstance().isSelf(model.getUserId())) {
                if (!hasAudioPermission()) {
                    if (mDeviceListener != null) {
                        mDeviceListener.requestAudioPermission();
                        return;
                    }
                }
            }
            ZegoUserManager.getInstance().enableMic(model.getUserId(), targetState);
        }

        /**
         * Same flow as onMicClick, but gated on the CAMERA permission and the camera state.
         */
        private void onCameraClick(UserModel model) {
            if(model.isWaiting()){
                return;
            }
            boolean targetState = !model.isCameraEnable();
            ZegoAnalytics.track("Meetingroom_Manage",
                    new String[]{"meetingroom_manage_operation", targetState ? "camera_on" : "camera_off",
                    "meeting_id", ZegoRoomManager.getInstance().getConferenceTokenId(),
                    "role", ZegoUserManager.getInstance().getMyUserModel().getRoleName()});

            if (ZegoUserManager.getInstance().isSelf(model.getUserId())) {
                if (!hasCameraPermission()) {
                    if (mDeviceListener != null) {
                        mDeviceListener.requestVideoPermission();
                        return;
                    }
                }
            }
            ZegoUserManager.getInstance().enableCamera(model.getUserId(), targetState);
        }

        /**
         * Forwards to the listener given to the adapter's constructor, which must not be null.
         */
        private void onMoreActionClick(UserModel model) {
            mClickEventLister.onMoreActionClick(model);
        }
    }

    /**
     * Implemented by the owner of the list to open per-member actions for the tapped user.
     */
    interface IItemClickListener {
        void onMoreActionClick(UserModel userModel);
    }
}
