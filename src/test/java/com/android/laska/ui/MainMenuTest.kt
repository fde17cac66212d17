/*
 * Launches the app from its package's launch intent, as a home screen would, and checks that the
 * activity shown is the Compose main menu. The empty Compose rule attaches to whatever Compose
 * content that activity sets, so the nodes can be found by their text. Each button is clicked in
 * turn, and the activity Robolectric records as started is compared with the expected screen.
 */
package com.android.laska.ui

import android.content.Context
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainMenuTest {
    @get:Rule
    val rule = createEmptyComposeRule()

    /** Starts the app as its launcher does: the manifest's MAIN/LAUNCHER activity, created and resumed. */
    @Test
    fun launcherShowsTheMenuAndEachButtonOpensItsScreen() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // use closes the scenario, and with it the activity, even when an assertion fails.
        ActivityScenario.launch<MainMenuComposeActivity>(launch).use { scenario ->
            println("Started ${launch.component!!.className}, which shows:\n" + rule.onRoot().printToString())
            rule.onNodeWithText("Laska").assertExists()
            for ((button, screen) in listOf("Play against the computer" to LaskaActivity::class.java,
                    "Settings" to Settings::class.java, "How to play" to InfoScreen::class.java)) {
                rule.onNodeWithText(button).performClick()
                scenario.onActivity {
                    // nextStartedActivity removes the intent it returns, so each pass sees only
                    // the intent from its own click.
                    assertEquals(screen.name, shadowOf(it).nextStartedActivity.component!!.className)
                }
            }
        }
    }
}
