/*
 * Bottom-anchored dialog that lists string choices in a RecyclerView under a title, with a cancel
 * button. Everything is built once in the constructor and only shown later. Tapping an item
 * reports its position to the caller's listener and then dismisses; tapping the cancel button or
 * the blank area dismisses without reporting. show skips the call if the dialog is already
 * visible.
 */
package com.zego.videoconference.business.activity.login;

import android.app.Dialog;
import android.content.Context;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zego.videoconference.R;
import com.zego.videoconference.adapter.BaseRecyclerViewAdapter;
import com.zego.videoconference.adapter.RecycleViewDivider;
import com.zego.videoconference.adapter.SingleChoiceDialogAdapter;

import java.util.Arrays;

/**
 * 单选菜单对话框
 */
public class SingleChoiceDialog {

    private String[] choiceItems;
    private Dialog dialog;

    public SingleChoiceDialog(Context context, String title
            , String[] items, final OnClickListener listener) {
        this.choiceItems = items;
        // BottomDialogStyle is the theme resource applied to the dialog.
        dialog = new Dialog(context, R.style.BottomDialogStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.single_choice_dialog, null);
        dialog.setContentView(view);
        TextView mTitle = view.findViewById(R.id.title);
        mTitle.setText(title);

        // 点击对话框空白区域时关闭
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView cancelBtn = view.findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RecyclerView mRvRecyclerView = view.findViewById(R.id.items);
        mRvRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Divider thickness comes from a dimension resource, truncated to whole pixels.
        mRvRecyclerView.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.HORIZONTAL,
                (int) context.getResources().getDimension(R.dimen.drawer_file_item_divider),
                ContextCompat.getColor(context, R.color.single_choice_item_divider)));

        final SingleChoiceDialogAdapter adapter = new SingleChoiceDialogAdapter(context);
        // The list wraps the items array in order, so adapter positions equal array indexes, which
        // callers use to index their own copy of the same array.
        adapter.setData(Arrays.asList(choiceItems));
        adapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // The listener runs before the dialog closes, with the zero-based position of the
                // tapped item.
                listener.onItemClick(position);
                dialog.dismiss();

            }
        });
        mRvRecyclerView.setAdapter(adapter);

        // Pins the window to the screen bottom at full width, with height fitting the content.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 菜单点击事件的监听接口
     */
    public interface OnClickListener {
        /**
         * index is the zero-based position in the items array passed to the constructor.
         */
        void onItemClick(int index);
    }
}
