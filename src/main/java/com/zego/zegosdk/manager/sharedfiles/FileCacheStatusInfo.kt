/*
 * Holds a cache status and download rate filled in by FileCacheHolder.fillFileCacheStatusInfo,
 * with predicates over the five status constants. cacheable() is true for None, Cancel and Fail,
 * the same statuses for which FileCacheHolder.cacheFile starts a new download.
 */
package com.zego.zegosdk.manager.sharedfiles

class FileCacheStatusInfo {
    internal var status = kCacheStatusNone
    var rate = 0F

    fun process(): Boolean{
        return status == kCacheStatusProgress
    }

    fun interrupt(): Boolean{
        return status == kCacheStatusCancel || status == kCacheStatusFail
    }

    fun finish(): Boolean{
        return status == kCacheStatusFinish
    }

    fun unknown(): Boolean{
        return status == kCacheStatusNone
    }

    fun cacheable(): Boolean{
        return status == kCacheStatusNone || status == kCacheStatusCancel || status == kCacheStatusFail
    }

    companion object {
        const val kCacheStatusNone = 0
        const val kCacheStatusProgress = 1
        const val kCacheStatusCancel = 2
        const val kCacheStatusFail = 3
        const val kCacheStatusFinish = 4
    }
}
