/*
 * Holds two composable lambdas, each rendering Menu with an empty callback.
 */
package com.android.laska.ui

import androidx.compose.runtime.Composable

object ComposableSingletons {

  object MainMenuComposeActivity {
    val lambda1: @Composable () -> Unit = {
      Menu({ })
    }

    val lambda2: @Composable () -> Unit =  {
      Menu({ })
    }
  }
}
