/*
 * Shows the main menu as Compose content and starts the screen the user picks. Menu draws a
 * darkened background image, a header with the app name between two logos, and three buttons. Each
 * LaskaButton passes its own string resource id to the callback, and onButtonClick maps that id to
 * the activity class to start. Adding a menu entry therefore needs both a LaskaButton call and a
 * matching case in onButtonClick.
 */
package com.android.laska.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.android.laska.R
import com.android.laska.ui.ui.theme.AndroidLaskaTheme
import com.android.laska.ui.ui.theme.ButtonBackground
import com.android.laska.ui.ui.theme.HeaderTransparentBackground
import com.android.laska.ui.ui.theme.Typography

class MainMenuComposeActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AndroidLaskaTheme {
                // Through this method reference, the composables report clicks without holding the
                // activity themselves.
                Menu(::onButtonClick)
            }
        }
    }

    fun onButtonClick(buttonId : Int) {
        // Ids without a case return early, so an unknown button starts nothing.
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
        // The menu is not finished here, so pressing back in the started screen returns to it.
        startActivity(Intent(this, c))
    }
}

/**
 * Takes the click callback from the activity and passes it to every button. The background tint
 * multiplies each colour channel by 0.5, halving the picture's brightness.
 */
@Composable
fun Menu(onButtonClick: (Int) -> Unit) {
    // Darkened full-screen background behind the menu
    Image(
        painter = painterResource(R.drawable.background4),
        contentDescription = null,
        modifier = Modifier.fillMaxSize(),
        contentScale = ContentScale.Crop,
        colorFilter = ColorFilter.tint(Color(0.5F, 0.5F, 0.5F), blendMode = BlendMode.Multiply)
    )
    // The column comes after the image, so it is drawn on top of it; vertical scrolling keeps the
    // buttons reachable on short screens.
    Column(
        modifier = Modifier.verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    )
    {
        // The header sits on a translucent background; the title has weight 1, so it fills the
        // width left between the two logos and centres its text there.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(HeaderTransparentBackground)
                .padding(4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Image(painter = painterResource(R.drawable.laskalogo), contentDescription = null)
            Text(
                stringResource(R.string.app_name), modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.CenterVertically)
                    .weight(1F),
                textAlign = TextAlign.Center,
                style = Typography.titleLarge
            )
            // CenterEnd aligns the picture only within its own bounds; it ends up on the right
            // because the weighted title fills the space before it.
            Image(
                painter = painterResource(R.drawable.laskalogo),
                contentDescription = null,
                alignment = Alignment.CenterEnd
            )
        }

        // A Spacer has no size of its own, so 24 dp of padding on each side gives a 48 dp gap.
        Spacer(modifier = Modifier.padding(24.dp))
        // Buttons appear top to bottom in the order of these calls.
        LaskaButton(R.string.start_single_player_match, onButtonClick)
        LaskaButton(R.string.game_settings, onButtonClick)
        LaskaButton(R.string.button_how_to_play, onButtonClick)
    }
}
/**
 * The resource id is both the button label and the value passed to onButtonClick, so it must match
 * a case there.
 */
@Composable
fun LaskaButton(textResource:Int, onButtonClick: (Int) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Button colours come from the app theme values instead of the Material defaults.
        Button(
            onClick = { onButtonClick(textResource) },
            colors = ButtonDefaults.buttonColors(
                containerColor = ButtonBackground,
                contentColor = Color.White
            )
        ) {
            Text(
                stringResource(textResource),
                modifier = Modifier.padding(8.dp)
            )
        }
    }
}

@Preview(showBackground = true, device = Devices.PHONE)
@Composable
fun DefaultPreview() {
    AndroidLaskaTheme {
    }
}
@Preview(showBackground = true, device = Devices.TABLET)
@Composable
fun DefaultPreviewTablet() {
    AndroidLaskaTheme {
    }
}
