/*
 * Enables the control view only when every watched input has text and, if a checkbox is given,
 * that checkbox is checked. The text check runs on each afterTextChanged call, so it covers only
 * fields this watcher is added to as a TextWatcher. The constructor itself hooks only the
 * checkbox, through a checked-change listener that updates the control straight away.
 */
package com.zego.videoconference.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 输入框内容监听，实现一键控制按钮状态功能
 */
public class ZegoTextWatcher implements TextWatcher {

    /**
     * Starts false and is set only in afterTextChanged, so the control is not refreshed until the
     * first edit or checkbox change.
     */
    private boolean viewsHasText;   //edittext是否有内容
    private boolean checkBoxState;  //checkbox是否被选中
    private TextView firstView;   //第一个输入框
    private TextView secondView;  //第二个输入框
    private CheckBox checkBox;
    private View control;    //控制的布局，这里主要是按钮

    public ZegoTextWatcher(View control) {
        this(null, null, null, control);
    }

    public ZegoTextWatcher(TextView firstView,
                           View control) {
        this(firstView, null, null, control);
    }

    public ZegoTextWatcher(TextView firstView, TextView secondView,
                           View control) {
        this(firstView, secondView, null, control);
    }

    public ZegoTextWatcher(CheckBox checkBox,
                           View control) {
        this(null, null, checkBox, control);
    }

    public ZegoTextWatcher(TextView firstView, CheckBox checkBox,
                           View control) {
        this(firstView, null, checkBox, control);
    }

    public ZegoTextWatcher(TextView firstView, TextView secondView, CheckBox checkBox,
                           View control) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.checkBox = checkBox;
        this.control = control;

        if (checkBox != null) {
            // This replaces any checked-change listener the checkbox already had.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                checkBoxState = isChecked;
                control.setEnabled(isControlEnabled());
                // Click tracking is recorded after the control's state has already been updated.
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            });
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The checkbox is read from the widget rather than from the cached flag. Without a
        // checkbox this is false, which isControlEnabled ignores.
        checkBoxState = checkCheckBoxState();
        viewsHasText = checkTextViewText(s);
        control.setEnabled(isControlEnabled());
    }

    private boolean isControlEnabled() {
        // Every watched condition must hold: the fields need text and a watched checkbox must be
        // checked.
        return viewsHasText && (checkBox == null || checkBoxState);
    }

    private boolean checkCheckBoxState() {
        return checkBox != null && checkBox.isChecked();
    }

    /**
     * s is the text of the field that just changed, and it is checked along with the watched
     * fields. For example, typing into the first of two fields while the second is empty returns
     * false.
     */
    private boolean checkTextViewText(Editable s) {
        boolean newViewsHasText;
        if (secondView != null) {
            newViewsHasText = s.length() > 0 && firstView.getText().length() > 0 && secondView.getText().length() > 0;
        } else if (firstView != null) {
            newViewsHasText = s.length() > 0 && firstView.getText().length() > 0;
        } else {
            // With no watched fields, which happens for the control-only and checkbox
            // constructors, only the edited text counts.
            newViewsHasText = s.length() > 0;
        }
        return newViewsHasText;
    }
}
