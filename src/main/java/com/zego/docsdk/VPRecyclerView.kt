/*
 * RecyclerView that keeps its own vertical and horizontal scroll offsets by summing scroll deltas,
 * and jumps to a y offset or page using the page geometry of the CommonLayoutSubFile set through
 * setLayoutSubFile. A move within the current page uses scrollBy, so the normal delta path updates
 * the offset. A move to another page calls scrollToPositionWithOffset with mInScrollTo set, which
 * makes the delta listener ignore the jump; the ViewTreeObserver scroll-changed listener then
 * writes the target offset and fires either the done callback or the offset-changed callback.
 * Without a layout sub file every scroll method does nothing, and setupScrollListener must run for
 * deltas to be tracked at all.
 */
package com.zego.docsdk

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zego.docsdk.DocContentView.IDocScrollCallback
import com.zego.docsdk.DocContentView.IDocScrollDefaultCallback

open class VPRecyclerView : RecyclerView {
    private var mInFling = false

    // scroll 的时候记录状态，如果是调用 ScrollTo，则不做处理，因为内部统一处理了
    private var mInScrollTo = false
    private var mScrollToCallback: IDocScrollCallback? = null
    /**
     * Vertical offset recorded at the last idle state; onScrollEnd reports a settled change only
     * when the offset differs from it.
     */
    private var mLastVerticalScrollOffset = 0f

    // 标记当前 offset 是否用户触发
    private var mIsInitiativeChangedOffsetY = false

    // 记录 scrollTo 的目标 offset
    private var mScrollToTargetOffsetY = 0
    /**
     * Running sum of dy from onScroll, replaced by mScrollToTargetOffsetY when a cross-page or top
     * jump completes.
     */
    internal var mVerticalScrollOffset = 0f
    internal var mHorizontalScrollOffset = 0f

    /**
     * Created and registered in onAttachedToWindow, removed in onDetachedFromWindow.
     */
    var mVTOOnScrollChangedCallback: ViewTreeObserver.OnScrollChangedListener? = null

    private var mCurLayoutSubFile: CommonLayoutSubFile? = null

    interface ICustomScrollDetectListener {
        fun onScroll(recyclerView: RecyclerView, dx: Float, dy: Float)
        fun onScrollEnd(recyclerView: RecyclerView)
    }

    var customScrollDetectListener: ICustomScrollDetectListener? = null
    var activeOnScrollListener: OnScrollListener? = null

    /**
     * Receives onVerticalOffsetChanged(initiative, flag), with the flag false for each per-delta
     * update and true once a scroll is idle or a jump has completed.
     */
    internal var docScrollDefaultCallback: IDocScrollDefaultCallback? = null

    /** 内部默认滚动监听 */
    private var internalOnScrollListener: OnScrollListener? = object : OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            customScrollDetectListener?.onScroll(recyclerView, (dx * 1.0F), (dy * 1.0F))
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                customScrollDetectListener?.onScrollEnd(recyclerView)
            }
        }
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    internal fun setLayoutSubFile(layoutSubFile: CommonLayoutSubFile?) {
        mCurLayoutSubFile = layoutSubFile
    }

    /**
     * Same jump path as a cross-page scroll with target 0: deltas are ignored, and the
     * scroll-changed listener then sets the offset to 0 and calls scrollToInterface.
     */
    internal fun scrollToTop(scrollToInterface: IDocScrollCallback?) {
        mCurLayoutSubFile?.let {
            mInScrollTo = true

            // 记录当前 目标 offset
            mScrollToTargetOffsetY = 0
            mScrollToCallback = scrollToInterface

            // adapterPosition = 0 , size = 0
            val scrollToPosition = 0
            val scrollToOffset = 0
            (layoutManager
                as androidx.recyclerview.widget.GridLayoutManager).scrollToPositionWithOffset(
                scrollToPosition,
                scrollToOffset
            )
        }
    }

    internal fun scrollToOffsetY(targetOffsetY: Int, initiative: Boolean) {
        scrollToOffsetY(targetOffsetY, initiative, null)
    }

    /**
     * Both the target offset and the page it falls on must be valid, or the call returns without
     * scrolling or firing a callback.
     */
    private fun scrollToOffsetY(
        targetOffsetY: Int,
        initiative: Boolean,
        flipCallback: IDocScrollCallback?
    ) {
        mCurLayoutSubFile?.let {
            if (!isOffsetYValid(targetOffsetY)) {
                return
            }
            // The current page is looked up from the accumulated offset, not from the visible
            // views, so it is only as accurate as that running sum.
            val curPageNumber =
                it.getPageContainOffsetY(getVerticalScrollOffset().toInt())
            val targetPageNumber = it.getPageContainOffsetY(targetOffsetY)
            if (!isPageNumberValid(targetPageNumber)) {
                return
            }

            // mInScrollTo stays false here, so scrollBy's deltas go through onScroll and add up to
            // the target offset; flipCallback fires right after scrollBy is issued, not when the
            // scroll ends.
            if (targetPageNumber == curPageNumber) { // 同一页时无需重新布局
                val curOffsetY = getVerticalScrollOffset().toInt()
                // scrollBy(0, 0) would produce no scroll events, so the already-reached offset is
                // reported directly as settled.
                if (targetOffsetY == curOffsetY) { // 当前 RecyclerView 的 offset 就是目标值时直接抛出回调
                    mIsInitiativeChangedOffsetY = initiative
                    docScrollDefaultCallback?.onVerticalOffsetChanged(initiative, true)
                } else {
                    mIsInitiativeChangedOffsetY = initiative
                    scrollBy(0, targetOffsetY - curOffsetY)
                }
                flipCallback?.onScrollToDone()
            } else {
                val targetPageStartOffsetY = it.getPageStartOffsetY(targetPageNumber)
                val targetPageStartPositionIndex = it.getPageStartPosition(targetPageNumber)
                if (!isOffsetYValid(targetPageStartOffsetY) ||
                    !isPositionValid(targetPageStartPositionIndex)
                ) {
                    return
                }

                // 记录当前 目标 offset
                mInScrollTo = true
                mScrollToTargetOffsetY = targetOffsetY
                mScrollToCallback = flipCallback
                mIsInitiativeChangedOffsetY = initiative

                // 滚动到指定 position
                val scrollToPosition = targetPageStartPositionIndex
                // 设定偏移，当前为一个矫正值
                val scrollToOffset = targetPageStartOffsetY - targetOffsetY
                (layoutManager
                    as GridLayoutManager).scrollToPositionWithOffset(
                    scrollToPosition,
                    scrollToOffset
                )
            }
        }
    }

    /**
     * Scrolls to the first pixel row of the page; page numbers outside 1..pageCount are ignored.
     */
    internal fun flipPage(
        targetPageNumber: Int,
        initiative: Boolean,
        flipCallback: IDocScrollCallback?
    ) {
        mCurLayoutSubFile?.let {
            if (isPageNumberValid(targetPageNumber)) {
                scrollToOffsetY(
                    it.getPageStartOffsetY(targetPageNumber), initiative, flipCallback
                )
            }
        }
    }

    internal fun getVerticalScrollOffset() = mVerticalScrollOffset
    internal fun getHorizontalScrollOffset() = mHorizontalScrollOffset

    private fun isPageNumberValid(pageNumber: Int): Boolean {
        mCurLayoutSubFile?.let {
            val pageCount = it.pageCount
            return pageNumber in 1..pageCount
        }
        return false
    }

    private fun isOffsetYValid(offsetY: Int): Boolean {
        mCurLayoutSubFile?.let {
            val totalOffsetY = it.contentSize.height
            // Valid offsets run from 0 to the content height minus one, so a content height of 0
            // accepts no offset.
            return offsetY in 0..(totalOffsetY - 1)
        }
        return false
    }

    private fun isPositionValid(position: Int): Boolean {
        mCurLayoutSubFile?.let {
            val totalSize = it.itemDisplayInfos.size
            return position in 0..(totalSize - 1)
        }
        return false
    }

    /**
     * Returns the holder only when the item is laid out: the child index is the position minus the
     * first visible position, and null is returned when nothing is visible or no child exists at
     * that index.
     */
    internal fun getPositionViewHolder(position: Int): RecyclerView.ViewHolder? {
        val layoutManager = layoutManager as VPLayoutManager
        val first = layoutManager.findFirstVisibleItemPosition()
        if (first == -1) {
            return null
        }
        val child = getChildAt(position - first) ?: return null
        val childViewHolder = getChildViewHolder(child)
        // Checks that the index mapping really hit this adapter position; otherwise the caller
        // gets null.
        if (position != childViewHolder.adapterPosition) {
            return null
        }

        return childViewHolder
    }

    /**
     * activeOnScrollListener guards against adding the listener twice, and nothing is added once
     * internalOnScrollListener has been nulled on detach.
     */
    internal fun enableInternalScrollListener() {
        if (activeOnScrollListener == null) {
            internalOnScrollListener?.let {
                addOnScrollListener(it)
                activeOnScrollListener = it
            }
        }
    }

    internal fun disableInternalScrollListener() {
        activeOnScrollListener?.let {
            removeOnScrollListener(it)
        }
        activeOnScrollListener = null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Fires for any scroll change in the view tree but acts only while a jump is pending; the
        // done callback is cleared before it is invoked, so each jump notifies it at most once.
        mVTOOnScrollChangedCallback = ViewTreeObserver.OnScrollChangedListener {
            if (mCurLayoutSubFile != null && mInScrollTo) {
                mInScrollTo = false
                mVerticalScrollOffset = mScrollToTargetOffsetY.toFloat()
                if (mScrollToCallback != null) {
                    mScrollToCallback?.let {
                        mScrollToCallback = null
                        it.onScrollToDone()
                    }
                } else {
                    docScrollDefaultCallback?.onVerticalOffsetChanged(mIsInitiativeChangedOffsetY,
                        true)
                }
            }
        }

        viewTreeObserver.addOnScrollChangedListener(mVTOOnScrollChangedCallback)
    }

    override fun onDetachedFromWindow() {
        mVTOOnScrollChangedCallback?.let {
            viewTreeObserver.removeOnScrollChangedListener(it)
            mVTOOnScrollChangedCallback = null
        }
        // After detaching, enableInternalScrollListener finds no listener, so later calls register
        // nothing.
        internalOnScrollListener = null

        super.onDetachedFromWindow()
    }

    internal fun setupScrollListener() {
        // 关闭 item animate 的改变动画
        (itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        // Returning false keeps RecyclerView's own fling, while flagging the movement that follows
        // as user-initiated.
        setOnFlingListener(object : OnFlingListener() {
            override fun onFling(velocityX: Int, velocityY: Int): Boolean {
                mInFling = true
                mIsInitiativeChangedOffsetY = true
                return false
            }
        })

        customScrollDetectListener = object : ICustomScrollDetectListener {
            override fun onScroll(recyclerView: RecyclerView, dx: Float, dy: Float) {
                // Deltas from a programmatic jump are skipped because the scroll-changed listener
                // sets the final offset directly.
                if (mInScrollTo) {
                    return
                }
                //目前先直接累加
                mVerticalScrollOffset += dy
                mHorizontalScrollOffset += dx
                mIsInitiativeChangedOffsetY = true
                docScrollDefaultCallback?.onVerticalOffsetChanged(mIsInitiativeChangedOffsetY, false)
            }

            override fun onScrollEnd(recyclerView: RecyclerView) {
                // During a jump the scroll-changed listener reports completion, so the idle event
                // is ignored here.
                if (mInScrollTo) {
                    return
                }
                mInFling = false
                mInScrollTo = false
                // Reporting only a changed offset keeps an idle event with no net movement from
                // firing a settled callback.
                if (getVerticalScrollOffset() != mLastVerticalScrollOffset) {
                    docScrollDefaultCallback?.onVerticalOffsetChanged(
                        mIsInitiativeChangedOffsetY,
                        true
                    )
                }
                mLastVerticalScrollOffset = getVerticalScrollOffset()
            }
        }
        enableInternalScrollListener()
    }

    /**
     * The internal OnScrollListener stays registered, but it has no customScrollDetectListener to
     * forward to, so offsets stop being tracked.
     */
    internal fun removeScrollListener() {
        setOnFlingListener(null)
        customScrollDetectListener = null
        mScrollToCallback = null
    }
}
