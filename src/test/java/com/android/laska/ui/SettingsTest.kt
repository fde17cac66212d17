/*
 * Sets values on the Settings screen and checks that a LaskaActivity created afterwards shows
 * them. It also checks that an unknown stored difficulty stops the match activity from being
 * created. Both activities read the default shared preferences, under keys taken from string
 * resources.
 */
package com.android.laska.ui

import android.preference.EditTextPreference
import android.preference.ListPreference
import android.preference.PreferenceManager
import android.widget.TextView
import com.android.laska.R
import com.android.laska.datastructure.GameState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun chosenNicknameAndDifficultyReachTheNextMatch() {
        val settings = Robolectric.buildActivity(Settings::class.java).setup().get()
        val nickname = settings.findPreference(settings.getString(R.string.settings_nickname_title)) as EditTextPreference
        val difficulty = settings.findPreference(settings.getString(R.string.settings_difficulty)) as ListPreference
        // These stored values are the difficulty names a match shows in parentheses.
        assertEquals(listOf("Easy", "Medium", "Hard", "Unbeatable"), difficulty.entryValues.map { it.toString() })
        nickname.text = "Alice"
        difficulty.value = "Hard"

        // Created after the values were set, so it reads them while starting.
        val match = Robolectric.buildActivity(LaskaActivity::class.java).setup().get()
        match.viewModel.setState(GameState.STATE_WIN)
        // Lets the binding's rebind run so the status text reflects the win.
        ShadowLooper.idleMainLooper()
        assertEquals("Alice", match.findViewById<TextView>(R.id.player2Name).text.toString())
        // The status text is the win text followed by the chosen difficulty in parentheses.
        assertEquals("You have won!\n(Hard)", match.findViewById<TextView>(R.id.statusText).text.toString())
    }

    @Test
    fun unknownStoredDifficultyIsRefused() {
        // Built but not created, because it is only needed as a context for the preferences.
        val context = Robolectric.buildActivity(Settings::class.java).get()
        PreferenceManager.getDefaultSharedPreferences(context.applicationContext).edit()
            .putString(context.getString(R.string.settings_difficulty), "Impossible").commit()
        // The stored name matches no difficulty, so setting up the match throws.
        assertThrows(IllegalArgumentException::class.java) { Robolectric.buildActivity(LaskaActivity::class.java).setup() }
    }
}
