/*
 * Shows a paged list of trade entries for the signed-in person, with a bold-headed tip text above
 * it. onViewInflated wires the back button, the retry layout and the load-more listener, creates
 * the adapter, then asks for the first page. getTradeList sends sub_id and page_size to
 * ZegoPersonManager, and its callback parses the "data" array into TradeDetail objects and appends
 * them to the adapter. The first page shows a loading indicator and, on error, the retry layout.
 * Later pages only drive the SmartRefreshLayout load-more state.
 */
package com.zego.videoconference.business.activity.wallet

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonParser
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.zego.videoconference.R
import com.zego.videoconference.business.activity.NormalActivity
import com.zego.videoconference.widget.ZegoAppBarLayout
import com.zego.zegosdk.Logger.Logger
import com.zego.zegosdk.manager.ZegoSdkManager
import com.zego.zegosdk.manager.person.ZegoPersonManager

class TradeDetailActivity : NormalActivity() {

    /**
     * Marks the first request: only this value shows loading, hides the retry layout and can
     * reveal it again on error.
     */
    val FIRST_REQ_SUB_ID = -1
    // A sub id of 0 means there are no more trades to load
    val LAST_SUB_ID = 0
    private lateinit var adapter: TradeDetailAdapter
    private lateinit var retryLayout: ConstraintLayout
    private lateinit var smartRefreshLayout: SmartRefreshLayout

    override fun onViewInflated(view: View?, savedInstanceState: Bundle?) {
        val topLayout = findViewById<ZegoAppBarLayout>(R.id.top_bar)
        topLayout.setBackPressedCallback(object : ZegoAppBarLayout.BackPressedCallback {
            override fun onBackBtnPressed(view: View?) {
                rightFling()
            }
        })

        val tips = getString(R.string.trade_flow_tip_title_a)
        val mobileTips = getString(R.string.trade_flow_tips_mobile)
        val textSpannable = SpannableString(tips + mobileTips)

        val span = StyleSpan(Typeface.BOLD)
        // The bold span covers indices 0 until tips.length, so only the title part is bold and the
        // mobile tip text stays normal.
        textSpannable.setSpan(span, 0, tips.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val tipsTextView = findViewById<TextView>(R.id.trade_flow_tips)
        tipsTextView.text = textSpannable

        smartRefreshLayout =
            findViewById<View>(R.id.trade_details_list_recycler_layout) as SmartRefreshLayout

        retryLayout =
            findViewById<View>(R.id.get_trade_fail_layout) as ConstraintLayout
        retryLayout.setOnClickListener {
            // Retrying asks for the first page again; items already held by the adapter are kept,
            // and new rows are appended.
            getTradeList(FIRST_REQ_SUB_ID, adapter.pageSize)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        smartRefreshLayout.setOnLoadMoreListener(OnLoadMoreListener {
            // Continues from the subId of the last loaded item; with an empty adapter
            // getNewestSubId returns 0, which getTradeList treats as LAST_SUB_ID and stops.
            getTradeList(adapter.getNewestSubId(), adapter.pageSize)
        })

        val listRecycler = findViewById<RecyclerView>(R.id.trade_detail_list)
        // Created before the first getTradeList call below; the retry and load-more lambdas read
        // adapter only when they fire, by which time it is set.
        adapter = TradeDetailAdapter()

        listRecycler.layoutManager = LinearLayoutManager(this)
        listRecycler.adapter = adapter

        getTradeList(FIRST_REQ_SUB_ID, adapter.pageSize)
    }

    private fun getTradeList(sub_id: Int, page_size: Int) {
        // Built by string concatenation, e.g. sub_id -1 and page_size 20 give {"sub_id":-1,
        // "page_size":20}.
        val reqJson = "{\"sub_id\":" + sub_id + ", \"page_size\":" + page_size + "}"
        Logger.i(TAG, "getTradeList() reqJson = $reqJson")

        if (sub_id == FIRST_REQ_SUB_ID) {
            retryLayout.visibility = View.GONE
            showLoading()
        } else if (sub_id == LAST_SUB_ID) {
            // Ends the load-more animation without sending a request, because 0 means no further
            // page exists.
            smartRefreshLayout.finishLoadMore()
            Logger.w(TAG, "getTradeList() sub_id is 0, no more trades")
            return
        } else {
            // The callback calls finishLoadMore again when the reply arrives.
            smartRefreshLayout.finishLoadMore()
        }

        ZegoPersonManager.getInstance()
            .getConferenceTimeFlow(
                reqJson,
                object : ZegoPersonManager.ConferenceTimeFlowLCallback {
                    override fun onQueryConferenceTimeFlow(
                        result: Int,
                        errorCode: Int,
                        jsonResult: String?
                    ) {
                        // Uses the same split as the request: the first page closes the loading
                        // indicator, later pages end load-more.
                        if (sub_id == FIRST_REQ_SUB_ID) {
                            dismissLoading()
                        } else {
                            smartRefreshLayout.finishLoadMore()
                        }

                        // Only a failed first page shows the retry layout; for later pages a
                        // nonzero errorCode does not return here, and execution continues to the
                        // parsing below.
                        if (errorCode != 0 && sub_id == FIRST_REQ_SUB_ID) {
                            retryLayout.visibility = View.VISIBLE
                            return
                        }

                        // Expects a top-level JSON object; getAsJsonArray gives null when there is
                        // no "data" member, which the next check handles.
                        val jsonData =
                            JsonParser().parse(jsonResult).asJsonObject
                                .getAsJsonArray("data")
                        if (jsonData == null || jsonData.size() == 0) {
                            Logger.w(
                                TAG,
                                "getTradeList() data is empty or illegal json_result = $jsonResult"
                            )
                            // An empty or missing array leaves the list unchanged, so the next
                            // load-more asks again from the same last subId.
                            return
                        }

                        val tradeDetails = ArrayList<TradeDetail>()
                        jsonData.forEach { detailJson ->
                            val detail =
                                ZegoSdkManager.gson.fromJson(detailJson, TradeDetail::class.java)
                            tradeDetails.add(detail)
                        }

                        adapter.addData(tradeDetails)
                        // Rows are appended, not replaced, so the whole list is refreshed with
                        // notifyDataSetChanged.
                        adapter.notifyDataSetChanged()

                    }
                }
            )
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_trade_detail
    }

}
