/*
 * Runs a game of Laska between the human and the computer on a data-bound board view. onCreate
 * binds the layout to LaskaViewModel, loads the nickname and difficulty from the default shared
 * preferences, makes the human player 2 and randomly switches the active player. Every touch goes
 * through LaskaOnTouchListener. In the ready state a touch starts the game. While running, it maps
 * the touch to a board position, updates the selection or applies a move via onClicked, redraws,
 * may show a hint toast and then asks the view model for the opponent's move. All methods share
 * the LaskaField held by the view model, read through the field property.
 */
package com.android.laska.ui

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.MotionEvent.ACTION_DOWN
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import com.android.laska.R
import com.android.laska.databinding.FieldBinding
import com.android.laska.datastructure.Difficulty
import com.android.laska.datastructure.GameState
import com.android.laska.datastructure.Move
import com.android.laska.datastructure.Position
import com.android.laska.logic.LaskaField
import com.android.laska.viewmodel.LaskaViewModel
import com.codemybrainsout.ratingdialog.RatingDialog
import java.util.Random

class LaskaActivity: AppCompatActivity(){
    private lateinit var fieldBinding: FieldBinding
    lateinit var viewModel: LaskaViewModel
    private lateinit var nickname : String
    private lateinit var opponent: String

    /**
     * The non-null assertion means any access throws NullPointerException while the view model's
     * field is empty.
     */
    val field: LaskaField
        get() = viewModel.field.get()!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fieldBinding = DataBindingUtil.setContentView(this, R.layout.field)
        viewModel = ViewModelProviders.of(this).get(LaskaViewModel::class.java)
        fieldBinding.viewModel = viewModel
        // init loads the status texts that setState shows, before the touch listener can set a
        // state.
        viewModel.init(this)
        val laskaView = fieldBinding.laskaFieldView
        laskaView.setOnTouchListener(LaskaOnTouchListener())
        loadSettings()
        // These player numbers are static on LaskaField, so the assignment affects every user of
        // that class, and setPlayerNames reads them below.
        LaskaField.HUMAN_PLAYER = 2
        LaskaField.OTHER_PLAYER = 1
        // nextInt(2) yields 0 or 1, so the active player is switched in about half of the games.
        if(Random().nextInt(2) == 1) {
            field.switchPlayer()
        }
        // This must follow the HUMAN_PLAYER assignment, which decides which name slot gets the
        // nickname.
        setPlayerNames()
    }

    /**
     * Lets the view model make the opponent's move and shows the rating dialog if the state is
     * STATE_WIN afterwards.
     */
    private fun computerMove() {
        viewModel.opponentMove()
        if(viewModel.state.get() === GameState.STATE_WIN) {
            this.showRatingDialog()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu, menu)
        return true
    }

    /**
     * Only the help item is handled here; returning false for other items leaves them to the
     * framework.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.help) {
            startActivity(Intent(this, InfoScreen::class.java))
            true
        } else {
            false
        }
    }

    /**
     * notifyChange makes data binding re-read the field even though it still holds the same
     * object, so the board view redraws.
     */
    fun doDraw() {
        showOnlyActivePlayerName()
        viewModel.field.notifyChange()
    }

    private fun loadSettings() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(applicationContext)
        // The assertion assumes a non-null result, which the default value provides.
        nickname = prefs.getString(getString(R.string.settings_nickname_title), getString(R.string.default_player_name))!!
        opponent = getString(R.string.computer_player_name)
        // Both lookups use the setting titles as keys; a missing difficulty falls back to medium.
        val difficulty = prefs.getString(getString(R.string.settings_difficulty), getString(R.string.difficulty_medium))
        when(difficulty){
            getString(R.string.difficulty_easy) -> {
                viewModel.setDifficulty(Difficulty.EASY)
            }
            getString(R.string.difficulty_medium) -> {
                viewModel.setDifficulty(Difficulty.MEDIUM)
            }
            getString(R.string.difficulty_hard) -> {
                viewModel.setDifficulty(Difficulty.HARD)
            }
            getString(R.string.difficulty_unbeatable) -> {
                viewModel.setDifficulty(Difficulty.UNBEATABLE)
            }
            else -> {
                // A stored value matching none of the four difficulty strings throws
                // IllegalArgumentException and aborts onCreate.
                require(false)
            }
        }
    }

    /**
     * With HUMAN_PLAYER set to 2 in onCreate, the nickname goes to player2Name and the computer
     * name to player1Name.
     */
    private fun setPlayerNames() {
        if(LaskaField.HUMAN_PLAYER == 1) {
            viewModel.player1Name.set(nickname)
            viewModel.player2Name.set(opponent)
        } else {
            viewModel.player1Name.set(opponent)
            viewModel.player2Name.set(nickname)
        }
    }

    /**
     * Outside STATE_RUNNING both names are small. Otherwise the active player's name is large; for
     * example, activePlayer 2 enlarges player2Name.
     */
    private fun showOnlyActivePlayerName() {
        if(viewModel.state.get() != GameState.STATE_RUNNING) {
            fieldBinding.player1Name.setTextAppearance(R.style.LaskaSmall)
            fieldBinding.player2Name.setTextAppearance(R.style.LaskaSmall)
        } else {
            if (field.activePlayer == 1) {
                fieldBinding.player1Name.setTextAppearance(R.style.LaskaLarge)
                fieldBinding.player2Name.setTextAppearance(R.style.LaskaSmall)
            } else {
                fieldBinding.player1Name.setTextAppearance(R.style.LaskaSmall)
                fieldBinding.player2Name.setTextAppearance(R.style.LaskaLarge)
            }
        }
    }

    private fun showRatingDialog() {
        val ratingDialog = RatingDialog.Builder(this)
                .threshold(1f)
                .session(1)
                .onRatingBarFormSumbit { }
                .build()
        ratingDialog.show()
    }

    /**
     * Returns true when the event selected a pawn or completed a move. A press on one of the
     * human's own pawns during the human's turn selects it; any other event tries to move the
     * current selection to pos.
     */
    fun onClicked(pos: Position, action: Int): Boolean {
        return if(action == ACTION_DOWN && field.getPawn(pos).pawnOwner() == field.activePlayer && field.activePlayer == LaskaField.HUMAN_PLAYER) {
            // Clearing first drops the marks of an earlier selection, so only the new pawn and its
            // targets stay marked.
            field.markedFields.removeAllElements()
            field.selectedPawn = pos
            field.markedFields.add(pos)
            // If any beat is possible for the active player, only beats are marked, along with
            // their beaten and steps positions. For example, a pawn that cannot beat while another
            // pawn can ends up with only itself marked.
            if (field.canBeat(field.activePlayer)) {
                for (move in field.getPossibleBeats(field.selectedPawn!!)) {
                    field.markedFields.add(move.to)
                    field.markedFields.addAll(move.beaten)
                    field.markedFields.addAll(move.steps)
                }
            } else {
                for (move in field.getPossibleMoves(field.selectedPawn!!)) field.markedFields.add(move.to)
            }
            true
        } else {
            // A null move means nothing leads from the selection to pos, which leaves the
            // selection and marks unchanged. Events on the selected square itself are ignored.
            if (field.selectedPawn != null && field.selectedPawn != pos) {
                val move = field.getMove(field.selectedPawn!!, pos)
                if (move == null) {
                    false
                } else {
                    // After the move, the selection and marks are cleared and the move is kept as
                    // lastMove.
                    field.movePawn(move)
                    field.markedFields.removeAllElements()
                    field.selectedPawn = null
                    field.lastMove = move
                    true
                }
            }
            else{
                false
            }
        }
    }

    inner class LaskaOnTouchListener : View.OnTouchListener {
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when(viewModel.state.get()) {
                GameState.STATE_RUNNING -> {
                    // A null position means the touch hit no square; the event is still consumed,
                    // with no effect.
                    val tappedField = fieldBinding.laskaFieldView.whoIsClosest(event.x.toInt(), event.y.toInt())
                    if (tappedField != null) {
                        // Order matters: the board redraws after the human's input, and the hint
                        // needs the selection still in place. computerMove runs on every touch
                        // event handled here, not only after a completed move.
                        this@LaskaActivity.onClicked(tappedField, event.action)
                        doDraw()
                        showHintFor(event)
                        this@LaskaActivity.computerMove()
                        return true
                    }
                    return true
                }
                GameState.STATE_READY -> {
                    // The first touch in STATE_READY only starts the game and lets the opponent
                    // move; it selects nothing.
                    viewModel.setState(GameState.STATE_RUNNING)
                    this@LaskaActivity.computerMove()
                    return true
                }
                else -> {
                    // In any other state touches are not consumed.
                    return false
                }
            }
        }

        /**
         * Shows a toast explaining why the selected pawn cannot go where the user pressed. It only
         * acts on press events during the human's turn while a pawn is selected.
         */
        private fun showHintFor(event: MotionEvent) {
            val activity = this@LaskaActivity
            if(event.action != ACTION_DOWN) return
            val pos = activity.field.selectedPawn ?: return
            if(activity.field.activePlayer != LaskaField.HUMAN_PLAYER) return
            val noBeatsAvailable = activity.field.getPossibleBeats(pos).isEmpty()
            val noMovesAvailable = activity.field.getPossibleMoves(pos).isEmpty()
            // Shows the forced-to-beat hint when the player must beat, this pawn has no beat, and
            // the pawn could otherwise move; no further hint is shown.
            if(activity.field.canBeat(activity.field.activePlayer) && noBeatsAvailable && !noMovesAvailable) {
                Toast.makeText(activity.applicationContext, R.string.hint_forced_to_beat, Toast.LENGTH_SHORT).show()
                return
            }
            val pawn = activity.field.getPawn(pos)
            val tappedField = activity.fieldBinding.laskaFieldView.whoIsClosest(event.x.toInt(), event.y.toInt())
            if(tappedField != null) {
                val potentialMove = Move(pos, tappedField)
                val isAvailableMove = activity.field.getPossibleMoves(pos).contains(potentialMove)
                if (!pawn.isOfficer() && !isAvailableMove) {
                    // Temporarily promote the pawn to see whether the move is only allowed backwards
                    pawn.promoteToOfficer()
                    val isAvailableAsOfficerMove = activity.field.getPossibleMoves(pos).contains(potentialMove)
                    // Demoting right after the check restores the pawn, so the temporary promotion
                    // never outlives this method.
                    pawn.degradeFromOfficer()
                    if (isAvailableAsOfficerMove) {
                        Toast.makeText(activity.applicationContext, R.string.hint_can_not_move_backwards, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
