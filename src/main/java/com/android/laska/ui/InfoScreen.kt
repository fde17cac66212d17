/*
 * Shows a bundled HTML description page in a WebView, which is inflated from the info layout when
 * the activity is created.
 */
package com.android.laska.ui

import android.app.Activity
import android.os.Bundle
import android.webkit.WebView
import com.android.laska.R

class InfoScreen : Activity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.info)
    val webView = findViewById<WebView>(R.id.webview)
    webView.loadUrl("file:///android_asset/description.html")
  }

}
