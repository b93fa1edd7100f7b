/*
 * Hosts the video-mode grid of participant cells together with an overlay that shows one user full
 * screen. A VideoWindowListDataHolder tracks room users and pushes list, video, sound and quality
 * changes through its listener. A VideoWindowListGridManager arranges the cells, and after each
 * layout it reports which users are visible; that list goes to ConferenceData and to the holder's
 * arrangeAllStreams. Full-screen state lives in mSingleUserId plus the single child of
 * full_screen_parent, and both are set and cleared together. The host drives onPause/onResume,
 * which unregister and clear the list, then rebuild and re-register it.
 */
package com.zego.videoconference.business.video.videomode

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.videoconference.R
import com.zego.videoconference.business.activity.meeting.ConferenceData
import com.zego.videoconference.business.video.VideoViewClickListener
import com.zego.videoconference.business.video.VideoWindowListAdapter
import com.zego.videoconference.business.video.VideoWindowListDataHolder
import com.zego.videoconference.business.video.ZegoStreamBaseView
import com.zego.videoconference.business.video.ZegoStreamView
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager
import com.zego.zegosdk.manager.room.ZegoRoomManager
import com.zego.zegosdk.manager.stream.ZegoStreamManager
import com.zego.zegosdk.manager.user.UserModel
import com.zego.zegosdk.manager.user.ZegoUserManager
import com.zego.zegosdk.utils.DisplayWindowUtils
import com.zego.zegosdk.utils.ZegoAndroidUtils

/**
 * 视频模式头部布局
 *
 */
class VideoWindowListLayout : FrameLayout {
    private val TAG = "VideoWindowListLayout"

    /**
     * Receives close-button actions from both grid cells and the full-screen cell, with the user
     * id and main stream id of the closed view.
     */
    private var videoViewClickListener: VideoViewClickListener? = null

    /**
     * Public and also settable through setDebugListener; grid cells and the full-screen cell both
     * report their stream id through it.
     */
    var mDebugListener: ZegoStreamBaseView.DebugListener? = null

    /**
     * The adapter, layout manager and data holder are all created in initVideoWindowListDataLogic,
     * which the constructor calls, so they are assigned before any other member runs.
     */
    private lateinit var mListAdapter: VideoWindowListAdapter
    private lateinit var mListLayoutManager: VideoWindowListGridManager
    private lateinit var mListDataHolder: VideoWindowListDataHolder

    /**
     * Set through the setOnClickListener override; it gets taps on grid cells, on the full-screen
     * cell and on empty grid space.
     */
    private var mOnClickListener: OnClickListener? =null
    //保持全屏的用户
    private var mSingleUserId: String? = null

    //从全屏退出后，记录上次全屏的位置
    private var rvPositionFullScreen: Int = 0
    //从后台到前台时，记录后台前最后一个完整视频所在的位置
    private var rvPositionPaused: Int = 0

    /**
     * Inflates the conference video layout into this view, styles the empty-room label, then wires
     * the list.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        // With attachToRoot true, inflate returns the root passed in, so the background colour
        // lands on this layout itself.
        val root = LayoutInflater.from(context).inflate(R.layout.layout_conference_video_window, this, true) as FrameLayout

        root.setBackgroundColor(ContextCompat.getColor(context, R.color.room_background))


        val textView = findViewById<TextView>(R.id.empty_bg_label)
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)

        //顶部图标，用于text图标的排列“居中”效果
        val emptyImg = textView.resources.getDrawable(R.mipmap.video_meeting_empty)
        // setCompoundDrawables draws with the bounds as given, so the bounds are set from the
        // drawable's minimum size first; otherwise the top icon would not appear.
        val imgW = emptyImg.getMinimumWidth()
        val imgH = emptyImg.getMinimumHeight()
        emptyImg.setBounds(0, 0, imgW, imgH)
        textView.setCompoundDrawables(null, emptyImg, null, null)

        val padding = ZegoAndroidUtils.dp2px(context, 18f)
        textView.compoundDrawablePadding = padding

        //init rv
        initVideoWindowListDataLogic()
    }

    /**
     * 从后台到前台，重建用户列表
     */
    fun onResume() {
        // The full-screen user is re-checked first, because their camera, mic or presence may have
        // changed while callbacks were unregistered.
        Logger.i(TAG, "onResume() called")

        //处理全屏状态
        getFocusSingleUserId()?.let { fullScreenUser ->
            ZegoUserManager.getInstance().getUserModel(fullScreenUser)?.let { userModel ->
                if (!userModel.isCameraEnable && !userModel.isMicEnable) {
                    //如果在后台时这个人关了主流，则直接将其退出全屏
                    exitFullScreenVideoViewWithUser()
                } else {
                    //否则渲染头像或者视频
                    val parentView = findViewById<FrameLayout>(R.id.full_screen_parent)
                    // The overlay holds at most the one cell added in fullScreenVideoViewWithUser;
                    // the type check also covers the case where there is no child.
                    val child = parentView.getChildAt(0)
                    if (child is ZegoStreamView) {
                        // Layer -1 matches the value used when the full-screen render was started.
                        child.renderVideo(userModel.isCameraEnable, ZegoPreferenceManager.getInstance().getVideoFillMode(), -1)
                        child.setViewPlayState(userModel.isCameraEnable)
                        child.setMicEnable(userModel.isMicEnable)
                    }
                }
            } ?: let {
                //如果在后台时这个人离开了直播间，则直接将其退出全屏
                exitFullScreenVideoViewWithUser()
            }
        }

        // Made visible before the reload, so that notifyUpdateUserVideo passes its VISIBLE check
        // and renders video for updates that arrive during the rebuild.
        visibility = VISIBLE

        //设置RecyclerView需要展示的用户
        mListDataHolder.rebuildUserList()
        // Callbacks are registered after the list is rebuilt, the reverse of the order in onPause.
        registerCallback()
        //触发一次更新
        mListDataHolder.notifyReloadData()

        //滚动到之前位置
        if (rvPositionPaused != 0) {
            // A saved value of 0 is left alone, because position 0 is where a fresh list starts
            // anyway; the field is reset so that a later resume does not scroll again.
            mListLayoutManager.scrollToPositionWithOffset(rvPositionPaused, 0)
            rvPositionPaused = 0
        }
    }

    /**
     * 退到后台，计算视频位置，统一停流
     */
    fun onPause() {
        Logger.i(TAG, "onPause() called")

        // Taken before the list is cleared, while the grid still shows the cells the user was
        // looking at.
        rvPositionPaused = mListLayoutManager.findFirstCompletelyVisibleItemPosition()
        unRegisterCallback()
        mListDataHolder.clearUserList()

        //退入后台前通知更新视频流
        mListDataHolder.notifyReloadData()
        //可见列表为空
        ConferenceData.videoWindowVisibleList = null

        // INVISIBLE keeps the layout's size. It also makes notifyUpdateUserVideo skip renderVideo
        // until onResume.
        visibility = INVISIBLE
    }

    /**
     * A direct pass-through to the holder; onResume and onPause call it and its counterpart in
     * matching order.
     */
    fun registerCallback() {
        mListDataHolder.registerCallback()
    }

    fun unRegisterCallback() {
        mListDataHolder.unRegisterCallback()
    }

    /**
     * 开启或者关闭调试信息
     * @param listener 调试信息回调
     */
    fun setDebugListener(listener: ZegoStreamBaseView.DebugListener) {
        // The same field is read by the full-screen cell's debug hook and by the adapter's
        // onDebugVideoView.
        this.mDebugListener = listener
    }

    /**
     * 根据宫格列宽选择对应的流层次。
     * 单列宽度不小于列表宽度的75%时返回-1，否则返回0
     */
    private fun getMainStreamLayer(): Int {
        // Before the first layout the RecyclerView width is 0, so the display width is used
        // instead.
        val width = findViewById<RecyclerView>(R.id.video_window_list).width.let { width ->
            if (width <= 0) {
                DisplayWindowUtils.getCourseDisplayWidth().toInt()
            } else width
        }

        // Example: width 1080 with 1 column gives 1080 >= 810, so -1; with 2 columns it gives 540
        // < 810, so 0. In practice only a single column yields -1.
        val colCount = mListLayoutManager.getColCount()
        val currentW = width / colCount
        val main = width * 0.75

        return if (currentW >= main) {
            -1
        } else {
            0
        }
    }

    /**
     * 全屏某个用户的视频画面,加载对应的video View到头部
     *
     * @param userId 全屏的用户
     */
    fun fullScreenVideoViewWithUser(userId: String) {
        Logger.i(TAG, "fullScreenVideoViewWithUser() called with: userId = [$userId]")

        // The entry position is saved here and read back by exitFullScreenVideoViewWithUser to
        // restore the scroll.
        mSingleUserId = userId
        rvPositionFullScreen = mListLayoutManager.findFirstCompletelyVisibleItemPosition()

        val userModel = ZegoUserManager.getInstance().getUserModel(userId)
        // The overlay cell is built only for a non-empty id whose user model exists.
        if (userId.isNotEmpty() && userModel != null) {
            val videoView = NormalVideoCellView(context)

            videoView.setUserId(userId)
            videoView.setStreamId(userModel.mainStreamId)
            videoView.setUserName(userModel)
            videoView.setViewPlayState(userModel.isCameraEnable)
            videoView.setMicEnable(userModel.isMicEnable)

            videoView.setOnCloseClickListener(object : ZegoStreamView.OnCloseClickListener {
                override fun onCloseClick(view: ZegoStreamView) {
                    // The close action runs only while this user is still the one shown full
                    // screen.
                    if (isUserVideoViewInFullScreen(userId)) {
                        // Uses the main stream id captured when full screen was entered.
                        videoViewClickListener!!.onViewClicked(userId, userModel.mainStreamId)
                    }
                }
            })

            videoView.setOnClickListener(OnClickListener {
                // Overlay taps go to the same listener as grid taps, and are also reported to the
                // analytics auto-track helper.
                mOnClickListener!!.onClick(videoView)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            })

            videoView.setDebugListener(object : ZegoStreamBaseView.DebugListener {
                override fun onDebug(s: String?) {
                    // The debug callback ignores its argument and reports the captured main stream
                    // id.
                    mDebugListener!!.onDebug(userModel.mainStreamId)
                }
            })

            val parentView = findViewById<FrameLayout>(R.id.full_screen_parent)
            // The -1, -1 parameters are MATCH_PARENT, so the cell fills the overlay.
            parentView.addView(videoView, FrameLayout.LayoutParams(-1, -1))

            //处理渲染
            if (userModel.isCameraEnable) {
                // Video is started only when the camera is on and the cell has a stream id;
                // otherwise the cell keeps only the play and mic state set above.
                if (!videoView.getStreamId().isNullOrEmpty()) {
                    ZegoStreamManager.getInstance()
                            .startRenderVideo(userModel.mainStreamId,
                                    videoView.getTextureView(),
                                    ZegoPreferenceManager.getInstance().getVideoFillMode(),
                                    -1)
                }
            }

            //保存状态
            ConferenceData.fullScreenStreamId = videoView.streamId
        }
    }

    /**
     * 退出视频的全屏状态
     *
     */
    fun exitFullScreenVideoViewWithUser() {
        Logger.i(TAG, "exitFullScreenVideoViewWithUser() called")

        //恢复列表中该用户可见画面的状态
        val parentView = findViewById<FrameLayout>(R.id.full_screen_parent)
        // Only child 0 is inspected, since the overlay holds a single cell.
        val child = parentView.getChildAt(0)
        if (child is ZegoStreamView) {
            val userId = child.getUserId()
            if (!userId.isNullOrEmpty()) {
                val userModel = ZegoUserManager.getInstance().getUserModel(userId)

                // The grid cell for the same user is refreshed only if it lies between the first
                // and last visible positions; otherwise position becomes -1 and nothing is
                // redrawn.
                var position = mListLayoutManager.getLayoutPosition(userId)
                val firstPosition = mListLayoutManager.findFirstVisibleItemPosition()
                val lastPosition = mListLayoutManager.findLastVisibleItemPosition()
                if (firstPosition > position || lastPosition < position) {
                    position = -1
                }

                if (position >= 0) {
                    val view = mListLayoutManager.findViewByPosition(position)
                    if (view is ZegoStreamView && userModel != null) {
                        // Re-renders the grid cell with the grid's layer and the user's current
                        // camera and mic state.
                        view.renderVideo(userModel.isCameraEnable, ZegoPreferenceManager.getInstance().getVideoFillMode(), getMainStreamLayer())
                        view.setViewPlayState(userModel.isCameraEnable)
                        view.setMicEnable(userModel.isMicEnable)
                    }
                }
            }
        }

        // Removing the cell and clearing mSingleUserId together ends full-screen state, so
        // isUserVideoViewInFullScreen then returns false for everyone.
        parentView.removeAllViews()
        mSingleUserId = null

        // As in onResume, a saved 0 needs no scroll, and the field is reset once it has been used.
        if (rvPositionFullScreen != 0) {
            mListLayoutManager.scrollToPositionWithOffset(rvPositionFullScreen, 0)
            rvPositionFullScreen = 0
        }
        //保存退出状态
        ConferenceData.fullScreenStreamId = null
    }

    /**
     * 单人全屏模式中，与userId是否匹配
     * @param userId 匹配的userId
     */
    fun isUserVideoViewInFullScreen(userId: String?): Boolean {
        // A null or empty id never matches, even when no user is full screen.
        return !userId.isNullOrEmpty() && userId == getFocusSingleUserId()
    }


    private fun initVideoWindowListDataLogic() {
        val videoWindowListView = findViewById<RecyclerView>(R.id.video_window_list)

        //VideoWindowList 思路：
        // 1. DataHolder 处理房间人员回调，整理列表
        // 2. 通知到 Adapter/LayoutManager 展示

        //用户列表渲染
        mListAdapter = VideoWindowListAdapter(true)
        // Stable ids let RecyclerView keep cells matched to items across the notifyDataSetChanged
        // calls below; the adapter's item ids must then stay unique and fixed per user.
        mListAdapter.setHasStableIds(true)

        //计算排列
        val context = videoWindowListView.context
        mListLayoutManager = VideoWindowListGridManager(context, 720)

        //回调监听
        mListDataHolder = VideoWindowListDataHolder()

        //连接三者关系
        videoWindowListView.adapter = mListAdapter
        videoWindowListView.layoutManager = mListLayoutManager

        // Room changes from the holder arrive here and are routed either to the overlay cell or to
        // the visible grid cell for that user.
        mListDataHolder.setDataHolderListener(object : VideoWindowListDataHolder.VideoWindowListDataHolderListener {
            //用户画面在可见范围内的位置，不可见时返回-1
            private fun findUserViewVisiblePostion(userId: String): Int {
                // Example: first 4, last 7, position 9 gives -1. A negative position gives -1
                // whenever first is 0 or more, and also when the layout is empty (first and last
                // are -1).
                val position = mListLayoutManager.getLayoutPosition(userId)
                val firstPosition = mListLayoutManager.findFirstVisibleItemPosition()
                val lastPosition = mListLayoutManager.findLastVisibleItemPosition()
                return if (firstPosition > position || lastPosition < position) -1 else position
            }

            override fun notifyReloadData(userList: Collection<String>) {
                // The layout manager turns the user ids into its layout list, and the adapter is
                // given that same list, so positions agree between the two.
                val layoutList = mListLayoutManager.rebuildLayoutList(userList)
                mListAdapter.setLayoutList(layoutList)
                mListAdapter.notifyDataSetChanged()
            }

            override fun notifyUpdateUser(userId: String, userModel: UserModel?) {
                val position = mListLayoutManager.getLayoutPosition(userId)
                //列表中是否显示该用户与其主流状态不一致时需要重建列表
                val needReloadData = if (position >= 0) {
                    userModel == null || !userModel.showMainStreamView()
                } else {
                    userModel != null && userModel.showMainStreamView()
                }
                Logger.i(TAG, "notifyUpdateUser() called: position = [$position], userId:$userId, needReloadData = [$needReloadData], userModel = [$userModel]")

                // The overlay is dropped when the user is gone, has both camera and mic off, or
                // has no main stream id; otherwise only its state is updated.
                if (isUserVideoViewInFullScreen(userId)) {
                    if (userModel == null) {
                        exitFullScreenVideoViewWithUser()
                    } else if (!userModel.isCameraEnable && !userModel.isMicEnable) {
                        exitFullScreenVideoViewWithUser()
                    } else if (userModel.mainStreamId.isNullOrEmpty()) {
                        exitFullScreenVideoViewWithUser()
                    } else {
                        val child = findViewById<FrameLayout>(R.id.full_screen_parent).getChildAt(0)
                        if (child is ZegoStreamView) {
                            child.setViewPlayState(userModel.isCameraEnable)
                            child.setMicEnable(userModel.isMicEnable)
                        }
                    }
                }

                if (needReloadData) {
                    // The user set is rebuilt from the holder, not from this single update, before
                    // the layout list is rebuilt.
                    val userSet = mListDataHolder.rebuildUserList()
                    val layoutList = mListLayoutManager.rebuildLayoutList(userSet)
                    mListAdapter.setLayoutList(layoutList)
                    mListAdapter.notifyDataSetChanged()
                } else if (position >= 0) {
                    // The payload makes the adapter do a partial rebind of the basic UI rather
                    // than a full rebind.
                    mListAdapter.notifyItemChanged(position, VideoWindowListAdapter.kPayloadBasicUI)
                }
            }

            override fun notifyUpdateUserVideo(userId: String, userModel: UserModel) {
                var view: View? = null
                // The target is the overlay cell when the user is full screen; otherwise it is
                // their grid cell, but only if visible. Off-screen users get no view update here.
                if (isUserVideoViewInFullScreen(userId)) {
                    view = findViewById<FrameLayout>(R.id.full_screen_parent).getChildAt(0)
                } else {
                    val position = findUserViewVisiblePostion(userId)
                    if (position >= 0) {
                        view = mListLayoutManager.findViewByPosition(position)
                    }
                }
                if (view is ZegoStreamView) {
                    view.setViewPlayState(userModel.isCameraEnable)
                    view.setMicEnable(userModel.isMicEnable)
                    // Rendering is skipped while the layout is INVISIBLE after onPause.
                    if (visibility == VISIBLE) {
                        view.renderVideo(userModel.isCameraEnable, ZegoPreferenceManager.getInstance().getVideoFillMode(), getMainStreamLayer())
                    }
                }
            }

            override fun notifySoundChange(userId: String, soundLevel: Float) {
                var view: View? = null
                if (isUserVideoViewInFullScreen(userId)) {
                    view = findViewById<FrameLayout>(R.id.full_screen_parent).getChildAt(0)
                } else {
                    val position = findUserViewVisiblePostion(userId)
                    if (position >= 0) {
                        view = mListLayoutManager.findViewByPosition(position)
                    }
                }
                if (view is ZegoStreamView) {
                    // The threshold passed to the cell is 5 for the local user and 3 for others.
                    val threshold = if (ZegoUserManager.getInstance().isSelf(userId)) 5f else 3f
                    view.updateSoundLevel(soundLevel, threshold)
                }
            }

            override fun notifyQualityChange(userId: String, isWeak: Boolean) {
                var view: View? = null
                if (isUserVideoViewInFullScreen(userId)) {
                    view = findViewById<FrameLayout>(R.id.full_screen_parent).getChildAt(0)
                } else {
                    val position = findUserViewVisiblePostion(userId)
                    if (position >= 0) {
                        view = mListLayoutManager.findViewByPosition(position)
                    }
                }
                if (view is ZegoStreamView) {
                    view.showWeakNetworkIcon(isWeak)
                }
            }

            // Lets the holder ask whether a user's cell is currently between the first and last
            // visible positions.
            override fun isUserViewVisible(userId: String): Boolean {
                return findUserViewVisiblePostion(userId) >= 0
            }
        })
        // Geometry queries from the adapter are forwarded to the layout manager; cell clicks are
        // forwarded to this layout's listeners.
        mListAdapter.setAdapterListener(object : VideoWindowListAdapter.VideoWindowAdapterListener {
            override fun getScreenRowCount(): Int {
                return mListLayoutManager.getScreenRowCount()
            }

            override fun getColCount(): Int {
                return mListLayoutManager.getColCount()
            }

            override fun getLayoutHeight(position: Int): Int {
                return mListLayoutManager.getHeight(position)
            }

            // Null-checked here, unlike the full-screen close path.
            override fun onClickVideoCloseBtn(videoView: ZegoStreamView) {
                if (videoViewClickListener != null) {
                    videoViewClickListener!!.onViewClicked(videoView.userId, videoView.streamId)
                }
            }

            override fun onClickVideoView(videoView: ZegoStreamView) {
                Logger.d(TAG, "onClickVideoView,: ")
                if (mOnClickListener != null) mOnClickListener!!.onClick(videoView)
            }

            // Cells without a stream id report nothing.
            override fun onDebugVideoView(videoView: ZegoStreamView) {
                if (!videoView.streamId.isNullOrEmpty()) {
                    if (mDebugListener != null) {
                        mDebugListener!!.onDebug(videoView.streamId)
                    }
                }
            }
        })
        // Runs after every layout pass and turns the visible range into the list of users whose
        // streams should be active.
        mListLayoutManager.setLayoutListener(object : VideoWindowListGridManager.VideoWindowLayoutListener {
            override fun onLayoutCompleted() {
                val firstPosition = mListLayoutManager.findFirstVisibleItemPosition()
                val lastPosition = mListLayoutManager.findLastVisibleItemPosition()
                Logger.d(TAG, "onLayoutCompleted: first: $firstPosition, last: $lastPosition")
                // A negative first position means no cell is laid out, so the empty-room label is
                // shown.
                if (firstPosition >= 0) {
                    findViewById<TextView>(R.id.empty_bg_label).visibility = INVISIBLE
                } else {
                    findViewById<TextView>(R.id.empty_bg_label).visibility = VISIBLE
                }

                val visibleUserList = mutableListOf<String>()
                // Walks first..last inclusive, skipping null or empty ids; for example first 2 and
                // last 5 visits 2, 3, 4 and 5.
                if (firstPosition >= 0 && lastPosition >= 0 && firstPosition <= lastPosition) {
                    var position = firstPosition
                    while (true) {
                        mListLayoutManager.getUserId(position)?.let { userId ->
                                if (userId.isNotEmpty()) {
                                    visibleUserList.add(userId)
                                }
                        }

                        if (position == lastPosition) {
                            break
                        } else {
                            position += 1
                        }
                    }
                }
                // The same list is stored in ConferenceData and passed to arrangeAllStreams, so
                // both see exactly the users on screen.
                Logger.i(TAG, "onLayoutCompleted,visibleUserList: $visibleUserList")

                //保存当前需要显示的userList
                ConferenceData.videoWindowVisibleList = visibleUserList
                //处理音视频开关
                mListDataHolder.arrangeAllStreams(visibleUserList)
            }

            // Before the first layout the height is 0, so the display height is returned instead.
            override fun getParentHeight(): Int {
                val maxH = DisplayWindowUtils.getCourseDisplayHeight().toInt()
                return findViewById<RecyclerView>(R.id.video_window_list).height.let { height ->
                    if (height > 0) height else maxH
                }
            }

        })
    }

    /**
     * 通知RecyclerView更新数据
     *
     */
    fun notifyRVDataChanged() {
        // The same rebuild-then-reload pair as onResume, without touching callbacks, visibility or
        // scroll.
        mListDataHolder.rebuildUserList()
        mListDataHolder.notifyReloadData()
    }

    private fun getFocusSingleUserId(): String? = mSingleUserId

    /**
     * Each call also adds a new touch listener to the RecyclerView, so any listeners added by
     * earlier calls stay attached.
     */
    override fun setOnClickListener(listener: OnClickListener?) {
       mOnClickListener = listener

        val recyclerView = findViewById<RecyclerView>(R.id.video_window_list)
        recyclerView.addOnItemTouchListener(CustomRecyclerOnItemTouchListener(recyclerView, listener))
    }

    fun setVideoViewClickListener(listener: VideoViewClickListener) {
        videoViewClickListener = listener
    }

    /**
     * Watches grid touches to report taps on empty space and to turn vertical flings into
     * whole-page jumps.
     */
    class CustomRecyclerOnItemTouchListener(recyclerView: RecyclerView, onClickListener: OnClickListener?) : RecyclerView.SimpleOnItemTouchListener() {
        private val mGestureDetector: GestureDetector
        private val onClickListener: OnClickListener?

        init {
            this.onClickListener = onClickListener
            mGestureDetector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {

                // A tap counts only if no cell lies under the point; the RecyclerView itself is
                // passed as the clicked view. Returning false leaves the event unconsumed.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    if (recyclerView.findChildViewUnder(e.x, e.y) == null) {
                        onClickListener?.onClick(recyclerView)
                    }
                    return false
                }

                override fun onFling(e1: MotionEvent?, e2: MotionEvent?, velocityX: Float, velocityY: Float): Boolean {
                    // A fling with either event missing is reported as consumed, with no scroll.
                    e2?:return true
                    e1?:return true
                    // A downward drag of more than 200 px with vertical speed above 50 pages back
                    // toward the start.
                    if (e2.y - e1.y > 200 && Math.abs(velocityY) > 50) {
                        val gridManager =
                                recyclerView.layoutManager as VideoWindowListGridManager
                        val firstVisible =
                                gridManager.findFirstVisibleItemPosition()
                        // One page is the maximum columns times the maximum rows allowed for a
                        // mobile meeting room.
                        val colSpan = ZegoRoomManager.getInstance().maxMeetingRoomVideoColumnCountMobile * ZegoRoomManager.getInstance().maxMeetingRoomVideoRowCountMobile
                        val target = firstVisible - colSpan
                        val toPosition = if (target < 0) 0 else target
                        Logger.d("CustomRecyclerOnItemTouchListener", "onFling,scroll from:" + firstVisible + ",to " + toPosition)

                        //scroll窗口不大于一次性视窗
                        if (Math.abs(toPosition - firstVisible) >= colSpan || target < 0) {
                            gridManager.scrollToPositionWithOffset(toPosition, 0)
                        }
                    }
                    // An upward drag of more than 200 px with speed above 50 pages forward.
                    if (e2.y - e1.y < -200 && Math.abs(velocityY) > 50) {
                        val gridManager =
                                recyclerView.layoutManager as VideoWindowListGridManager
                        val firstVisible = gridManager.findFirstVisibleItemPosition()
                        val colSpan = ZegoRoomManager.getInstance().maxMeetingRoomVideoColumnCountMobile * ZegoRoomManager.getInstance().maxMeetingRoomVideoRowCountMobile
                        // With no adapter, count is 0 and the clamp gives -1.
                        val count = if(null != recyclerView.adapter) recyclerView.adapter!!.itemCount else 0
                        val target = firstVisible + colSpan
                        val toPosition = if (target > count - 1) count - 1 else target
                        Logger.d("CustomRecyclerOnItemTouchListener", "onFling,scroll from:" + firstVisible + ",to " + toPosition)

                        //scroll窗口不大于一次性视窗
                        if (Math.abs(toPosition - firstVisible) >= colSpan || target > count - 1) {
                            gridManager.scrollToPositionWithOffset(toPosition, 0)
                        }
                    }
                    return true
                }

            })
        }

        /**
         * Every event is fed to the detector, but false is returned, so the RecyclerView and its
         * cells still handle the touch normally.
         */
        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            mGestureDetector.onTouchEvent(e)
            return false
        }
    }

}
