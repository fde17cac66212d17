/*
 * Starts InfoScreen under Robolectric and checks that its WebView was asked to load the bundled
 * rules page. It then reads that page from the app's assets to confirm it holds the rules.
 */
package com.android.laska.ui

import android.webkit.WebView
import com.android.laska.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoScreenTest {
    @Test
    fun howToPlayLoadsTheRulesFromTheAssets() {
        val info = Robolectric.buildActivity(InfoScreen::class.java).setup().get()
        val url = shadowOf(info.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        assertEquals("file:///android_asset/description.html", url)
        // Removing the asset URL prefix leaves the file name, which AssetManager opens directly.
        val page = info.assets.open(url.removePrefix("file:///android_asset/")).bufferedReader().readText()
        assertTrue(page.contains("How to play Laska"))
    }
}
