/*
 * Callback taking the integer index of a selected item.
 */
package com.zego.videoconference.widget.wheel.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
