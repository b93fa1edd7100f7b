/*
 * Single-choice dialog list that puts each string of the data list into the single_choice_item
 * text view of its row.
 */
package com.zego.videoconference.adapter;

import android.content.Context;
import android.widget.TextView;

import com.zego.videoconference.R;

public class SingleChoiceDialogAdapter extends BaseRecyclerViewAdapter<String> {

    public SingleChoiceDialogAdapter(Context context) {
        super(context);
    }

    @Override
    protected void convert(ViewHolder vh, int position, String str) {
        TextView textView = vh.getView(R.id.single_choice_item);
        textView.setText(str);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.single_choice_dialog_item;
    }
}
