/*
 * A view that reads text, hint, maximum length, type and a visibility flag from its XML attributes
 * into public fields.
 */
package com.zego.videoconference.widget.contentview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.zego.videoconference.R

class ContentItem : View {

    var text: String? = ""
    var textHint: String? = ""
    var maxLength = 0
    var type=0
    var textVisible=false

    /**
     * When the view is built in code, the fields keep their initial values, so maxLength is 0, not
     * the XML default of 20.
     */
    constructor(ctx: Context) : super(ctx, null)
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs){

        // Attributes are read by index in the styleable's order. Missing strings become null, and
        // missing values default to a length of 20, type 0 and false.
        val array =  context.obtainStyledAttributes(attrs, R.styleable.ContentItem);
         text = array.getString(0);
         textHint = array.getString(1);
         maxLength = array.getInt(2,20);
         type = array.getInt(3,0);
         textVisible = array.getBoolean(4,false);
         array.recycle()
    }

}
