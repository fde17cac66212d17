/*
 * Defines fixed ARGB colors; the purple and teal ones feed the dark and light color schemes in the
 * theme.
 */
package com.android.laska.ui.ui.theme

import androidx.compose.ui.graphics.Color

val Purple200 = Color(0xFFBB86FC)
val Purple500 = Color(0xFF6200EE)
val Purple700 = Color(0xFF3700B3)
val Teal200 = Color(0xFF03DAC5)

val ButtonBackground = Color(0xFF406F9C)
val HeaderTransparentBackground = Color(0x87212121)
