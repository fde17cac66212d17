/*
 * Drives a full LaskaActivity through presses on its board view. Each test loads a board from
 * text, presses squares through the view's own square lookup, and then checks the view model's
 * state, the status text, toasts, dialogs or the board. The computer moves in a coroutine of the
 * view model's scope, so tests that need its answer join those jobs before asserting.
 */
package com.android.laska.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.MotionEvent
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import com.android.laska.R
import com.android.laska.datastructure.GameState
import com.android.laska.datastructure.Position
import com.codemybrainsout.ratingdialog.RatingDialog
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LaskaActivityTest {
    private lateinit var activity: LaskaActivity
    private lateinit var view: LaskaFieldView

    @Before
    fun startMatch() {
        // visible() lays the view out; press needs a nonzero width and height to find a point.
        activity = Robolectric.buildActivity(LaskaActivity::class.java).setup().visible().get()
        view = activity.findViewById(R.id.laskaFieldView)
    }

    /**
     * Runs main-looper tasks posted up to 100 ms ahead, such as rebinds and invalidations.
     */
    private fun idle() = ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /** Presses the view at a point that the view's own geometry maps to the given field. */
    private fun press(position: Position) {
        // Scans every second pixel for the first point the view maps to the square. This throws
        // NoSuchElementException if no point maps there.
        val (x, y) = (0 until view.width step 2).flatMap { x -> (0 until view.height step 2).map { y -> x to y } }
            .first { (x, y) -> view.whoIsClosest(x, y) == position }
        // A single ACTION_DOWN is all the view gets; no ACTION_UP follows.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
        idle()
    }

    private fun waitForComputer() {
        // Waits for every child job of the view model's scope, which includes the computer's move,
        // and then lets its posted UI updates run.
        runBlocking { activity.viewModel.viewModelScope.coroutineContext.job.children.forEach { it.join() } }
        idle()
    }

    private fun owners() = activity.field.field.flatten().map { it.pawnOwner() }

    @Test
    fun matchOpensWithTheBoardNamesAndReadyText() {
        assertEquals("Computer", text(R.id.player1Name))
        assertEquals("Player", text(R.id.player2Name))
        assertEquals(activity.getString(R.string.mode_ready_singleplayer), text(R.id.statusText))
        assertEquals(GameState.STATE_READY, activity.viewModel.state.get())
        assertTrue(view.field === activity.field)
        // The opening board has 11 pawns for each player and 3 empty squares.
        assertEquals(mapOf(0 to 3, 1 to 11, 2 to 11), owners().groupingBy { it }.eachCount())
        val canvas = Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888))
        view.draw(canvas)
        // There are 25 circles, one per square: 4 squares on each of the four even rows and 3 on
        // each of the three odd rows, giving 16 + 9.
        assertEquals(25, Shadow.extract<ShadowLegacyCanvas>(canvas).circlePaintHistoryCount)
    }

    @Test
    fun humanSelectsAndBeatsInAChainAndTheComputerAnswers() {
        // Player 2's r on (4,0) can jump b on (3,0) to (2,1), and then b on (1,1) to (0,2).
        activity.field.fromString("active_player=2\nb 0 0 0\n 0 b 0 \n0 0 0 0\n b 0 0 \nr 0 0 0\n 0 0 0 \n0 0 0 0\n")
        // The first press, here on an empty square, takes the match from ready to running and
        // clears the status text.
        press(Position(6, 3))
        assertEquals(GameState.STATE_RUNNING, activity.viewModel.state.get())
        assertEquals("", text(R.id.statusText))
        press(Position(4, 0))
        assertEquals(Position(4, 0), activity.field.selectedPawn)
        // The marks are the selected pawn, its end square, both beaten squares and the step square
        // (2,1) between the jumps.
        assertEquals(setOf(Position(4, 0), Position(0, 2), Position(3, 0), Position(1, 1), Position(2, 1)), activity.field.markedFields.toSet())
        val before = activity.field.toString()
        // an empty field that is no target, and a pawn of the computer, make no move
        press(Position(5, 1))
        press(Position(0, 0))
        assertEquals(before, activity.field.toString())
        press(Position(0, 2))
        // Cleared after the human's move so that the later check sees only invalidation caused by
        // the computer's answer.
        shadowOf(view).clearWasInvalidated()
        // The chain ends on row 0, so two taken b slices lie under a new officer.
        assertEquals("bbR", activity.field.getPawn(Position(0, 2)).toString())
        // the computer thinks off the main thread, which has returned already
        assertEquals(GameState.STATE_COMPUTER_THINKING, activity.viewModel.state.get())
        waitForComputer()
        assertEquals(GameState.STATE_RUNNING, activity.viewModel.state.get())
        assertEquals(2, activity.field.activePlayer)
        // Player 1's remaining pawn has moved from (0,0) to (1,0), and both squares are marked.
        assertEquals(1, activity.field.getPawn(Position(1, 0)).pawnOwner())
        assertTrue(activity.field.markedFields.containsAll(listOf(Position(0, 0), Position(1, 0))))
        assertTrue(shadowOf(view).wasInvalidated())
    }

    @Test
    fun hintsForACompulsoryBeatAndABackwardMove() {
        // A beat from (4,1) over (3,1) exists, so the r on (6,3) may not step.
        activity.field.fromString("active_player=2\n0 0 0 b\n 0 0 0 \n0 0 0 0\n 0 b 0 \n0 r 0 0\n 0 0 0 \n0 0 0 r \n")
        // This press only starts the match.
        press(Position(0, 0))
        press(Position(6, 3))
        assertEquals(activity.getString(R.string.hint_forced_to_beat), ShadowToast.getTextOfLatestToast())
        press(Position(4, 1))
        press(Position(5, 1))
        assertEquals(activity.getString(R.string.hint_can_not_move_backwards), ShadowToast.getTextOfLatestToast())
        // Starting the match and selecting (4,1) showed no toasts.
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun computerWithoutMovesMeansAWinAndARatingDialog() {
        // Player 1's only pawn is on (3,1), within reach of the r on (4,1).
        activity.field.fromString("active_player=2\n0 0 0 0\n 0 0 0 \n0 0 0 0\n 0 b 0 \n0 r 0 0\n 0 0 0 \n0 0 0 0\n")
        press(Position(4, 1))
        // The first press started the match, and this one selects the pawn.
        press(Position(4, 1))
        // The beat takes the computer's last pawn, so it has no move left.
        press(Position(2, 2))
        assertEquals(GameState.STATE_WIN, activity.viewModel.state.get())
        // The difficulty string is appended on a new line; Medium is the setting when none has
        // been stored.
        assertEquals(activity.getString(R.string.mode_win) + "\n(Medium)", text(R.id.statusText))
        assertTrue(ShadowDialog.getLatestDialog() is RatingDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun humanWithoutMovesAfterTheComputersMoveLoses() {
        // The computer, active here, can beat the human's only pawn on (1,0) from (0,0).
        activity.field.fromString("active_player=1\nb 0 0 0\n r 0 0 \n0 0 0 0\n 0 0 0 \n0 0 0 0\n 0 0 0 \n0 0 0 0\n")
        // An empty square is pressed just to start the match; the computer moves without any
        // selection.
        press(Position(3, 1))
        waitForComputer()
        assertEquals(GameState.STATE_LOSE, activity.viewModel.state.get())
        assertEquals(activity.getString(R.string.mode_lose_singleplayer), text(R.id.statusText))
    }

    @Test
    fun helpInTheOptionsMenuOpensTheInfoScreen() {
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        assertEquals("Help", menu.findItem(R.id.help).title)
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.help)))
        // The activity handles Help by starting InfoScreen, which Robolectric records instead of
        // launching.
        assertEquals(InfoScreen::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
