/*
 * Shows the signed-in account's remaining duration and links to recharge, transaction details, a
 * FAQ page and an enterprise trial page, all opened from click listeners wired once in
 * onViewInflated. Account info from ZegoEntryManager decides the layout: only version 1 gets an
 * enabled purchase button, the trial entry and the ad banner. Each onResume shows the cached
 * duration first and then replaces it with the value from a ZegoPersonManager request. The
 * closeByUser flag is shared by every banner visibility check, so a banner the user dismissed
 * stays hidden for the life of this activity instance.
 */
package com.zego.videoconference.business.activity.wallet

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.google.gson.Gson
import com.zego.videoconference.R
import com.zego.videoconference.business.activity.NormalActivity
import com.zego.videoconference.business.activity.roomlist.BindPhoneActivity
import com.zego.videoconference.business.activity.setting.SettingRightArrowItem
import com.zego.videoconference.utils.ActivityUtil
import com.zego.videoconference.widget.AdBannerView
import com.zego.videoconference.widget.ZegoAppBarLayout
import com.zego.videoconference.widget.dialog.ZegoAlertDialog
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.analytics.ZegoAnalytics
import com.zego.zegosdk.manager.entry.ZegoEntryManager
import com.zego.zegosdk.manager.person.ZegoPersonManager
import com.zego.zegosdk.manager.preference.AdBannerBean
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager
import com.zego.zegosdk.utils.ZegoJavaUtil

import java.text.DecimalFormat

class WalletActivity : NormalActivity() {

    private lateinit var mWallet: TextView
    private lateinit var purchaseBtn: Button
    private lateinit var tradeDetail: SettingRightArrowItem
    private lateinit var help: SettingRightArrowItem
    private lateinit var applyEnterPriseFreeVersion: SettingRightArrowItem

    /**
     * Set only by the banner hide listener and read by all three banner visibility checks. It is a
     * plain field that is not saved in the Bundle, so a recreated activity starts with the banner
     * eligible again.
     */
    private var closeByUser = false

    override fun onViewInflated(view: View, savedInstanceState: Bundle?) {
        findViewById<ZegoAppBarLayout>(R.id.top_bar).setBackPressedCallback(object : ZegoAppBarLayout.BackPressedCallback {
            override fun onBackBtnPressed(button: View) {
                rightFling()
                ZegoAnalytics.track("Click_Account_Page", "account_operation", "back_click")
            }
        })

        mWallet = findViewById(R.id.wallet)

        val typeface = Typeface.createFromAsset(assets, "fonts/manrope/semibold.otf")
        mWallet.typeface = typeface

        purchaseBtn = findViewById(R.id.purchase)
        tradeDetail = findViewById(R.id.trade_detail)
        help = findViewById(R.id.help)
        applyEnterPriseFreeVersion = findViewById(R.id.apply_enterprise_free_version)

        val accountInfo = ZegoEntryManager.getInstance().currentAccountInfo
        // Version 1 is the base version; any other value disables purchase and hides the trial
        // entry. This is decided only at inflation, while banner visibility is also recalculated
        // on resume and on organisation change.
        if (accountInfo.version != 1) {
            //非基础版本
            applyEnterPriseFreeVersion.visibility = View.GONE
            purchaseBtn.isEnabled = false
            purchaseBtn.text = getString(R.string.iap_purchase_not_support_nonbaseversion)
        } else {
            applyEnterPriseFreeVersion.visibility = View.VISIBLE
            purchaseBtn.isEnabled = true
            purchaseBtn.text = getString(R.string.iap_transaction_details_charge)
        }

        purchaseBtn.setOnClickListener {
            ZegoAnalytics.track("Click_Account_Page", "account_operation", "recharge_click")
            // Account info is read again at click time, so a phone bound through BindPhoneActivity
            // after the page opened is seen without rebuilding the view.
            val info = ZegoEntryManager.getInstance().currentAccountInfo
            if (ZegoJavaUtil.strHasContent(info.cellphone)) {
                val intent = Intent(this, PurchaseActivity::class.java)
                startActivity(intent)
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
            } else {
                // 没有绑定手机号 提示弹窗
                val dialog = ZegoAlertDialog.newInstance(
                    getString(R.string.bind_phone_alert_title),
                    getString(R.string.bind_phone_alert_msg), getString(R.string.cancel), getString(R.string.bind_now), false)
                // Only the right button acts. After binding, the user must tap recharge again,
                // which repeats the cellphone check above.
                dialog.setDialogClickListener(object : ZegoAlertDialog.DialogClickListener {
                    override fun onRightClick(dialog: DialogFragment) {
                        ActivityUtil.startActivity(this@WalletActivity, BindPhoneActivity::class.java)
                    }

                    override fun onLeftClick(dialog: DialogFragment) {

                    }
                })
                dialog.show(supportFragmentManager, ZegoAlertDialog.getFragmentTag())
            }
        }

        tradeDetail.setOnClickListener {
            ZegoAnalytics.track("Click_Account_Page", "account_operation", "transaction_click")
            //交易明细
            val intent = Intent(this, TradeDetailActivity::class.java)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
        }
        //常见问题解答
        help.setOnClickListener {
            ZegoAnalytics.track("Click_Account_Page", "account_operation", "faq_click")
            val link = ZegoPreferenceManager.getInstance().purchaseQuestionLink

            val title = getString(R.string.iap_question_answer)
            // 打开内置的浏览器
            SimpleWebViewActivity.launch(this, link, title)
        }

        //申请企业无限制免费版
        applyEnterPriseFreeVersion.setOnClickListener {
            val link = ZegoPreferenceManager.getInstance().applyEnterPriseTrialVersionLink

            val title = getString(R.string.apply_enterprise_trial_version)

            // 打开内置的浏览器
            SimpleWebViewActivity.launch(this, link, title)
        }

        val adBannerView = findViewById<AdBannerView>(R.id.account_ad_banner)
        val accountInfo1 = ZegoEntryManager.getInstance().currentAccountInfo
        // On a fresh instance closeByUser is still false here, so version alone decides the first
        // visibility.
        adBannerView.visibility = if (accountInfo1.version == 1 && !closeByUser) View.VISIBLE else View.GONE
        adBannerView.addData(ZegoPreferenceManager.getInstance().accountBanner, 2)
        // Flipping the flag does not hide anything itself. It makes every later visibility
        // calculation in onResume and onOrgChangedResult resolve to GONE.
        adBannerView.setHideListener(object : AdBannerView.AdHideListener{
            override fun onHide(bean: AdBannerBean) {
                closeByUser = true
            }
        })
    }

    override fun onResume() {
        super.onResume()

        // While the base class has a recreate pending, this resume does neither the duration
        // refresh nor the banner update.
        if (!pendingRecreate) {
            refresh()
            // The banner is only recalculated when the preference manager reports banner support;
            // otherwise the visibility set in onViewInflated stays as it was.
            if (ZegoPreferenceManager.getInstance().isAdBannerSupported()) {
                val adBannerView = findViewById<AdBannerView>(R.id.account_ad_banner)
                val accountInfo = ZegoEntryManager.getInstance().currentAccountInfo
                adBannerView.visibility  = if (accountInfo.version == 1 && !closeByUser) View.VISIBLE else View.GONE
            }
        }
    }

    /**
     * Formats with locale grouping and no fraction digits. For example, 1234567 becomes
     * "1,234,567" in a locale that groups with commas.
     */
    private fun updateWallet(time: Long) {

        val df = DecimalFormat(",###")
        val s = df.format(time)
        mWallet.text = s
    }

    /**
     * An organisation change can change the account version, so banner visibility is recomputed
     * here. The purchase button and trial entry keep the state set at inflation.
     */
    override fun onOrgChangedResult(status: Int, companyName: String?) {
        super.onOrgChangedResult(status, companyName)

        if (ZegoPreferenceManager.getInstance().isAdBannerSupported()) {
            val adBannerView = findViewById<AdBannerView>(R.id.account_ad_banner)
            val accountInfo = ZegoEntryManager.getInstance().currentAccountInfo
            adBannerView.visibility  = if (accountInfo.version == 1 && !closeByUser) View.VISIBLE else View.GONE
        }
    }

    override fun getLayoutResourceId() = R.layout.activity_wallet

    /**
     * Shows the cached remainingDuration at once so the page is never blank, then asks the server
     * for the current value.
     */
    private fun refresh() {
        val accountInfo = ZegoEntryManager.getInstance().currentAccountInfo
        updateWallet(accountInfo.remainingDuration)
        ZegoPersonManager.getInstance().getServiceData(object : ZegoPersonManager.ConferenceDurationCallback {
            override fun onGetServiceData(seq: Int, errorCode: Int, jsonResult: String?) {
                Logger.i(TAG, "refresh() seq = $seq error = $errorCode , jsonResult $jsonResult")
                // Any non-zero errorCode leaves the cached value on screen and only logs a
                // warning.
                if (errorCode != 0) {
                    Logger.w(TAG, "refresh() 获取会议剩余时长失败，请重试($errorCode)")
                } else {
                    // The response is parsed into ZegoPersonManager.ServiceData, and its
                    // data.con_time is taken as the new remaining duration.
                    val data: ZegoPersonManager.ServiceData = Gson().fromJson(jsonResult, ZegoPersonManager.ServiceData::class.java)

                    val info = data.data

                    val remainingDuration = info.con_time

                    // Writing con_time back into the shared account info lets the next refresh,
                    // and other readers of currentAccountInfo, start from the server value.
                    ZegoEntryManager.getInstance().getCurrentAccountInfo().remainingDuration = remainingDuration

                    updateWallet(remainingDuration)
                }
            }
        })
    }

    companion object {
        private const val TAG = "WalletActivity"
    }
}
