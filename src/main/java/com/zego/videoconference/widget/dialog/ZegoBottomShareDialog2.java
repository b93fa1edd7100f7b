/*
 * Bottom sheet that invites others to the current conference through one of seven channels. Each
 * icon's click passes a channel constant to onShare. onShare packs the room's subject, id,
 * optional password, duration, start time and host into a JSON string and asks ZegoEntryManager
 * for a share link. When the callback reports error code 0, a switch sends the link and message
 * text to the matching channel helper; any other code is only logged. The Tencent instance made in
 * createView is shared with the QQ helper, so the view must exist before a QQ share runs.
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
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.manager.user.ZegoUserManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ZegoBottomShareDialog2 extends ZegoBaseDialogFragment {


    private static final String TAG = "ZegoBottomShareDialog";

    /**
     * Channel ids passed from the icon listeners to onShare and isLongUrl. The values only need to
     * be distinct; 1 to 4 are the channels that ask for a long link.
     */
    private static final int SHARE_WECHAT = 1;
    private static final int SHARE_WEWORK = 2;
    private static final int SHARE_QQ = 3;
    private static final int SHARE_DTALK = 4;
    private static final int SHARE_COPY = 5;
    private static final int SHARE_SMS = 6;
    private static final int SHARE_MAIL = 7;
    /**
     * Created in createView and read by shareWebPageMsgToQQ, so it stays null until the view has
     * been built.
     */
    private Tencent mTencent;


    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parentView) {
        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.layout_zego_bottom_share_dialog2, parentView, false);

        // Each listener runs the share first and then records the click for analytics.
        root.findViewById(R.id.invite_wechat_icon).setOnClickListener(v -> {
            onShare(SHARE_WECHAT);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        root.findViewById(R.id.invite_wework_icon).setOnClickListener(v -> {
            onShare(SHARE_WEWORK);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        root.findViewById(R.id.invite_qq_icon).setOnClickListener(v -> {
            onShare(SHARE_QQ);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        root.findViewById(R.id.invite_dtalk_icon).setOnClickListener(v -> {
            onShare(SHARE_DTALK);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        root.findViewById(R.id.invite_copy_icon).setOnClickListener(v -> {
            onShare(SHARE_COPY);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        root.findViewById(R.id.invite_sms_icon).setOnClickListener(v -> {
            onShare(SHARE_SMS);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        root.findViewById(R.id.invite_mail_icon).setOnClickListener(v -> {
            onShare(SHARE_MAIL);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // Cancel only closes the sheet; no link is requested.
        root.findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Built with the application context rather than the fragment's host, and kept for the QQ
        // path.
        mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getContext().getApplicationContext());

        return root;
    }

    @Override
    protected Point getDialogSize() {
        // Width is a fixed 360 dp converted to pixels for the current density; height wraps the
        // content.
        return new Point(ZegoAndroidUtils.dp2px(getContext(), 360.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    //转作短链接的还是不用短链接的
    public void onShare(int shareId) {

        // Captured before the asynchronous link request because the callback dismisses the dialog
        // and still needs a context for strings and intents.
        Context context = getContext();
        // The conference token id serves as the meeting id shown in the share texts.
        String mTextContent = ZegoRoomManager.getInstance().getConferenceTokenId();

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("conference_subject", ZegoRoomManager.getInstance().getSubject());
            jsonObject.put("conference_id", ZegoRoomManager.getInstance().getConferenceTokenId());
            // The password key is added only when the password has text, so rooms without one send
            // no password field.
            if (ZegoJavaUtil.strHasContent(ZegoRoomManager.getInstance().getPassword())) {
                jsonObject.put("conference_password", ZegoRoomManager.getInstance().getPassword());
            }
            // Duration and begin timestamp are sent as strings, made by appending an empty string
            // to the numbers.
            jsonObject.put("conference_duration", ZegoRoomManager.getInstance().getDuration() + "");
            jsonObject.put("conference_begin", ZegoRoomManager.getInstance().getBeginTimestamp() + "");
            jsonObject.put("conference_host", ZegoRoomManager.getInstance().getHostUserName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // isLongUrl asks for the long link form for the four app channels and the short form for
        // copy, SMS and mail.
        ZegoEntryManager.getInstance().generateShareLink(jsonObject.toString(), isLongUrl(shareId), (errorCode, link) -> {

            // The dialog closes on both success and failure, before any channel is opened.
            dismiss();
            if (errorCode == 0) {

                // The room fields are read again here, so the text reflects the room state when
                // the link arrives.
                String mTitle = ZegoRoomManager.getInstance().getSubject();
                String mId = context.getString(R.string.conference_id) + ":      " + mTextContent;
                String mTime = DateFormatFactory.getInstance().getShareCardFormat().format(ZegoRoomManager.getInstance().getBeginTimestamp());

                String mTimeText = context.getString(R.string.conference_start_time) + ": " + mTime;

                // textContent puts the id line and the start-time line on two lines joined by
                // CRLF. For an id 123 and a start formatted as 10:00, it reads as the id label
                // with 123, a line break, then the start label with 10:00.
                String textContent = mId + "\r\n" + mTimeText;
                // Single-line variant used only for QQ. With the same numbers it reads as the id
                // label, ": 123(10:00)".
                String pwdContent = context.getString(R.string.conference_id) + ": " + mTextContent + "(" + mTime + ")";

                switch (shareId) {
                    case SHARE_WECHAT:
                        Utils.shareRoomToWeChat(context, mTitle, textContent, link);
                        break;
                    case SHARE_WEWORK:
                        WeworkUtils.Companion.shareWeb(context, mTitle, textContent, link);
                        break;
                    case SHARE_QQ:
                        shareWebPageMsgToQQ(context, mTitle, pwdContent, link);
                        break;
                    case SHARE_DTALK:
                        shareWebPageMsgToDDing(context, mTitle, textContent, link);
                        break;
                    // Copy and mail both use the full multi-line invitation from getShareCopyText.
                    // The toast is shown after the clipboard write.
                    case SHARE_COPY:
                        Utils.copyTextToClipboard(context, getShareCopyText(context, link));
                        ToastUtils.showTopTips(R.string.copy_succeeded);
                        break;
                    case SHARE_SMS:
                        // SMS uses a formatted resource string that holds only the title and the
                        // link.
                        shareToSysMessage(context, context.getString(R.string.invite_content_sms_text_placeholder_a, mTitle, link));
                        break;
                    case SHARE_MAIL:
                        String copyText = getShareCopyText(context, link);
                        shareToSysEmail(context, ZegoRoomManager.getInstance().getSubject(), copyText);
                        break;
                }
            } else {
                // On a nonzero code nothing is shared, and the user sees only the closed dialog.
                Logger.e(TAG, "onShare() onShareLinkGenerated error : " + errorCode);
            }

        });

    }

    /**
     * Builds the multi-line invitation in this order: an inviter line with the local user's name,
     * title, id, optional password, start time, host, and the link under its own label. Each label
     * is followed by a fixed run of spaces before its value.
     */
    private String getShareCopyText(Context context, String link) {

        // The formatted start time and the GMT time zone are joined by a newline, so the time
        // value covers two lines.
        String timeShowString = DateFormatFactory.getInstance().getInviteAttendeeFormat().format(ZegoRoomManager.getInstance().getBeginTimestamp()) + "\n" + "(" + ZegoJavaUtil.getGmtTimeZone() + ")";
        String textContent = ZegoRoomManager.getInstance().getConferenceTokenId();
        String inviteText = context.getString(R.string.conference_invite_placeholder, ZegoUserManager.getInstance().getMyUserModel().getUserName());


        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder
                .append(inviteText)
                .append("\n")
                .append(context.getString(R.string.conference_title))
                .append("      ")
                .append(ZegoRoomManager.getInstance().getSubject())
                .append("\n")
                .append(context.getString(R.string.conference_id))
                .append("      ")
                .append(textContent)
                .append("\n");

        // The password line is written only when a password exists, the same rule the JSON payload
        // follows.
        if (ZegoJavaUtil.strHasContent(ZegoRoomManager.getInstance().getPassword())) {
            stringBuilder
                    .append(context.getString(R.string.conference_detail_pwd_description_a))
                    .append("   ")
                    .append(ZegoRoomManager.getInstance().getPassword())
                    .append("\n");
        }

        stringBuilder
                .append(context.getString(R.string.conference_start_time))
                .append("   ")
                .append(timeShowString)
                .append("\n")
                .append(context.getString(R.string.conference_detail_host_description_a))
                .append("       ")
                .append(ZegoRoomManager.getInstance().getHostUserName())
                .append("\n")
                .append(context.getString(R.string.conference_link))
                .append("\n")
                .append(link);

        return stringBuilder.toString();
    }

    /**
     * Sends a web-page card to DingTalk with the title, text and link plus a thumbnail. It stops
     * early with a warning toast if the app is missing or too old to accept SDK calls. The sendReq
     * result is only logged, and the user gets no message.
     */
    private void shareWebPageMsgToDDing(Context context, String mTitle, String mContent, String mUrl) {

        // 创建IDDShareApi对象
        IDDShareApi api = DDShareApiFactory.createDDShareApi(context, "YOUR_DINGTALK_APP_ID", true);
        //判断钉钉app是否已经安装
        if (!api.isDDAppInstalled()) {
            ToastUtils.showTopWarning(R.string.invite_failed_dingtalk_not_installed);
            return;
        }
        //判断是否支持sdk api调用
        if (!api.isDDSupportAPI()) {
            ToastUtils.showTopWarning(R.string.invite_failed_dingtalk_version_too_low);
            return;
        }

        //初始化ddWebPageMediaObject对象
        DDWebpageMessage ddWebPageMediaObject = new DDWebpageMessage();
        //设置分享到dd的网页url
        ddWebPageMediaObject.mUrl = mUrl;

        //创建ddmediaMessage对象，标题，描述，图片设置。
        DDMediaMessage ddMediaMessage = new DDMediaMessage();

        ddMediaMessage.mMediaObject = ddWebPageMediaObject;
        ddMediaMessage.mTitle = mTitle;
        ddMediaMessage.mContent = mContent;

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_web_pic);
        // The message keeps the 200x200 scaled thumbnail, so the full-size decoded source is
        // released once the scale is done.
        Bitmap thumb = Bitmap.createScaledBitmap(icon, 200, 200, true);
        icon.recycle();
        ddMediaMessage.setThumbImage(thumb);

        //创建req请求对象
        SendMessageToDD.Req req = new SendMessageToDD.Req();
        //初始化消息对象
        req.mMediaMessage = ddMediaMessage;

        //调用api接口分享
        boolean shareSucess = api.sendReq(req);
        Logger.d(TAG, "sendWebPageMessage,result: " + shareSucess);
    }

    /**
     * Shares a link card through the Tencent SDK using mTencent from createView. The context is
     * cast to Activity because shareToQQ takes one.
     */
    private void shareWebPageMsgToQQ(Context context, String title, String content, String targetUrl) {

        // When QQ is missing this shows a tip instead of a warning and stops.
        if (!mTencent.isQQInstalled(context)) {
            ToastUtils.showTopTips(R.string.invite_failed_qq_not_installed);
            return;
        }

        final Bundle params = new Bundle();

        params.putString("title", title);
        params.putString("targetUrl", targetUrl);
        params.putString("summary", content);
        params.putString("imageUrl", "http://share-assets.example/appupd/share_web_pic.png");
        params.putString("appName", context.getString(R.string.app_name));
        params.putInt("req_type", 1);
        params.putInt("cflag", 0);

        // The listener treats both an error and a user cancel as a failed invite; completion is
        // only logged.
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
     * Opens a chooser over apps that handle the mailto: scheme, with subject and body filled in.
     * The chooser title comes from a string resource.
     */
    private void shareToSysEmail(Context context, String title, String text) {

        Uri uri = Uri.parse("mailto:");

        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);

        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(intent, context.getString(R.string.invite_email_list_title)));

    }

    /**
     * Public entry for callers outside the dialog. It uses getContext, so the fragment must be
     * attached.
     */
    public void shareToSysMessage(String message) {
        shareToSysMessage(getContext(), message);
    }

    /**
     * Opens an SMS composer through smsto: with the text in the sms_body extra. If no app handles
     * the intent, it logs the error and shows a failure toast.
     */
    private void shareToSysMessage(Context context, String message) {
        Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        sms.putExtra("sms_body", message);
        try {
            context.startActivity(sms);
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "shareToSysMessage() no sms app: " + e);
            ToastUtils.showTopWarning(R.string.invite_failed);
        }
    }

    /**
     * Anchored to the bottom with a 0.75 dim and the bottom-sheet style, the same settings as
     * ZegoLeaveDialog.
     */
    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected float backgroundDimAmount() {
        return 0.75f;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.BottomDialogFragmentStyle;
    }


    /**
     * True only for WeChat, WeWork, QQ and DingTalk. For example, isLongUrl(SHARE_SMS) is false,
     * so SMS gets the short link.
     */
    private boolean isLongUrl(int channel) {

        return channel == SHARE_WECHAT || channel == SHARE_WEWORK || channel == SHARE_QQ || channel == SHARE_DTALK;
    }
}
