/*
 * Builds the account row. A clear edit text from the base class is set up for e-mail text and
 * filled from mItemData. The same view is kept as both itemRootView and itemEditText, then added
 * to the parent with a 24 dp top margin.
 */
package com.zego.videoconference.widget.contentview

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zego.zegosdk.utils.ZegoAndroidUtils

/**
 * Account item (textType 3 and above, e.g. the e-mail field): takes an e-mail or account name.
 * It is a clear edit text like ClearItem.
 */
class AccountItem(context: Context, itemData: EditItemData) : ContentBaseItem(context, itemData) {
    override fun initViews(parent: ViewGroup): View {
        val clearEditText = generateClearEditText(parent)
        clearEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        // A maximum length of zero or less adds no length filter.
        if (mItemData.textMaxLength > 0) clearEditText.filters =
            arrayOf(InputFilter.LengthFilter(mItemData.textMaxLength))
        clearEditText.hint = mItemData.textHint
        clearEditText.setText(mItemData.text)
        // Puts the cursor after any preset text; a null text gives position 0.
        clearEditText.setSelection(clearEditText.text?.length ?: 0)
        itemRootView = clearEditText
        itemEditText = clearEditText
        val lp = LinearLayout.LayoutParams(clearEditText.layoutParams)
        lp.topMargin = ZegoAndroidUtils.dp2px(mContext, 24f)
        parent.addView(itemRootView, lp)
        return itemRootView!!
    }
}
