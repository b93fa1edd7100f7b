/*
 * Chooses and orders the user ids shown in the bench strip, and lays them out in a
 * LinearLayoutManager whose width is capped at MAX_VISIBLE_BENCH_VIDEO tiles. rebuildLayoutList
 * reads the room, user and conference singletons and sorts candidates by videoWeight. It stores
 * the result in userList and also returns it. getLayoutPosition and getUserId index into that
 * stored list, so a rebuild must come first. After every layout pass the optional listener is
 * called, and neither axis scrolls.
 */
package com.zego.videoconference.business.video.coldbench

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zego.videoconference.business.activity.meeting.ConferenceData
import com.zego.zegosdk.manager.room.SyncLayoutValue
import com.zego.zegosdk.manager.room.ZegoRoomManager
import com.zego.zegosdk.manager.user.ZegoUserManager
import com.zego.zegosdk.utils.ZegoAndroidUtils
import com.zego.zegosdk.utils.ZegoJavaUtil

/**
 * description：冷板凳布局管理
 */
class BenchViewLayoutManager(context: Context) : LinearLayoutManager(context) {
    /**
     * Last list built by rebuildLayoutList; reading it before the first rebuild throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var userList: ArrayList<String>
    /**
     * Width of four tiles in pixels: 108 dp converted to px, times 4. It is used as the AT_MOST
     * width limit.
     */
    private val maxRecyclerViewWidth = ZegoAndroidUtils.dp2px(context, BENCH_VIDEO_WIDTH) *
            MAX_VISIBLE_BENCH_VIDEO
    var layoutListener: LayoutListener? = null

    /** 布局排序视图显示,每次刷新此方法 */
    fun rebuildLayoutList(userList: Collection<String?>): ArrayList<String> {
        // Each call builds a fresh list. An id is kept only if it has a user model,
        // showMainStreamView is true and the model's userId is in userList.
        val layoutList = arrayListOf<String>()
        val roomManager = ZegoRoomManager.getInstance()
        val mainSpeakerId = roomManager.mainSpeakerUserId
        // In video UI the bench is filled only when audio-only is off, layout is synced and the
        // speech layout is active; any other video UI state returns an empty list.
        if (ConferenceData.isVideoUI()) {
            // 视频模式,同步画面且处于主讲人模式时显示主讲人以外的用户
            if (!roomManager.isAudioOnly && ConferenceData.syncLayout && ConferenceData.isSpeechLayout()) {
                userList.forEach {
                    val userModel = ZegoUserManager.getInstance().getUserModel(it)
                    if (userModel != null && it != mainSpeakerId && userModel.showMainStreamView()
                        && userList.contains(userModel.userId)
                    ) {
                        layoutList.add(userModel.userId)
                    }
                }
                if (layoutList.size > 0) {
                    layoutList.sortWith(Comparator { id1, id2 ->
                        val firstUserModel = ZegoUserManager.getInstance().getUserModel(id1)
                        val secondUserModel = ZegoUserManager.getInstance().getUserModel(id2)
                        // Sorts ascending, smallest videoWeight first. The Long difference is
                        // reduced to its sign rather than cast, since toInt would turn a gap of
                        // 2^32 into 0 and call unequal weights equal.
                        val diff = firstUserModel.videoWeight - secondUserModel.videoWeight
                        if (diff == 0L) 0 else if (diff > 0L) 1 else -1
                    })
                    // 主讲人画面未显示时去掉排序后的第一个
                    val mainSpeakerUserModel =
                        ZegoUserManager.getInstance().getUserModel(mainSpeakerId)
                    // If the main speaker has no model or no visible stream, the lowest-weight
                    // user is dropped, e.g. weights [1, 3] leave only the user of weight 3.
                    if (mainSpeakerUserModel == null || !mainSpeakerUserModel.showMainStreamView()) {
                        layoutList.removeAt(0)
                    }
                }
            }
        } else if (ConferenceData.syncLayout && ConferenceData.isPIPLayout()) {
            // 大小屏模式,只显示主讲人
            val mainSpeakerUserModel = ZegoUserManager.getInstance().getUserModel(mainSpeakerId)
            // Synced picture-in-picture puts one id on the bench. It is the main speaker when that
            // id is set, listed and visible. Otherwise it is the lowest-weight visible user other
            // than the main speaker.
            if (ZegoJavaUtil.strHasContent(mainSpeakerId) && userList.contains(mainSpeakerId)
                && mainSpeakerUserModel != null && mainSpeakerUserModel.showMainStreamView()
            ) {
                layoutList.add(mainSpeakerId)
            } else {
                userList.forEach {
                    val userModel = ZegoUserManager.getInstance().getUserModel(it)
                    if (userModel != null && it != mainSpeakerId && userModel.showMainStreamView()
                        && userList.contains(userModel.userId)
                    ) {
                        layoutList.add(userModel.userId)
                    }
                }
                if (layoutList.size > 0) {
                    layoutList.sortWith(Comparator { id1, id2 ->
                        val firstUserModel = ZegoUserManager.getInstance().getUserModel(id1)
                        val secondUserModel = ZegoUserManager.getInstance().getUserModel(id2)
                        val diff = firstUserModel.videoWeight - secondUserModel.videoWeight
                        if (diff == 0L) 0 else if (diff > 0L) 1 else -1
                    })
                    val first = layoutList[0]
                    layoutList.clear()
                    layoutList.add(first)
                    // When that fallback user is the local user, it is sent to the room as main
                    // speaker with the current sync flag and layout.
                    if (first == ZegoUserManager.getInstance().myUserModel.userId) {
                        val layoutValue = SyncLayoutValue()
                        layoutValue.isEnable = ConferenceData.syncLayout
                        layoutValue.view = ConferenceData.conferenceLayout
                        layoutValue.speaker_id = first
                        ZegoRoomManager.getInstance().setMainSpeaker(layoutValue)
                    }
                }
            }
        } else {
            // Every other layout shows all visible users, lowest videoWeight first.
            userList.forEach {
                val userModel = ZegoUserManager.getInstance().getUserModel(it)
                if (userModel != null
                    && userModel.showMainStreamView() && userList.contains(userModel.userId)
                ) {
                    layoutList.add(userModel.userId)
                }
            }
            if (layoutList.size > 0) {
                layoutList.sortWith(Comparator { id1, id2 ->
                    val firstUserModel = ZegoUserManager.getInstance().getUserModel(id1)
                    val secondUserModel = ZegoUserManager.getInstance().getUserModel(id2)
                    val diff = firstUserModel.videoWeight - secondUserModel.videoWeight
                    if (diff == 0L) 0 else if (diff > 0L) 1 else -1
                })
            }
        }
        this.userList = layoutList
        return layoutList
    }

    fun getLayoutPosition(userId: String): Int {
        // -1 when the id is not in the last built list.
        return userList.indexOf(userId)
    }

    fun getUserId(layoutPosition: Int): String {
        // Throws IndexOutOfBoundsException for a position outside the last built list.
        return userList[layoutPosition]
    }

    override fun setMeasuredDimension(childrenBounds: Rect, wSpec: Int, hSpec: Int) {
        // Replaces the width spec with AT_MOST maxRecyclerViewWidth so the view never measures
        // wider than four tiles; the height spec passes through unchanged.
        super.setMeasuredDimension(
            childrenBounds, View.MeasureSpec.makeMeasureSpec(
                maxRecyclerViewWidth, View.MeasureSpec.AT_MOST
            ), hSpec
        )
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        // Runs after super so the listener sees the finished layout.
        layoutListener?.onLayoutCompleted()
    }

    internal fun setLayoutListener(listener: LayoutListener?) {
        this.layoutListener = listener
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }


    interface LayoutListener {
        /**
         * 页面布局绘制完成时回调
         */
        fun onLayoutCompleted()
    }
}
