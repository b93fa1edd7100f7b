/*
 * Builds a password input row from a layout, wires a clear button and a show/hide eye toggle,
 * fills it from the item data and adds it to the parent with a 24dp top margin. The eye's selected
 * state doubles as the reveal flag: setPwdVisible writes it and the eye click reads it to flip.
 * Focus decides the icons: the eye shows only while focused, the clear button while the field has
 * text, and losing focus hides both and re-masks the text.
 */
package com.zego.videoconference.widget.contentview

import android.annotation.SuppressLint
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.videoconference.R
import com.zego.zegosdk.utils.ZegoAndroidUtils

class PasswordItem(context: Context, itemData: EditItemData) : ContentBaseItem(context, itemData) {
    /**
     * Assigned in initViews; setPwdVisible reads it, so it must be set before any call there.
     */
    lateinit var eye: ImageView
    lateinit var editText: EditText

    @SuppressLint("ClickableViewAccessibility")
    override fun initViews(parent: ViewGroup): View {
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.zego_pwd_view, parent, false)
        editText = inflate.findViewById(R.id.pwd_edit_text)
        editText.setTextIsSelectable(false)
        val clear = inflate.findViewById<ImageView>(R.id.clear)
        eye = inflate.findViewById(R.id.eye)
        val bottomLine = inflate.findViewById<View>(R.id.bottom_line)
        clear.visibility = View.GONE
        eye.visibility = View.GONE
        // Must run after both eye and editText are assigned, since setPwdVisible touches both
        // lateinit fields and would throw otherwise.
        setPwdVisible(false)

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if(TextUtils.isEmpty(s.toString())) {
                    clear.visibility = View.GONE
                } else  {
                    clear.visibility = View.VISIBLE
                }
            }
        })
        editText.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                val s = editText.text.toString()
                bottomLine.isSelected = hasFocus
                if (hasFocus) {
                    eye.visibility = View.VISIBLE
                    if (TextUtils.isEmpty(s)) {
                        clear.visibility = View.GONE
                    } else {
                        clear.visibility = View.VISIBLE
                    }
                } else {
                    eye.visibility = View.GONE
                    clear.visibility = View.GONE
                    // Re-masks on blur so a revealed password is not left in plain view.
                    setPwdVisible(false)
                }
            }
        }

        clear.setOnClickListener {
            editText.setText("")
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }

        eye.setOnClickListener {
            // The eye's current selected state is the reveal flag, so negating it toggles between
            // masked and shown.
            setPwdVisible(!eye.isSelected)
            SensorsDataAutoTrackHelper.trackViewOnClick(it);
        }
        mItemData.textMaxLength = 16
        editText.hint = mItemData.textHint
        editText.setText(mItemData.text)
        // Puts the cursor after any prefilled text; empty text gives 0.
        editText.setSelection(if(editText.text != null) { editText.text.length } else { 0 })

        // Hands the root and input over to the base item's fields.
        itemRootView = inflate
        itemEditText = editText
        val layoutParams = LinearLayout.LayoutParams(inflate.layoutParams)
        layoutParams.topMargin = ZegoAndroidUtils.dp2px(mContext, 24f)
        parent.addView(inflate, layoutParams)
        return inflate
    }

    private fun setPwdVisible(isVisible: Boolean) {
        // The eye's selected state mirrors whether the text is shown, which the eye click relies
        // on.
        eye.isSelected = isVisible
        if (isVisible) {
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Keeps the cursor at the end after the transformation changes.
        editText.setSelection(editText.text.length)
    }

}
