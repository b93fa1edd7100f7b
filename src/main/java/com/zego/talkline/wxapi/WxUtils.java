/*
 * Wraps the WeChat open SDK. registerWxSDKApi creates the shared IWXAPI in the static wxApi field,
 * and login, share, pay and the install check all send through it, as do both entry activities.
 * registerWxSDKApi must run first, since every other method dereferences wxApi. Login and pay
 * check that WeChat is installed and show a warning instead of sending, while sharing has no such
 * check. Results come back asynchronously to WXEntryActivity and WXPayEntryActivity, not to these
 * methods.
 */
package com.zego.talkline.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zego.videoconference.R;
import com.zego.videoconference.utils.ToastUtils;
import com.zego.zegosdk.manager.order.OrderRsp;
import com.zego.zegosdk.utils.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;

/**
 * wx授信相关接口
 */
public class WxUtils {

    private static final String TAG = "WxUtils";

    /**
     * Null until registerWxSDKApi runs, and shared with both entry activities.
     */
    public static IWXAPI wxApi;
    public static final String WX_APPID = "YOUR_WX_APP_ID";
    //微信后台提供
    public static final String PARTNER_ID = "YOUR_WX_PARTNER_ID";
    // 标记是否是原始订单
    public static final int ORIGIN_ORDER_ID_STATUS = 99;

    /**
     * 注册微信sdk
     *
     * @param context 上下文
     */
    public static void registerWxSDKApi(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, WX_APPID);
    }

    public static void wxLogin() {
        if (!isWXAppInstalled()) {
            ToastUtils.showCenterToast(R.string.login_not_install_wechat);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope asks WeChat for an auth code that WXEntryActivity receives. The state string
        // is sent as written.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxApi.sendReq(req);
    }

    public static void shareToWxApp(Context context, String Title, String description, String url) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = Title;
        msg.description = description;

        // The thumbnail is the share_web_pic drawable scaled to 200 by 200 and PNG-encoded.
        msg.thumbData = getWebThumb(context);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction is "webpage" followed by the current millis; for example, millis 12345
        // gives "webpage12345".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        //发送到聊天界面 — WXSceneSession; 发送到朋友圈 — WXSceneTimeline; 添加到微信收藏 — WXSceneFavorite
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    public static void wxPayReq(OrderRsp orderRsp) {
        if (!isWXAppInstalled()) {
            ToastUtils.showTopWarning(R.string.login_not_install_wechat);
            return;
        }
        //为新订单，刷新orderId
        SharedPreferencesUtil.setCurOrderId(orderRsp.getOrderId());
        // The new order id and status are saved before sending, so they are stored even if no
        // payment response ever returns.
        SharedPreferencesUtil.setCurOrderIdStatus(ORIGIN_ORDER_ID_STATUS);
        // Every PayReq field, including the signature, is copied from OrderRsp; nothing is
        // computed locally.
        PayReq payReq = new PayReq();
        payReq.appId = orderRsp.getAppId();
        payReq.partnerId = orderRsp.getPartnerId();
        payReq.prepayId = orderRsp.getPrepayId();
        payReq.packageValue = orderRsp.getPackageX();
        payReq.nonceStr = orderRsp.getNonceStr();
        payReq.timeStamp = orderRsp.getTimeStamp();
        payReq.sign = orderRsp.getSign();
        wxApi.sendReq(payReq);
    }

    public static boolean isWXAppInstalled() {
        return wxApi.isWXAppInstalled();
    }

    private static byte[] getMiniProgramThumb(Context context) {
        return getSharePics(context, R.drawable.miniprogram);
    }


    private static byte[] getWebThumb(Context context) {
        return getSharePics(context, R.drawable.share_web_pic);
    }

    private static byte[] getSharePics(Context context, int resId) {
        Bitmap original = BitmapFactory.decodeResource(context.getResources(), resId);
        // Scaled to exactly 200 by 200 with filtering, whatever the source's aspect ratio.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(original, 200, 200, true);
        original.recycle();
        return bmpToByteArray(thumbBmp);
    }

    //bitmap转换成字节数组
    private static byte[] bmpToByteArray(Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect. The bytes are taken before the
        // stream is closed, and closing a ByteArrayOutputStream does nothing.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] tmp = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tmp;
    }

    private static String buildTransaction(String method) {
        // A null method gives only the millis; otherwise the result is the method prefix followed
        // by the millis.
        return (method == null) ? String.valueOf(System.currentTimeMillis()) : method + System.currentTimeMillis();
    }
}
