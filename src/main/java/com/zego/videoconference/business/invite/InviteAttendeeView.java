/*
 * Builds a meeting invitation card from the current room and account data, and lets the user share
 * it to WeChat or copy it as text. Every constructor chains to the three-argument one, which
 * inflates the layout and wires both buttons once. setInviteStatus fills in the link afterwards.
 * The share and copy actions both read the link when clicked, so they always use the value set
 * most recently.
 */
package com.zego.videoconference.business.invite;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.zego.videoconference.R;
import com.zego.videoconference.custom.DateFormatFactory;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

/**
 * 邀请与会者控件
 */
public class InviteAttendeeView extends ConstraintLayout {
    private static final String TAG = "InviteAttendeeView";
    private TextView mRightLink;
    private String mInviteLink;

    public InviteAttendeeView(Context context) {
        this(context, null);
    }

    public InviteAttendeeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InviteAttendeeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout here, so view is this container and
        // the lookups below search its children.
        View view = View.inflate(getContext(), R.layout.layout_invite_attendee, this);

        view.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.room_background));

        // Both buttons use this same rounded blue background, with a 4 dp corner radius converted
        // to pixels for the current screen.
        Drawable roundDrawable = ZegoAndroidUtils.createRoundRectDrawable(Color.parseColor("#1a7bff"), ZegoAndroidUtils.dp2px(getContext(), 4f));
        View copy = view.findViewById(R.id.invite_copy_text);
        copy.setBackground(roundDrawable);
        View shareToFriend = view.findViewById(R.id.invite_wechat_friend);
        shareToFriend.setBackground(roundDrawable);
        // The conference id and subject are read when the button is clicked, not when the view is
        // built. The link comes from the last setInviteStatus call.
        shareToFriend.setOnClickListener((v) -> {
            String conferenceTokenId = ZegoRoomManager.getInstance().getConferenceTokenId();
            String subject = ZegoRoomManager.getInstance().getSubject();
            Utils.shareRoomToWeChat(getContext(), conferenceTokenId, subject, mInviteLink);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift when
        // WeChat is unavailable.
        if (ZegoPreferenceManager.getInstance().isWeChatAvailable()) {
            shareToFriend.setVisibility(View.VISIBLE);
        } else {
            shareToFriend.setVisibility(View.INVISIBLE);
        }
        TextView contentTitle = view.findViewById(R.id.invite_content_title);
        String name = ZegoEntryManager.getInstance().getCurrentAccountInfo().getName();
        // A space is added after the account name before it is put into the localized placeholder
        // string.
        contentTitle.setText(getContext().getString(R.string.conference_invite_placeholder, name + " "));
        TextView idLeft = view.findViewById(R.id.invite_content_id_left);
        TextView idRight = view.findViewById(R.id.invite_content_id_right);
        idRight.setText(ZegoRoomManager.getInstance().getConferenceTokenId());
        TextView topicLeft = view.findViewById(R.id.invite_content_topic_left);
        TextView topicRight = view.findViewById(R.id.invite_content_topic_right);
        topicRight.setText(ZegoRoomManager.getInstance().getSubject());
        TextView hostLeft = view.findViewById(R.id.invite_content_host_left);
        TextView hostRight = view.findViewById(R.id.invite_content_host_right);
        hostRight.setText(ZegoRoomManager.getInstance().getHostUserName());
        TextView linkLeft = view.findViewById(R.id.invite_content_link_left);
        mRightLink = view.findViewById(R.id.invite_content_link_right);
        // mInviteLink is still null here, so the link text stays empty until setInviteStatus runs.
        mRightLink.setText(mInviteLink);
        TextView timeLeft = view.findViewById(R.id.invite_content_time_left);
        TextView timeRight = view.findViewById(R.id.invite_content_time_right);
        // The start timestamp is formatted for the invitation, and the GMT zone is shown in
        // parentheses on the next line.
        timeRight.setText(DateFormatFactory.getInstance().getInviteAttendeeFormat().format(ZegoRoomManager.getInstance().getBeginTimestamp()) + "\n("+ ZegoJavaUtil.getGmtTimeZone() + ")");

        copy.setOnClickListener((v) -> {
            // The copied text is rebuilt from whatever the labels and values show on screen, in
            // this order: title, id, topic, time, host, link label, then link. The runs of spaces
            // pad each label before its value.
            String text = contentTitle.getText() + "\n"
                    + idLeft.getText() + "      " + idRight.getText() + "\n"
                    + topicLeft.getText() + "   " + topicRight.getText() + "\n"
                    + timeLeft.getText() + "   " + timeRight.getText() + "\n"
                    + hostLeft.getText() + "       " + hostRight.getText() + "\n"
                    + linkLeft.getText() + "\n"
                    + mRightLink.getText();
            Logger.i(TAG, "initView,copyText: " + text);
            // The success tip is shown before the clipboard write is made.
            ToastUtils.showTopTips(R.string.copy_succeeded);
            Utils.copyTextToClipboard(getContext(), text);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Stores the link for the WeChat share action and shows it right away in the link row.
     */
    public void setInviteStatus(String inviteLink, boolean isLinkInviteEnable) {
        mInviteLink = inviteLink;
        mRightLink.setText(mInviteLink);
    }
}
