/*
 * Pins the cursor to the end of the text: whenever the selection collapses to a caret, it is moved
 * to the last position, while a range selection is left alone.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class SelectionEditText extends AppCompatEditText {
    public SelectionEditText(Context context) {
        super(context);
    }

    public SelectionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // Equal ends mean a bare caret, such as one placed by a tap in mid-text.
        if (selStart == selEnd) {
            setSelection(getText().length());
        }

    }
}
