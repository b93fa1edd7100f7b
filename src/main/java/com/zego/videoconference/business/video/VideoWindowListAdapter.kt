/*
 * Feeds a RecyclerView of video tiles from a list of user IDs given by setLayoutList: each ID
 * yields a preview tile for the local user, a play tile for anyone else, or a placeholder for the
 * placeholder tag. onCreateViewHolder builds a normal cell in video mode or a 108x60 dp bench cell
 * otherwise. Both bind paths end in updateBasicUI, which fills in name, stream, camera and mic
 * state and routes click, close and debug events to the listener. The listener must be set before
 * binding, and in video mode it also supplies each tile's height. Detaching a video tile clears
 * its sound level.
 */
package com.zego.videoconference.business.video

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.videoconference.R
import com.zego.videoconference.business.video.coldbench.BenchVideoCellView
import com.zego.videoconference.business.video.videomode.NormalVideoCellView
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.room.ZegoRoomManager
import com.zego.zegosdk.manager.user.UserModel
import com.zego.zegosdk.manager.user.ZegoUserManager
import com.zego.zegosdk.utils.ZegoAndroidUtils

import java.util.Objects

class VideoWindowListAdapter(videoMode: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val TAG = "VideoWindowListAdapter"

    private var mVideoMode = false
    /**
     * Three view type codes: getItemViewType picks one per position, and onCreateViewHolder,
     * updateBasicUI and onViewDetachedFromWindow branch on them.
     */
    private val kViewTypePreviewVideo = 1
    private val kViewTypePlayVideo = 2
    private val kViewTypePlaceHolder = 3

    companion object {
        val kPlaceHolderTag = "PlaceHolder"
        /**
         * When passed as a partial-notify payload, this value makes the payload bind rerun
         * updateBasicUI. Any other non-empty payload list leaves the holder unchanged.
         */
        val kPayloadBasicUI = 1

    }

    /**
     * User IDs in display order. setLayoutList swaps in the caller's list as is and notifies
     * nothing, so the caller must notify the adapter afterwards.
     */
    private var mLayoutIdList = ArrayList<String>()

    // 适配器回调
    interface VideoWindowAdapterListener {

        // 点击视频框关闭按钮
        fun onClickVideoCloseBtn(videoView: ZegoStreamView)

        // 点击视频框，显示/隐藏 麦克风、摄像头按钮
        fun onClickVideoView(videoView: ZegoStreamView)

        // 点击 videoView 弹出 debug 调试浮窗
        fun onDebugVideoView(videoView: ZegoStreamView)

        // 找到屏幕可显示行数
        fun getScreenRowCount(): Int

        // 找到指定位置小窗口的高度
        fun getLayoutHeight(position: Int): Int

        // 找到每行可显示的列数
        fun getColCount(): Int

    }

    private var mAdapterListener: VideoWindowAdapterListener? = null

    init {
        this.mVideoMode = videoMode
    }

    internal fun setAdapterListener(listener: VideoWindowAdapterListener?) {
        this.mAdapterListener = listener
    }

    internal fun setLayoutList(layoutIdList: ArrayList<String>) {
        mLayoutIdList = layoutIdList
    }

    /**
     * The placeholder test wins over the local-user test. For example, ['me', 'PlaceHolder', 'u2']
     * with local ID 'me' gives types 1, 3, 2.
     */
    override fun getItemViewType(position: Int): Int {
        val userID = mLayoutIdList[position]
        val preview =
            userID == ZegoUserManager.getInstance().myUserModel.userId
        return if (userID == kPlaceHolderTag) {
            kViewTypePlaceHolder
        } else if (preview) {
            kViewTypePreviewVideo
        } else {
            kViewTypePlayVideo
        }
    }

    /**
     * IDs are plain positions, so an item ID follows the slot rather than the user shown in it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getItemCount(): Int {
        return mLayoutIdList.size
    }

    // 两个视频窗口 ViewHolder 的实现类
    class PreviewVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class PlayVideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    //占位图，填充窗口
    class PlaceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == kViewTypePreviewVideo || viewType == kViewTypePlayVideo) {
            val videoView: ZegoStreamView = if (mVideoMode) {
                NormalVideoCellView(parent.context)
            } else {
                BenchVideoCellView(parent.context)
            }
            if (!mVideoMode) {  // 冷板凳尺寸
                videoView.setSize(
                    ZegoAndroidUtils.dp2px(parent.context, 108f),
                    ZegoAndroidUtils.dp2px(parent.context, 60f)
                )
            }
            holder = if (viewType == kViewTypePreviewVideo) {
                PreviewVideoViewHolder(videoView)
            } else {
                PlayVideoViewHolder(videoView)
            }
        } else {
            val placeView = LayoutInflater.from(parent.context).inflate(
                R.layout.item_conference_video_window_placeholder_view,
                parent,
                false
            )
            holder = PlaceViewHolder(placeView)
        }

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Fails fast with a NullPointerException when no listener is set, since updateBasicUI and
        // every callback it installs dereference the listener with !!.
        Objects.requireNonNull(mAdapterListener, "mAdapterListener must not null")
        updateBasicUI(holder, position)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // An empty payload list means a full bind, and the base class forwards it to the
        // two-argument onBindViewHolder above.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        if (payloads.contains(kPayloadBasicUI)) {
            updateBasicUI(holder, position)
        }
    }

    private fun updateBasicUI(holder: RecyclerView.ViewHolder, position: Int) {
        // In video mode the item is forced to full width and to the height the listener gives for
        // this position. Bench mode keeps the size set at creation.
        val params = holder.itemView.layoutParams
        if (mVideoMode) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = mAdapterListener!!.getLayoutHeight(position)
        }
        val userID = mLayoutIdList[position]

        val viewType = getItemViewType(position)
        if (viewType == kViewTypePreviewVideo || viewType == kViewTypePlayVideo) {
            val userModel: UserModel? =
                ZegoUserManager.getInstance().getUserModel(userID)
            // A video tile is filled only when the ID is non-empty and the user manager knows the
            // user; otherwise the holder keeps whatever it last showed.
            if (userID.isNotEmpty() && userModel != null) {
                val videoView = holder.itemView as ZegoStreamView
                videoView.userId = userID
                videoView.streamId = userModel.mainStreamId
                videoView.setUserName(userModel)

                val streamState: Boolean // 视频流播放状态

                // 自己的流状态，跟随 camera 开关
                if (userID == ZegoUserManager.getInstance().myUserModel.userId) {
                    streamState = userModel.isCameraEnable
                    videoView.setViewPlayState(streamState)
                } else {
                    // A remote video plays only when the room is not audio-only and the user's
                    // camera is on. For example, audio-only true gives false whatever the camera
                    // state.
                    streamState = !(ZegoRoomManager.getInstance()
                        .isAudioOnly || !userModel.isCameraEnable)
                    videoView.setViewPlayState(streamState)
                }
                videoView.setMicEnable(userModel.isMicEnable)
                // Listeners are installed on every bind, so each one captures the videoView of the
                // current binding.
                videoView.setOnCloseClickListener(object : ZegoStreamView.OnCloseClickListener {
                    override fun onCloseClick(view: ZegoStreamView) {
                        mAdapterListener!!.onClickVideoCloseBtn(videoView)
                    }

                })
                videoView.setOnClickListener { v: View? ->
                    mAdapterListener!!.onClickVideoView(videoView)
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                }

                videoView.setDebugListener(object : ZegoStreamBaseView.DebugListener {
                    override fun onDebug(message: String) {
                        mAdapterListener!!.onDebugVideoView(videoView)
                    }

                })
                if (mVideoMode) {
                    // Passes the same width and height just written to the layout params on to the
                    // stream view.
                    videoView.setSize(params.width, params.height)
                }
                // 初始没有在说话
                videoView.updateSoundLevel(0F, 0F)
                // 初始没有在弱网
                videoView.showWeakNetworkIcon(false)
            }
        } else {
            // Placeholder tiles get a fully transparent background. The inflated placeholder
            // layout must supply a background drawable, since it is used without a null check.
            val background = holder.itemView.background
            background.alpha = 0
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val position = holder.layoutPosition
        val itemType = holder.itemViewType
        Logger.d(TAG, "onViewAttachedToWindow() position:$position itemType:$itemType")
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val position = holder.layoutPosition
        val itemType = holder.itemViewType
        Logger.d(TAG, "onViewDetachedFromWindow() position:$position itemType:$itemType")
        // Only video tiles carry a sound level, so placeholders are skipped. Resetting it keeps a
        // tile that scrolled off from showing a stale level.
        if ((itemType == kViewTypePreviewVideo) || (itemType == kViewTypePlayVideo)) {
            val posView = holder.itemView as ZegoStreamView
            // 视频 View 移出屏幕时清除音量波形
            posView.updateSoundLevel(0f, 0f)
        }
        super.onViewDetachedFromWindow(holder)
    }

}
