/*
 * An input filter that caps text at maxLength characters without counting line breaks. It trims
 * typed or pasted input to the room left, and shows a centered toast when part of the input is
 * dropped.
 */
package com.zego.videoconference.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import com.zego.videoconference.R;
import com.zego.videoconference.utils.ToastUtils;

public class LineBreakInputFilter implements InputFilter {
    private int maxLength;

    private Context mContext;

    public LineBreakInputFilter(Context context, int maxLength) {
        super();
        this.maxLength = maxLength;
        this.mContext = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int len = dest.length();

        // Newlines already in the field are left out of the count, so they never use up the quota.
        int enterNum = len - dest.toString().replace("\n", "").length();

        // The selected range that the input replaces is freed before measuring the room left.
        len = len - enterNum - (dend - dstart);

        // With no room left, only the leading run of newlines in the input gets through; the toast
        // appears only when that run is empty.
        if (maxLength - len <= 0) {

            StringBuilder enterBuilder = new StringBuilder();
            for (int i = 0; i < source.length(); i++) {
                if (source.charAt(i) == '\n') {
                    enterBuilder.append(source.charAt(i));
                } else {
                    break;
                }
            }
            if (TextUtils.isEmpty(enterBuilder.toString())) {
                ToastUtils.showCenterToast(mContext, R.string.exceed_50_words_a);
            }

            return enterBuilder.toString();
        }
        int keep = maxLength - len;

        // Returning null accepts the input unchanged.
        if (keep >= end - start) {
            return null;
        } else {
            keep += start;
            if (Character.isHighSurrogate(source.charAt(keep - 1))) { //截断位置落在代理对中间，退回一个字符
                --keep;
                if (keep == start) {//退回后没有可插入的字符，放弃插入
                    return "";
                }
            }


            StringBuilder contentBuilder = new StringBuilder();
            // Copies up to keep - start characters and extends the limit by one for each newline
            // so newlines stay free. For example, 2 free slots and input "a\nbc" give "a\nb" and a
            // toast.
            for (int i = 0; i < source.length(); i++) {
                if (i < keep - start) {

                    if (source.charAt(i) == '\n') {
                        keep += 1;
                    }
                    contentBuilder.append(source.charAt(i));
                } else {
                    break;
                }
            }
            if (source.length() != contentBuilder.length()) {
                ToastUtils.showCenterToast(mContext, R.string.exceed_50_words_a);
            }

            return contentBuilder.toString();
        }
    }
}
