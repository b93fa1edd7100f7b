/*
 * Tracks a set of user ids and turns user and stream events from ZegoUserManager and
 * ZegoStreamManager into calls on one optional listener that drives a video window list. Events
 * arrive only after registerCallback and stop after unRegisterCallback. Each handler checks its
 * ids, updates the set where needed, then forwards to the listener. Every notification goes
 * through a nullable listener, so with none set the set is still kept but nothing is reported. The
 * set is handed out by reference, so callers and later callbacks share one instance.
 */
package com.zego.videoconference.business.video

import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.stream.IRemoteNetworkListener
import com.zego.zegosdk.manager.stream.IStreamCallback
import com.zego.zegosdk.manager.stream.ZegoStreamManager
import com.zego.zegosdk.manager.user.IUserCallback
import com.zego.zegosdk.manager.user.UserModel
import com.zego.zegosdk.manager.user.ZegoUserManager

/**
 * 视频列表数据源管理者
 */
class VideoWindowListDataHolder : IUserCallback, IStreamCallback, IRemoteNetworkListener {

    // 数据变化监听者
    private var mDataHolderListener: VideoWindowListDataHolderListener? = null

    /**
     * Replaces any earlier listener; passing null silences every notification without stopping set
     * updates.
     */
    internal fun setDataHolderListener(listener: VideoWindowListDataHolderListener?) {
        this.mDataHolderListener = listener
    }

    private val TAG = "VideoWindowListDataHolder"

    // 开启麦克风或摄像头的用户 id 列表
    private val mStreamUserIdList = HashSet<String>()

    /**
     * Subscribes this object to user, stream and remote network events; pair each call with
     * unRegisterCallback so the managers drop their reference.
     */
    fun registerCallback() {
        Logger.i(TAG, "registerCallback() called")
        ZegoUserManager.getInstance().registerUserCallback(this)
        ZegoStreamManager.getInstance().registerStreamCallback(this)
        ZegoStreamManager.getInstance().addRemoteNetworkListener(this)
    }

    fun unRegisterCallback() {
        Logger.i(TAG, "unRegisterCallback() called")
        ZegoUserManager.getInstance().unRegisterUserCallback(this)
        ZegoStreamManager.getInstance().unRegisterStreamCallback(this)
        ZegoStreamManager.getInstance().removeRemoteNetworkListener(this)
    }

    /**
     * Returns the live set, not a copy: a caller's edits change this holder's state, and later
     * callbacks change what the caller holds.
     */
    fun getStreamUserList(): HashSet<String> {
        return mStreamUserIdList
    }

    /**
     * 重新排列可见用户的视频流
     */
    fun arrangeAllStreams(visibleUserIdList: Collection<String>) {

        Logger.d(
            "VideoWindowListDataHolder",
            "arrangeAllStreams,mStreamUserIdList: $mStreamUserIdList"
        )

        // Asks for a video refresh only for visible users who are known to the user manager, have
        // mic or camera on and already have a main stream id; a user with camera on but an empty
        // stream id is skipped.
        for (userId in visibleUserIdList) {
            val userModel =
                ZegoUserManager.getInstance().getUserModel(userId)

            // A mic-only user also passes, so notifyUpdateUserVideo can be called for audio-only
            // users.
            if (userModel != null && (userModel.isMicEnable() || userModel.isCameraEnable())) {
                // 麦克风或者摄像头是开启的，才需要尝试拉流，重新安排
                val streamId = userModel.getMainStreamId()
                if (streamId.isNullOrEmpty()) {
                    //还未推流
                    continue
                } else {
                    //已经推流
                    Logger.d(
                        TAG,
                        "arrangeAllStreams() call: notifyUpdateUserVideo userId:${userId} userName:${userModel.getUserName()} streamId:${streamId} for visible"
                    )
                    mDataHolderListener?.notifyUpdateUserVideo(userId, userModel)
                }
            }
        }
    }

    /**
     * Unlike arrangeAllStreams, this checks neither mic nor camera state but asks the listener
     * whether the window is visible; with no listener the safe call yields null, `== true` is
     * false, and nothing is sent.
     */
    fun tryArrangeVideo(userId: String, userModel: UserModel) {
        val streamId = userModel.getMainStreamId()
        if (streamId.isNullOrEmpty()) {
            //还未推流
            return
        } else {
            //已经推流
            // 看一下这个流是否在当前页面上，如果在才安排一次
            if (mDataHolderListener?.isUserViewVisible(userId) == true) {
                mDataHolderListener?.notifyUpdateUserVideo(userId, userModel)
            }
        }
    }


    /**
     * 重新加载数据
     */
    fun notifyReloadData() {
        // Hands the listener the live set, the same instance getStreamUserList returns.
        mDataHolderListener?.notifyReloadData(mStreamUserIdList)
    }

    /**
     * 通知改变页面
     */
    private fun notifyUpdateUser(userId: String?, userModel: UserModel?) {
        // The model may be null, as on user exit or when the lookup failed; only the id must be
        // non-empty.
        if (userId.isNullOrEmpty()) {
            // 不更新 userId 为空的用户
            return
        }
        mDataHolderListener?.notifyUpdateUser(userId, userModel)
    }

    /**
     * 重新构建用户列表
     */
    fun rebuildUserList(): HashSet<String> {
        // Clears the set first, then adds every user from the user manager whose mic or camera is
        // on. It sends nothing to the listener, so call notifyReloadData to show the result.
        mStreamUserIdList.clear()
        for (userModelEntry in ZegoUserManager.getInstance().getUserModelMap()) {
            val userModel = userModelEntry.value
            if (userModel.isMicEnable() || userModel.isCameraEnable()) {
                addToUserList(userModel.getUserId())
            }

        }
        // Returns the same set instance, not a snapshot.
        return mStreamUserIdList
    }

    /**
     * 清空用户列表
     */
    fun clearUserList() {
        // Empties the set without telling the listener.
        mStreamUserIdList.clear()
    }

    /**
     * 加入用户进列表
     */
    private fun addToUserList(userId: String?) {
        // Null or empty ids are logged and dropped; because the set is a HashSet, adding an id
        // that is already there has no effect.
        if (userId.isNullOrEmpty()) {
            Logger.e(TAG, "addToUserListIfNotExist() called error: userId is null")
            return
        }
        mStreamUserIdList.add(userId)
    }

    /**
     * 除去出列表
     */
    private fun removeFromUserList(userId: String) {
        mStreamUserIdList.remove(userId)
    }

    /**
     * 用户加入房间回调
     */
    override fun onUserEnterRoom(userModel: UserModel?, updated: Boolean) {
        if (userModel == null) {
            Logger.e(
                TAG,
                "onUserEnterRoom() called error: userModel = [$userModel], updated = [$updated] but userModel is null"
            )
            return
        }
        val userId = userModel.getUserId()
        Logger.i(
            TAG,
            "onUserEnterRoom() called with: userModel = [$userModel], updated = [$updated] userId = [$userId]"
        )
        // Adds the user whatever their mic or camera state, so the set can hold ids that
        // rebuildUserList would leave out.
        addToUserList(userId)
        notifyUpdateUser(userId, userModel)
    }

    /**
     * 用户退出房间回调
     */
    override fun onUserExitRoom(userId: String?, userName: String?) {
        if (userId.isNullOrEmpty()) {
            Logger.e(
                TAG,
                "onUserExitRoom() called error: userId = [$userId], userName = [$userName] but userid is null"
            )
            return
        }
        Logger.i(TAG, "onUserExitRoom() called with: userId = [$userId], userName = [$userName]")
        // Exit is the only event here that removes an id; the listener gets a null model to mark
        // the user as gone.
        removeFromUserList(userId)
        notifyUpdateUser(userId, null)
    }

    /**
     * 摄像头状态回调
     */
    override fun onCameraChanged(userId: String?, enable: Boolean, selfSwitch: Boolean) {
        if (userId.isNullOrEmpty()) {
            Logger.e(
                TAG,
                "onCameraChanged() called error: userId = [$userId], enable = [$enable], selfSwitch = [$selfSwitch] but userid is null"
            )
            return
        }
        // The enable flag is only logged; current camera state is read from the model that this
        // lookup returns.
        val userModel = ZegoUserManager.getInstance().getUserModel(userId)

        Logger.i(
            TAG,
            "onCameraChanged() called with: userId = [$userId], enable = [$enable], selfSwitch = [$selfSwitch] userModel = [$userModel]"
        )
        // An unknown user causes no update at all: the set is left as is and no listener call is
        // made.
        if (userModel == null) {
            // 找不到对应用户数据时不处理
            return
        }
        //开关摄像头，判断推拉流
        tryArrangeVideo(userId, userModel)
        // The id is added even when the camera was turned off, because the set is not pruned on
        // disable.
        addToUserList(userId)
        notifyUpdateUser(userId, userModel)

    }

    /**
     * 麦克风状态回调
     */
    override fun onMicChanged(userId: String?, enable: Boolean, selfSwitch: Boolean) {
        if (userId.isNullOrEmpty()) {
            Logger.e(
                TAG,
                "onMicChanged() called error: userId = [$userId], enable = [$enable], selfSwitch = [$selfSwitch] but userid is null"
            )
            return
        }

        // Unlike onCameraChanged, this goes on with a null model and never calls tryArrangeVideo,
        // so a mic change alone does not refresh video.
        val userModel = ZegoUserManager.getInstance().getUserModel(userId)
        Logger.i(
            TAG,
            "onMicChanged() called with: userId = [$userId], enable = [$enable], selfSwitch = [$selfSwitch], userModel = [$userModel]"
        )
        addToUserList(userId)
        notifyUpdateUser(userId, userModel)
    }

    /**
     * 扬声器状态回调
     */
    override fun onSpeakerChanged(userId: String?, enable: Boolean) {
        // Speaker changes are only logged and do not touch the set or the listener.
        Logger.i(TAG, "onSpeakerChanged() called with: userId = [$userId], enable = [$enable]")
    }

    /**
     * 等待状态改变
     */
    override fun onUserWaitingChanged(
        errorCode: Int,
        userId: String?,
        isWaiting: Boolean,
        changedByMe: Boolean
    ) {

    }

    /**
     * 权限改变
     */
    override fun onPermissionChanged(userId: String?, permissions: Long, selfSwitch: Boolean) {
        Logger.i(
            TAG,
            "onPermissionChanged() called with: userId = [$userId], permissions = [$permissions], selfSwitch = [$selfSwitch]"
        )
        // The id is not checked before this lookup; notifyUpdateUser later drops empty ids.
        val userModel = ZegoUserManager.getInstance().getUserModel(userId)

        // Admin permission changes and unknown users produce no update.
        if (userModel == null || userModel.isAdmin()) {
            // 不处理管理员权限变化，也不更新视图
            return
        }
        notifyUpdateUser(userId, userModel)
    }

    /**
     * 角色改变
     */
    override fun onRoleChanged(userId: String?, role: Int) {
    }

    /**
     * 有新的 main 流添加，auxStream 不处理
     */
    override fun onStreamAdd(userId: String?, streamId: String?) {
        if (userId.isNullOrEmpty() || streamId.isNullOrEmpty()) {
            Logger.e(
                TAG,
                "onStreamAdd() called error: userId = [$userId], streamId = [$streamId] but userId/streamId null"
            )
            return
        }
        // Aux streams are filtered out, so only main streams reach the set and listener.
        if (ZegoStreamManager.isAuxStream(streamId)) {
            Logger.w(
                TAG,
                "onStreamAdd() called error: userId = [$userId], streamId = [$streamId] but is aux stream"
            )
            return
        }
        val userModel = ZegoUserManager.getInstance().getUserModel(userId)

        Logger.i(
            TAG,
            "onStreamAdd() called with: userId = [$userId], streamId = [$streamId], userModel = [$userModel]"
        )
        // Only user info is refreshed; the video itself is not arranged here.
        addToUserList(userId)
        notifyUpdateUser(userId, userModel)
    }

    /**
     * main 流移除，auxStream 不处理
     */
    override fun onStreamRemove(userId: String?, streamId: String?) {
        if (userId.isNullOrEmpty() || streamId.isNullOrEmpty()) {
            Logger.e(
                TAG,
                "onStreamRemove() called error: userId = [$userId], streamId = [$streamId] but userId null"
            )
            return
        }
        if (ZegoStreamManager.isAuxStream(streamId)) {
            Logger.w(
                TAG,
                "onStreamRemove() called error: userId = [$userId], streamId = [$streamId] but is aux stream"
            )
            return
        }
        val userModel = ZegoUserManager.getInstance().getUserModel(userId)

        Logger.i(
            TAG,
            "onStreamRemove() called with: userId = [$userId], streamId = [$streamId], userModel = [$userModel]"
        )
        // The id is added rather than removed, so a user stays in the set after their main stream
        // goes away.
        addToUserList(userId)
        notifyUpdateUser(userId, userModel)
    }

    /**
     * 流声量回调
     */
    override fun onSoundLevelUpdate(streamId: String?, soundLevel: Float) {
        if (streamId.isNullOrEmpty()) {
            return
        }
        // Maps the stream to its owner; sound reports for streams with no known user are dropped.
        val userId = ZegoStreamManager.getInstance().getRelativeUserId(streamId)
        if (!userId.isNullOrEmpty()) {
            mDataHolderListener?.notifySoundChange(userId, soundLevel)
        }
    }

    /**
     * 流质量回调
     */
    override fun onQualityChange(streamId: String?, isWeak: Boolean) {
        // Only weak-quality reports are logged, and this happens before the null check, so a weak
        // report with an empty stream id is still logged.
        if (isWeak) {
            Logger.i(
                TAG,
                "onQualityChange() called with: streamId = [$streamId], isWeak = [$isWeak]"
            )
        }
        if (streamId.isNullOrEmpty()) {
            return
        }
        // As with sound levels, a stream with no matching user is dropped.
        val userId = ZegoStreamManager.getInstance().getRelativeUserId(streamId)
        if (!userId.isNullOrEmpty()) {
            mDataHolderListener?.notifyQualityChange(userId, isWeak)
        }
    }

    /**
     * 视窗列表逻辑控制监听者， 如果对该回调不感兴趣可以忽略
     */
    interface VideoWindowListDataHolderListener {

        /**
         * 判断对应 userId 的视窗是否在页面上可见
         */
        fun isUserViewVisible(userId: String): Boolean

        /**
         * 更新用户视频流显示
         */
        fun notifyUpdateUserVideo(userId: String, userModel: UserModel)

        /**
         * 更新用户信息(不含视频流相关)
         */
        fun notifyUpdateUser(userId: String, userModel: UserModel?)

        /**
         * 重新加载数据并更新视图
         */
        fun notifyReloadData(userList: Collection<String>)

        /**
         * 通知用户音量变化
         */
        fun notifySoundChange(userId: String, soundLevel: Float)

        /**
         * 通知用户流质量变化
         */
        fun notifyQualityChange(userId: String, isWeak: Boolean)
    }


}
