/*
 * Keeps the number of pulled remote streams under a limit by recording, for each stream that has
 * been started, whether its audio and video are being pulled, plus a queue of streams to stop
 * first. User mic changes and stream add/remove events arrive through the registered callbacks and
 * are routed into streamAudioChange, streamVideoChange, startStream and stopStream. Before each
 * first start, cleanStreamIfNeed stops the oldest queued streams once the started count reaches
 * the threshold worked out in init. The map and the queue are shared by all these methods and must
 * be updated together.
 */
package com.zego.zegosdk.manager.stream

import com.zego.avkit.ZegoStreamPlay
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.RoomBaseManager
import com.zego.zegosdk.manager.room.ZegoRoomManager
import com.zego.zegosdk.manager.user.IUserCallback
import com.zego.zegosdk.manager.user.UserModel
import com.zego.zegosdk.manager.user.ZegoUserManager
import kotlin.math.min

class ZegoPlayStreamLimitManager : RoomBaseManager(), IUserCallback, IStreamCallback, IPlayStreamCallback {
    private val TAG = "ZegoPlayStreamLimitManager"

    /**
     * Default limits used until init() replaces them with values derived from the engine's channel
     * limit and the room's grid size.
     */
    private var mCleanThreshold = 29
    private var mCleanCountEveryTime = 9

    private val AUDIO_BIT :Int = 1 // 第0位
    private val VIDEO_BIT :Int = 2 // 第1位

    /**
     * A value of 0 means started but pulling neither audio nor video; 1 is audio only, 2 video
     * only, 3 both.
     */
    private val mStartStreamPropertyMap = HashMap<String, Int>()  // <streamId, property> property:2位 [第0位:音频(mic)是否开启拉流;第1位:视频(camera)是否开启拉流]
    /**
     * Cleanup order: entries at the front are stopped first; streams with an active audio or video
     * bit are taken out of this list, so cleanup never stops them.
     */
    private val mToStopStreamList = ArrayList<String>()

    companion object {
        private var sInstance: ZegoPlayStreamLimitManager? = null

        @JvmStatic
        fun getInstance(): ZegoPlayStreamLimitManager {
            if (sInstance == null) {
                sInstance = ZegoPlayStreamLimitManager()
            }
            return sInstance!!
        }
    }

    /**
     * Must run before any callback can arrive, because it sets the limits and registers this
     * manager with the user and stream managers.
     */
    override fun init() {
        val maxChannelCount = ZegoStreamPlay.getInstance().maxChannelCount()
        val rowCount = ZegoRoomManager.getInstance().getMaxMeetingRoomVideoRowCountMobile()
        val colCount = ZegoRoomManager.getInstance().getMaxMeetingRoomVideoColumnCountMobile()
        val maxDisplayCount = rowCount * colCount
        // Rounds the channel limit down to whole screens of tiles and adds 2; e.g. 12 channels and
        // a 3x3 grid give 12/9*9+2 = 11, and min(11, 12) keeps 11, with 9 streams cleaned per
        // pass.
        mCleanThreshold = maxChannelCount / maxDisplayCount * maxDisplayCount + 2
        mCleanThreshold = min(mCleanThreshold, maxChannelCount)
        mCleanCountEveryTime = maxDisplayCount
        Logger.i(TAG, "init call: StreamPlay maxChannelCount:$maxChannelCount" +
            " cleanThreshold:$mCleanThreshold cleanCountEveryTime:$mCleanCountEveryTime")
        ZegoUserManager.getInstance().registerUserCallback(this)
        ZegoStreamManager.getInstance().registerStreamCallback(this)
        ZegoStreamManager.getInstance().registerPlayStreamCallback(this)
    }

    /**
     * Unregisters in the reverse order of registration in init().
     */
    override fun clearCallbacks() {
        ZegoStreamManager.getInstance().unRegisterPlayStreamCallback(this)
        ZegoStreamManager.getInstance().unRegisterStreamCallback(this)
        ZegoUserManager.getInstance().unRegisterUserCallback(this)
    }

    /**
     * Forgets all records without stopping any stream in the engine.
     */
    override fun clearData() {
        mStartStreamPropertyMap.clear()
        mToStopStreamList.clear()
    }

    fun getStartCount(): Int {
        return mStartStreamPropertyMap.size
    }

    // 获取当前正在播放音频的主流
    fun getActiveAudioMainStreamSet(): HashSet<String> {
        val audioMainStreamSet = HashSet<String>()
        for (streamId in mStartStreamPropertyMap.keys) {
            if(!ZegoStreamManager.isMainStream(streamId)) continue
            val property = mStartStreamPropertyMap[streamId] ?: continue
            // 第0位
            if ((property and AUDIO_BIT) == AUDIO_BIT) {
                audioMainStreamSet.add(streamId)
            }
        }
        return audioMainStreamSet
    }

    // 视频暂停拉流
    fun stopVideoForInvisivleMainStream(visibleStreamIdList: HashSet<String>) {
        Logger.i(TAG, "stopVideoForInvisivleMainStream visibleStreamIdCount: ${visibleStreamIdList.size}")
        for (streamId in mStartStreamPropertyMap.keys) {
            if(!ZegoStreamManager.isMainStream(streamId)) continue
            val property = mStartStreamPropertyMap[streamId] ?: continue
            // 第1位
            if ((property and VIDEO_BIT) == VIDEO_BIT) {
                if (!visibleStreamIdList.contains(streamId)) {
                    Logger.i(TAG, "stopVideoForInvisivleMainStream stopSteam: $streamId")
                    // 暂停拉流视频
                    ZegoStreamManager.getInstance().stopRenderVideo(streamId)
                }
            }
        }
    }

    fun isPlayStreamStartAlready(streamID: String): Boolean {
        return mStartStreamPropertyMap.containsKey(streamID)
    }

    /**
     * Scans the play stream models for a non-preview main stream owned by userId and returns the
     * first match, or null when none exists.
     */
    private fun findPlayMainStreamIdWithUserId(userId: String?): String? {
        val streamModels = ZegoStreamManager.getInstance().getPlayStreamInfoModels()
        val keys = streamModels.keys()
        for (streamId in keys) {
            if (ZegoStreamManager.getInstance().isPreview(streamId)) {
                continue
            }
            if (ZegoStreamManager.isMainStream(streamId)) {
                val model = ZegoStreamManager.getInstance().getPlayStreamInfoModels()[streamId] as StreamModel? ?: continue
                if (model.getUserId() == userId) {
                    return model.getStreamId()
                }
            }
        }
        return null
    }

    /**
     * With secondStart false, this is a new start: it may clean old streams first, then mutes
     * audio and video, records the stream with property 0 and queues it last. With secondStart
     * true, it restarts a stream that is already recorded and keeps its record.
     */
    private fun startStream(streamId: String, secondStart: Boolean) {
        if (!secondStart) {
            cleanStreamIfNeed()
        }
        val streamDesc = ZegoStreamManager.getInstance().getStreamDesc(streamId)
        val ret = ZegoStreamManager.getInstance().startPlayingStream(streamId)
        // On a failed start the stream is left unrecorded, so callers re-check
        // isPlayStreamStartAlready.
        if (ret < 0) {
            Logger.i(TAG, "startStream fail, stream: $streamDesc, result: $ret")
            if (secondStart) {
                // A failed restart drops the old record, so the caller's isPlayStreamStartAlready
                // check returns false and the caller returns early.
                mStartStreamPropertyMap.remove(streamId)
                mToStopStreamList.remove(streamId)
            }
            return
        }
        if (!secondStart) {
            // 默认都不拉流和渲染数据；auxStream 后续需要就单独开启
            ZegoStreamPlay.getInstance().setAudioActive(streamId, false)
            ZegoStreamPlay.getInstance().setVideoActive(streamId, false, 0)

            // 记录已动播放流（第一次startStream 会记录）
            mStartStreamPropertyMap[streamId] = 0

            // 清理队列，将停止拉流的STREAM 加到最后
            mToStopStreamList.remove(streamId)
            mToStopStreamList.add(streamId)
        }
        val total = mStartStreamPropertyMap.size
        Logger.i(TAG, "did startStream call: streamId:$streamDesc startTotal:$total toStop:${mToStopStreamList.size}")
    }

    /**
     * Stops the stream in the engine and removes it from both the map and the queue, so it is no
     * longer counted toward the threshold.
     */
    fun stopStream(streamId: String) {
        ZegoStreamManager.getInstance().stopPlayStream(streamId)
        // 清理停止拉流STREAM 记录
        mStartStreamPropertyMap.remove(streamId)
        mToStopStreamList.remove(streamId)
        val total = mStartStreamPropertyMap.size
        val streamDesc = ZegoStreamManager.getInstance().getStreamDesc(streamId)
        Logger.i(TAG, "did stopStream call: streamId:$streamDesc startTotal:$total toStop:${mToStopStreamList.size}")
    }

    /**
     * Runs only when the started count has reached the threshold. It walks the queue from the
     * front and stops at most mCleanCountEveryTime streams; streams that are pulling audio or
     * video are not in the queue and are never stopped here.
     */
    private fun cleanStreamIfNeed() {
        if (mStartStreamPropertyMap.size < mCleanThreshold) {
            return
        }
        var count = 0
        val total = mStartStreamPropertyMap.size
        val it: MutableIterator<String> = mToStopStreamList.iterator()
        while (it.hasNext()) {
            val streamId = it.next()
            if(count < mCleanCountEveryTime) {
                // 停止拉流并移除停止拉流记录
                ZegoStreamManager.getInstance().stopPlayStream(streamId)
                mStartStreamPropertyMap.remove(streamId)
                val streamDesc = ZegoStreamManager.getInstance().getStreamDesc(streamId)
                Logger.i(TAG, "did stopStream call: streamId:$streamDesc")
                // Removing through the iterator keeps the loop valid while it changes the list.
                it.remove()
                count++
            }
        }
        val after = mStartStreamPropertyMap.size
        Logger.i(TAG, "cleanStream call: count: $total --> $after")
     }

    // 播放流开关音频
    private fun streamAudioChange(streamId: String, enable: Boolean) {
        if (!isPlayStreamStartAlready(streamId)) {
            if (!enable) {
                return
            }
            startStream(streamId, false)
            if (!isPlayStreamStartAlready(streamId)) {
                return
            }
        }

        ZegoStreamPlay.getInstance().setAudioActive(streamId, enable)

        // 记录当前拉流STREAM 和音频拉流状态
        val property = mStartStreamPropertyMap[streamId]
        // Sets or clears bit 0; e.g. property 3 with audio disabled becomes 3 and ~1 = 2.
        val resultProperty: Int = if (enable) {
            property!!.or(AUDIO_BIT)
        } else {
            property!!.and(AUDIO_BIT.inv())
        }
        // The queue is changed only when the bits change. A stream that becomes fully idle moves
        // to the back of the queue; a stream with any active bit leaves the queue.
        if (resultProperty != property) {
            mStartStreamPropertyMap[streamId] = resultProperty

            if (resultProperty == 0) {
                // 無任何正在拉流，加入停止拉流队列
                mToStopStreamList.remove(streamId)
                mToStopStreamList.add(streamId)
            } else {
                // 高优先级
                mToStopStreamList.remove(streamId)
            }
        }
    }

    // 播放流开关视频
    fun streamVideoChange(streamId: String, enable: Boolean) {
        if (!isPlayStreamStartAlready(streamId)) {
            if (!enable) {
                return
            }
            startStream(streamId, false)
            if (!isPlayStreamStartAlready(streamId)) {
                return
            }
        }

        // 记录当前拉流STREAM 和视频拉流状态
        val property = mStartStreamPropertyMap[streamId]
        val resultProperty: Int = if (enable) {
            property!!.or(VIDEO_BIT)
        } else {
            property!!.and(VIDEO_BIT.inv())
        }
        if (resultProperty != property) {
            mStartStreamPropertyMap[streamId] = resultProperty

            if (resultProperty == 0) {
                // 無任何正在拉流，加入停止拉流队列
                mToStopStreamList.remove(streamId)
                mToStopStreamList.add(streamId)
            } else {
                // 高优先级
                mToStopStreamList.remove(streamId)
            }
        }
    }

    /**
     * Only main streams follow a user's mic state; aux streams are not looked up here.
     */
    override fun onMicChanged(userId: String?, enable: Boolean, selfSwitch: Boolean) {
        if (userId.isNullOrEmpty()) return
        val mainStreamId = findPlayMainStreamIdWithUserId(userId)
        Logger.i(TAG, "onMicChanged call: userId:$userId enable:$enable mainStream:$mainStreamId")
        if (!mainStreamId.isNullOrEmpty()) {
            streamAudioChange(mainStreamId, enable)
        }
    }

    /**
     * For a new stream, a main stream is started with audio only if its owner's mic is enabled,
     * and an aux stream is always started with audio; a main stream whose owner has the mic off
     * stays unstarted.
     */
    override fun onStreamAdd(userId: String?, streamId: String?) {
        if (userId.isNullOrEmpty()) return
        if (streamId.isNullOrEmpty()) return
        if (ZegoStreamManager.getInstance().isPreview(streamId)) {
            return
        }
        if (!mStartStreamPropertyMap.containsKey(streamId)) {
            val streamDesc = ZegoStreamManager.getInstance().getStreamDesc(streamId)
            Logger.i(TAG, "onStreamAdd call: userId:$userId streamId:$streamDesc" +
                " not start")
            if (ZegoStreamManager.isMainStream(streamId)) {
                val userModel = ZegoUserManager.getInstance().getUserModel(userId)
                if (userModel != null && userModel.isMicEnable()) {
                    streamAudioChange(streamId, true)
                }
            } else if (ZegoStreamManager.isAuxStream(streamId)) {
                streamAudioChange(streamId, true)
            }
        } else {
            val streamDesc = ZegoStreamManager.getInstance().getStreamDesc(streamId)
            Logger.i(TAG, "onStreamAdd call: userId:$userId streamId:$streamDesc" +
                " start already")
            // The entry is known to exist here, because the map contains the key.
            val lastProperty = mStartStreamPropertyMap[streamId]
            startStream(streamId, true)
            if (!isPlayStreamStartAlready(streamId)) {
                return
            }

            // 继承之前的音视频拉流状态
            streamAudioChange(streamId, (lastProperty!! and AUDIO_BIT) == AUDIO_BIT)
            if ((lastProperty and VIDEO_BIT) == 0) {
                streamVideoChange(streamId, false)
            }

            // Writes the saved bits back so the record matches the state before the restart, and
            // requeues the stream at the back if it is idle.
            mStartStreamPropertyMap[streamId] = lastProperty
            if (lastProperty == 0) {
                // 无任何正在拉流，加入停止拉流队列
                mToStopStreamList.remove(streamId)
                mToStopStreamList.add(streamId)
            }
        }
    }

    /**
     * Stops the stream and removes its records; the stream manager may be asked to stop a stream
     * that was never started.
     */
    override fun onStreamRemove(userId: String?, streamId: String?) {
        if (streamId.isNullOrEmpty()) return
        val streamDesc = ZegoStreamManager.getInstance().getStreamDesc(streamId)
        Logger.i(TAG, "onStreamRemove call: userId:$userId streamId:$streamDesc")
        stopStream(streamId)
    }

    /**
     * The engine reports that the play limit was exceeded for this stream, so it is stopped and
     * forgotten in the same way as a removed stream.
     */
    override fun onPlayStreamOverLimit(streamId: String?) {
        if (streamId.isNullOrEmpty()) return
        val streamDesc = ZegoStreamManager.getInstance().getStreamDesc(streamId)
        Logger.i(TAG, "onPlayStreamOverLimit call: streamId:$streamDesc")
        stopStream(streamId)
    }

    /**
     * Camera changes are not used here; video bits change only through streamVideoChange.
     */
    override fun onCameraChanged(userId: String?, enable: Boolean, selfSwitch: Boolean) {}
    override fun onPermissionChanged(userId: String?, permissions: Long, selfSwitch: Boolean) {}
    override fun onSpeakerChanged(userId: String?, enable: Boolean) {}
    override fun onSoundLevelUpdate(streamId: String?, soundLevel: Float) {}

    override fun onUserEnterRoom(userModel: UserModel?, updated: Boolean) {}
    override fun onUserExitRoom(userId: String?, userName: String?) {}
    override fun onRoleChanged(userId: String?, role: Int) {}
    override fun onUserWaitingChanged(errorCode: Int, userId: String?, isWaiting: Boolean, changedByMe: Boolean) {}
}
