/*
 * Base class for the edit items of a content view. Each subclass builds its views inside a parent
 * and records the root view and edit text in the shared fields, which stay null until initViews
 * runs. The factory picks the subclass from the data's text type and calls initViews before
 * returning, so the items it returns are already added to the parent.
 */
package com.zego.videoconference.widget.contentview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.zego.videoconference.R
import com.zego.videoconference.widget.ClearEditText

abstract class ContentBaseItem(context: Context, itemData: EditItemData) {

    var mContext = context;

    var mItemData = itemData;

    var itemRootView: View? = null

    var itemEditText: EditText? = null

    abstract fun initViews(parent: ViewGroup): View

    /**
     * Inflates with attachToRoot false, so the caller sets the layout params and adds the view.
     */
    fun generateClearEditText(parent: ViewGroup): ClearEditText {
        return LayoutInflater.from(mContext)
            .inflate(R.layout.widget_clear_edit_text, parent, false) as ClearEditText;
    }


    companion object {
        fun makeItem(context: Context, itemData: EditItemData,parent:ViewGroup): ContentBaseItem {
            // Type 0 maps to ClearItem, 1 to PhoneItem and 2 to PasswordItem; every other value,
            // including negative ones, maps to AccountItem.
            val contentBaseItem = when (itemData.textType) {
                0 -> ClearItem(context, itemData)
                1 -> PhoneItem(context, itemData)
                2 -> PasswordItem(context, itemData)
                else -> AccountItem(context, itemData)
            }

            contentBaseItem.initViews(parent);
            return contentBaseItem;
        }
    }

}
