/*
 * An image button that keeps separate mark-tool selection state for document and whiteboard
 * courseware, each with a flag recording whether it has ever been set. setMarkToolSelectState
 * writes the chosen side's state and flag and mirrors the value onto the view's activated state,
 * and switchMarkToolSelectedState flips a side through that same path.
 */
package com.zego.videoconference.business.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton

import com.zego.zegosdk.Logger.Logger

class WbMarkToolBtn : AppCompatImageButton {
    /**
     * The whiteboard side starts selected and already counted as set, while the document side
     * starts unselected and unset until the first setMarkToolSelectState call with isDoc true.
     */
    private var wbCoursewareMarkState = true
    private var docCoursewareMarkState: Boolean = false
    private var hasWbCoursewareMarkStateEverSeted = true
    private var hasDocCoursewareMarkStateEverSeted = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    fun setMarkToolSelectState(isSelected: Boolean, isDoc: Boolean) {
        if(isDoc){
            docCoursewareMarkState = isSelected
            hasDocCoursewareMarkStateEverSeted = true
        }else{
            wbCoursewareMarkState = isSelected
            hasWbCoursewareMarkStateEverSeted = true
        }
        // Activated reflects whichever side was written last, so after a document call the button
        // no longer shows the whiteboard state.
        isActivated = isSelected
    }

    fun hasCoursewareMarkStateEverSeted(isDoc: Boolean): Boolean {
        return if(isDoc){
            hasDocCoursewareMarkStateEverSeted
        }else{
            hasWbCoursewareMarkStateEverSeted
        }
    }


    fun isMarkToolSelected(isDoc: Boolean): Boolean {
        return if(isDoc){
            docCoursewareMarkState
        }else{
            wbCoursewareMarkState
        }
    }

    fun isToolMarkVisible(): Boolean {
        return visibility == View.VISIBLE
    }

    fun switchMarkToolSelectedState(isDoc: Boolean) {
        setMarkToolSelectState(!isMarkToolSelected(isDoc), isDoc)
    }

    fun setMarkToolVisible(visible: Boolean) {
        Logger.d("WbMarkToolBtn", "setMarkToolVisible,$visible: ")
        visibility = if (visible) View.VISIBLE else View.GONE
    }
}
