/*
 * Shows the pay_result layout and passes its intent to the shared WeChat API, which calls onResp
 * with the result of a WeChat payment. For a pay response it opens PurchaseActivity with the raw
 * errCode as the payRespCode extra. Requests are only logged, and the activity does not finish
 * itself.
 */
package com.zego.talkline.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zego.videoconference.R;
import com.zego.videoconference.business.activity.wallet.PurchaseActivity;
import com.zego.zegosdk.Logger.Logger;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        WxUtils.wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        WxUtils.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Logger.i(TAG, "onReq() transaction = " + baseReq.transaction + ", openId = " + baseReq.openId);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.i(TAG, "onPayFinish, resp.type = " + baseResp.getType() +
                ", errCode = " + baseResp.errCode + ", errStr = " + baseResp.errStr);
        // Other response types start nothing.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent();
            intent.setClass(WXPayEntryActivity.this, PurchaseActivity.class);
            // The errCode is passed as-is, so PurchaseActivity gets success, cancel or failure
            // without translation.
            intent.putExtra("payRespCode", baseResp.errCode);
            startActivity(intent);
        }
    }
}
