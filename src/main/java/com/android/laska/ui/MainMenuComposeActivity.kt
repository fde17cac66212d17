package com.android.laska.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.android.laska.R
import com.android.laska.ui.ui.theme.AndroidLaskaTheme

class MainMenuComposeActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AndroidLaskaTheme {
                Menu(::onButtonClick)
            }
        }
    }

    /**
     * Buttons are identified by their string resource id. An unknown id returns without starting
     * an activity.
     */
    fun onButtonClick(buttonId : Int) {
        val c = when(buttonId) {
            R.string.start_single_player_match ->
                LaskaActivity::class.java
            R.string.game_settings ->
                Settings::class.java
            R.string.button_how_to_play ->
                InfoScreen::class.java
            else ->
                return
        }
        startActivity(Intent(this, c))
    }
}
