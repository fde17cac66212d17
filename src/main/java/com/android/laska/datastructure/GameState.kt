/*
 * Lists the five states a game can be in, without data.
 */
package com.android.laska.datastructure

enum class GameState {
    STATE_WIN,
    STATE_RUNNING,
    STATE_COMPUTER_THINKING,
    STATE_READY,
    STATE_LOSE
}
