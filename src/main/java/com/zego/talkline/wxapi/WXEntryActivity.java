/*
 * Receives callbacks from the WeChat open SDK. The activity passes its intent to WxUtils.wxApi,
 * which calls onReq for requests started inside WeChat and onResp for results of auth or share
 * requests the app sent. onReq parses a JSON start payload, stores it in ZegoEntryManager and
 * routes to the splash, main or quick-join screen through processStartUpParam. onResp reports the
 * auth outcome through the callback held by ZegoEntryManager: 0 with the code on success, -1
 * otherwise. WxUtils.registerWxSDKApi must already have run, since wxApi is dereferenced in
 * onCreate.
 */
package com.zego.talkline.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.quickjoin.QuickJoinActivity;
import com.zego.videoconference.business.activity.roomlist.MainActivity;
import com.zego.videoconference.business.activity.splash.SplashActivity;
import com.zego.videoconference.utils.ActivityUtil;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.Logger.Logger;
import com.zego.zegosdk.manager.ZegoSdkManager;
import com.zego.zegosdk.manager.entry.WeChatAuthResultCallback;
import com.zego.zegosdk.manager.entry.ZegoEntryManager;
import com.zego.zegosdk.manager.room.ZegoRoomManager;
import com.zego.zegosdk.utils.ZegoAndroidUtils;
import com.zego.zegosdk.utils.ZegoJavaUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If handleIntent does not accept the intent, no callback will arrive to close the
        // activity, so it finishes here.
        if (!WxUtils.wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new intent, which is then dispatched the
        // same way as in onCreate.
        setIntent(intent);
        WxUtils.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.i(TAG, "onReq() called with: baseReq = [" + baseReq + "]");
        switch (baseReq.getType()) {
            // These requests are ignored, but the activity still finishes below.
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                WXMediaMessage wxDateMsg = ((ShowMessageFromWX.Req) baseReq).message;
                // The messageExt JSON is stored as StartData before routing, so
                // processStartUpParam can compare its roomNumber with the current conference.
                ZegoEntryManager.StartData startData = ZegoSdkManager.gson.fromJson(wxDateMsg.messageExt,
                        ZegoEntryManager.StartData.class);
                ZegoEntryManager.getInstance().setStartData(startData);
                ZegoEntryManager.getInstance().setStartSource(0);
                String wxRoomNumber = startData.roomNumber;
                processStartUpParam(wxRoomNumber, this);
                break;
            default:
                Logger.i(TAG, "onReq,: " + baseReq.getType());
        }
        // Each request type ends by closing this activity.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.i(TAG, "onResp() called with: resp = [" + baseResp + "]" + ",type = " + baseResp.getType()
                + ",resp.errorCode =" + baseResp.errCode + ", errorStr = " + baseResp.errStr);
        // ERR_OK is listed last. Any other errCode takes the default branch, and a user cancel
        // gets there after its own check. A cancelled auth shows nothing extra, while a cancelled
        // share first shows a warning.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    ToastUtils.showTopWarning(R.string.invite_failed);
                }
                // fall through: every non-success result reports a failed auth
            default:
                // Reports -1 with a null code whatever the request type, so a failed share also
                // reaches the auth callback when one is set.
                WeChatAuthResultCallback err_callback =
                        ZegoEntryManager.getInstance().getWeChatAuthResultCallback();
                if (err_callback != null) {
                    err_callback.onAuthResult(-1, null);
                }
                finish();

                break;
            case BaseResp.ErrCode.ERR_OK:
                // Successful non-auth responses, such as shares, only finish. Only SENDAUTH yields
                // a code.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
                    // The code from SendAuth.Resp is passed on with result 0.
                    String code = ((SendAuth.Resp) baseResp).code;
                    WeChatAuthResultCallback resultCallback =
                            ZegoEntryManager.getInstance().getWeChatAuthResultCallback();
                    if (resultCallback != null) {
                        resultCallback.onAuthResult(0, code);
                    }
                }
                finish();
                break;
        }

    }

    /**
     * Routes the launch. An empty token or an app that has not started goes to splash. Inside a
     * room, it warns when the current token differs from the start data's roomNumber, then returns
     * to the app and clears the start data. Outside a room, it opens main if logged in and quick
     * join if not. For example, with token "123456", the app started, outside a room and logged
     * in, MainActivity opens and the method returns true. It returns true only when the app has
     * started and the token has content, and onReq ignores the result.
     */
    private boolean processStartUpParam(String conferenceTokenId, Activity activity) {

        boolean beenProcessStartUpParam = false;
        Logger.i(TAG, "onCreate,ZegoEntryManager.getInstance().isLogin(): " +
                ZegoEntryManager.getInstance().isLogin());
        if (ZegoJavaUtil.strHasContent(conferenceTokenId)) {
            if (SplashActivity.isAppStarted()) {
                if (ZegoRoomManager.getInstance().getRoomState() != ZegoRoomManager.RoomState.OUTSIDE_ROOM) {
                    String saveToken = ZegoRoomManager.getInstance().getConferenceTokenId();
                    // A different room only adds a toast; the app is brought to the front either
                    // way.
                    if (!saveToken.equals(ZegoEntryManager.getInstance().getStartData().roomNumber)) {
                        ToastUtils.showCenterToast(getApplicationContext(), R.string.in_another_conference_already);
                    }
                    ZegoAndroidUtils.backToApp(getApplicationContext(), SplashActivity.class);
                    // Start data is cleared only on this in-room path. The other paths leave it
                    // set.
                    ZegoEntryManager.getInstance().setStartData(null);
                } else {
                    if (ZegoEntryManager.getInstance().isLogin()) {
                        ActivityUtil.startActivity(activity, MainActivity.class);
                    } else {
                        ActivityUtil.startActivity(activity, QuickJoinActivity.class);
                    }
                }
                beenProcessStartUpParam = true;
            } else {
                // When the app has not started, splash opens, the start data stays stored and
                // false is returned.
                ActivityUtil.startActivity(activity, SplashActivity.class);
            }
        } else {
            ActivityUtil.startActivity(activity, SplashActivity.class);
        }
        return beenProcessStartUpParam;
    }


}
