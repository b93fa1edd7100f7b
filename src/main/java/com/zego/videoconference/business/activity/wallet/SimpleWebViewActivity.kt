/*
 * Shows one web address in an embedded WebView under a title bar, with the address and title
 * passed as intent extras by the companion's launch. onViewInflated reads the extras, wires the
 * back button, configures the WebView, stores it in webView and loads the address. onBackPressed
 * and onDestroy then work through that field. Back presses step through the page history before
 * leaving, and onDestroy detaches and destroys the view before the superclass tears down.
 */
package com.zego.videoconference.business.activity.wallet

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.zego.videoconference.R
import com.zego.videoconference.business.activity.NormalActivity
import com.zego.videoconference.widget.ZegoAppBarLayout

/**
 * Web page screen (terms, privacy, FAQ, banner links): a title bar and a WebView.
 * An empty title is replaced by the page's own title.
 */
class SimpleWebViewActivity : NormalActivity() {

    /**
     * Set only once onViewInflated has configured the view. It is null before that and after
     * onDestroy, so onBackPressed then goes straight to the default back handling.
     */
    private var webView: WebView? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewInflated(view: View?, savedInstanceState: Bundle?) {
        val title = intent.getStringExtra(EXTRA_TITLE)
        val url = intent.getStringExtra(EXTRA_URL)
        val topBar = findViewById<ZegoAppBarLayout>(R.id.simple_web_top_bar)
        topBar.setCenterText(title ?: "")
        topBar.setBackPressedCallback(object : ZegoAppBarLayout.BackPressedCallback {
            override fun onBackBtnPressed(view: View?) {
                // Goes through this class's override, so the bar's back button also walks the page
                // history first.
                onBackPressed()
            }
        })

        val web = findViewById<WebView>(R.id.simple_web_view)
        web.settings.javaScriptEnabled = true
        web.settings.domStorageEnabled = true
        // Links open inside this page, not in a browser.
        web.webViewClient = WebViewClient()
        web.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, pageTitle: String?) {
                // Checks the title captured from the intent, not the bar's current text. A
                // caller-supplied title is never overwritten, while an empty one follows each new
                // page title as navigation goes on.
                if (title.isNullOrEmpty() && !pageTitle.isNullOrEmpty()) {
                    topBar.setCenterText(pageTitle)
                }
            }
        }
        webView = web
        // A missing link (no preference yet) leaves the page blank.
        if (!url.isNullOrEmpty()) {
            web.loadUrl(url)
        }
    }

    override fun getLayoutResourceId(): Int = R.layout.activity_simple_web_view

    override fun onBackPressed() {
        val web = webView
        // For example, after two links are followed inside the page, two back presses return to
        // the first page and a third closes the screen.
        if (web != null && web.canGoBack()) {
            web.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        webView?.let {
            (it.parent as? android.view.ViewGroup)?.removeView(it)
            it.destroy()
        }
        webView = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"

        /**
         * Either argument may be null: a null url opens a blank page, and a null title lets the
         * page supply one.
         */
        fun launch(activity: AppCompatActivity, url: String?, title: String?) {
            val intent = Intent(activity, SimpleWebViewActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            activity.startActivity(intent)
        }
    }
}
