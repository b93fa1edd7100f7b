/*
 * Arranges video tiles in a near-square grid and decides which user ids fill it. rebuildLayoutList
 * picks and sorts ids, then calls calcRowColCount to set the column, row and on-screen row counts.
 * It may insert a placeholder and fills two maps between ids and positions. The span lookup,
 * getHeight and the position lookups all read this shared state, so a rebuild must come before
 * layout. getHeight also needs the listener for the parent height, and the listener hears each
 * finished layout.
 */
package com.zego.videoconference.business.video.videomode

import android.content.Context
import android.util.SparseArray

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zego.videoconference.business.activity.meeting.ConferenceData
import com.zego.videoconference.business.video.VideoWindowListAdapter
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.room.SyncLayoutValue
import com.zego.zegosdk.manager.room.ZegoRoomManager
import com.zego.zegosdk.manager.user.ZegoUserManager
import com.zego.zegosdk.utils.ZegoJavaUtil

import java.util.HashMap
import java.util.Objects

import kotlin.math.ceil
import kotlin.math.min
import kotlin.math.sqrt

/**
 * description：视频窗口，宫格布局管理器
 */
class VideoWindowListGridManager(context: Context, spanCount: Int) :
    GridLayoutManager(context, spanCount) {
    /**
     * getParentHeight supplies the height that getHeight splits across on-screen rows.
     */
    interface VideoWindowLayoutListener {
        fun onLayoutCompleted()
        fun getParentHeight(): Int
    }

    private val TAG = "VideoWindowListGridManager"
    private var mLayoutListener: VideoWindowLayoutListener? = null
    /**
     * Both maps are rebuilt together on every rebuildLayoutList. Each holds the placeholder tag at
     * its index like any user id.
     */
    private val mUserIdLayoutPositionMap = HashMap<String, Int>()
    private val mLayoutPositionUserIdMap = SparseArray<String>()

    // 视频流数量
    private var mVideoViewCount = 0

    // 列数
    private var mColCount = 0

    // 所有的行数
    private var mRowCount = 0

    // 展示在屏幕上的的行数
    private var mScreenRowCount = 0

    init {
        // Each cell spans spanCount / mColCount, e.g. spanCount 4 with 2 columns gives 2, and
        // every span is 0 when mColCount is 0. In the 3-tile 2x2 case the placeholder takes half
        // the span left in the last row: 4 - 2*1 = 2, halved to 1. The third tile then takes spans
        // 1-2, which centres it.
        spanSizeLookup = object : SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val each = if (mColCount > 0) spanCount / mColCount else 0
                if (isNeedsSpecialLayout(mRowCount, mColCount, mVideoViewCount)) {
                    val lastRowCount = mVideoViewCount % mColCount
                    // mVideoViewCount excludes the placeholder, so adding 1 gives the list length
                    // with it. With 3 tiles lastPos is 4 and the placeholder index is 4 - 1 - 1 =
                    // 2.
                    val lastPos = if (lastRowCount != 0) mVideoViewCount + 1 else mVideoViewCount
                    val span = spanCount - each * lastRowCount
                    return if (lastRowCount != 0 && position == lastPos - lastRowCount - 1) {
                        span / 2
                    } else {
                        each
                    }
                }
                return each
            }
        }
    }

    internal fun setLayoutListener(listener: VideoWindowLayoutListener?) {
        mLayoutListener = listener
    }

    /**
     * Builds a fresh list: every visible user by ascending videoWeight, or a single tile in synced
     * speech layout. Visible means a user model exists, showMainStreamView is true and its userId
     * is in userList.
     */
    internal fun rebuildLayoutList(userList: Collection<String?>): ArrayList<String> {
        val layoutList = arrayListOf<String>()
        val syncLayout = ConferenceData.syncLayout
        // Same as not (synced and speech layout).
        if (!syncLayout || syncLayout && !ConferenceData.isSpeechLayout()) {
            // 不同步画面或在演讲者模式
            userList.forEach {
                val userModel = ZegoUserManager.getInstance().getUserModel(it)
                if (userModel != null && userModel.showMainStreamView()
                    && userList.contains(userModel.userId)
                ) {
                    layoutList.add(userModel.userId)
                }
            }
            if (layoutList.size > 0) {
                layoutList.sortWith(Comparator { id1, id2 ->
                    val firstUserModel = ZegoUserManager.getInstance().getUserModel(id1)
                    val secondUserModel = ZegoUserManager.getInstance().getUserModel(id2)
                    // The Long difference is reduced to its sign instead of cast, so a large gap
                    // cannot truncate to a wrong or zero result.
                    val diff = firstUserModel.videoWeight - secondUserModel.videoWeight
                    if (diff == 0L) 0 else if (diff > 0L) 1 else -1
                })
            }
        } else {  // 同步画面且处于主讲人模式
            layoutList.clear()
            val roomManager = ZegoRoomManager.getInstance()
            val mainSpeakerId = roomManager.mainSpeakerUserId
            val mainSpeakerUserModel = ZegoUserManager.getInstance().getUserModel(mainSpeakerId)
            // A known main speaker is shown only if also in userList and visible; otherwise the
            // lowest-weight visible user is shown alone.
            if (ZegoJavaUtil.strHasContent(mainSpeakerId) && mainSpeakerUserModel != null
                && userList.contains(mainSpeakerId) && mainSpeakerUserModel.showMainStreamView()
            ) {
                // 已知主讲人且其画面可显示
                layoutList.add(mainSpeakerId)
            } else {
                // 本地不知道主讲人id，按权重排序后选择第一个用户进行展示
                userList.forEach {
                    val userModel = ZegoUserManager.getInstance().getUserModel(it)
                    if (userModel != null && userModel.showMainStreamView()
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
                    // 只选择第一个作为主讲人显示，其余不显示
                    val first = layoutList[0]
                    layoutList.clear()
                    layoutList.add(first)
                    // If that user is the local user, it is announced to the room as main speaker
                    // with the current sync flag and layout.
                    if (first == ZegoUserManager.getInstance().myUserModel.userId) {
                        val layoutValue = SyncLayoutValue()
                        layoutValue.isEnable = ConferenceData.syncLayout
                        layoutValue.view = ConferenceData.conferenceLayout
                        layoutValue.speaker_id = first
                        ZegoRoomManager.getInstance().setMainSpeaker(layoutValue)
                    }
                }
            }
        }
        val videoViewCount = layoutList.size

        // Counts are taken before the placeholder goes in, so mVideoViewCount stays the number of
        // real tiles.
        calcRowColCount(videoViewCount)
        if (isNeedsSpecialLayout(mRowCount, mColCount, mVideoViewCount)) {
            val lastRowCount = if (mColCount > 0) layoutList.size % mColCount else 0
            if (lastRowCount > 0) {
                // For 3 tiles, 3 % 2 = 1, so the placeholder goes at index 2, before the last real
                // tile: [a, b, placeholder, c].
                layoutList.add(videoViewCount - lastRowCount, VideoWindowListAdapter.kPlaceHolderTag)
            }
        }
        mUserIdLayoutPositionMap.clear()
        mLayoutPositionUserIdMap.clear()
        layoutList.forEachIndexed { index, s ->
            mUserIdLayoutPositionMap[s] = index
            mLayoutPositionUserIdMap.put(index, s)
        }
        Logger.d(TAG, "rebuildLayoutList,layoutList: $layoutList")
        return layoutList
    }

    /**
     * Columns are ceil(sqrt(n)) capped by the room's mobile column limit, and rows are ceil(n /
     * columns). On-screen rows are rows capped by the mobile row limit. E.g. n = 5 gives 3 columns
     * and 2 rows, while n = 3 gives 2 and 2, the special case. With n = 0, rows and columns become
     * 0 but mScreenRowCount keeps its old value.
     */
    private fun calcRowColCount(videoViewCount: Int) {
        mVideoViewCount = videoViewCount
        if (mVideoViewCount == 0) {
            mRowCount = 0
            mColCount = 0
        } else {
            // Floor of the square root, raised by one unless n is a perfect square, e.g. 4 stays 2
            // and 5 becomes 3.
            var x = sqrt(mVideoViewCount.toDouble()).toFloat().toInt()
            if (x * x < mVideoViewCount) {
                x += 1
            }
            //列数
            mColCount = x
            mColCount = min(mColCount, ZegoRoomManager.getInstance().maxMeetingRoomVideoColumnCountMobile)

            //行数
            val rawRowCount = ceil((mVideoViewCount.toFloat() / mColCount).toDouble()).toFloat().toInt()
            mRowCount = rawRowCount
            mScreenRowCount = min(mRowCount, ZegoRoomManager.getInstance().maxMeetingRoomVideoRowCountMobile)
        }
    }

    /**
     * Splits the parent height evenly over the on-screen rows and adds the remainder to the last
     * row of each screenful, e.g. 1000 over 3 rows gives 333, 333, 334. Throws
     * NullPointerException with no listener set. A zero column or screen row count throws
     * ArithmeticException, so a non-empty rebuild must come first.
     */
    fun getHeight(position: Int): Int {
        Objects.requireNonNull(mLayoutListener, "mLayoutListener must not null")
        var result = 0
        if (mLayoutListener != null) {
            result = mLayoutListener!!.getParentHeight()
        }
        // Row index of the position; the modulo repeats the height pattern when there are more
        // rows than fit on screen.
        val index = position / mColCount
        return if (index % mScreenRowCount == mScreenRowCount - 1) {
            // 最后一行补上除不尽的余数
            (result / mScreenRowCount + result % mScreenRowCount)
        } else {
            (result / mScreenRowCount)
        }
    }

    fun getColCount(): Int {
        return mColCount
    }

    fun getRowCount(): Int {
        return mRowCount
    }

    fun getScreenRowCount(): Int {
        return mScreenRowCount
    }

    fun getLayoutPosition(userId: String): Int {
        // -1 when the id was not in the last built list.
        return mUserIdLayoutPositionMap.get(userId) ?: -1
    }

    fun getUserId(layoutPosition: Int): String? {
        // Null when no id sits at that position.
        return mLayoutPositionUserIdMap.get(layoutPosition)
    }

    override fun onLayoutCompleted(state: RecyclerView.State?) {
        super.onLayoutCompleted(state)
        Logger.i(TAG, "onLayoutCompleted")
        if (mLayoutListener != null) {
            mLayoutListener!!.onLayoutCompleted()
        }
    }

    /**
     * True only for 3 tiles in 2 rows and 2 columns, the case that gets the placeholder and
     * centred last row.
     */
    private fun isNeedsSpecialLayout(rowCount: Int, colCount: Int, videoViewCount: Int): Boolean {
        return (rowCount == 2 && colCount == 2 && videoViewCount == 3)
    }

    override fun canScrollHorizontally(): Boolean {
        return false
    }

    override fun canScrollVertically(): Boolean {
        return false
    }
}
