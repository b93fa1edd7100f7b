/*
 * Holds meeting-wide layout and UI state in one object and keeps a merged set of stream ids that
 * are currently on screen. Assigning videoWindowVisibleList or coldBenchVisibleList maps each user
 * id to that user's main stream id. It then rebuilds the merged set from both lists plus the
 * full-screen stream. The set is handed to ZegoPlayStreamLimitManager so that video can be stopped
 * for main streams outside it. The layout and UI checks compare against the constants declared
 * here.
 */
package com.zego.videoconference.business.activity.meeting

import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.stream.ZegoPlayStreamLimitManager
import com.zego.zegosdk.manager.user.ZegoUserManager

/**
 * desc:    存放会议全局变量
 */
object ConferenceData {
    //ui类型-共享
    const val UI_SHARE = 1

    //ui类型-视频
    const val UI_VIDEO = 0

    //展示大屏视频
    var benchVideoActived = false

    //画廊布局
    const val LAYOUT_GALLERY = 1

    //演讲者布局
    const val LAYOUT_SPEECH = 2

    //窗口列表布局
    const val LAYOUT_ABREST = 3

    //画中画布局
    const val LAYOUT_PIP = 4

    //全屏数据布局
    const val LAYOUT_DATA = 5

    //是否同步布局(host操作)
    var syncLayout = false

    //当前ui类型 -1默认无   ui共享  视频
    var currentUI = -1

    //本地布局
    var conferenceLayout = LAYOUT_GALLERY

    private var mFullScreenStreamId: String? = null
    private val mVideoWindowListVisibleStreamList = ArrayList<String>()
    private val mColdBenchVisibleStreamList = ArrayList<String>()
    private val mMergeVisibleStreamList = HashSet<String>()

    private var TAG = "ConferenceData"

    /**
     * Returns the live set rather than a copy, so its contents change whenever a visible list is
     * reassigned.
     */
    fun getConferenceVisibleStreamList(): HashSet<String> {
        return mMergeVisibleStreamList
    }

    fun isShareUI(): Boolean {
        return currentUI == UI_SHARE
    }

    fun isVideoUI(): Boolean {
        return currentUI == UI_VIDEO
    }

    fun isGalleryLayout(): Boolean {
        return conferenceLayout == LAYOUT_GALLERY
    }

    fun isSpeechLayout(): Boolean {
        return conferenceLayout == LAYOUT_SPEECH
    }

    fun isAbrestLayout(): Boolean {
        return conferenceLayout == LAYOUT_ABREST
    }

    fun isPIPLayout(): Boolean {
        return conferenceLayout == LAYOUT_PIP
    }

    fun isDATALayout(): Boolean {
        return conferenceLayout == LAYOUT_DATA
    }


    override fun toString(): String {
        return "currentUi=" + currentUI +
                ", conferenceLayout=" + conferenceLayout + ", syncLayout=" + syncLayout +
                ", benchVideoActived=" + benchVideoActived
    }


    /**
     * Resets only the layout, UI and bench flags; the visible lists, their stream ids and the
     * full-screen stream id are kept.
     */
    fun clear() {
        conferenceLayout = LAYOUT_GALLERY
        currentUI = -1
        syncLayout = false
        benchVideoActived = false
    }

    var videoWindowVisibleList: List<String>? = null
        set(visibleIdList) {
        field = visibleIdList
        Logger.i(TAG, "setVideoWindowVisibleList count:" + (visibleIdList?.size ?: 0))
        // A null list empties this list, and user ids with no user model are skipped, so the
        // stream list may be shorter than the input.
        mVideoWindowListVisibleStreamList.clear()
        if (visibleIdList != null) {
            for (uid in visibleIdList) {
                var userModel = ZegoUserManager.getInstance().getUserModel(uid)
                if (userModel != null) {
                    mVideoWindowListVisibleStreamList.add(userModel.mainStreamId)
                }
            }
        }
        mergeVisibleList()
    }

    var coldBenchVisibleList: List<String>? = null
        set(visibleIdList) {
        field = visibleIdList
        Logger.i(TAG, "setColdBenchVisibleList count:" + (visibleIdList?.size ?: 0))
        mColdBenchVisibleStreamList.clear()
        if (visibleIdList != null) {
            for (uid in visibleIdList) {
                var userModel = ZegoUserManager.getInstance().getUserModel(uid)
                if (userModel != null) {
                    mColdBenchVisibleStreamList.add(userModel.mainStreamId)
                }
            }
        }
        mergeVisibleList()
    }

    /**
     * Setting this does not rebuild the merged set; the new id is counted only on the next
     * assignment of a visible list.
     */
    var fullScreenStreamId: String?
        get() = mFullScreenStreamId
        set(streamId) {
        Logger.i(TAG, "setFullScreenStreamId streamId:" + streamId)
        mFullScreenStreamId = streamId
    }

    private fun mergeVisibleList() {
        mMergeVisibleStreamList.clear()
        mMergeVisibleStreamList.addAll(mVideoWindowListVisibleStreamList)
        mMergeVisibleStreamList.addAll(mColdBenchVisibleStreamList)
        mFullScreenStreamId.let {
            // Null and empty ids are left out. The HashSet drops a stream that comes from more
            // than one source, e.g. a bench stream also shown full-screen is passed only once.
            if (!mFullScreenStreamId.isNullOrEmpty()) {
                mMergeVisibleStreamList.add(mFullScreenStreamId!!)
            }
        }
        ZegoPlayStreamLimitManager.getInstance()
            .stopVideoForInvisivleMainStream(mMergeVisibleStreamList)
    }
}
