/*
 * An EditText built on RightDrawableEditText that shows a clear icon only while the field has
 * focus and holds text, and empties the field when the icon is clicked. Visibility is recomputed
 * on each focus change and after every text change. Paste is intercepted so that pasted clipboard
 * text loses its spaces and line breaks, while the user's clipboard is left as it was.
 */
package com.zego.videoconference.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 实现带清除功能的输入框，若获取焦点且文本不为空，则显示一个"清除"图标在输入框右侧 <br />
 */
public class ClearEditText extends RightDrawableEditText implements TextWatcher {

    private final static String TAG = "ClearEditText";

    public ClearEditText(Context context) {
        super(context);
        initClearText();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClearText();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClearText();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);

        // Both conditions are needed: focus alone with empty text, or text without focus, hides
        // the icon.
        if (focused && !getText().toString().equals("")) {
            showClearDrawable(true);
        } else {
            showClearDrawable(false);
        }
    }

    private void initClearText() {
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This also runs for programmatic text changes, including the setText("") in
        // onDrawableClicked, which therefore hides the icon.
        if (s.length() == 0 || !isFocused()) {
            showClearDrawable(false);
        } else {
            showClearDrawable(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    protected void onDrawableClicked() {
        setText("");
    }

    /**
     * Pasted text has spaces, \n and \r stripped. For each item, the clipboard is temporarily set
     * to the cleaned item, the default paste runs, and then the original
     * clip is restored. Example: field "ab" with clip "1 2\n" gives the temporary clip "12".
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        boolean consumed = false;
        // Both paste menu items are handled here; every other menu id goes to the default handler.
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            ClipboardManager clipboard = (ClipboardManager)
                    getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = clipboard.getPrimaryClip();
            if(clipData != null) {
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    CharSequence text;
                    if (id == android.R.id.pasteAsPlainText) {
                        // Whether the item is coerced to styled or plain text, it is turned into a
                        // plain String below, so no spans reach the field.
                        text = clipData.getItemAt(i).coerceToStyledText(getContext());
                    } else {
                        text = clipData.getItemAt(i).coerceToText(getContext());
                        if(text instanceof Spanned) {
                            text = text.toString();
                        }
                    }
                    String str;
                    if (text != null) {
                        str = text.toString().replace(" ","")
                                .replace("\n","")
                                .replace("\r","");
                        ClipData newClip = ClipData.newPlainText("Label", str);
                        // Each item is pasted separately, so a clip with several items inserts
                        // them one after another.
                        clipboard.setPrimaryClip(newClip);
                        consumed = super.onTextContextMenuItem(id);
                        // The original clip is restored after each item, so after the paste the
                        // clipboard holds what the user copied.
                        clipboard.setPrimaryClip(clipData);
                    }
                }
            }
            // True is returned even for an empty clipboard, so the default paste never runs on the
            // original clip.
            consumed = true;
        } else {
            consumed = super.onTextContextMenuItem(id);
        }
        return consumed;
    }
}
