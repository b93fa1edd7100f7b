/*
 * Fetches page images for a paged document view from ZegoDocsSDK, keeps the decoded bitmaps in a
 * cache keyed by file id and list position, and asks the adapter to rebind an item once its image
 * is ready. requestImage is called while binding an item. It returns a usable cached bitmap, or it
 * sends an asynchronous getPageImage request and returns null. The position and rate are packed
 * into userData so that the callback can route the reply by image type and item view type to a
 * handler. Each handler checks free memory, decodes the image, caches it and notifies the adapter.
 * Piece items (view type 2) share one BitmapRegionDecoder built from a single original-image
 * reply, and each piece's rectangle is decoded on an AsyncTask. recycle and setAdapter reset the
 * per-adapter state but do not clear the bitmap cache.
 */
package com.zego.docsdk

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapRegionDecoder
import android.graphics.Rect
import android.os.AsyncTask
import android.util.SparseIntArray

import com.zego.docs.ZegoDocsSDK
import com.zego.docs.callback.IZegoDocsGetPageImageCallback
import com.zego.docs.callback.IZegoDocsLoadCallback
import com.zego.docs.model.ZegoDocsPageReply
import com.zego.docs.model.ZegoDocsSubFile

import java.io.FileInputStream
import java.lang.ref.WeakReference

/**
 * fileId is passed to every SDK call and prefixes every cache key. fileAccessToken is used only to
 * reload after a CacheNotExist reply. sdkImageMaxBuffer is a byte budget that caps the render rate
 * in requestImage.
 */
internal class VPImageProxy(val fileId: String, val fileAccessToken: String, val sdkImageMaxBuffer: Long) {

    private val TAG = "docs-java"
    /**
     * Weak, so that pending SDK callbacks do not keep the adapter alive; each callback re-reads it
     * and drops its work when it is gone.
     */
    private var mWeakAdapter: WeakReference<VPAdapter>? = null
    private var mCacheInterface: DocContentView.IImageCacheInterface? = null
    /**
     * One decoder serves every piece position. It is built from the first original-image reply and
     * released only by recycle.
     */
    private var mCurRegionDecoder: BitmapRegionDecoder? = null
    private var mOuterScale = 1f
    /**
     * Maps a position to the last requested rate in tenths, and reads 0 for positions never
     * requested. Render replies whose rate differs from this entry are discarded.
     */
    private val mPositionReqScaleMap: SparseIntArray = SparseIntArray()
    internal var imageProxyInterface: IImageProxyInterface? = null
    /**
     * Resets state first, so a decoder or stored rates from the previous adapter are never applied
     * to the new one.
     */
    internal fun setAdapter(adapter: VPAdapter) {
        recycle()
        mWeakAdapter = WeakReference(adapter)
    }

    internal fun recycle() {
        mPositionReqScaleMap.clear()
        mCurRegionDecoder?.recycle()
        mCurRegionDecoder = null
        // Clearing the stored rates makes the next requestImage call for each rendered item
        // request again, even when a bitmap is cached.
        mHasRequestPieceImagePath = false
    }

    internal fun setImageCacheInterface(imageCacheInterface: DocContentView.IImageCacheInterface?) {
        mCacheInterface = imageCacheInterface
    }

    /**
     * True while an original-image request for piece items is in flight, so binding other piece
     * positions does not send duplicate requests. The callback clears it whatever the error code,
     * which allows a retry.
     */
    private var mHasRequestPieceImagePath = false
    /**
     * Keeps a cache that was supplied through setImageCacheInterface; otherwise it installs a
     * VPLruCache-backed one created with 30.
     */
    internal fun initImageCacheInterface() {
        if (mCacheInterface != null) {
            return
        }
        if (mVPageBitmapCache == null) {
            mVPageBitmapCache = VPLruCache(30)
        }
        mCacheInterface = object : DocContentView.IImageCacheInterface {
            override fun getImage(key: String): Bitmap? {
                return if (mVPageBitmapCache != null) {
                    mVPageBitmapCache!!.get(key)
                } else null
            }

            override fun putImage(key: String, bitmap: Bitmap) {
                if (mVPageBitmapCache != null) {
                    mVPageBitmapCache!!.put(key, bitmap)
                }
            }

            override fun removeImage(key: String) {
                if (mVPageBitmapCache != null) {
                    mVPageBitmapCache!!.remove(key)
                }
            }

            override fun removeAllImageWithKey(keyPrefix: String) {
                if (mVPageBitmapCache != null) {
                    mVPageBitmapCache!!.removeKeyStartWith(keyPrefix)
                }
            }
        }
    }

    internal fun setOuterScale(outerScale: Float) {
        mOuterScale = outerScale
    }

    private var mVPageBitmapCache: VPLruCache? = null
    /**
     * Callers pass the list position here, so fileId "abc" at position 3 gives "abc_3".
     */
    private fun makeImageCacheKey(fileId: String, vPageNumber: Int): String {
        return fileId + "_" + vPageNumber
    }

    /**
     * The result arrives in two steps: a null return may start a request, and the reply triggers
     * notifyItemChanged, which leads the binding code back here to find the bitmap in the cache.
     * View types other than 1 and 2 always get null.
     */
    internal fun requestImage(position: Int, vPageNumber: Int, rate: Float): Bitmap? {
        if (mWeakAdapter?.get() == null) {
            return null
        }
        val adapter = mWeakAdapter!!.get()
        val itemViewType = adapter!!.getItemViewType(position)
        val image: Bitmap?
        if (itemViewType == 1) {
            val displayInfo = adapter.getItemDisplayInfo(position) as CommonLayoutUtil.ImageItemDisplayInfo
            val orgSize = displayInfo.orgSize
            // This is the rate that fits sdkImageMaxBuffer at 4 bytes per pixel. For example,
            // the square root of 40,000,000 / 4 / 1000 / 1000 gives about 3.16 for a 1000x1000 page.
            val memostCanUseSize = Math.sqrt((sdkImageMaxBuffer / 4F / orgSize.width / orgSize.height).toDouble()).toFloat()
            // Keeps the scaled page within imageDisplayMaxSize on its longer side.
            val decMaxVirtualRate = Math.min(
                    CommonLayoutUtil.imageDisplayMaxSize / orgSize.width.toFloat(),
                    CommonLayoutUtil.imageDisplayMaxSize / orgSize.height.toFloat()
            )
            // For example, a rate of 1.5 with an outer scale of 2 asks for 3.0, which stays below
            // the memory cap of 3.16 from the example above, provided the display cap is higher.
            val maxRate = Math.min(rate * mOuterScale, Math.min(memostCanUseSize, decMaxVirtualRate))
            // rate in tenths, rounded up to an even value
            val quantifiedMaxRate = Math.ceil((maxRate * 10 / 2).toDouble()).toFloat()
            // For example, a maxRate of 1.23 gives 12.3 / 2 = 6.15, which rounds up to 7, so
            // reqRate_t10 is 14 and the SDK is asked for rate 1.4.
            val reqRate_t10 = quantifiedMaxRate.toInt() * 2
            image = mCacheInterface?.getImage(makeImageCacheKey(fileId, position))
            // Any positive maxRate yields at least 2 here, so a position that was never requested
            // (which reads 0) never matches.
            if (mPositionReqScaleMap[position, 0] == reqRate_t10 && image != null) {
                return image
            }
            // The rate is stored before the reply arrives, so a slower reply for an older rate is
            // dropped in onRspRender.
            mPositionReqScaleMap.put(position, reqRate_t10)
            requestSdkVirtualPage(vPageNumber, position, reqRate_t10 / 10f)
        } else if (itemViewType == 2) {
            // Piece items accept any cached bitmap, and they are always requested at rate 1.
            image = mCacheInterface?.getImage(makeImageCacheKey(fileId, position))
            if (image != null) {
                return image
            }
            requestSdkVirtualPage(vPageNumber, position, 1f)
        }
        return null
    }

    /**
     * For piece items the SDK is called only to obtain the original image. Once the decoder
     * exists, pieces are decoded locally.
     */
    private fun requestSdkVirtualPage(virtualPageNumber: Int, position: Int, rate: Float) {
        if (mWeakAdapter!!.get() == null) {
            return
        }
        val adapter = mWeakAdapter!!.get()
        if (adapter!!.getItemViewType(position) == 2) {
            if (mCurRegionDecoder != null) {
                decodePieceImage(adapter, position)
                return
            } else if (mHasRequestPieceImagePath) {
                return
            } else {
                mHasRequestPieceImagePath = true
            }
        }
        ZegoDocsSDK.getInstance().getPageImage(fileId, virtualPageNumber, rate, makeUserData(position, rate), object : IZegoDocsGetPageImageCallback {
            override fun onGetPageImage(vPageNumber: Int, errorCode: Int, extra: Int, imageType: Int, replyModel: ZegoDocsPageReply?, userData: Any?) {
                if (mWeakAdapter!!.get() == null) {
                    return
                }
                val adapter = mWeakAdapter!!.get()!!
                // Reads the position from the high half of userData, because the reply's
                // vPageNumber is not the list position.
                val reqPosition = getPosition(userData as Long).toInt()
                if (adapter.getItemViewType(reqPosition) == 2) {
                    mHasRequestPieceImagePath = false
                }
                // The document is reloaded and then the item is rebound. The cached bitmap is
                // removed first so that requestImage finds nothing and requests again.
                if (errorCode == -112) { // CacheNotExist
                    CommonLayoutUtil.sdkLayoutLog("reload for CacheNotExist")
                    ZegoDocsSDK.getInstance().load(fileId, fileAccessToken, object : IZegoDocsLoadCallback {
                        override fun onLoad(loadId: Int, errorCode: Int, exParam: Int, subFiles: Array<ZegoDocsSubFile>?) {
                            val adapter = mWeakAdapter!!.get()
                            if (adapter == null || errorCode != 0) {
                                return
                            }
                            mCacheInterface?.removeImage(makeImageCacheKey(fileId, reqPosition))
                            adapter.notifyItemChanged(reqPosition, 1)
                        }
                    })
                } else if (errorCode == 0) {
                    val itemViewType = adapter.getItemViewType(reqPosition)
                    // The handlers compare this value with sizes computed in megabytes.
                    val freeMemory = VPLruCache.getFreeMemory()
                    if (replyModel == null) {
                        CommonLayoutUtil.sdkLayoutLog("getPageImage ret ignore position:$reqPosition fileId:$fileId reply model null")
                    } else if (imageType == 0 && replyModel.imageData != null) {
                        if (itemViewType == 1) {
                            onRspRender(adapter, reqPosition, replyModel, userData, freeMemory)
                        }
                    } else if (imageType == 2 && replyModel.imagePath != null && replyModel.imagePath!!.isNotEmpty()) {
                        if (itemViewType == 1) {
                            onRspPreviewImage(adapter, reqPosition, replyModel, userData, freeMemory)
                        }
                    } else if (imageType == 1 && replyModel.imagePath != null && replyModel.imagePath!!.isNotEmpty()) {
                        if (itemViewType == 1) {
                            onRspOrgImage(adapter, reqPosition, replyModel, userData, freeMemory)
                        } else if (itemViewType == 2) {
                            onRspNeedPieceImage(adapter, reqPosition, replyModel, userData, freeMemory)
                        }
                    }
                }
            }
        })
    }

    /**
     * The bitmap size is estimated from the piece rectangle. If it would not fit in free memory,
     * onAvoidOOM is reported and nothing is decoded.
     */
    private fun decodePieceImage(adapter: VPAdapter, position: Int) {
        val displayInfo = adapter.getItemDisplayInfo(position) as CommonLayoutUtil.PieceItemDisplayInfo
        val size = getImageMemorySize(displayInfo.rect.width(), displayInfo.rect.height())
        val freeMemory = VPLruCache.getFreeMemory()
        if (size >= freeMemory) {
            imageProxyInterface?.onAvoidOOM()
        } else {
            val decodePieceImageAsyncTask = DecodePieceImageAsyncTask()
            decodePieceImageAsyncTask.decodePieceImageListener = object : DecodePieceImageAsyncTask.IDecodePieceImageInterface {
                override fun getRegionDecoder(): BitmapRegionDecoder? {
                    return mCurRegionDecoder
                }

                // Runs on the main thread. It checks that the adapter is still alive, then
                // notifies the adapter captured when the task was created.
                override fun onDecodePieceImage(bitmap: Bitmap?) {
                    if (mWeakAdapter != null && mWeakAdapter!!.get() != null
                            && bitmap != null && mCacheInterface != null) {
                        mCacheInterface?.putImage(makeImageCacheKey(fileId, position), bitmap)
                        adapter.notifyItemChanged(position, 1)
                    }
                }
            }
            decodePieceImageAsyncTask.execute(displayInfo.rect)
        }
    }


    /**
     * Reads the decoder through the listener when the task runs. If recycle has already cleared
     * it, the task returns null and nothing is cached. A decoder recycled during decoding throws
     * IllegalStateException, which is also turned into null.
     */
    class DecodePieceImageAsyncTask : AsyncTask<Rect, Void, Bitmap>() {
        var decodePieceImageListener: IDecodePieceImageInterface? = null
        override fun doInBackground(vararg params: Rect): Bitmap? {
            var bitmap: Bitmap? = null
            val regionDecoder = decodePieceImageListener?.getRegionDecoder()
            if (regionDecoder != null) {
                bitmap = try {
                    regionDecoder.decodeRegion(params[0], BitmapFactory.Options())
                } catch (e: IllegalStateException) {
                    null
                }
            }
            return bitmap
        }

        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            decodePieceImageListener?.onDecodePieceImage(result)
        }

        interface IDecodePieceImageInterface {
            fun getRegionDecoder(): BitmapRegionDecoder?
            fun onDecodePieceImage(bitmap: Bitmap?)
        }
    }

    /**
     * Replies for a rate other than the latest stored one are discarded. The memory check uses the
     * encoded byte count in megabytes, so 3,500,000 bytes counts as 3. Unlike the other handlers,
     * it notifies the adapter without a payload.
     */
    private fun onRspRender(adapter: VPAdapter, reqPosition: Int, replyModel: ZegoDocsPageReply, userData: Long, freeMemory: Int) {
        // 非延迟消除，直接丢弃
        val reqRate_t10 = getScale_t10(userData).toInt()
        if (reqRate_t10 != mPositionReqScaleMap[reqPosition, 0]) {
            CommonLayoutUtil.sdkLayoutLog("getPageImage ret position:$reqPosition rate_t10:$reqRate_t10 rate not match")
            return
        }
        val size = replyModel.imageData!!.size
        val memorySize = (size ushr 20).toLong()
        if (memorySize >= freeMemory) {
            imageProxyInterface?.onAvoidOOM()
            return
        }
        val bitmap = BitmapFactory.decodeByteArray(replyModel.imageData, 0, replyModel.len)
        if (bitmap != null) {
            mCacheInterface?.putImage(makeImageCacheKey(fileId, reqPosition), bitmap)
            adapter.notifyItemChanged(reqPosition)
        } else {
            CommonLayoutUtil.sdkLayoutLog("getPageImage ret position:$reqPosition rate_t10:$reqRate_t10 decode fail")
        }
    }

    /**
     * A preview is ignored when any bitmap is already cached for the position, so it never
     * replaces an image that is already shown.
     */
    private fun onRspPreviewImage(adapter: VPAdapter, reqPosition: Int, replyModel: ZegoDocsPageReply, userData: Long, freeMemory: Int) {
        // 延迟消除，如果有旧的图，不响应
        if (mCacheInterface?.getImage(makeImageCacheKey(fileId, reqPosition)) != null) {
            CommonLayoutUtil.sdkLayoutLog("getPageImage ret position:$reqPosition late")
            return
        }
        val size = getImageMemorySize(replyModel.size.width, replyModel.size.height)
        if (size >= freeMemory) {
            imageProxyInterface?.onAvoidOOM()
            return
        }
        val bitmap = BitmapFactory.decodeFile(replyModel.imagePath)
        if (bitmap != null) {
            mCacheInterface?.putImage(makeImageCacheKey(fileId, reqPosition), bitmap)
            adapter.notifyItemChanged(reqPosition, 1)
        } else {
            CommonLayoutUtil.sdkLayoutLog("getPageImage ret position:$reqPosition decode fail")
        }
    }

    /**
     * Replaces any cached bitmap for the position, with no rate check.
     */
    private fun onRspOrgImage(adapter: VPAdapter, reqPosition: Int, replyModel: ZegoDocsPageReply, userData: Long, freeMemory: Int) {
        val size = getImageMemorySize(replyModel.size.width, replyModel.size.height)
        if (size >= freeMemory) {
            imageProxyInterface?.onAvoidOOM()
            return
        }
        val bitmap = BitmapFactory.decodeFile(replyModel.imagePath)
        if (bitmap != null) {
            mCacheInterface?.putImage(makeImageCacheKey(fileId, reqPosition), bitmap)
            adapter.notifyItemChanged(reqPosition, 1)
        } else {
            CommonLayoutUtil.sdkLayoutLog("getPageImage ret position:$reqPosition decode fail")
        }
    }

    /**
     * The decoder is created only once: a later reply reuses the existing one and leaves its file
     * unread. use closes the stream after creation, and notifyDataSetChanged rebinds every piece
     * item so that each one goes down the local decode path.
     */
    private fun onRspNeedPieceImage(adapter: VPAdapter, reqPosition: Int, replyModel: ZegoDocsPageReply, userData: Long, freeMemory: Int) {
        if (mCurRegionDecoder == null) {
            mCurRegionDecoder = FileInputStream(replyModel.imagePath).use { BitmapRegionDecoder.newInstance(it, true) }
        }
        adapter.notifyDataSetChanged()
    }

    // size in MB of an ARGB_8888 bitmap
    private fun getImageMemorySize(width: Int, height: Int): Int {
        // The product is computed as a Long so that large pages do not overflow an Int. For
        // example, 1000x1000 gives 4,000,000 bytes, which shifts down to 3.
        return ((width.toLong() * height * 4) ushr 20).toInt()
    }

    // userData
    private fun getPosition(userData: Long): Long {
        // The inverse of makeUserData. Position 3 at rate 1.4 packs to (3 shl 32) + 14, which
        // gives back 3 here and 14 in getScale_t10.
        return userData ushr 32
    }

    private fun getScale_t10(userData: Long): Long {
        return userData and 0xffffffffL
    }

    // high 32 bits: position, low 32 bits: rate * 10
    private fun makeUserData(position: Int, rate: Float): Long {
        // The low half is what onRspRender compares with the rate stored for the position.
        return (position.toLong() shl 32) + (rate * 10).toInt()
    }

    /**
     * Called instead of decoding whenever an estimated size reaches free memory. No retry is
     * scheduled here.
     */
    interface IImageProxyInterface {
        fun onAvoidOOM()
    }
}
