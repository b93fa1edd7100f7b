/*
 * Supplies the text a picker wheel shows for one data item.
 */
package com.zego.videoconference.widget.wheel.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
