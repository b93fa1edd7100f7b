/*
 * Binds each chat entry, fetched by position through IChatMessage, into an item_chat_list row.
 * Attendance entries show a join or leave sentence in yellow. Other entries show the owner and the
 * content in two colours, plus a spinner or a failure icon chosen by send status. Tapping the
 * failure icon resends the entry at the position stored with that icon.
 */
package com.zego.videoconference.business.chat;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.zegosdk.manager.user.ZegoUserManager;

public class SimpleChatHistoryAdapter extends RecyclerView.Adapter<SimpleChatHistoryAdapter.SimpleChatHistoryViewHolder> implements View.OnClickListener {

    private IChatMessage mChatMessageOP;

    public SimpleChatHistoryAdapter(IChatMessage chatMessageOP) {
        mChatMessageOP = chatMessageOP;
    }

    @Override
    public SimpleChatHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list, parent, false);
        return new SimpleChatHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleChatHistoryViewHolder holder, int position) {
        ChatMessageModel model = mChatMessageOP.getMessage(position);
        // An out-of-range position yields null, and the row keeps whatever it showed before.
        if (model == null) return;
        TextView msgView = ((TextView) holder.mContentView.findViewById(R.id.tv_msg_content));
        ImageView imgError = ((ImageView) holder.mContentView.findViewById(R.id.send_failed));
        ProgressBar imgProgressBar = ((ProgressBar) holder.mContentView.findViewById(R.id.sending_progress));
        if (model instanceof AttendMessageModel) {
            TextView tvContent = ((TextView) holder.mContentView.findViewById(R.id.tv_msg_content));
            AttendMessageModel messageModel = (AttendMessageModel) model;
            //判断userid与自己userid是否相同
            String userName = messageModel.getUserName();
            // For the user's own attendance entry, the R.string.I text replaces the user name.
            boolean isSelft = ZegoUserManager.getInstance().isSelf(messageModel.getUserId());
            if (isSelft) {
                userName = holder.mContentView.getContext().getString(R.string.I);
            }
            String text;
            if (messageModel.isAttending()) {
                text = holder.mContentView.getContext().getString(R.string.join_conference_placeholder_a, userName);
            } else {
                text = holder.mContentView.getContext().getString(R.string.leave_conference_placeholder_a, userName);
            }
            tvContent.setText(text);
            tvContent.setTextColor(Color.parseColor("#ffd800"));
            imgError.setVisibility(View.GONE);
            imgProgressBar.setVisibility(View.GONE);
            return;
        }


        SpannableStringBuilder styledText = getStringBuilder(model.getOwner(), model.getContent());
        msgView.setText(styledText);
        int status = model.getStatus();
        // Status 2 and 8 hide both indicators, 1 shows an indeterminate spinner and 4 shows the
        // failure icon. Any other value leaves the visibility from the row's previous binding.
        if (status == 8 ||
                status == 2) {
            imgError.setVisibility(View.GONE);
            imgProgressBar.setIndeterminate(false);
            imgProgressBar.setVisibility(View.GONE);
        } else if (status == 1) {
            imgError.setVisibility(View.GONE);
            imgProgressBar.setIndeterminate(true);
            imgProgressBar.setVisibility(View.VISIBLE);
        } else if (status == 4) {
            imgError.setVisibility(View.VISIBLE);
            imgProgressBar.setIndeterminate(false);
            imgProgressBar.setVisibility(View.GONE);
        }
        // The bound position is kept in the icon's tag so onClick can resend the matching entry.
        imgError.setTag(position);
        imgError.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return mChatMessageOP.getMessageCount();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_failed:
                // Only send_failed icons get a position tag, which is set in onBindViewHolder.
                int position = (int) view.getTag();
                mChatMessageOP.reSendMessage(position);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                break;
            default:
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

    }

    /**
     * Colours "owner: " with the app colour and the content white. Example: owner "abc" and
     * content "hi" give "abc: hi", with spans over 0–5 and 5–7. Lengths count chars, matching span
     * offsets.
     */
    private static SpannableStringBuilder getStringBuilder(String owner, String content) {
        String msg = owner + ": " + content;
        //构造一个SpannableStringBuilder 对象
        SpannableStringBuilder styledText = new SpannableStringBuilder(msg);
        //定义部分字的颜色
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(ContextCompat.getColor(VideoConferenceApplication.getAppApplication(),R.color.graffiti_color_10));
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(Color.WHITE);
        //String.length计算的是char数目
        //构造styled text
        styledText.setSpan(foregroundColorSpan1, 0, owner.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//:后面还有一个空格
        styledText.setSpan(foregroundColorSpan2, owner.length() + 2, owner.length() + 2 + content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return styledText;
    }

    public static class SimpleChatHistoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Only the root view is kept, so child views are looked up again on each bind.
         */
        private View mContentView;

        public SimpleChatHistoryViewHolder(View itemView) {
            super(itemView);
            mContentView = itemView;
        }
    }


}
