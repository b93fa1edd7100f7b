/*
 * Shows a horizontal strip of participant tiles inside a dark rounded panel, four tiles per page,
 * which the user moves one page at a time with arrow buttons or a horizontal fling. Each
 * constructor wires a BenchViewLayoutManager, a VideoWindowListAdapter and a
 * VideoWindowListDataHolder together. The data holder reports user, video, sound and quality
 * changes through its listener, which either rebuilds the adapter's whole list or updates the
 * single tile that is on screen. After every layout pass, the ids of the visible users go back to
 * the data holder through arrangeAllStreams and are also published in
 * ConferenceData.coldBenchVisibleList. setVisibility drives onResume and onPause, which register
 * or drop the callbacks, reload or clear the list, and keep the first fully visible position
 * across a pause.
 */
package com.zego.videoconference.business.video.coldbench

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.zego.videoconference.R
import com.zego.videoconference.business.activity.meeting.ConferenceData
import com.zego.videoconference.business.video.VideoViewClickListener
import com.zego.videoconference.business.video.VideoWindowListAdapter
import com.zego.videoconference.business.video.VideoWindowListDataHolder
import com.zego.videoconference.business.video.ZegoStreamBaseView
import com.zego.videoconference.business.video.ZegoStreamView
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager
import com.zego.zegosdk.manager.room.AudioOnlyListener
import com.zego.zegosdk.manager.room.ZegoRoomManager
import com.zego.zegosdk.manager.user.UserModel
import com.zego.zegosdk.manager.user.ZegoUserManager
import com.zego.zegosdk.utils.ZegoAndroidUtils
import kotlin.math.abs

/**
 * {
 * name = "主持人看板区"
 * displayName = "看板区"
 * desc =
 * <p>
 * 提供
 * 1、列表所有成员，没有视频的用userView显示
 * }
 */
class BenchViewLayout : ConstraintLayout, AudioOnlyListener {
    val TAG = "BenchViewLayout"
    /**
     * Lateinit, but it is assigned in each constructor right after the layout listener that reads
     * it is set. That listener captures the property, not its value, so the holder must exist
     * before any layout pass completes.
     */
    private lateinit var mListDataHolder: VideoWindowListDataHolder
    private var mListAdapter: VideoWindowListAdapter
    /**
     * Maps user ids to adapter positions in both directions (getLayoutPosition, getUserId) and
     * builds the layout list that the adapter shows. Every position lookup in this class goes
     * through it.
     */
    private var mListLayoutManager: BenchViewLayoutManager
    /**
     * Null means clicks on tiles are dropped, because the adapter listener reads this field only
     * at click time.
     */
    private var videoViewClickListener: VideoViewClickListener? = null
    /**
     * Read at debug-gesture time, so it can be set or replaced at any point. When it is null the
     * debug gesture does nothing.
     */
    private var mDebugListener: ZegoStreamBaseView.DebugListener? = null
    /**
     * Groups the two page arrows. It stays hidden until a reload finds more than four entries,
     * which is more than one page.
     */
    private lateinit var pageIndexGroup: Group
    /**
     * First fully visible position, saved in onPause and restored in onResume. A value of 0 also
     * means there is nothing to restore, so a strip paused on its first page is never scrolled on
     * resume.
     */
    private var rvPositionPaused: Int = 0
    /**
     * Replaces any earlier listener; only the latest one receives stream ids from debug gestures.
     */
    fun setDebugListener(listener: ZegoStreamBaseView.DebugListener) {
        mDebugListener = listener
    }

    /**
     * Constructor for creating the view in code. The two XML constructors below run exactly the
     * same setup, so any change here must be copied into all three.
     */
    constructor(context: Context) : super(context) {
        // Inflating with this as the root attaches the layout's children to this ConstraintLayout,
        // and every findViewById below depends on that.
        LayoutInflater.from(context).inflate(R.layout.cold_bench_window_layout, this)
        // Paints the inner container as a rectangle with 3dp corners, converted to pixels for the
        // current screen density.
        findViewById<ViewGroup>(R.id.bench_view_layout).background =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.parseColor("#343434"))
                cornerRadius = ZegoAndroidUtils.dp2px(context, 3f).toFloat()
            }
        // The arrows start hidden; notifyReloadData decides whether they show.
        pageIndexGroup = findViewById(R.id.group_pageIndexer)
        pageIndexGroup.visibility = View.GONE
        // The two arrows are kept as locals captured by the listeners, not as fields, so the flip
        // methods take them as parameters.
        val leftIndex: ImageView = findViewById(R.id.bench_left_lastpage)
        val rightIndex: ImageView = findViewById(R.id.bench_right_nextpage)
        val scrollView = findViewById<RecyclerView>(R.id.cold_bench_scroll_view)
        mListLayoutManager = BenchViewLayoutManager(scrollView.context)
        mListLayoutManager.orientation = RecyclerView.HORIZONTAL
        // Runs after each layout pass. It collects the user ids at positions first..last and skips
        // null or empty ids. For example, first=2 and last=5 gives up to four ids from positions 2
        // to 5. When nothing is laid out, first is -1, the range check fails and an empty list is
        // published, which tells the data holder that no tile is on screen.
        mListLayoutManager.layoutListener =
            object : BenchViewLayoutManager.LayoutListener {
                override fun onLayoutCompleted() {
                    val first = mListLayoutManager.findFirstVisibleItemPosition()
                    val last = mListLayoutManager.findLastVisibleItemPosition()
                    Logger.d(TAG, "onLayoutCompleted: first: $first, last: $last")
                    val list = mutableListOf<String>()
                    if (first in 0..last) {
                        for (i in first..last) {
                            val userId = mListLayoutManager.getUserId(i)
                            if (!userId.isNullOrEmpty()) {
                                list.add(userId)
                            }
                        }
                    }
                    // Shared with other code through ConferenceData; onPause resets it to null.
                    ConferenceData.coldBenchVisibleList = list
                    // Hands the visible ids to the data holder so it can arrange streams for
                    // exactly the tiles on screen.
                    mListDataHolder.arrangeAllStreams(list)
                }
            }
        mListDataHolder = VideoWindowListDataHolder()
        mListAdapter = VideoWindowListAdapter(false)
        // RecyclerView allows this only before the adapter has observers, so it must come before
        // the adapter is attached to the list.
        mListAdapter.setHasStableIds(true)
        scrollView.layoutManager = mListLayoutManager
        scrollView.adapter = mListAdapter
        // Updates the arrows only when a scroll that actually moved the list comes to rest.
        // onScrolled sets mScrolled for any non-zero dx or dy. On IDLE the left arrow dims if item
        // 0 is fully visible, and the right arrow dims if the last item is fully visible.
        scrollView.addOnScrollListener( object : RecyclerView.OnScrollListener(){
            var mScrolled = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                    mScrolled = false
                    if (mListLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        leftIndex.alpha = 0.5f
                    } else {
                        leftIndex.alpha = 1f
                    }
                    if (mListLayoutManager.findLastCompletelyVisibleItemPosition() == (mListAdapter.itemCount - 1)) {
                        rightIndex.alpha = 0.5f
                    } else {
                        rightIndex.alpha = 1f
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dx != 0 || dy != 0) {
                    mScrolled = true
                }
            }
        })
        // Both arrows move a page at a time through the flip methods, which also reset both
        // arrows' alpha.
        leftIndex.setOnClickListener {
            flipToPrePage(leftIndex, rightIndex)
        }
        rightIndex.setOnClickListener {
            flipToNextPage(leftIndex, rightIndex)
        }
        // The gesture detector only watches the touch stream. Because onInterceptTouchEvent always
        // returns false, the RecyclerView still handles taps and drags itself, and tile clicks
        // keep working.
        scrollView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            private val mGestureDetector = GestureDetector(
                scrollView.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onFling(
                        e1: MotionEvent?,
                        e2: MotionEvent?,
                        velocityX: Float,
                        velocityY: Float
                    ): Boolean {
                        // A fling counts when the finger travels more than 200 px sideways at over
                        // 50 px/s. A rightward move goes to the previous page. For example,
                        // e1.x=100 and e2.x=350 gives 250 > 200, which flips to the previous page.
                        // A leftward move of more than 200 px flips to the next page.
                        if (e1 != null&&e2!=null) {
                            if (e2.x - e1.x > 200 && abs(velocityX) > 50) {
                                flipToPrePage(leftIndex, rightIndex)
                            }
                            if (e2.x - e1.x < -200 && abs(velocityX) > 50) {
                                flipToNextPage(leftIndex, rightIndex)
                            }
                        }
                        // The return value only matters to the detector, since the intercept below
                        // ignores it.
                        return true
                    }
                })

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // 防止点击事件和滑动事件的冲突
                mGestureDetector.onTouchEvent(e)
                return false
            }

        })
        mListDataHolder.setDataHolderListener(object : VideoWindowListDataHolder.VideoWindowListDataHolderListener {
            // Returns the user's adapter position only if it lies within the first..last visible
            // range, and -1 otherwise. This covers users who are scrolled off screen as well as
            // users who are not in the list at all, so the per-user updates below only touch tiles
            // that currently have a view.
            private fun findUserViewVisiblePostion(userId: String): Int {
                var result = -1
                val intIndex = mListLayoutManager.getLayoutPosition(userId)
                val firstPostion = mListLayoutManager.findFirstVisibleItemPosition()
                val lastPostion = mListLayoutManager.findLastVisibleItemPosition()
                if (firstPostion <= intIndex && lastPostion >= intIndex) {
                    result = intIndex
                }
                return result
            }

            // Replaces the adapter's whole list with the layout list built from userList. The
            // group shows the arrows only above four entries. The first fully visible position is
            // read before the new list is laid out, so it reflects the children currently on
            // screen. Example: with 6 items and first=0, 0+4<6 keeps the right arrow bright; with
            // first=2, 6<6 is false and it dims.
            override fun notifyReloadData(userList: Collection<String>) {
                val list = mListLayoutManager.rebuildLayoutList(userList)
                mListAdapter.setLayoutList(list)
                mListAdapter.notifyDataSetChanged()
                pageIndexGroup.visibility = if (list.size > 4) View.VISIBLE else View.GONE
                val firstPostion = mListLayoutManager.findFirstCompletelyVisibleItemPosition()
                leftIndex.alpha = if (firstPostion == 0) 0.5f else 1f
                rightIndex.alpha = if (firstPostion + 4 < mListAdapter.itemCount) 1f else 0.5f
            }

            //更新userView，并且需要重排版
            override fun notifyUpdateUser(userId: String, userModel: UserModel?) {
                // A negative position means the user currently has no tile.
                val position = mListLayoutManager.getLayoutPosition(userId)
                // A full reload is needed only when the user's presence in the strip must change.
                // A user with no tile whose model now shows a main stream view needs inserting. A
                // listed user whose model is null or no longer shows that view needs removing.
                // Every other case only rebinds that tile.
                val needReloadData =
                    if (position < 0) userModel?.showMainStreamView() == true else userModel == null||userModel.showMainStreamView() == false
                Logger.d(TAG, "notifyUpdateUser,position:$position,needReloadData:$needReloadData ")
                if (needReloadData) {
                    //需要插入或者删除
                    val list = mListDataHolder.rebuildUserList()
                    val newList = mListLayoutManager.rebuildLayoutList(list)
                    mListAdapter.setLayoutList(newList)
                    mListAdapter.notifyDataSetChanged()
                    pageIndexGroup.visibility = if (newList.size > 4) View.VISIBLE else View.GONE
                    val firstPostion = mListLayoutManager.findFirstCompletelyVisibleItemPosition()
                    leftIndex.alpha = if (firstPostion == 0) 0.5f else 1f
                    rightIndex.alpha = if (firstPostion + 4 < mListAdapter.itemCount) 1f else 0.5f
                } else {
                    // With position -1 and no reload needed, the user has no tile and shows none,
                    // so nothing is done. Otherwise only the basic-UI payload is rebound, which
                    // leaves the rest of the tile untouched.
                    if (position >= 0) {
                        mListAdapter.notifyItemChanged(position, VideoWindowListAdapter.kPayloadBasicUI)
                    }
                }
            }

            //更新userView的视频View
            override fun notifyUpdateUserVideo(userId: String, userModel: UserModel) {
                // Updates only a visible ZegoStreamView. renderVideo gets the camera flag from the
                // model and the fill mode from global preferences, read at the moment of each
                // call.
                val index = findUserViewVisiblePostion(userId)
                if (index >= 0) {
                    val view = mListLayoutManager.findViewByPosition(index)
                    if (view is ZegoStreamView) {
                        val visible = userModel.isCameraEnable
                        view.renderVideo(visible, ZegoPreferenceManager.getInstance().videoFillMode, 0)
                    }
                }
            }

            override fun notifySoundChange(userId: String, soundLevel: Float) {
                val index = findUserViewVisiblePostion(userId)
                if (index >= 0) {
                    val view = mListLayoutManager.findViewByPosition(index)
                    if (view is ZegoStreamView) {
                        val volume =
                            if (ZegoUserManager.getInstance().isSelf(userId)) 5f else 3f
                        view.updateSoundLevel(soundLevel, volume)
                    }
                }
            }

            override fun notifyQualityChange(userId: String, isWeak: Boolean) {
                val index = findUserViewVisiblePostion(userId)
                if (index >= 0) {
                    val view = mListLayoutManager.findViewByPosition(index)
                    if (view is ZegoStreamView) {
                        // Shows or hides the weak-network icon on the visible tile; off-screen
                        // users are skipped.
                        view.showWeakNetworkIcon(isWeak)
                    }
                }
            }

            // Lets the data holder ask whether a user has an on-screen tile, using the same
            // visible-range rule.
            override fun isUserViewVisible(userId: String): Boolean {
                val index = findUserViewVisiblePostion(userId)
                return index >= 0
            }
        })
        // Forwards tile clicks as user id and stream id, ignores the close button, and fixes the
        // geometry at 4 columns, 1 row and a 60dp height. The 4 columns match the page step of 4
        // used by the flip methods and the arrow checks, so changing one means changing the
        // others.
        mListAdapter.setAdapterListener(object : VideoWindowListAdapter.VideoWindowAdapterListener {
            override fun onClickVideoView(videoView: ZegoStreamView) {
                videoViewClickListener?.onViewClicked(videoView.userId, videoView.streamId)
            }

            override fun onClickVideoCloseBtn(videoView: ZegoStreamView) {}
            override fun onDebugVideoView(videoView: ZegoStreamView) {
                mDebugListener?.onDebug(videoView.streamId)
            }

            override fun getColCount(): Int {
                return 4
            }

            override fun getScreenRowCount(): Int {
                return 1
            }

            override fun getLayoutHeight(position: Int): Int {
                return ZegoAndroidUtils.dp2px(context, 60)
            }
        })
    }

    /**
     * Constructor used for XML inflation. Its body is the same setup as the code-only constructor.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.cold_bench_window_layout, this)
        findViewById<ViewGroup>(R.id.bench_view_layout).background =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.parseColor("#343434"))
                cornerRadius = ZegoAndroidUtils.dp2px(context, 3f).toFloat()
            }
        pageIndexGroup = findViewById(R.id.group_pageIndexer)
        pageIndexGroup.visibility = View.GONE
        val leftIndex: ImageView = findViewById(R.id.bench_left_lastpage)
        val rightIndex: ImageView = findViewById(R.id.bench_right_nextpage)
        val scrollView = findViewById<RecyclerView>(R.id.cold_bench_scroll_view)
        mListLayoutManager = BenchViewLayoutManager(scrollView.context)
        mListLayoutManager.orientation = RecyclerView.HORIZONTAL
        mListLayoutManager.layoutListener =
            object : BenchViewLayoutManager.LayoutListener {
                override fun onLayoutCompleted() {
                    val first = mListLayoutManager.findFirstVisibleItemPosition()
                    val last = mListLayoutManager.findLastVisibleItemPosition()
                    Logger.d(TAG, "onLayoutCompleted: first: $first, last: $last")
                    val list = mutableListOf<String>()
                    // first in 0..last also rejects a reversed range, so the loop runs only when
                    // at least one position is laid out.
                    if (first in 0..last) {
                        for (i in first..last) {
                            val userId = mListLayoutManager.getUserId(i)
                            if (!userId.isNullOrEmpty()) {
                                list.add(userId)
                            }
                        }
                    }
                    // The same list object goes both to the shared ConferenceData field and to the
                    // data holder.
                    ConferenceData.coldBenchVisibleList = list
                    mListDataHolder.arrangeAllStreams(list)
                }
            }
        mListDataHolder = VideoWindowListDataHolder()
        mListAdapter = VideoWindowListAdapter(false)
        // Must stay before the adapter is assigned below, for the same stable-id rule as in the
        // first constructor.
        mListAdapter.setHasStableIds(true)
        scrollView.layoutManager = mListLayoutManager
        scrollView.adapter = mListAdapter
        scrollView.addOnScrollListener( object : RecyclerView.OnScrollListener(){
            var mScrolled = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // A scroll that only reaches IDLE without moving leaves both arrows as they were.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                    mScrolled = false
                    if (mListLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        leftIndex.alpha = 0.5f
                    } else {
                        leftIndex.alpha = 1f
                    }
                    if (mListLayoutManager.findLastCompletelyVisibleItemPosition() == (mListAdapter.itemCount - 1)) {
                        rightIndex.alpha = 0.5f
                    } else {
                        rightIndex.alpha = 1f
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dx != 0 || dy != 0) {
                    mScrolled = true
                }
            }
        })
        leftIndex.setOnClickListener {
            flipToPrePage(leftIndex, rightIndex)
        }
        rightIndex.setOnClickListener {
            flipToNextPage(leftIndex, rightIndex)
        }
        scrollView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            private val mGestureDetector = GestureDetector(
                scrollView.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onFling(
                        e1: MotionEvent?,
                        e2: MotionEvent?,
                        velocityX: Float,
                        velocityY: Float
                    ): Boolean {
                        if (e1 != null&&e2!=null) {
                            // Distances come from raw x coordinates in pixels, so the 200 px
                            // threshold covers a different physical distance on each screen
                            // density.
                            if (e2.x - e1.x > 200 && abs(velocityX) > 50) {
                                flipToPrePage(leftIndex, rightIndex)
                            }
                            if (e2.x - e1.x < -200 && abs(velocityX) > 50) {
                                flipToNextPage(leftIndex, rightIndex)
                            }
                        }
                        return true
                    }
                })

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // 防止点击事件和滑动事件的冲突
                mGestureDetector.onTouchEvent(e)
                return false
            }

        })
        mListDataHolder.setDataHolderListener(object : VideoWindowListDataHolder.VideoWindowListDataHolderListener {
            private fun findUserViewVisiblePostion(userId: String): Int {
                var result = -1
                val intIndex = mListLayoutManager.getLayoutPosition(userId)
                val firstPostion = mListLayoutManager.findFirstVisibleItemPosition()
                val lastPostion = mListLayoutManager.findLastVisibleItemPosition()
                if (firstPostion <= intIndex && lastPostion >= intIndex) {
                    result = intIndex
                }
                return result
            }

            // Because notifyDataSetChanged is used, every tile rebinds on each reload.
            override fun notifyReloadData(userList: Collection<String>) {
                val list = mListLayoutManager.rebuildLayoutList(userList)
                mListAdapter.setLayoutList(list)
                mListAdapter.notifyDataSetChanged()
                pageIndexGroup.visibility = if (list.size > 4) View.VISIBLE else View.GONE
                val firstPostion = mListLayoutManager.findFirstCompletelyVisibleItemPosition()
                leftIndex.alpha = if (firstPostion == 0) 0.5f else 1f
                rightIndex.alpha = if (firstPostion + 4 < mListAdapter.itemCount) 1f else 0.5f
            }

            //更新userView，并且需要重排版
            override fun notifyUpdateUser(userId: String, userModel: UserModel?) {
                val position = mListLayoutManager.getLayoutPosition(userId)
                val needReloadData =
                    if (position < 0) userModel?.showMainStreamView() == true else userModel == null||userModel.showMainStreamView() == false
                Logger.d(TAG, "notifyUpdateUser,position:$position,needReloadData:$needReloadData ")
                if (needReloadData) {
                    //需要插入或者删除
                    val list = mListDataHolder.rebuildUserList()
                    val newList = mListLayoutManager.rebuildLayoutList(list)
                    mListAdapter.setLayoutList(newList)
                    mListAdapter.notifyDataSetChanged()
                    pageIndexGroup.visibility = if (newList.size > 4) View.VISIBLE else View.GONE
                    val firstPostion = mListLayoutManager.findFirstCompletelyVisibleItemPosition()
                    leftIndex.alpha = if (firstPostion == 0) 0.5f else 1f
                    // The right arrow stays bright only while at least one item lies past the four
                    // that start at the first fully visible position.
                    rightIndex.alpha = if (firstPostion + 4 < mListAdapter.itemCount) 1f else 0.5f
                } else {
                    if (position >= 0) {
                        mListAdapter.notifyItemChanged(position, VideoWindowListAdapter.kPayloadBasicUI)
                    }
                }
            }

            //更新userView的视频View
            override fun notifyUpdateUserVideo(userId: String, userModel: UserModel) {
                val index = findUserViewVisiblePostion(userId)
                if (index >= 0) {
                    val view = mListLayoutManager.findViewByPosition(index)
                    if (view is ZegoStreamView) {
                        val visible = userModel.isCameraEnable
                        // The third argument of renderVideo is 0 in every call in this class.
                        view.renderVideo(visible, ZegoPreferenceManager.getInstance().videoFillMode, 0)
                    }
                }
            }

            override fun notifySoundChange(userId: String, soundLevel: Float) {
                val index = findUserViewVisiblePostion(userId)
                if (index >= 0) {
                    val view = mListLayoutManager.findViewByPosition(index)
                    if (view is ZegoStreamView) {
                        val volume =
                            if (ZegoUserManager.getInstance().isSelf(userId)) 5f else 3f
                        view.updateSoundLevel(soundLevel, volume)
                    }
                }
            }

            override fun notifyQualityChange(userId: String, isWeak: Boolean) {
                val index = findUserViewVisiblePostion(userId)
                if (index >= 0) {
                    val view = mListLayoutManager.findViewByPosition(index)
                    if (view is ZegoStreamView) {
                        view.showWeakNetworkIcon(isWeak)
                    }
                }
            }

            override fun isUserViewVisible(userId: String): Boolean {
                val index = findUserViewVisiblePostion(userId)
                return index >= 0
            }
        })
        mListAdapter.setAdapterListener(object : VideoWindowListAdapter.VideoWindowAdapterListener {
            override fun onClickVideoView(videoView: ZegoStreamView) {
                videoViewClickListener?.onViewClicked(videoView.userId, videoView.streamId)
            }

            override fun onClickVideoCloseBtn(videoView: ZegoStreamView) {}
            override fun onDebugVideoView(videoView: ZegoStreamView) {
                mDebugListener?.onDebug(videoView.streamId)
            }

            override fun getColCount(): Int {
                return 4
            }

            override fun getScreenRowCount(): Int {
                return 1
            }

            override fun getLayoutHeight(position: Int): Int {
                return ZegoAndroidUtils.dp2px(context, 60)
            }
        })
    }

    /**
     * Constructor used for XML inflation with a style attribute. Its body matches the other two
     * constructors line for line.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.cold_bench_window_layout, this)
        findViewById<ViewGroup>(R.id.bench_view_layout).background =
            GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                setColor(Color.parseColor("#343434"))
                cornerRadius = ZegoAndroidUtils.dp2px(context, 3f).toFloat()
            }
        pageIndexGroup = findViewById(R.id.group_pageIndexer)
        pageIndexGroup.visibility = View.GONE
        val leftIndex: ImageView = findViewById(R.id.bench_left_lastpage)
        val rightIndex: ImageView = findViewById(R.id.bench_right_nextpage)
        val scrollView = findViewById<RecyclerView>(R.id.cold_bench_scroll_view)
        mListLayoutManager = BenchViewLayoutManager(scrollView.context)
        mListLayoutManager.orientation = RecyclerView.HORIZONTAL
        mListLayoutManager.layoutListener =
            object : BenchViewLayoutManager.LayoutListener {
                override fun onLayoutCompleted() {
                    val first = mListLayoutManager.findFirstVisibleItemPosition()
                    val last = mListLayoutManager.findLastVisibleItemPosition()
                    Logger.d(TAG, "onLayoutCompleted: first: $first, last: $last")
                    val list = mutableListOf<String>()
                    // Positions in the range that have no user id are skipped, so the published
                    // list can be shorter than the range.
                    if (first in 0..last) {
                        for (i in first..last) {
                            val userId = mListLayoutManager.getUserId(i)
                            if (!userId.isNullOrEmpty()) {
                                list.add(userId)
                            }
                        }
                    }
                    ConferenceData.coldBenchVisibleList = list
                    // Triggered by every completed layout, including the ones caused by paging and
                    // reloads.
                    mListDataHolder.arrangeAllStreams(list)
                }
            }
        mListDataHolder = VideoWindowListDataHolder()
        mListAdapter = VideoWindowListAdapter(false)
        mListAdapter.setHasStableIds(true)
        scrollView.layoutManager = mListLayoutManager
        scrollView.adapter = mListAdapter
        scrollView.addOnScrollListener( object : RecyclerView.OnScrollListener(){
            var mScrolled = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mScrolled) {
                    mScrolled = false
                    if (mListLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        leftIndex.alpha = 0.5f
                    } else {
                        leftIndex.alpha = 1f
                    }
                    if (mListLayoutManager.findLastCompletelyVisibleItemPosition() == (mListAdapter.itemCount - 1)) {
                        rightIndex.alpha = 0.5f
                    } else {
                        rightIndex.alpha = 1f
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dx != 0 || dy != 0) {
                    mScrolled = true
                }
            }
        })
        leftIndex.setOnClickListener {
            flipToPrePage(leftIndex, rightIndex)
        }
        rightIndex.setOnClickListener {
            flipToNextPage(leftIndex, rightIndex)
        }
        scrollView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            private val mGestureDetector = GestureDetector(
                scrollView.context,
                object : GestureDetector.SimpleOnGestureListener() {
                    override fun onFling(
                        e1: MotionEvent?,
                        e2: MotionEvent?,
                        velocityX: Float,
                        velocityY: Float
                    ): Boolean {
                        if (e1 != null&&e2!=null) {
                            if (e2.x - e1.x > 200 && abs(velocityX) > 50) {
                                flipToPrePage(leftIndex, rightIndex)
                            }
                            if (e2.x - e1.x < -200 && abs(velocityX) > 50) {
                                flipToNextPage(leftIndex, rightIndex)
                            }
                        }
                        return true
                    }
                })

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // 防止点击事件和滑动事件的冲突
                mGestureDetector.onTouchEvent(e)
                return false
            }

        })
        mListDataHolder.setDataHolderListener(object : VideoWindowListDataHolder.VideoWindowListDataHolderListener {
            private fun findUserViewVisiblePostion(userId: String): Int {
                var result = -1
                val intIndex = mListLayoutManager.getLayoutPosition(userId)
                val firstPostion = mListLayoutManager.findFirstVisibleItemPosition()
                val lastPostion = mListLayoutManager.findLastVisibleItemPosition()
                if (firstPostion <= intIndex && lastPostion >= intIndex) {
                    result = intIndex
                }
                return result
            }

            override fun notifyReloadData(userList: Collection<String>) {
                val list = mListLayoutManager.rebuildLayoutList(userList)
                mListAdapter.setLayoutList(list)
                mListAdapter.notifyDataSetChanged()
                pageIndexGroup.visibility = if (list.size > 4) View.VISIBLE else View.GONE
                // Read right after notifyDataSetChanged, before the next layout, like the other
                // reload paths.
                val firstPostion = mListLayoutManager.findFirstCompletelyVisibleItemPosition()
                leftIndex.alpha = if (firstPostion == 0) 0.5f else 1f
                rightIndex.alpha = if (firstPostion + 4 < mListAdapter.itemCount) 1f else 0.5f
            }

            //更新userView，并且需要重排版
            override fun notifyUpdateUser(userId: String, userModel: UserModel?) {
                val position = mListLayoutManager.getLayoutPosition(userId)
                val needReloadData =
                    if (position < 0) userModel?.showMainStreamView() == true else userModel == null||userModel.showMainStreamView() == false
                Logger.d(TAG, "notifyUpdateUser,position:$position,needReloadData:$needReloadData ")
                if (needReloadData) {
                    //需要插入或者删除
                    val list = mListDataHolder.rebuildUserList()
                    val newList = mListLayoutManager.rebuildLayoutList(list)
                    mListAdapter.setLayoutList(newList)
                    mListAdapter.notifyDataSetChanged()
                    pageIndexGroup.visibility = if (newList.size > 4) View.VISIBLE else View.GONE
                    val firstPostion = mListLayoutManager.findFirstCompletelyVisibleItemPosition()
                    leftIndex.alpha = if (firstPostion == 0) 0.5f else 1f
                    rightIndex.alpha = if (firstPostion + 4 < mListAdapter.itemCount) 1f else 0.5f
                } else {
                    if (position >= 0) {
                        // The payload lets the adapter refresh only the basic UI of the tile at
                        // that position.
                        mListAdapter.notifyItemChanged(position, VideoWindowListAdapter.kPayloadBasicUI)
                    }
                }
            }

            //更新userView的视频View
            override fun notifyUpdateUserVideo(userId: String, userModel: UserModel) {
                val index = findUserViewVisiblePostion(userId)
                if (index >= 0) {
                    val view = mListLayoutManager.findViewByPosition(index)
                    if (view is ZegoStreamView) {
                        val visible = userModel.isCameraEnable
                        view.renderVideo(visible, ZegoPreferenceManager.getInstance().videoFillMode, 0)
                    }
                }
            }

            override fun notifySoundChange(userId: String, soundLevel: Float) {
                val index = findUserViewVisiblePostion(userId)
                if (index >= 0) {
                    val view = mListLayoutManager.findViewByPosition(index)
                    if (view is ZegoStreamView) {
                        val volume =
                            if (ZegoUserManager.getInstance().isSelf(userId)) 5f else 3f
                        view.updateSoundLevel(soundLevel, volume)
                    }
                }
            }

            override fun notifyQualityChange(userId: String, isWeak: Boolean) {
                val index = findUserViewVisiblePostion(userId)
                if (index >= 0) {
                    val view = mListLayoutManager.findViewByPosition(index)
                    if (view is ZegoStreamView) {
                        view.showWeakNetworkIcon(isWeak)
                    }
                }
            }

            override fun isUserViewVisible(userId: String): Boolean {
                val index = findUserViewVisiblePostion(userId)
                return index >= 0
            }
        })
        mListAdapter.setAdapterListener(object : VideoWindowListAdapter.VideoWindowAdapterListener {
            override fun onClickVideoView(videoView: ZegoStreamView) {
                videoViewClickListener?.onViewClicked(videoView.userId, videoView.streamId)
            }

            override fun onClickVideoCloseBtn(videoView: ZegoStreamView) {}
            override fun onDebugVideoView(videoView: ZegoStreamView) {
                mDebugListener?.onDebug(videoView.streamId)
            }

            override fun getColCount(): Int {
                return 4
            }

            override fun getScreenRowCount(): Int {
                return 1
            }

            override fun getLayoutHeight(position: Int): Int {
                return ZegoAndroidUtils.dp2px(context, 60)
            }
        })
    }

    /**
     * Steps forward one page of 4 from the first fully visible item and clamps to the last index.
     * Offset 0 puts the target at the left edge. Example: with 10 items and first=4, the target is
     * 8, the left arrow is bright and the right dims because 12<10 fails. With first=8, the target
     * of 12 is clamped to 9.
     */
    internal fun flipToNextPage(leftIndex: ImageView, rightIndex: ImageView) {
        val startPos = mListLayoutManager.findFirstCompletelyVisibleItemPosition()
        Logger.d(TAG, "flipToNextPage,findFirstVisibleItemPosition:${mListLayoutManager.findFirstCompletelyVisibleItemPosition()} ")
        var targetPos = startPos + 4
        targetPos = if (targetPos > mListAdapter.itemCount - 1) mListAdapter.itemCount - 1 else targetPos
        mListLayoutManager.scrollToPositionWithOffset(targetPos, 0)
        // Alphas are set at once from the target, without waiting for the scroll listener.
        leftIndex.alpha = if (targetPos == 0) 0.5f else 1f
        rightIndex.alpha = if (targetPos + 4 < mListAdapter.itemCount) 1f else 0.5f
        Logger.d(TAG, "flipToNextPage,position: $targetPos ,itemCount: ${mListAdapter.itemCount}")
    }

    /**
     * Steps back one page of 4 and clamps at 0. Example: with 10 items and first=6, the target is
     * 2; the left arrow is bright and the right is bright because 6<10. With first=3, the target
     * of -1 is clamped to 0 and the left arrow dims.
     */
    internal fun flipToPrePage(leftIndex: ImageView, rightIndex: ImageView) {
        val startPos = mListLayoutManager.findFirstCompletelyVisibleItemPosition()
        var targetPos = startPos - 4
        targetPos = if (targetPos < 0) 0 else targetPos
        mListLayoutManager.scrollToPositionWithOffset(targetPos, 0)
        leftIndex.alpha = if (targetPos == 0) 0.5f else 1f
        rightIndex.alpha = if (targetPos + 4 < mListAdapter.itemCount) 1f else 0.5f
        Logger.d(TAG, "flipToLastPage,position: $targetPos ,itemCount: ${mListAdapter.itemCount}")
    }

    /**
     * Passing null stops click forwarding.
     */
    fun setVideoViewClickListener(videoViewClickListener: VideoViewClickListener?) {
        this.videoViewClickListener = videoViewClickListener
    }

    /**
     * Any value other than VISIBLE, INVISIBLE or GONE alike, runs onPause. Both hooks run before
     * super.setVisibility, so inside them getVisibility still returns the previous value.
     * Repeating the same value runs the hook again.
     */
    public override fun setVisibility(visibility: Int) {
        Logger.i(TAG, "setVisibility() called with: visibility = [${visibility == View.VISIBLE}]")
        if (visibility == View.VISIBLE) {
            onResume()
        } else {
            onPause()
        }
        super.setVisibility(visibility)
    }

    /**
     * Order matters here. The user list is rebuilt before the callbacks are registered, then
     * reloaded into the adapter. The saved position is restored last, so it applies to the new
     * list. The saved value is then reset so a later resume does not scroll again.
     */
    fun onResume() {
        Logger.i(TAG, "onResume() called")
        mListDataHolder.rebuildUserList() //重新获取用户列表
        registerCallback()
        mListDataHolder.notifyReloadData() //刷新页面UI
        if (rvPositionPaused != 0){
            mListLayoutManager.scrollToPositionWithOffset(rvPositionPaused, 0)
            rvPositionPaused = 0
        }
    }

    /**
     * Callbacks are dropped first so no updates arrive while tearing down. The position is saved
     * before clearing, because clearing empties the adapter. Streams are released only when
     * getVisibility already reports a non-visible state. Clearing and reloading leaves the strip
     * empty, and the shared visible list becomes null.
     */
    fun onPause() {
        Logger.i(TAG, "onPause() called")
        unRegisterCallback()
        rvPositionPaused = mListLayoutManager.findFirstCompletelyVisibleItemPosition()
        if (visibility != View.VISIBLE) {
            mListDataHolder.arrangeAllStreams(listOf())
        }
        mListDataHolder.clearUserList()
        mListDataHolder.notifyReloadData() //刷新页面UI
        ConferenceData.coldBenchVisibleList = null
    }

    /**
     * Refreshes the list without touching callbacks or the saved scroll position.
     */
    fun notifyRVDataChanged() {
        mListDataHolder.rebuildUserList() //重新获取用户列表
        mListDataHolder.notifyReloadData() //刷新页面UI
    }

    /**
     * Pairs with unRegisterCallback. It covers both the data holder's own callbacks and this
     * view's audio-only listener on the room manager.
     */
    fun registerCallback() {
        mListDataHolder.registerCallback()
        ZegoRoomManager.getInstance().addAudioOnlyListener(this)
    }

    fun unRegisterCallback() {
        mListDataHolder.unRegisterCallback()
        ZegoRoomManager.getInstance().removeAudioOnlyListener(this)
    }

    /**
     * Acts only while visible. Switching to audio-only reloads the current list so tiles redraw.
     * Switching back runs the full onResume, which rebuilds, registers, reloads and restores the
     * saved position.
     */
    override fun onSwitch(audioOnly: Boolean) {
        Logger.i(TAG, "onSwitch() called with: audioOnly = [$audioOnly], Visibility = $visibility")
        if (visibility == View.VISIBLE) {
            if (audioOnly) {
                mListDataHolder.notifyReloadData() //刷新页面UI
            } else {
                onResume()
            }
        }
    }

}
