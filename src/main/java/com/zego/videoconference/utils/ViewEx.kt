/*
 * Installs the listener wrapped in OnSingleClickListener, or clears the listener when given null.
 */
package com.zego.videoconference.utils

import android.view.View

fun View.setOnSingleClickListener(clickListener: View.OnClickListener?) {
	clickListener?.let {
		val intervalClickListener = OnSingleClickListener(it)
		setOnClickListener(intervalClickListener)
	} ?: setOnClickListener(null)
}
