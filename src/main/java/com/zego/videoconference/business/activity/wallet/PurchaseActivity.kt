/*
 * Shows the user's wallet balance and a two-column grid of goods to buy, and runs a WeChat payment
 * for the selected item. On inflation the views are wired up and the cached remaining duration is
 * shown; then the current balance and the goods list are fetched from the server. Pressing
 * purchase creates an order, keeps its id in curOrderId and passes the order response to WxUtils.
 * The payment result comes back through onNewIntent, which on success queries the stored order and
 * refreshes the balance. GoodsAdapter owns the goods and the selected index, and reports each
 * selection back so the button label can show the price.
 */
package com.zego.videoconference.business.activity.wallet

import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zego.talkline.wxapi.WxUtils
import com.zego.videoconference.R
import com.zego.videoconference.ZegoError
import com.zego.videoconference.business.activity.NormalActivity
import com.zego.videoconference.widget.ZegoAppBarLayout
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.analytics.ZegoAnalytics
import com.zego.zegosdk.manager.ZegoSdkManager
import com.zego.zegosdk.manager.entry.ZegoEntryManager
import com.zego.zegosdk.manager.order.Goods
import com.zego.zegosdk.manager.order.OrderQueryReq
import com.zego.zegosdk.manager.order.OrderQueryRsp
import com.zego.zegosdk.manager.order.OrderReq
import com.zego.zegosdk.manager.order.OrderRsp
import com.zego.zegosdk.manager.order.ZegoOrderManager
import com.zego.zegosdk.manager.person.ZegoPersonManager
import com.zego.zegosdk.manager.preference.ZegoPreferenceManager
import com.zego.zegosdk.utils.ZegoAndroidUtils

import java.text.DecimalFormat
import java.util.ArrayList

/**
 * Each server call shows the loading indicator before it starts and dismisses it first thing in
 * its callback, so each show is matched by one dismiss.
 */
class PurchaseActivity : NormalActivity() {

    private lateinit var wallet: TextView
    private lateinit var goodsListView: RecyclerView
    private lateinit var purchase: Button
    private lateinit var purchaseTips: TextView
    private lateinit var purchaseDescView: TextView
    private lateinit var goodsAdapter: GoodsAdapter
    private lateinit var failLayout: ConstraintLayout
    private lateinit var shadowView: View
    private lateinit var scrollView: NestedScrollView
    /**
     * Id of the last created order. It is set in createOrder's success callback, then read and
     * cleared by queryOrder, so the id is used for a single status query.
     */
    private var curOrderId = ""

    override fun onViewInflated(view: View?, savedInstanceState: Bundle?) {
        findViewById<ZegoAppBarLayout>(R.id.top_bar).setBackPressedCallback(object :
            ZegoAppBarLayout.BackPressedCallback {
            override fun onBackBtnPressed(v: View?) {
                rightFling()
            }
        })
        goodsListView = findViewById(R.id.products_list_view)
        purchase = findViewById(R.id.purchase)
        wallet = findViewById(R.id.wallet)
        purchaseTips = findViewById(R.id.tips)
        purchaseDescView = findViewById(R.id.purchase_desc_content)
        failLayout = findViewById(R.id.get_goods_fail_layout)
        shadowView = findViewById(R.id.shadow_divider)
        scrollView = findViewById(R.id.scroll_view)
        scrollView.setOnScrollChangeListener(object : NestedScrollView.OnScrollChangeListener {
            override fun onScrollChange(
                v: NestedScrollView,
                scrollX: Int,
                scrollY: Int,
                oldScrollX: Int,
                oldScrollY: Int
            ) {
                // The divider under the top bar appears only when the content has scrolled away
                // from the top: scrollY 0 hides it and any other value shows it.
                if (scrollY == 0) {
                    shadowView.visibility = View.GONE
                } else {
                    shadowView.visibility = View.VISIBLE
                }
            }

        })
        // The failure layout is only made visible when getGoods fails; tapping it hides the layout
        // and retries the request.
        failLayout.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                failLayout.visibility = View.GONE
                getGoods()
            }
        })


        initTips()
        initClickHere()

        // Loads the font from assets and applies it to the balance number only.
        val typeface = Typeface.createFromAsset(assets, "fonts/manrope/semibold.otf");
        wallet.setTypeface(typeface);

        // MarginDecoration splits this spacing between the two columns of the grid set up below.
        goodsListView.addItemDecoration(MarginDecoration(ZegoAndroidUtils.dp2px(this, 15f)))
        val layoutManager = GridLayoutManager(this, 2)
        goodsListView.layoutManager = layoutManager
        goodsAdapter = GoodsAdapter()
        // Each selection is tracked for analytics with its price, and the button label is
        // rewritten to show that price.
        goodsAdapter.setSelectListener(object : GoodsAdapter.OnSelectListener {
            override fun onSelect(goods: Goods) {
                ZegoAnalytics.track(
                    "Amount",
                    1,
                    *arrayOf("recharge_amount", goods.priceYuan.toString())
                )
                Logger.i(TAG, "onSelect() goods = $goods")
                purchase.text =
                    getString(
                        R.string.iap_purchase_button_title,
                        goods.priceYuan
                    )
            }
        })
        goodsListView.adapter = goodsAdapter
        purchase.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no goods loaded, getSelectGoods would index an empty list, so the click
                // does nothing.
                if (goodsAdapter.itemCount == 0) {
                    return
                }
                val selectGoods = goodsAdapter.getSelectGoods()
                // An order is only created when WeChat is installed, because payment is handed to
                // it; the Recharge event is still tracked in both cases.
                if (WxUtils.isWXAppInstalled()) {
                    createOrder(selectGoods)
                } else {
                    showTopWarning(R.string.login_not_install_wechat)
                }

                ZegoAnalytics.track(
                    "Recharge", 3, *arrayOf(
                        "payment_method", "wechat_pay",
                        "recharge_amount", selectGoods.priceYuan.toString()
                    )
                )
            }
        })

        // Shows the locally cached balance straight away; refresh later replaces it with the
        // server value.
        val accountInfo = ZegoEntryManager.getInstance().currentAccountInfo
        updateWallet(accountInfo.remainingDuration)
        refresh()
        getGoods()
    }

    private fun initTips() {
        val term = getString(R.string.terms)
        val privacy = getString(R.string.privacy)
        // The agreement sentence is a format string with the terms and privacy words inserted.
        // indexOf finds the first occurrence of each word, so the clickable spans cover exactly
        // those characters.
        val fullString = String.format(getString(R.string.iap_purchase_agreement_privacy_terms_a), term, privacy)
        val termStart = fullString.indexOf(term)
        val termEnd = termStart + term.length
        val privacyStart = fullString.indexOf(privacy)
        val privacyEnd = privacyStart + privacy.length
        val spannableString = SpannableStringBuilder(fullString)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewTerms()
            }

            // Draws the span in the link color but without an underline; a separate black
            // ForegroundColorSpan is also set over the same range below.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }, termStart, termEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                viewPrivacy()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }, privacyStart, privacyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Two separate span objects are needed because setting the same span instance again on a
        // Spannable moves it instead of adding a second range.
        val blackSpan1 = ForegroundColorSpan(resources.getColor(R.color.black))
        val blackSpan2 = ForegroundColorSpan(resources.getColor(R.color.black))
        spannableString.setSpan(
            blackSpan1,
            termStart,
            termEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            blackSpan2,
            privacyStart,
            privacyEnd,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod is what lets the ClickableSpans in this TextView receive taps.
        purchaseTips.movementMethod = LinkMovementMethod.getInstance()
        purchaseTips.text = spannableString
    }

    private fun initClickHere() {
        val clickHere = getString(R.string.iap_purchase_desc_click_here)
        // The "click here" words inside the instructions become a link that re-fetches the balance
        // through refresh.
        val fullString = String.format(getString(R.string.iap_purchase_instructions_content_a), clickHere)
        val start = fullString.indexOf(clickHere)
        val end = start + clickHere.length
        val blueSpan = ForegroundColorSpan(resources.getColor(R.color.blue_text))
        val spannableString = SpannableStringBuilder(fullString)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                refresh()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = ds.linkColor
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            blueSpan,
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        purchaseDescView.movementMethod = LinkMovementMethod.getInstance()
        purchaseDescView.text = spannableString
    }

    /**
     * Builds a request for one unit of the goods for the current user, with payType 1. When the
     * error is 0, the JSON is parsed into an OrderRsp, its order id is kept for the later status
     * query, and the response is passed to WxUtils.wxPayReq to start payment. Any other error code
     * is shown in a warning.
     */
    private fun createOrder(goods: Goods) {
        val orderReq = OrderReq()
        orderReq.uId = ZegoEntryManager.getInstance().currentAccountInfo.userId
        orderReq.productId = goods.id
        orderReq.count = 1
        orderReq.payType = 1
        orderReq.productType = goods.productType
        orderReq.productName = goods.name
        showLoading()
        Logger.i(TAG, "createOrder() goods = $goods")
        ZegoOrderManager.getInstance()
            .createOrder(orderReq, object : ZegoOrderManager.CreateOrderCallback {
                override fun onCreate(seq: Int, error: Int, jsonResult: String?) {
                    dismissLoading()
                    if (error == 0) {
                        val orderRsp = ZegoSdkManager.gson.fromJson(jsonResult, OrderRsp::class.java)
                        curOrderId = orderRsp.orderId
                        WxUtils.wxPayReq(orderRsp)
                    } else {
                        showTopWarning(getString(R.string.iap_create_order_fail, error.toString()))
                    }
                }
            })
    }

    /**
     * The payment result arrives as a new intent to this activity, carrying payRespCode in its
     * extras. Code 0 leads to a server-side order query, -2 shows the cancel tip, and any other
     * code shows the failure message with that code.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.i(TAG, "onNewIntent() $intent")
        if (intent != null) {
            val extras: Bundle = intent.extras!!
            val errCode: Int = extras.getInt("payRespCode")
            Logger.i(TAG, "onNewIntent() errCode = $errCode")
            ZegoAnalytics.track("Recharge_Result", 3, *arrayOf(
                "payment_method", "wechat_pay",
                "recharge_amount", goodsAdapter.getSelectGoods().priceYuan.toString(),
                "error_code", errCode.toString()
            ))
            when(errCode) {
                0 -> {
                    queryOrder()
                }
                -2 -> {
                    showTopTips(R.string.iap_purchase_cancel)
                }
                else -> {
                    showTopTips(getString(R.string.iap_create_order_fail, errCode.toString()))
                }
            }
        }
    }

    /**
     * Success is decided by the server's order status rather than the payment callback. Only
     * status 16 in the parsed OrderQueryRsp counts as success, which then refreshes the balance;
     * any other status is logged and shown as a failure.
     */
    private fun queryOrder() {
        val orderQueryReq = OrderQueryReq()
        orderQueryReq.orderId = curOrderId
        showLoading()
        // curOrderId is cleared before the request is sent, so every query uses the id captured
        // just above.
        curOrderId = ""
        ZegoOrderManager.getInstance().queryOrder(orderQueryReq, object : ZegoOrderManager.QueryOrderCallback {
            override fun onQuery(seq: Int, error: Int, jsonResult: String?) {
                dismissLoading()
                Logger.i(
                    TAG,
                    "queryOrder() seq = $seq, error = $error, jsonResult = " + jsonResult
                )
                val orderQueryRsp =
                    ZegoSdkManager.gson.fromJson(jsonResult, OrderQueryRsp::class.java)
                if (orderQueryRsp.status == 16) {
                    showTopTips(R.string.iap_purchase_success)
                    refresh()
                } else {
                    Logger.e(TAG, "queryOrder() status = " + orderQueryRsp.status)
                    showTopWarning(R.string.iap_purchase_fail)
                }
            }
        })
    }

    /**
     * Opens the terms link stored in preferences in SimpleWebViewActivity, titled with the
     * about_terms string.
     */
    fun viewTerms() {
        val preferenceManager = ZegoPreferenceManager.getInstance()
        val termsLink = preferenceManager.serviceProtocolLink
        SimpleWebViewActivity.launch(this, termsLink, this.getString(
            R.string.about_terms
        ))
    }

    /**
     * Same as viewTerms, but opens the privacy policy link with the about_privacy title.
     */
    fun viewPrivacy() {
        val preferenceManager = ZegoPreferenceManager.getInstance()
        val termsLink = preferenceManager.prvacyPolicyLink
        SimpleWebViewActivity.launch(this, termsLink, this.getString(
            R.string.about_privacy
        ))
    }

    // 获取会议时长用于更新钱包
    private fun refresh() {
        Logger.i(TAG, "refresh()")
        showLoading()
        ZegoPersonManager.getInstance()
            .getServiceData(object : ZegoPersonManager.ConferenceDurationCallback {
                override fun onGetServiceData(seq: Int, error: Int, jsonResult: String?) {
                    dismissLoading()
                    // On failure the wallet keeps its current text. On success, con_time goes both
                    // to the view and to the cached account info, which onViewInflated reads the
                    // next time this screen opens.
                    if (error != 0) {
                        Logger.w(TAG, "refresh() 获取会议时长失败（$error）")
                    } else {
                        val userData = ZegoSdkManager.gson.fromJson(
                            jsonResult,
                            ZegoPersonManager.ServiceData::class.java
                        )
                        updateWallet(userData.data.con_time)
                        ZegoEntryManager.getInstance().currentAccountInfo.remainingDuration =
                            userData.data.con_time
                    }
                }
            })
    }

    // 设置钱包数据
    private fun updateWallet(remainingDuration: Long) {
        // The pattern ",###" groups thousands and shows no decimals; for example 1234567 becomes
        // 1,234,567 where the locale's grouping separator is a comma.
        val decimalFormat = DecimalFormat(",###")
        val result = decimalFormat.format(remainingDuration)
        Logger.i(TAG, "refresh() jsonResult " + remainingDuration + " , " + result)
        wallet.text = result
    }

    /**
     * Fetches the product list. On success the JSON array of Goods is copied into a list and
     * handed to the adapter, and the button label is set from the first item's price, because
     * setData resets the selection to index 0. A null parse result is logged and leaves the list
     * unchanged. On error the retry layout is shown with a message mapped from the error code,
     * falling back to pay_error_net_broken.
     */
    private fun getGoods() {
        showLoading()
        ZegoOrderManager.getInstance().getGoods(object : ZegoOrderManager.GetGoodsCallback {
            override fun onGetProductList(seq: Int, error: Int, jsonResult: String?) {
                Logger.i(TAG, "getGoods()")
                dismissLoading()
                if (error == 0) {
                    val arrayList = ArrayList<Goods>()
                    val goods = ZegoSdkManager.gson.fromJson(jsonResult, Array<Goods>::class.java)
                    if (goods == null) {
                        Logger.e(TAG, "getGoods() goods = null")
                        return
                    }
                    for (good in goods) {
                        arrayList.add(good)
                    }
                    goodsAdapter.setData(arrayList)
                    goodsAdapter.notifyDataSetChanged()
                    if (arrayList.isNotEmpty()) {
                        purchase.text =
                            getString(R.string.iap_purchase_button_title, arrayList[0].priceYuan)
                    }
                } else {
                    failLayout.visibility = View.VISIBLE
                    this@PurchaseActivity.showTopWarning(
                        ZegoError.getErrorStringID(
                            error,
                            R.string.pay_error_net_broken
                        )
                    )
                    Logger.e(TAG, "getGoods() goods = null")
                }
            }
        })
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_purchase
    }

    /**
     * Holds the goods and a single selected index; the row at that index is bound as selected.
     */
    class GoodsAdapter : RecyclerView.Adapter<GoodsViewHolder>() {
        private val goodsList = ArrayList<Goods>()
        /**
         * Must be set through setSelectListener before any row is tapped, since lateinit throws if
         * it is read unset.
         */
        private lateinit var onSelectListener: OnSelectListener
        /**
         * Index into goodsList; setData resets it to 0, so it stays in range while the list is not
         * empty.
         */
        private var curSelectedPosition = 0

        /**
         * Resets the selection to the first item and replaces the list contents. Callers must call
         * notifyDataSetChanged afterwards, as getGoods does.
         */
        fun setData(goods: ArrayList<Goods>) {
            if (goodsList.size > 0) {
                onSelectListener.onSelect(goodsList[0])
            }
            curSelectedPosition = 0
            goodsList.clear()
            goodsList.addAll(goods)
        }

        /**
         * The purchase click checks itemCount before calling this, because an empty list has no
         * index 0.
         */
        fun getSelectGoods(): Goods {
            return goodsList[curSelectedPosition]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GoodsViewHolder {
            val itemView = GoodsItemView(parent.context)
            return GoodsViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return goodsList.size
        }

        fun setSelectListener(listener: OnSelectListener) {
            onSelectListener = listener
        }

        override fun onBindViewHolder(holder: GoodsViewHolder, position: Int) {
            holder.bindData(goodsList[position], curSelectedPosition == position)
            // 设置点击事件
            holder.itemView.setOnClickListener {
                curSelectedPosition = position
                onSelectListener.onSelect(goodsList[position])
                notifyDataSetChanged()
            }
        }

        interface OnSelectListener {
            fun onSelect(goods: Goods)
        }
    }

    class GoodsViewHolder(goodsItemView: GoodsItemView) : RecyclerView.ViewHolder(goodsItemView) {
        fun bindData(goods: Goods, isSelected: Boolean) {
            // The constructor only accepts a GoodsItemView, so this check passes. The item gets
            // its selected state plus the price, purchase duration and gift duration.
            if (itemView is GoodsItemView) {
                (itemView as GoodsItemView).isSelected = isSelected
                (itemView as GoodsItemView).setGoods(
                    goods.priceYuan,
                    goods.purchaseDuration,
                    goods.giftDuration
                )
            } else {
                Logger.e(TAG, "bindData() error item is not a GoodsItemView")
            }
        }
    }

    /**
     * Spaces the two columns of the grid without adding any outer margin.
     */
    class MarginDecoration(space: Int) : RecyclerView.ItemDecoration() {
        /**
         * Integer division, so an odd space loses one pixel; for example space 31 gives halfSpace
         * 15 and a total gap of 30.
         */
        private val halfSpace: Int = space / 2

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // In the 2-span grid, even positions are the left column and get halfSpace on their
            // right, and odd positions get it on their left. Space 30 therefore gives a 30 px gap
            // made of 15 px from each side.
            if (parent.getChildAdapterPosition(view) % 2 != 0) {
                outRect.left = halfSpace
                outRect.right = 0
            } else {
                outRect.left = 0
                outRect.right = halfSpace
            }
        }
    }

    companion object {
        private const val TAG = "PurchaseActivity"
    }
}
