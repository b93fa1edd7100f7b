package com.zego.videoconference.custom;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stand-in for the missing TextWatcher adapter: empty bodies, override only what is needed.
 */
public abstract class SimpleTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
