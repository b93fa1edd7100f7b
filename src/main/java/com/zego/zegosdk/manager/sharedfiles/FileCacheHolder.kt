/*
 * Tracks per-document download caching through the docs SDK, keeping a status and a progress rate
 * per docId in two maps. cacheFile starts a download unless one is already running or done. The
 * SDK callbacks then move the status to Finish or Fail, while cancelCache marks Cancel so that
 * late callbacks leave it alone. fillFileCacheStatusInfo copies the current state into a caller's
 * FileCacheStatusInfo, and queryFileCacheStatus can mark a document Finish from the SDK's cache
 * check.
 */
package com.zego.zegosdk.manager.sharedfiles

import com.zego.docs.ZegoDocsSDK
import com.zego.zegosdk.Logger.Logger

class FileCacheHolder {

    val TAG = "FileCacheHolder"

    private val mZegoDocsdk: ZegoDocsSDK = ZegoDocsSDK.getInstance()

    /**
     * Maps a docId to one of the FileCacheStatusInfo status constants; a missing key reads as
     * None.
     */
    private val mDocIdStatusMap = HashMap<String,Int>()
    private val mDocIdRateMap = HashMap<String,Float>()

    fun cacheFile(docId: String, creatorId: String){
        val curStatus = mDocIdStatusMap[docId]
        // Only Progress and Finish block a new download; no entry, Cancel and Fail all fall
        // through and restart it, which matches FileCacheStatusInfo.cacheable().
        if (curStatus != null && curStatus == FileCacheStatusInfo.kCacheStatusProgress){
            return
        }

        if (curStatus != null && curStatus == FileCacheStatusInfo.kCacheStatusFinish){
            return
        }
        internalStartCacheFile(docId, creatorId)
    }

    private fun internalStartCacheFile(docId: String, creatorId: String) {
        Logger.i(TAG, "cache $docId start")
        // Set before the SDK call so that a second cacheFile for the same docId during the
        // download returns early.
        mDocIdStatusMap[docId] = FileCacheStatusInfo.kCacheStatusProgress
        mZegoDocsdk.downloadCache(docId, creatorId, { _, errorCode, progress ->
            if (errorCode == 0){
                val curStatus = mDocIdStatusMap[docId]
                // cancelCache reset the rate to 0, and skipping here keeps a late progress tick
                // from overwriting it.
                if (curStatus != null && curStatus == FileCacheStatusInfo.kCacheStatusCancel){
                    return@downloadCache
                }
                mDocIdRateMap[docId] = progress.rate
            }
        }, { _, errorCode ->
            // A completion that arrives after cancelCache or cancelAllCache leaves the status as is.
            if (mDocIdStatusMap[docId] != FileCacheStatusInfo.kCacheStatusProgress){
                return@downloadCache
            }
            if (errorCode == 0){
                Logger.i(TAG, "cache $docId finish")
                mDocIdStatusMap[docId] = FileCacheStatusInfo.kCacheStatusFinish
            }else{
                mDocIdStatusMap[docId] = FileCacheStatusInfo.kCacheStatusFail
            }
        })
    }

    fun queryFileCacheStatus(docId: String, creatorId: String, callback: IFileCacheHolderListener){
        mZegoDocsdk.queryCacheExist(docId, creatorId) { taskId, errorCode, exist ->
            val isExist = errorCode == 0 && exist
            // A query error counts as not cached, and a miss leaves any existing status untouched
            // rather than downgrading it.
            if (isExist){
                mDocIdStatusMap[docId] = FileCacheStatusInfo.kCacheStatusFinish
            }
            callback.onCacheQuery(docId, errorCode, isExist)
        }
    }

    fun fillFileCacheStatusInfo(docId: String, cacheStatusInfo: FileCacheStatusInfo){
        // Unknown docIds report None with rate 0.
        cacheStatusInfo.status = mDocIdStatusMap[docId] ?: FileCacheStatusInfo.kCacheStatusNone
        cacheStatusInfo.rate = mDocIdRateMap[docId] ?: 0F
    }

    fun cancelCache(docId: String){
        // The status changes before the SDK cancel so that callbacks still in flight see Cancel.
        mDocIdStatusMap[docId] = FileCacheStatusInfo.kCacheStatusCancel
        mDocIdRateMap[docId] = 0F
        mZegoDocsdk.cancelCache(docId) { taskId, errorCode ->

        }
    }

    fun cancelAllCache(){
        for (key in mDocIdStatusMap.keys) {
            cancelCache(key)
        }
        // Entries are dropped after cancelling, so each docId then reads as None with rate 0 in
        // fillFileCacheStatusInfo.
        mDocIdStatusMap.clear()
        mDocIdRateMap.clear()
    }

    fun clearCache(){
        cancelAllCache()
    }
}
