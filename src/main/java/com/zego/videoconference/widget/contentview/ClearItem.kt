/*
 * Builds the plain-text content item: it inflates a clearable edit text, applies the item data's
 * length limit, hint and initial text, then adds the field to the parent with a 24 dp top margin.
 */
package com.zego.videoconference.widget.contentview

import android.content.Context
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zego.zegosdk.utils.ZegoAndroidUtils

class ClearItem(context: Context, itemData: EditItemData) : ContentBaseItem(context, itemData) {
    override fun initViews(parent: ViewGroup): View {
        val clearEditText = generateClearEditText(parent)
        // A non-positive limit adds no filter, so EditItemData's default of -1 leaves input
        // unlimited.
        if (mItemData.textMaxLength > 0) clearEditText.filters =
            arrayOf(InputFilter.LengthFilter(mItemData.textMaxLength))
        clearEditText.hint = mItemData.textHint
        clearEditText.setText(mItemData.text)
        // Puts the cursor after the preset text, or at 0 when there is none.
        clearEditText.setSelection(clearEditText.text?.length ?: 0)
        itemRootView = clearEditText
        itemEditText = clearEditText
        // Copies the inflated params, keeping the layout's width and height so that only the top
        // margin changes.
        val lp = LinearLayout.LayoutParams(clearEditText.layoutParams)
        lp.topMargin = ZegoAndroidUtils.dp2px(mContext, 24f)
        parent.addView(
            itemRootView,
            lp
        )
        return itemRootView!!
    }

}
