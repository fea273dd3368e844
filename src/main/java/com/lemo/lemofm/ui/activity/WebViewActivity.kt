package com.lemo.lemofm.ui.activity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.BaseActivity

/** The in-app web page (terms of use, privacy policy): loads the "url" extra in a WebView. */
class WebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // Links followed on the page stay in this view instead of opening a browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        intent.getStringExtra("url")?.let { webView.loadUrl(it) }
    }
}
