/*
 * Shows a paged document in a VPRecyclerView by combining ZegoDocsSDK loading with a VPImageProxy
 * that supplies page bitmaps. The host should call setRecyclerView before loadFile. loadFile
 * creates the image proxy and starts the SDK load. A successful load stores the sub-file list and
 * calls switchSubFile(0, true). That builds a CommonLayoutSubFile, then a VPLayoutManager and a
 * VPAdapter, and sends the adapter's image requests to the proxy. The query and scroll methods
 * read mRecyclerView and mCurLayoutSubFile and return zero or false defaults when these are
 * absent. unloadFile releases the SDK file, the cached images and the proxy, and clears the
 * per-file state.
 */
package com.zego.docsdk

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout

import com.zego.docs.ZegoDocsSDK
import com.zego.docs.callback.IZegoDocsLoadCallback
import com.zego.docs.model.ZegoDocsSubFile
import com.zego.docs.model.ZegoSize
import com.zego.docsdk.CommonLayoutUtil.sdkLayoutLog

class DocContentView : FrameLayout {

    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}

    private val TAG = "docs-java"

    /**业务层回调设置*/
    interface IDocContentInterface {
        fun onLoadFileSuccess(extraCode: Int)
        fun onLoadFileFail(errCode: Int, subFileCount: Int)
        fun onGetFirstImage()
        fun onAvoidOOM()
        fun onUpdateProgress(progress: Int)
        fun onSwitchSubFile()
        fun onLoadDocInfo()
    }

    // 可以外部设置此对象,接收DocContentView内部的监听
    var docContentListener: IDocContentInterface? = null

    /**外部设置 recyclerView ； 包含外部设置监听回调*/
    fun getRecyclerView(): VPRecyclerView? {
        return mRecyclerView
    }

    private var mRecyclerView: VPRecyclerView? = null

    fun getDocFileId(): String? {
        return mCurFileId
    }

    fun getCurSubFileIdx(): Int {
        return mCurSubFileIdx
    }

    /**
     * One SDK instance from getInstance() backs every init, config and load call below.
     */
    private val mZegoDocsSDK = ZegoDocsSDK.getInstance()
    fun initSdk(appId: Long, appSign: String, appDataFolder: String) {
        mZegoDocsSDK.init(appId, appSign, appDataFolder)
    }

    fun setCertificateUrl(url: String) {
        mZegoDocsSDK.setCertificateUrl(url)
    }

    fun uninitSdk() {

    }

    /**
     * Returns the SDK's setCache result code unchanged; the log call's result is ignored.
     */
    fun configPath(logPath: String, cachePath: String): Int {
        mZegoDocsSDK.setLog(logPath, 3)
        return mZegoDocsSDK.setCache(cachePath)
    }

    fun setSplitSize(width: Int, height: Int) {
        mZegoDocsSDK.setSplitSize(width, height)
    }

    fun setImageDisplayMaxSize(width: Int) {
        sdkLayoutLog("setImageDisplayMaxSize: $width")
        CommonLayoutUtil.imageDisplayMaxSize = width
    }

    fun setContentMaxScaleFactor(factor: Float) {
        CommonLayoutUtil.contentMaxScaleFactor = factor
    }

    /**设置上下滑动的默认回调，需已设置 recyclerView */
    fun setScrollDefaultCallback(callback: IDocScrollDefaultCallback?) {
        // Does nothing until setRecyclerView has supplied a view, so call that first.
        if (getRecyclerView() != null) {
            getRecyclerView()!!.docScrollDefaultCallback = callback
        }
    }

    fun interface IDocScrollDefaultCallback {
        /**
         * 上下滑动监听
         */
        fun onVerticalOffsetChanged(initiative: Boolean, isScrollDone: Boolean)
    }

    private var mImageCacheInterface: IImageCacheInterface? = null // 外部设置
    fun setImageCacheInterface(callback: IImageCacheInterface) {
        mImageCacheInterface = callback
    }

    interface IImageCacheInterface {
        fun getImage(key: String): Bitmap?
        fun putImage(key: String, bitmap: Bitmap)

        /**
         * 删除所有图片
         * @param keyPrefix 以所有的前缀相同，则删除所有图片
         */
        fun removeAllImageWithKey(keyPrefix: String)
        fun removeImage(key: String)
    }

    /**scroll to top */
    fun scrollToTop(scrollToInterface: IDocScrollCallback?) {
        if (getRecyclerView() != null) {
            getRecyclerView()!!.scrollToTop(scrollToInterface)
        }
    }

    /**滚动到指定的纵向偏移量*/
    fun scrollToOffsetY(targetOffsetY: Int, initiative: Boolean) {
        if (getRecyclerView() != null) {
            getRecyclerView()!!.scrollToOffsetY(targetOffsetY, initiative)
        }
    }

    fun flipPage(targetPageNumber: Int, initiative: Boolean, flipCallback: IDocScrollCallback?) {
        if (getRecyclerView() != null) {
            getRecyclerView()!!.flipPage(targetPageNumber, initiative, flipCallback)
        }
    }

    interface IDocScrollCallback {
        fun onScrollToDone()
    }

    /**垂直 和 水平 滚动条偏移量，像素点*/
    fun getVerticalScrollOffset(): Float {
        // Reads the offset fields kept by VPRecyclerView; gives 0 when no view is attached.
        return if (mRecyclerView != null) mRecyclerView!!.mVerticalScrollOffset else 0f
    }

    fun getHorizontalScrollOffset(): Float {
        return if (mRecyclerView != null) mRecyclerView!!.mHorizontalScrollOffset else 0f
    }

    /**
     * A non-null view replaces the reference without detaching the old one. Null first clears the
     * current view's adapter, layout manager, layout sub-file and scroll listener, then drops it.
     */
    fun setRecyclerView(recyclerView: VPRecyclerView?) {
        if (recyclerView != null) {
            mRecyclerView = recyclerView
            recyclerView.setupScrollListener() //设置滚动监听
        } else {
            mRecyclerView?.adapter = null
            mRecyclerView?.layoutManager = null
            mRecyclerView?.setLayoutSubFile(null)
            mRecyclerView?.removeScrollListener()
            mRecyclerView = null
        }
    }

    /**当前子文件有多少页*/
    fun getPageCount(): Int {
        if (mCurLayoutSubFile != null) {
            return mCurLayoutSubFile!!.pageCount
        } else {
            return 0
        }
    }

    /**页面实际内容大小*/
    fun getContentSize(): ZegoSize {
        // Falls back to zegoZeroSize when nothing is laid out or the layout has no content size.
        if (mCurLayoutSubFile != null && mCurLayoutSubFile!!.contentSize != null) {
            return mCurLayoutSubFile!!.contentSize!!
        } else {
            return ZegoSize.zegoZeroSize
        }
    }

    fun getShowSize(): ZegoSize {
        return if (mCurLayoutSubFile != null) {
            mCurLayoutSubFile!!.showSize
        } else {
            // With no layout yet, the size that a new layout would get is returned, through the
            // cached getOuterSize.
            getOuterSize()
        }
    }

    fun getSubFileNameList(): List<String> {
        // Empty when no load has succeeded; otherwise names follow the SDK array order.
        val list: MutableList<String> = ArrayList(0)
        if (mSubFileList != null) {
            val size: Int = mSubFileList!!.size
            for (i in 0 until size) {
                list.add(mSubFileList!![i].fileName)
            }
        }
        return list
    }

    /**根据 offsetY 获得所在的页下标，注意是int*/
    fun getPageIndex(offsetY: Int): Int {
        // Returns 0 with no layout, which is the same value as a real first page.
        return if (mCurLayoutSubFile != null) {
            mCurLayoutSubFile!!.getPageContainOffsetY(offsetY)
        } else {
            0
        }
    }

    /**获得当前的页下标，注意是float， 根据滚动条的位置，小数部分表示当前页下标，滑过的百分比*/
    fun getFloatPageIndex(offsetY: Int): Float {
        return if (mCurLayoutSubFile != null) {
            mCurLayoutSubFile!!.getFloatPageWithOffsetY(offsetY)
        } else {
            return 0f
        }
    }

    fun supportHorizontalFlip(): Boolean {
        return if (mCurLayoutSubFile != null) {
            mCurLayoutSubFile!!.supportHorizontalFlip()
        } else {
            false
        }
    }

    fun supportVerticallyScroll(): Boolean {
        // Only a view with a layout manager can answer; its canScrollVertically decides.
        return if (mRecyclerView != null && mRecyclerView?.layoutManager != null) {
            mRecyclerView?.layoutManager!!.canScrollVertically()
        } else {
            false
        }
    }

    private var mSubFileList: Array<ZegoDocsSubFile>? = null

    /**文件 id*/
    private var mCurFileId: String? = null
    private var mCurAccessToken: String? = null

    /**子文件 index*/
    private var mCurSubFileIdx = 0

    /**当前文件的 layout 子文件*/
    private var mCurLayoutSubFile: CommonLayoutSubFile? = null

    /**当前文件的类型*/
    private var mDocType = 0

    /**
     * Set true only once switchSubFile has configured a recycler view, and cleared by unloadFile;
     * updateVisableItems does nothing while it is false.
     */
    private var mIsFileLoaded = false

    fun setOutsideScale(scale: Float) {
        if (mImageProxy != null) {
            mImageProxy!!.setOuterScale(scale)
        }
        // Visible items are redrawn so the new scale applies at once.
        updateVisableItems()
    }

    /**
     * Stays as the first non-zero size getOuterSize computes; unloadFile does not reset it, so
     * later loads reuse it.
     */
    private var mOrgOuterSize: ZegoSize = ZegoSize.zegoZeroSize
    fun updateVisableItems() {
        if (mIsFileLoaded && getRecyclerView() != null) {
            // Assumes the layout manager is a VPLayoutManager. For example, visible positions 2 to
            // 4 notify items 2, 3 and 4 with payload 1.
            val visibleStartPos = (getRecyclerView()!!.layoutManager as VPLayoutManager)
                .findFirstVisibleItemPosition()
            val visibleEndPos = (getRecyclerView()!!.layoutManager as VPLayoutManager)
                .findLastVisibleItemPosition()
            for (position in visibleStartPos..visibleEndPos) {
                getRecyclerView()!!.adapter?.notifyItemChanged(position, 1)
            }
        }
    }

    fun loadFile(fileId: String, accessToken: String) {
        mCurFileId = fileId
        mCurAccessToken = accessToken

        val docsMaxBuffer = mZegoDocsSDK.docsMaxBuffer

        // A new proxy is built per load from the file id, token and the SDK's docsMaxBuffer.
        mImageProxy = VPImageProxy(mCurFileId!!, mCurAccessToken!!, docsMaxBuffer)
        // A host-supplied cache takes precedence; otherwise the proxy sets up its own.
        if (mImageCacheInterface != null) {
            mImageProxy!!.setImageCacheInterface(mImageCacheInterface)
        } else {
            mImageProxy!!.initImageCacheInterface()
        }

        mImageProxy!!.imageProxyInterface = object : VPImageProxy.IImageProxyInterface {
            override fun onAvoidOOM() {
                docContentListener?.onAvoidOOM()
            }
        }

        // Progress goes to 1 before loading and to 100 in the callback, whatever the result.
        docContentListener?.onUpdateProgress(1)
        mZegoDocsSDK.load(fileId, accessToken, object : IZegoDocsLoadCallback {
            override fun onLoad(taskId: Int, errCode: Int, docType: Int, array: Array<ZegoDocsSubFile>?) {
                docContentListener?.onUpdateProgress(100)
                // Failure means an error other than 0 or -115, or no sub-files. For example, -115
                // with 3 sub-files reports success with extraCode -115. 0 with an empty array
                // reports fail(0, 0).
                if (errCode != 0 && errCode != -115 || array.isNullOrEmpty()) {
                    //-115 也视为加载成功
                    docContentListener?.onLoadFileFail(errCode, 0)
                    return
                }
                docContentListener?.onLoadFileSuccess(errCode)
                mSubFileList = array
                // Without a recycler view the list is still stored, but no layout is built and
                // onLoadDocInfo is not sent.
                if (getRecyclerView() == null || array.isEmpty()) {
                    return
                }
                mDocType = docType
                // The true flag makes switchSubFile also send onLoadDocInfo.
                switchSubFile(0, true)
            }
        })
    }

    fun switchSubFile(idxNew: Int) {
        switchSubFile(idxNew, false)
    }

    /**
     * An out-of-range index or missing list returns silently with no callbacks. The index is
     * stored before the page check, so a sub-file without pageInfos changes mCurSubFileIdx but
     * keeps the previous layout.
     */
    private fun switchSubFile(idxNew: Int, onLoadSuccess: Boolean) {
        if (mSubFileList == null || idxNew < 0 || idxNew >= mSubFileList!!.size) {
            return
        }

        mCurSubFileIdx = idxNew
        // Reset so the first valid bitmap of the new sub-file triggers onGetFirstImage again.
        mHasSetFirstImage = false

        val subFileNew = mSubFileList!![idxNew] // 当前需要切换到的 文件
        val pageInfos = subFileNew.pageInfos
        if (pageInfos == null || pageInfos.isEmpty()) {
            return
        }

        // mCurFileId must still be set from loadFile, because unloadFile nulls it together with
        // mSubFileList.
        val layoutSubFile = CommonLayoutSubFile(
            mCurFileId!!,
            mDocType,
            getOuterSize(),
            subFileNew.fileName
        ) // id 和 size 都已就绪
        mCurLayoutSubFile = layoutSubFile
        layoutSubFile.setPageInfos(pageInfos)

        // displayStyle 1 gives a white background; any other value gives black.
        if (layoutSubFile.displayStyle != 1) {
            // 默认为 rgb 黑色
            setBackgroundColor(Color.BLACK)
        } else {
            setBackgroundColor(Color.WHITE)
        }

        // With no recycler view the layout is kept for the size queries, but nothing is shown and
        // mIsFileLoaded stays false.
        mRecyclerView?.let { recyclerView ->
            recyclerView.setLayoutSubFile(layoutSubFile)

            // recyclerVie的设置顺序： scrollmanager > adaptor > imageprox
            recyclerView.setLayoutManager(
                VPLayoutManager(
                    recyclerView.context,
                    layoutSubFile.showSize.width,
                    layoutSubFile.itemDisplayInfos,
                    layoutSubFile.displayStyle
                )
            )

            /*新建 VPAdapter 重置 mRecyclerView 视图，*/recyclerView.adapter = VPAdapter(
                layoutSubFile.itemDisplayInfos,
                recyclerView.layoutManager!!.canScrollVertically(),
            )
            // Relies on mImageProxy having been created by loadFile.
            mImageProxy!!.setAdapter(recyclerView.adapter as VPAdapter)

            (recyclerView.adapter as VPAdapter).vpAdapterListener = object :
                VPAdapter.IVPAdapterListener {
                // The adapter pulls each block's bitmap through the proxy on demand.
                override fun requestImage(
                    pageIndex: Int,
                    blockIndex: Int,
                    biggerFactor: Float
                ): Bitmap? {
                    return mImageProxy!!.requestImage(pageIndex, blockIndex, biggerFactor)
                }

                override fun onSetValidBitmap() {
                    if (!mHasSetFirstImage) {
                        mHasSetFirstImage = true
                        // Posting to the main looper delivers onGetFirstImage on the UI thread,
                        // whichever thread the adapter calls from.
                        val handler = Handler(Looper.getMainLooper())
                        handler.post { docContentListener?.onGetFirstImage() }
                    }
                }
            }

            mIsFileLoaded = true
        }

        if (onLoadSuccess) {
            docContentListener?.onLoadDocInfo()
        }

        // Sent for both user switches and the initial load, after onLoadDocInfo when that is sent.
        docContentListener?.onSwitchSubFile()
    }

    /**
     * Removes cached images whose key starts with the file id. It also drops the host cache
     * interface, so setImageCacheInterface must be called again before the next load. The recycler
     * view keeps its last adapter.
     */
    fun unloadFile() {
        if (mCurFileId != null) {
            /** unload 时 清除掉文件**/
            mZegoDocsSDK.unload(mCurFileId)

            if (mImageCacheInterface != null) {
                mImageCacheInterface!!.removeAllImageWithKey(mCurFileId!!)
            }
        }
        mImageProxy?.imageProxyInterface = null
        mImageProxy?.setImageCacheInterface(null)
        mImageProxy?.recycle()
        mImageProxy = null

        this.mCurLayoutSubFile = null
        this.mIsFileLoaded = false
        this.mSubFileList = null
        this.mImageCacheInterface = null
        this.mCurAccessToken = null
        this.mCurFileId = null
    }

    /**
     * A measured recycler view wins; for example, a 1080x1920 view yields that size. If the view
     * is missing or unmeasured, the SDK size is used. Either result is cached in mOrgOuterSize.
     */
    private fun getOuterSize(): ZegoSize {
        if (mOrgOuterSize == ZegoSize.zegoZeroSize) {
            if (mRecyclerView != null && mRecyclerView!!.width != 0 && mRecyclerView!!.height != 0) {
                sdkLayoutLog("getOuterSize(): docFileId:$mCurFileId  use recyclerView w/h")
                mOrgOuterSize = ZegoSize(mRecyclerView!!.width, mRecyclerView!!.height)
            } else {
                sdkLayoutLog("getOuterSize(): docFileId:$mCurFileId  use sdk splitsize")
                mOrgOuterSize = mZegoDocsSDK.size
            }
        }
        return mOrgOuterSize
    }

    /**
     * Internal so that other classes in the module can reach the proxy and the first-image flag.
     */
    internal var mImageProxy: VPImageProxy? = null
    internal var mHasSetFirstImage = false
}
