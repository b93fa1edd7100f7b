package com.zego.videoconference.business.courseware.document.content_panel

import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.os.Build

import com.zego.docsdk.VPLruCache
import com.zego.videoconference.application.VideoConferenceApplication
import com.zego.zegosdk.Logger.Logger

import kotlin.math.min

class ZegoDocCommonCacheManager {
    /**
     * Sizes in this cache are counted in megabytes, as the logs show. 512 is only the starting
     * limit; init replaces it with a limit derived from free memory.
     */
    private val mShareCache: VPLruCache = VPLruCache(512);
    private val TAG = "docs-app"

    init {
        adjustMaxSize(calcSuggestMaxSize())
    }

    fun getImage(key: String): Bitmap? {
        return mShareCache[key]
    }

    fun putImage(key: String, bitmap: Bitmap) {
        mShareCache.put(key, bitmap)
        Logger.i(TAG, "DocCommon putImage ${VPLruCache.sizeOf(bitmap)} M done, cache use:${mShareCache.size()} M / ${mShareCache.maxSize()} M")
        // The limit is recalculated after every put, so it follows memory as images are added.
        adjustMaxSize(calcSuggestMaxSize())
    }

    fun removeImage(key: String) {
        mShareCache.remove(key)
    }

    fun removeImageWithKeyPrefix(keyPrefix: String) {
        mShareCache.removeKeyStartWith(keyPrefix)
        Logger.i(TAG, "DocCommon removeAllImageWithKey done, size:${mShareCache.size()} M / ${mShareCache.maxSize()} M")
        calcSuggestMaxSize()
    }

    private fun adjustMaxSize(maxSize: Int) {
        // Negative suggestions are ignored, but zero passes through and would shrink the cache to
        // zero.
        if (maxSize < 0) {
            return
        }
        // Resize only when the limit actually changes.
        if (maxSize != mShareCache.maxSize()) {
            mShareCache.resize(maxSize)
        }
    }

    /**
     * Suggests a cache limit in MB: two thirds of free memory, rounded down to a multiple of 5 and
     * capped at 1000. For example, 700 MB available gives 466, which rounds to 465.
     */
    private fun calcSuggestMaxSize(): Int {
        var suggestMaxSizeMb = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val activityManager =
                VideoConferenceApplication.getAppApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

            val memoryInfo = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(memoryInfo)

            // as it's SDK >= 26, just get available memory
            val availableMb = (memoryInfo.availMem shr 20).toInt()

            // Use 2/3 as max heap
            suggestMaxSizeMb = availableMb * 2 / 3
            // Make sure suggest memory is round, to make it easier to compute
            suggestMaxSizeMb = suggestMaxSizeMb / 5 * 5

            // avoid to be too large
            suggestMaxSizeMb = min(1000F, suggestMaxSizeMb.toFloat()).toInt()

            Logger.i(TAG, "avail:${availableMb}M suggestMax:${suggestMaxSizeMb}M")
        } else {
            // max heap memory of the app you can get
            val maxMemoryMb = Runtime.getRuntime().maxMemory() shr 20
            // heap memory currently allocated by the app
            val totalMemoryMb = Runtime.getRuntime().totalMemory() shr 20
            // free part of the allocated heap
            val freeMemoryMb = Runtime.getRuntime().freeMemory() shr 20
            // realFree = MAX - (allocated - free)
            // == MAX - used
            val realFreeMemoryMb = maxMemoryMb - (totalMemoryMb - freeMemoryMb)
            // 'realFreeMemoryMb' does not include the memory already held by the cache,
            // so add the cache size back
            val deviceCacheUseMb = mShareCache.size()
            // Use 2/3 of it
            suggestMaxSizeMb =
                (realFreeMemoryMb.toInt() + deviceCacheUseMb) * 2 / 3
            // Make sure suggest memory is round, to make it easier to compute
            suggestMaxSizeMb = suggestMaxSizeMb / 5 * 5

            // avoid to be too large
            suggestMaxSizeMb =
                min(1000F, suggestMaxSizeMb.toFloat()).toInt()

            Logger.i(TAG, "max:${maxMemoryMb}M total:${totalMemoryMb}M free:${freeMemoryMb}M realFree:${realFreeMemoryMb}M suggestMax:${suggestMaxSizeMb}M")

        }
        return suggestMaxSizeMb
    }

    fun appEnterBackground() {
        // The cache is trimmed to 5 MB on both background and low memory. A later put raises the
        // limit again.
        mShareCache.trimToSize(5)    // to background, lru cache trim to 5M
        Logger.i(TAG, "appEnterBackground trimTo:5M")

    }

    fun onLowMemory() {
        mShareCache.trimToSize(5)
        Logger.i(TAG, "onLowMemory trimTo:5M")
    }

    companion object {
        /**
         * Created on first access to instance.
         */
        private var sInstance: ZegoDocCommonCacheManager? = null

        @JvmStatic
        val instance: ZegoDocCommonCacheManager
            get() {
                if (sInstance == null) {
                    sInstance = ZegoDocCommonCacheManager()
                }
                return sInstance!!
            }
    }
}
