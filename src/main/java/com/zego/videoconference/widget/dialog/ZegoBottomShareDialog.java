/*
 * Shows a bottom sheet of invite channels for one conference: WeChat, Wework, QQ, DingTalk,
 * clipboard copy, SMS and email. Each icon calls onShare with a channel code. onShare packs the
 * conference fields into JSON and asks ZegoEntryManager for a share link, long for the four chat
 * apps and short for the rest. The link callback dismisses the sheet, records analytics and hands
 * title, text and link to the chosen channel. setConferenceListBean must be called before any icon
 * is tapped, since every path reads that bean.
 */
package com.zego.videoconference.widget.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.android.dingtalk.share.ddsharemodule.message.DDMediaMessage;
import com.android.dingtalk.share.ddsharemodule.message.DDWebpageMessage;
import com.android.dingtalk.share.ddsharemodule.message.SendMessageToDD;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.wework.WeworkUtils;
import com.zego.videoconference.R;
import com.zego.videoconference.custom.DateFormatFactory;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.videoconference.utils.Utils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.analytics.ZegoAnalytics;
import com.zego.zegosdk.bean.AccountInfo;
import com.zego.zegosdk.bean.ConferenceListBean;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ZegoBottomShareDialog extends ZegoBaseDialogFragment {

    private static final String TAG = "ZegoBottomShareDialog";
    /**
     * Channel codes passed from the icon listeners to onShare, trackShare and isLongUrl; any other
     * value reaches only their default branches.
     */
    private static final int SHARE_WECHAT = 1;
    private static final int SHARE_WEWORK = 2;
    private static final int SHARE_QQ = 3;
    private static final int SHARE_DTALK = 4;
    private static final int SHARE_COPY = 5;
    private static final int SHARE_SMS = 6;
    private static final int SHARE_MAIL = 7;

    /**
     * Must be set before onShare runs, which reads it without a null check.
     */
    private ConferenceListBean mConferenceListBean;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        ViewGroup viewGroup = (ViewGroup) inflater.inflate(R.layout.layout_zego_bottom_share_dialog, container, false);
        // Each listener shares through one channel, then reports the click to the tracking helper.
        viewGroup.findViewById(R.id.invite_wechat_icon).setOnClickListener(v -> {
            onShare(SHARE_WECHAT);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        viewGroup.findViewById(R.id.invite_wework_icon).setOnClickListener(v -> {
            onShare(SHARE_WEWORK);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        viewGroup.findViewById(R.id.invite_qq_icon).setOnClickListener(v -> {
            onShare(SHARE_QQ);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        viewGroup.findViewById(R.id.invite_dtalk_icon).setOnClickListener(v -> {
            onShare(SHARE_DTALK);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        viewGroup.findViewById(R.id.invite_copy_icon).setOnClickListener(v -> {
            onShare(SHARE_COPY);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        viewGroup.findViewById(R.id.invite_sms_icon).setOnClickListener(v -> {
            onShare(SHARE_SMS);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        viewGroup.findViewById(R.id.invite_mail_icon).setOnClickListener(v -> {
            onShare(SHARE_MAIL);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return viewGroup;
    }

    /**
     * Stores the reference only; the bean is read when the user taps, so by then it must describe
     * the conference to share.
     */
    public void setConferenceListBean(ConferenceListBean bean) {
        this.mConferenceListBean = bean;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.BottomDialogFragmentStyle;
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * Full width, with height wrapping the icon row.
     */
    @Override
    protected Point getDialogSize() {
        return new Point(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 分享
     *
     * @param type 分享类型
     */
    public void onShare(int type) {
        // Captured once here and reused inside the link callback rather than calling getContext()
        // again there.
        final Context context = getContext();
        // Payload for the link generator. The password is added only when it has content, and
        // duration and begin timestamp are stored as strings. A JSONException is only printed, so
        // a partly filled object is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("conference_subject", mConferenceListBean.getSubject());
            jsonObject.put("conference_id", mConferenceListBean.getTokenId());
            if (ZegoJavaUtil.strHasContent(mConferenceListBean.getPassword())) {
                jsonObject.put("conference_password", mConferenceListBean.getPassword());
            }
            jsonObject.put("conference_duration", mConferenceListBean.getDuration() + "");
            jsonObject.put("conference_begin", mConferenceListBean.getBeginTimestamp() + "");
            jsonObject.put("conference_host", mConferenceListBean.getHost().getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callback always dismisses first. A non-zero errorCode is only logged, so the user
        // sees no message when link generation fails.
        ZegoEntryManager.getInstance().generateShareLink(jsonObject.toString(), isLongUrl(type), (errorCode, shareLink) -> {
            dismiss();
            if (errorCode == 0) {

                String title = mConferenceListBean.getSubject();
                // Chat cards get two lines, conference id then start time, joined by CRLF. QQ
                // instead gets the one-line shareContent, e.g. the id label, ": 123" and then the
                // formatted time in parentheses.
                String content = context.getString(R.string.conference_id) + ":      " + mConferenceListBean.getTokenId();
                String timeStr = DateFormatFactory.getInstance().getShareCardFormat().format(mConferenceListBean.getBeginTimestamp());
                content += "\r\n" + context.getString(R.string.conference_start_time) + ":  " + timeStr;
                String shareContent = context.getString(R.string.conference_id) + ": " + mConferenceListBean.getTokenId() + "(" + timeStr + ")";
                // Tracked on success before the channel runs, so a share that then stops because
                // the app is missing is still counted.
                trackShare(type, mConferenceListBean);
                switch (type) {
                    case SHARE_WECHAT:

                        // WeChat and Wework both receive the title, the two-line content and the
                        // link through their helper classes.
                        Utils.shareRoomToWeChat(context, title, content, shareLink);

                        break;
                    case SHARE_WEWORK:

                        WeworkUtils.Companion.shareWeb(context, title, content, shareLink);

                        break;
                    case SHARE_QQ:
                        shareWebPageMsgToQQ(context, title, shareContent, shareLink);
                        break;
                    case SHARE_DTALK:
                        shareWebPageMsgToDDing(context, title, content, shareLink);
                        break;
                    // Puts the full invite text on the clipboard and confirms with a tip; no other
                    // branch here shows a success tip.
                    case SHARE_COPY:
                        String shareText = getShareCopyText(mConferenceListBean, context, shareLink);
                        Utils.copyTextToClipboard(context, shareText);
                        ToastUtils.showTopTips(R.string.copy_succeeded);
                        break;
                    case SHARE_SMS:
                        // The SMS body comes from a format string that holds the title and the
                        // link.
                        shareToSysMessage(context, context.getString(R.string.invite_content_sms_text_placeholder_a, title, shareLink));
                        break;
                    case SHARE_MAIL:
                        // Mail uses the conference subject as the subject and the same body as the
                        // copy channel.
                        String shareText2 = getShareCopyText(mConferenceListBean, context, shareLink);
                        shareToSysEmail(context, mConferenceListBean.getSubject(), shareText2);
                        break;
                    default:
                        break;
                }
            } else {
                Logger.e(TAG, "onShare() onShareLinkGenerated error : " + errorCode);
            }
        });
    }

    /**
     * Maps a channel code to its analytics name; an unknown code is logged as an error and sent as
     * "unknown type:" followed by the code.
     */
    private void trackShare(int type, ConferenceListBean bean) {
        String detailType = "";
        switch (type) {
            case SHARE_WECHAT:
                detailType = "wechat";
                break;
            case SHARE_WEWORK:
                detailType = "wechat_work";
                break;
            case SHARE_QQ:
                detailType = "QQ";
                break;
            case SHARE_DTALK:
                detailType = "dingtalk";
                break;
            case SHARE_COPY:
                detailType = "link";
                break;
            case SHARE_SMS:
                detailType = "sms";
                break;
            case SHARE_MAIL:
                detailType = "email";
                break;
            default:
                detailType = "unknown type:" + type;
                Logger.e(TAG, "trackShare() error type = " + type);

        }
        // role stays null, and the event is sent without a role property, unless the host id
        // compares equal with == to the current account's user id.
        String role = null;
        AccountInfo accountInfo = ZegoEntryManager.getInstance().getCurrentAccountInfo();
        if (bean.getHost().getId() == accountInfo.getUserId()) {
            role = "host";
        }

        if (role == null) {
            ZegoAnalytics.track("Meeting_Detail_Invite_Mobile", "detail_invite_method", detailType, "meeting_id", bean.getTokenId());
        } else {
            ZegoAnalytics.track("Meeting_Detail_Invite_Mobile", "detail_invite_method", detailType, "meeting_id", bean.getTokenId(), "role", role);
        }
    }

    private String getShareCopyText(ConferenceListBean bean, Context context, String shareUrl) {

        // The time is the invite format, then a newline and the GMT offset in parentheses, so it
        // spans two lines inside the text.
        String timeStr = DateFormatFactory.getInstance().getInviteAttendeeFormat().format(bean.getBeginTimestamp()) + "\n(" + ZegoJavaUtil.getGmtTimeZone() + ")";

        StringBuilder textBuilder = new StringBuilder();
        // Each block is a label, padding spaces, a value and a newline, with a different padding
        // width per label. The first line names the current account as inviter, the password block
        // appears only when a password is set, and the link ends the text with no trailing
        // newline.
        textBuilder.append(context.getString(R.string.conference_invite_placeholder, ZegoEntryManager.getInstance().getCurrentAccountInfo().getName()));
        textBuilder.append("\n");
        textBuilder.append(context.getString(R.string.conference_title));
        textBuilder.append("      ");
        textBuilder.append(bean.getSubject());
        textBuilder.append("\n");

        textBuilder.append(context.getString(R.string.conference_id));
        textBuilder.append("      ");
        textBuilder.append(bean.getTokenId());
        textBuilder.append("\n");

        if (ZegoJavaUtil.strHasContent(bean.getPassword())) {
            textBuilder.append(context.getString(R.string.conference_detail_pwd_description_a));
            textBuilder.append("   ");
            textBuilder.append(bean.getPassword());
            textBuilder.append("\n");
        }

        textBuilder.append(context.getString(R.string.conference_start_time));
        textBuilder.append("   ");
        textBuilder.append(timeStr);
        textBuilder.append("\n");

        textBuilder.append(context.getString(R.string.conference_detail_host_description_a));
        textBuilder.append("       ");
        textBuilder.append(bean.getHost().getName());
        textBuilder.append("\n");
        textBuilder.append(context.getString(R.string.conference_link));
        textBuilder.append("\n");
        textBuilder.append(shareUrl);
        return textBuilder.toString();
    }

    /**
     * 分享到钉钉
     */
    private void shareWebPageMsgToDDing(Context context, String mTitle, String mContent, String mUrl) {
        // 通过appId 得到IDDShareApi
        String appId = "YOUR_DINGTALK_APP_ID";
        // A new API object is made on each share; the two checks below return early with a warning
        // when the app is missing or too old.
        IDDShareApi api = DDShareApiFactory.createDDShareApi(context, appId, true);

        // 分享之前先检查钉钉是否安装、是否支持分享
        if (!api.isDDAppInstalled()) {
            ToastUtils.showTopWarning(R.string.invite_failed_dingtalk_not_installed);
            return;
        }

        if (!api.isDDSupportAPI()) {
            ToastUtils.showTopWarning(R.string.invite_failed_dingtalk_version_too_low);
            return;
        }

        // 初始化一个DDWebpageMessage并填充网页链接地址
        DDWebpageMessage webMessage = new DDWebpageMessage();
        webMessage.mUrl = mUrl;

        // 构造一个DDMediaMessage对象
        DDMediaMessage mediaMessage = new DDMediaMessage();
        mediaMessage.mMediaObject = webMessage;
        mediaMessage.mTitle = mTitle;
        mediaMessage.mContent = mContent;
        // 设置消息缩略图
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_web_pic);
        Bitmap bmpThumb = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        bitmap.recycle();
        mediaMessage.setThumbImage(bmpThumb);

        // 生成发送消息的请求
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        req.mMediaMessage = mediaMessage;

        // 调用api发送消息。
        boolean result = api.sendReq(req);
        Logger.d(TAG, "sendWebPageMessage,result: " + result);

    }

    /**
     * 分享到QQ
     */
    private void shareWebPageMsgToQQ(Context context, String title, String summary, String targetUrl) {
        // Also created per share; returns with a warning when QQ is not installed.
        Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        if (!mTencent.isQQInstalled(context)) {
            ToastUtils.showTopWarning(R.string.invite_failed_qq_not_installed);
            return;
        }
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", summary);
        params.putString("imageUrl", "http://static.example/share_web_pic.png");
        params.putString("appName", context.getString(R.string.app_name));
        params.putInt("req_type", 1);
        params.putInt("cflag", 0);
        // The context is cast to Activity, so this channel needs the dialog to be hosted in an
        // activity. Error and cancel both show the same invite-failed warning.
        mTencent.shareToQQ((Activity) context, params, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                Logger.d(TAG, "onComplete() called with: o = [" + o + "]");
            }

            @Override
            public void onError(UiError uiError) {
                Logger.i(TAG, "onError() called with: uiError = [" + uiError + "]");
                ToastUtils.showTopWarning(R.string.invite_failed);
            }

            @Override
            public void onCancel() {
                ToastUtils.showTopWarning(R.string.invite_failed);
            }
        });
    }

    /**
     * 分享到Email
     */
    private void shareToSysEmail(Context context, String title, String content) {
        // ACTION_SENDTO with a bare mailto: URI targets mail handlers; subject and body travel in
        // the standard extras.
        Uri uri = Uri.parse("mailto:");
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, title);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        context.startActivity(Intent.createChooser(intent, "请选择邮件类应用"));
    }

    /**
     * 分享到短信
     */
    public void shareToSysMessage(String content) {
        // Public entry for callers outside onShare. It uses the fragment's current context, which
        // is null when the fragment is not attached.
        shareToSysMessage(getContext(), content);
    }

    private void shareToSysMessage(Context context, String content) {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        // The body goes in the sms_body extra, which messaging apps read for smsto: intents.
        intent.putExtra("sms_body", content);
        // No chooser is used here, so if no app handles smsto:, a warning is shown instead.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showTopWarning(R.string.invite_failed);
        }
    }

    /**
     * WeChat, Wework, QQ and DingTalk get the long link; copy, SMS, mail and unknown codes get the
     * short one. The result goes straight to generateShareLink.
     */
    private boolean isLongUrl(int type) {
        switch (type) {
            case SHARE_WECHAT:
            case SHARE_WEWORK:
            case SHARE_QQ:
            case SHARE_DTALK:
                return true;
            case SHARE_COPY:
                return false;
            default:
                return false;
        }
    }
}
