/*
 * Holds the observable state of a single-player Laska game against an alpha-beta AI and runs the
 * computer's turns. init must be called first, because it loads the status strings that setState
 * reads for the ready, lose and win states. opponentMove checks the turn and the end of the game
 * under a lock. It then finds and applies the AI move on the IO dispatcher and notifies the field
 * so bound views refresh. checkForWinner turns a lost active player into a win or loss state, and
 * setState maps each state to status text.
 */
package com.android.laska.viewmodel

import android.content.Context
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.android.laska.R
import com.android.laska.datastructure.Difficulty
import com.android.laska.datastructure.GameState
import com.android.laska.logic.AlphaBetaLaskaAI
import com.android.laska.logic.LaskaField
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.max

class LaskaViewModel: ViewModel() {
    private lateinit var modeLoseSingleplayer: String
    private lateinit var modeReadySingleplayer: String
    private lateinit var modeWin: String

    val statusText = ObservableField<String>()
    val player1Name = ObservableField<String>()
    val player2Name = ObservableField<String>()
    val state = ObservableField<GameState>(GameState.STATE_READY)
    val field = ObservableField<LaskaField>(LaskaField())
    private val ai = AlphaBetaLaskaAI(field.get()!!)

    fun init(context: Context) {
        modeReadySingleplayer = context.getString(R.string.mode_ready_singleplayer)
        modeLoseSingleplayer = context.getString(R.string.mode_lose_singleplayer)
        modeWin = context.getString(R.string.mode_win)
        statusText.set(modeReadySingleplayer)
    }

    fun opponentMove() {
        val field = field.get()!!
        synchronized(this) {
            // Returns early when it is not the computer's turn, when a search is already running,
            // or when the game is over; checkForWinner may itself set the win or lose state here.
            if (field.activePlayer != LaskaField.OTHER_PLAYER || state.get() == GameState.STATE_COMPUTER_THINKING || checkForWinner()) return
            setState(GameState.STATE_COMPUTER_THINKING)
            viewModelScope.launch(Dispatchers.IO) {
                val t = System.currentTimeMillis()
                val move = ai.bestMove()
                if (move != null) {
                    // Let the computer's move take at least half a second
                    Thread.sleep(max(0L, 500 - (System.currentTimeMillis() - t)))
                    field.movePawn(move)
                    field.markElementsFrom(move)
                    setState(GameState.STATE_RUNNING)
                    checkForWinner()
                    // The field is changed in place, so set() would not signal observers, and
                    // notifyChange does.
                    this@LaskaViewModel.field.notifyChange()
                }
            }
        }
    }

    fun setDifficulty(diff: Difficulty) {
        ai.difficulty = diff
    }

    private fun checkForWinner(): Boolean {
        val field = field.get()!!
        val lastPlayer = field.activePlayer
        val lastPlayerLost = field.activePlayerHasLost()
        // Checks that activePlayerHasLost left the active player unchanged; if it did not, require
        // throws IllegalArgumentException.
        require(lastPlayer == field.activePlayer)

        if (lastPlayerLost) {
            // The active player is the one who lost: a human loss gives LOSE and a computer loss
            // gives WIN.
            setState(if (field.activePlayer == LaskaField.HUMAN_PLAYER) GameState.STATE_LOSE else GameState.STATE_WIN)
        }
        return lastPlayerLost
    }

    fun setState(state: GameState) {
        this.state.set(state)
        when (state) {
            GameState.STATE_RUNNING -> statusText.set("")
            // READY and WIN add the AI difficulty text on a second line.
            GameState.STATE_READY -> statusText.set(modeReadySingleplayer + "\n" + ai.difficultyString)
            GameState.STATE_LOSE -> statusText.set(modeLoseSingleplayer)
            GameState.STATE_WIN -> statusText.set(modeWin + "\n" + ai.difficultyString)
            else -> {}
        }
    }
}
