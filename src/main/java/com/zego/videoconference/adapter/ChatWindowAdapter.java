/*
 * Binds chat messages into rows that show the sender name and the text in separate colours, plus a
 * failure icon or a spinner chosen from the message status. Tapping the failure icon resends the
 * text through ZegoMessage. It stores the returned sequence number on the same model and sets
 * status 1, so the row shows the spinner. onSendMessage later finds the model by that sequence
 * number and writes the final status and message id. clearMessage and insertMessage change the
 * list without notifying, so callers refresh the view themselves.
 */
package com.zego.videoconference.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zego.message.ZegoMessage;
import com.zego.message.ZegoMessageModel;
import com.zego.videoconference.R;
import com.zego.videoconference.application.VideoConferenceApplication;
import com.zego.videoconference.business.chat.ChatMessageModel;

import java.util.ArrayList;

public class ChatWindowAdapter extends BaseRecyclerViewAdapter<ChatMessageModel> {

    public ChatWindowAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_chat_list;
    }

    @Override
    protected void convert(BaseRecyclerViewAdapter.ViewHolder viewHolder, final int position, final ChatMessageModel message) {
        TextView tvMsg = (TextView) viewHolder.getView(R.id.tv_msg_content);
        ImageView sendFailedImage = (ImageView) viewHolder.getView(R.id.send_failed);
        ProgressBar sendingProgressBar = (ProgressBar) viewHolder.getView(R.id.sending_progress);
        tvMsg.setText(getStringBuilder(message.getOwner(), message.getContent()));
        int status = message.getStatus();
        // Statuses 8 and 2 hide both indicators, 4 shows only the failure icon and 1 shows only
        // the spinning progress bar; setIndeterminate(false) stops the animation of a bar that is
        // hidden.
        if (status == 8 || status == 2) {
            sendFailedImage.setVisibility(View.GONE);
            sendingProgressBar.setIndeterminate(false);
            sendingProgressBar.setVisibility(View.GONE);
        } else if (status == 1) {
            sendFailedImage.setVisibility(View.GONE);
            sendingProgressBar.setIndeterminate(true);
            sendingProgressBar.setVisibility(View.VISIBLE);
        } else if (status == 4) {
            sendFailedImage.setVisibility(View.VISIBLE);
            sendingProgressBar.setIndeterminate(false);
            sendingProgressBar.setVisibility(View.GONE);
        }
        // The listener captures this row's message and position, so each bind replaces the
        // listener left by a recycled view.
        sendFailedImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendMessage(message, position);
            }
        });
    }

    private void resendMessage(ChatMessageModel message, int position) {
        ZegoMessageModel messageModel = ZegoMessage.getInstance().createModel();
        messageModel.setContent(message.getContent());
        messageModel.setCategory(1);
        messageModel.setType(1);
        // The returned sequence number is the only link between this send and the later
        // onSendMessage call, so it is stored on the model before the row is refreshed.
        int seq = ZegoMessage.getInstance().sendMessage(messageModel);
        message.setSeq(seq);
        message.setStatus(1);
        mDataList.set(position, message);
        notifyDataSetChanged();
    }

    public void onSendMessage(int seq, long messageId, int statusCode) {
        // Every message with a matching sequence number is updated. Nothing is notified here, so
        // the rows show the new status the next time the adapter is refreshed.
        for (ChatMessageModel message : mDataList) {
            if (seq == message.getSeq()) {
                message.setMessageId(messageId);
                message.setStatus(statusCode);
            }
        }
    }

    // Username uses special colors
    private static SpannableStringBuilder getStringBuilder(String username, String content) {
        // With username "Ann" and content "hi" the text is "Ann：hi". The full-width colon is one
        // char, so the name colour spans 0 to 4 and white spans 4 to 6.
        int colon = "：".length();
        SpannableStringBuilder builder = new SpannableStringBuilder(username + "：" + content);
        ForegroundColorSpan nameColor = new ForegroundColorSpan(ContextCompat.getColor(
                VideoConferenceApplication.getAppContext(), R.color.graffiti_color_10));
        ForegroundColorSpan ownerColor = new ForegroundColorSpan(0xFFFFFFFF);
        builder.setSpan(nameColor, 0, username.length() + colon, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(ownerColor, username.length() + colon,
                username.length() + colon + content.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        return builder;
    }

    public void clearMessage() {
        mDataList.clear();
    }

    public void insertMessage(ArrayList<ChatMessageModel> messages) {
        // The given messages go in at index 0, ahead of the ones already held.
        mDataList.addAll(0, messages);
    }
}
