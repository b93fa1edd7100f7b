/*
 * Lays out the pages of one sub-file: it chooses a display style and a maximum show size from
 * docType and the page sizes, then builds one flat list of item display infos, page after page,
 * and records where each page starts in that list and in vertical pixels. setPageInfos must run
 * before any query, because calcPagesBasicInfo sets the style and mShowMaxSize that
 * rebuildItemDisplayInfos reads, and that method sets showSize and contentSize. The query methods
 * turn a y offset into a 1-based page number or a fractional page position, using mPageOffsetYList
 * and contentSize.
 */
package com.zego.docsdk

import android.util.SparseIntArray
import com.zego.docs.model.ZegoDocsPageInfo
import com.zego.docs.model.ZegoSize
import com.zego.docsdk.CommonLayoutUtil.sdkLayoutLog
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class CommonLayoutSubFile(
    private val docFileId: String,
    private val docType: Int,
    private val outerSize: ZegoSize,
    private val subFileName: String
) {

    /**
     * public
     */
    var pageCount: Int = 0
        private set

    var pagesMaxWidth: Int = 0
        private set

    val itemDisplayInfos: ArrayList<CommonLayoutUtil.ItemDisplayInfo>
        get() = mAllItemDisplayList

    var displayStyle: Int = CommonLayoutUtil.kDisplayStyleLikePDF
        private set

    /**
     * The visible viewport, set in rebuildItemDisplayInfos.
     */
    var showSize: ZegoSize = ZegoSize.zegoZeroSize
        private set

    var contentSize: ZegoSize = ZegoSize.zegoZeroSize
        private set

    /**
     * Index in itemDisplayInfos of the page's first item, or 0 for a page number that was never
     * recorded.
     */
    fun getPageStartPosition(pageNumber: Int): Int {
        return mPagePositionMap.get(pageNumber, 0)
    }

    /**
     * binarySearch on the ascending start offsets returns i on an exact hit, which gives page i+1,
     * and -(insertion point)-1 otherwise, which abs(...+1) turns into the insertion point. Example
     * with starts [0, 1000, 2000]: 1500 gives -3, so page 2, and 1000 gives index 1, so page 2.
     * Offsets past the last start give pageCount, and negative offsets give 0.
     */
    fun getPageContainOffsetY(offsetY: Int): Int {
        // 返回 target 位置对应的 page(1, num)
        return abs(mPageOffsetYList.binarySearch(offsetY) + 1)
    }

    /**
     * Adds the part of the containing page already passed: page 2 starting at 1000 and 1000 high
     * turns offset 1500 into 2.5.
     */
    fun getFloatPageWithOffsetY(offsetY: Int): Float {
        val containPage = getPageContainOffsetY(offsetY)
        return containPage + (offsetY - getPageStartOffsetY(containPage)).toFloat() / getPageDisplayHeight(containPage)
    }

    /**
     * pageNumber is 1-based and must be in 1..pageCount, or the list lookup throws.
     */
    fun getPageStartOffsetY(pageNumber: Int): Int {
        return mPageOffsetYList[pageNumber - 1]
    }

    /**
     * The last page runs down to contentSize.height, so this relies on rebuildItemDisplayInfos
     * having set contentSize.
     */
    fun getPageDisplayHeight(pageNumber: Int): Int {
        return if (pageNumber == pageCount) contentSize.height - getPageStartOffsetY(pageNumber) else getPageStartOffsetY(
            pageNumber + 1
        ) - getPageStartOffsetY(pageNumber)
    }

    fun supportHorizontalFlip(): Boolean {
        return pageCount > 1 && (displayStyle == CommonLayoutUtil.kDisplayStyleLikePPTFillupWidth || displayStyle == CommonLayoutUtil.kDisplayStyleLikePPTFillupHeight)
    }

    /**
     * private
     */

    private val mAllItemDisplayList = arrayListOf<CommonLayoutUtil.ItemDisplayInfo>()
    /**
     * Maps pageNumber to the index of that page's first item in mAllItemDisplayList.
     */
    private val mPagePositionMap = SparseIntArray()
    /**
     * Top y of each page at index pageNumber - 1; the values ascend because heights are summed in
     * page order.
     */
    private val mPageOffsetYList = arrayListOf<Int>()
    private var mPagesTotalHeight: Int = 0
    private var mShowMaxSize = ZegoSize.zegoZeroSize


    /**
     * The order matters: the rebuild reads displayStyle, pagesMaxWidth and mShowMaxSize, which
     * calcPagesBasicInfo has just set.
     */
    internal fun setPageInfos(pageInfos: Array<ZegoDocsPageInfo>) {
        calcPagesBasicInfo(pageInfos)
        rebuildItemDisplayInfos(pageInfos, mShowMaxSize)
    }

    private fun calcPagesBasicInfo(orgPageInfos: Array<ZegoDocsPageInfo>) {
        // An empty array returns before any field changes, so count, style and show size keep
        // their earlier values, while the rebuild still clears the lists.
        if (orgPageInfos.isEmpty()) {
            return
        }

        var maxWidth = 0
        var totalHeight = 0

        // 验证比例是否相同
        var isSameRate = true
        var firstRate = 0f // w/h
        var isAlreadyRate = false

        orgPageInfos.forEach { info ->
            if (isSameRate) {
                val pageRate = info.size.width.toFloat() / info.size.height
                if (!isAlreadyRate) {
                    firstRate = pageRate
                    isAlreadyRate = true
                }
                // Ratios are compared after scaling by 10000 and truncating, so 1.77771 and
                // 1.77779 count as equal, while 1.7777 and 1.7778 do not.
                if (isSameRate && (pageRate * 10000).toInt() != (firstRate * 10000).toInt()) {
                    isSameRate = false
                }
            }

            maxWidth = max(info.size.width, maxWidth)
            totalHeight += info.size.height
        }

        pageCount = orgPageInfos.size
        pagesMaxWidth = maxWidth
        mPagesTotalHeight = totalHeight
        sdkLayoutLog("docFileId:$docFileId  subFile:$subFileName pageCount:$pageCount maxWidth:$pagesMaxWidth firstRate:$firstRate sameRate:$isSameRate")

        /*************************** displayStyle **********************************************/
        when (docType) {
            2 -> {
                displayStyle = CommonLayoutUtil.kDisplayStyleLikePDF
                mShowMaxSize = ZegoSize(outerSize.width, outerSize.height)
                sdkLayoutLog("type:doc fillup:width V-scroll")
            }
            4 -> {
                displayStyle = CommonLayoutUtil.kDisplayStyleLikePDF
                mShowMaxSize = ZegoSize(outerSize.width, outerSize.height)
                sdkLayoutLog("type:xls fillup:width V-scroll")
            }
            8 -> {
                if (isSameRate && firstRate > 1 && firstRate < 2) {
                    mShowMaxSize = fillupContentMax(outerSize, firstRate)
                    // A width equal to outer.width means the width limit was reached, so the pages
                    // fill horizontally.
                    if (mShowMaxSize.width == outerSize.width) {
                        displayStyle = CommonLayoutUtil.kDisplayStyleLikePPTFillupWidth
                        sdkLayoutLog("type:pdf fillup:width H-flip  why:(0.48, 1) && same rate")
                    } else {
                        displayStyle = CommonLayoutUtil.kDisplayStyleLikePPTFillupHeight
                        sdkLayoutLog("type:pdf fillup:height H-flip  why:(0.48, 1) && same rate")
                    }
                } else {
                    displayStyle = CommonLayoutUtil.kDisplayStyleLikePDF
                    mShowMaxSize = ZegoSize(outerSize.width, outerSize.height)
                    sdkLayoutLog("type:pdf fillup:width V-scroll")
                }
            }
            1 -> {
                // A shared ratio fits the pages inside the outer size with flipping. Mixed ratios
                // get the undefined style at the full outer size.
                if (isSameRate) {
                    // 相同比例
                    mShowMaxSize = fillupContentMax(outerSize, firstRate)
                    if (mShowMaxSize.width == outerSize.width) {
                        displayStyle = CommonLayoutUtil.kDisplayStyleLikePPTFillupWidth
                        sdkLayoutLog("type:ppt fillup:width H-flip")
                    } else {
                        displayStyle = CommonLayoutUtil.kDisplayStyleLikePPTFillupHeight
                        sdkLayoutLog("type:ppt fillup:height H-flip")
                    }
                } else {
                    // 不相同比例 -> V-scroll
                    displayStyle = CommonLayoutUtil.kDisplayStyleLikePPTFillupUndefine
                    mShowMaxSize = ZegoSize(outerSize.width, outerSize.height)
                    sdkLayoutLog("type:ppt fillup:undefine V-scroll why:not same rate")
                }
            }
            16 -> {
                // Small images are fitted into a fixed 640x400 box using widest width over summed
                // height: 320 by 200 gives 1.6, which leads to 640x400 and the fill-width style.
                if (pagesMaxWidth < 640 && totalHeight < 400) {
                    // 过小情况 填满横向
                    mShowMaxSize =
                        fillupContentMax(ZegoSize(640, 400), pagesMaxWidth.toFloat() / totalHeight)
                    if (mShowMaxSize.width == 640) {
                        displayStyle = CommonLayoutUtil.kDisplayStyleLikePPTFillupWidth
                        sdkLayoutLog("type:img fillup:width why:640*400")
                    } else {
                        displayStyle = CommonLayoutUtil.kDisplayStyleLikePPTFillupHeight
                        sdkLayoutLog("type:img fillup:height why:640*400")
                    }
                } else if (pagesMaxWidth > 1440) {
                    // 过大 V-scroll
                    displayStyle = CommonLayoutUtil.kDisplayStyleLikePDF
                    mShowMaxSize = ZegoSize(outerSize.width, outerSize.height)
                    sdkLayoutLog("type:img fillup:width why:>1440")
                } else {
                    // Height over width of the whole stack: three 800x600 images give 1800/800 =
                    // 2.25, which is above 2.2, so they scroll vertically.
                    val rate_h_w = totalHeight.toFloat() / pagesMaxWidth
                    val fillup_rate_h_w = 2.2
                    if (rate_h_w <= fillup_rate_h_w) {
                        // 不同比例 但高:宽 <= 2.2  可以 fillup 横向
                        mShowMaxSize = fillupContentMax(outerSize, firstRate)
                        if (mShowMaxSize.width == outerSize.width) {
                            displayStyle = CommonLayoutUtil.kDisplayStyleLikePPTFillupWidth
                            sdkLayoutLog("type:img fillup:width why:<2.2")
                        } else {
                            displayStyle = CommonLayoutUtil.kDisplayStyleLikePPTFillupHeight
                            sdkLayoutLog("type:img fillup:width why:<2.2")
                        }
                    } else {
                        // V-scroll
                        displayStyle = CommonLayoutUtil.kDisplayStyleLikePDF
                        mShowMaxSize = ZegoSize(outerSize.width, outerSize.height)
                        sdkLayoutLog("type:img fillup:width")
                    }
                }
            }
            else -> {
                displayStyle = CommonLayoutUtil.kDisplayStyleLikePDF
                mShowMaxSize = ZegoSize(outerSize.width, outerSize.height)
                sdkLayoutLog("type:other($docType) fillup:width V-scroll")
            }
        }
    }

    // 按比例 rate(w/h) 在 outer 内取最大尺寸
    private fun fillupContentMax(outer: ZegoSize, rate: Float): ZegoSize {
        // The wider ratio fixes the width and truncates the height; otherwise the height is fixed
        // and the width is rounded up. With an outer size of 1000x500, rate 2.5 gives 1000x400,
        // 1.5 gives 750x500 and 2 gives 1000x500.
        if (rate > outer.width.toFloat() / outer.height) {
            return ZegoSize(outer.width, (outer.width / rate).toInt())
        } else {
            return ZegoSize(ceil(rate * outer.height).toFloat().toInt(), outer.height)
        }
    }

    private fun rebuildItemDisplayInfos(pageInfos: Array<ZegoDocsPageInfo>, showMaxSize: ZegoSize) {
        mPageOffsetYList.clear()
        mPagePositionMap.clear()
        mAllItemDisplayList.clear()

        val subItemDisplayInfos = arrayListOf<CommonLayoutUtil.ItemDisplayInfo>()

        var alreadyPagesHeight = 0f
        var alreadyPagesFillHeight = 0
        pageInfos.forEach { pageInfo ->
            mPageOffsetYList.add(alreadyPagesFillHeight)
            mPagePositionMap.put(pageInfo.pageNumber, mAllItemDisplayList.size)
            subItemDisplayInfos.clear()
            val page = CommonLayoutPage(docType, pagesMaxWidth, showMaxSize, displayStyle)
            page.setPageInfo(pageInfo)
            mAllItemDisplayList.addAll(page.itemDisplayInfos)

            // 期望总高度 - 已填充总高度 (含当前 page)
            val delta = page.displayExpectHeight + alreadyPagesHeight - alreadyPagesFillHeight - page.displayHeight
            if (delta >= 1) {
                // 误差 >= 1 时补到 page 底部
                val fixDelta = delta.toInt()
                page.fixDeltaAtBottomItem(fixDelta)
            }

            alreadyPagesFillHeight += page.displayHeight
            alreadyPagesHeight += page.displayExpectHeight
        }

        /************************************** 0 补满外部宽/高方式 总高度 取小的方式 init showSize/contentSize *****************************************/
        showSize = when (displayStyle) {
            CommonLayoutUtil.kDisplayStyleLikePDF -> {
                ZegoSize(showMaxSize.width, min(alreadyPagesFillHeight, showMaxSize.height))
            }
            CommonLayoutUtil.kDisplayStyleLikePPTFillupWidth -> {
                ZegoSize(showMaxSize.width, min(alreadyPagesFillHeight, showMaxSize.height))
            }
            else -> {
                mShowMaxSize
            }
        }

        // The width follows showMaxSize, not pagesMaxWidth.
        contentSize = ZegoSize(showMaxSize.width, alreadyPagesFillHeight)

        /********************************* log ***************************************************/
        sdkLayoutLog("showSize:${showSize.width} * ${showSize.height}  docFileId:${docFileId}")
        sdkLayoutLog("pagesOrgSize:${pagesMaxWidth} * ${mPagesTotalHeight}")
        sdkLayoutLog("contentSize:${contentSize.width} * ${contentSize.height}")
    }


}
