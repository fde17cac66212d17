/*
 * Checks LaskaField's move rules on boards loaded from its text form. Player 1's pawns print as b
 * and player 2's as r, and a capital letter marks an officer. A stack prints bottom to top, so
 * "rb" has a b on top. Most tests play a move with movePawn, inspect squares by their text or
 * owner, and then check that takeBackMove returns the exact starting text. Both player constants
 * are set before each test, because the static values persist across test classes.
 */
package com.android.laska.logic

import com.android.laska.datastructure.Move
import com.android.laska.datastructure.Pawn
import com.android.laska.datastructure.Position
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class LaskaFieldTest {
    /**
     * Player 2's r on (4,1) can jump the stack on (3,1), whose top slice is a b, and land on the
     * empty (2,2). The r on (6,3) only has plain steps.
     */
    private val beatBoard = """active_player=2
0 0 0 b
 0 0 0 
0 0 0 0
 0 rb 0 
0 r 0 0
 0 0 0 
0 0 0 r 
"""

    @Before
    fun players() {
        LaskaField.HUMAN_PLAYER = 2
        LaskaField.OTHER_PLAYER = 1
    }

    @Test
    fun plainMoveSwitchesPlayerAndTakeBackRestoresTheBoard() {
        val field = LaskaField()
        val start = field.toString()
        val move = Move(Position(4, 0), Position(3, 0))
        assertEquals(listOf(move), field.getPossibleMoves(Position(4, 0)))
        field.movePawn(move)
        assertEquals(2, field.getPawn(Position(3, 0)).pawnOwner())
        assertEquals(0, field.getPawn(Position(4, 0)).pawnOwner())
        // The turn passes from player 2 to player 1.
        assertEquals(1, field.activePlayer)
        field.takeBackMove(move)
        // The comparison covers the active player as well as every square.
        assertEquals(start, field.toString())
    }

    @Test
    fun beatIsCompulsoryAndPutsTheTopSliceUnderTheStack() {
        val field = LaskaField().apply { fromString(beatBoard) }
        val start = field.toString()
        // The beat is the only move offered, although the pawn on (6,3) also has free squares
        // ahead.
        val beat = field.possibleMovesOfActivePlayer().single()
        assertEquals(Position(2, 2), beat.to)
        assertEquals(listOf(Position(3, 1)), beat.beaten)
        assertEquals(listOf(Position(4, 1)), field.possibleMoversOfActivePlayer())
        // the plain move of the other pawn is refused while a beat exists
        assertThrows(IllegalArgumentException::class.java) { field.movePawn(Move(Position(6, 3), Position(5, 2))) }
        field.movePawn(beat)
        // Only the top b of "rb" is taken; it goes under the moving r, giving "br", and the r
        // below stays behind on (3,1).
        assertEquals("br", field.getPawn(Position(2, 2)).toString())
        assertEquals("r", field.getPawn(Position(3, 1)).toString())
        field.takeBackMove(beat)
        assertEquals(start, field.toString())
    }

    @Test
    fun illegalMovesAreRefused() {
        val field = LaskaField()
        // backwards for a plain pawn, onto an occupied field, and from an empty field
        assertThrows(IllegalArgumentException::class.java) { field.movePawn(Move(Position(4, 0), Position(5, 0))) }
        assertThrows(IllegalArgumentException::class.java) { field.movePawn(Move(Position(5, 0), Position(4, 0))) }
        assertThrows(IllegalArgumentException::class.java) { field.movePawn(Move(Position(3, 0), Position(2, 0))) }
        // Player 0 is the owner an empty square reports, so it names no player.
        assertThrows(IllegalArgumentException::class.java) { field.canBeat(0) }
    }

    @Test
    fun promotionOnTheLastRowLetsTheOfficerMoveBackAndIsTakenBack() {
        // Player 2's r on (1,1) steps to row 0, the row where its pawns are promoted.
        val field = LaskaField().apply { fromString("active_player=2\n0 0 0 b\n 0 r 0 \n0 0 0 0\n 0 0 0 \n0 0 0 0\n 0 0 0 \n0 0 0 0\n") }
        val move = field.getMove(Position(1, 1), Position(0, 1))!!
        field.movePawn(move)
        assertTrue(move.isPromotedToOfficer)
        assertEquals("R", field.getPawn(Position(0, 1)).toString())
        // After promotion, both squares of row 1 next to (0,1) are targets. This includes (1,1),
        // which the move just left empty.
        assertEquals(setOf(Position(1, 0), Position(1, 1)), field.getPossibleMoves(Position(0, 1)).map { it.to }.toSet())
        field.takeBackMove(move)
        // Taking the move back also removes the promotion.
        assertEquals("r", field.getPawn(Position(1, 1)).toString())
    }

    @Test
    fun valueAndLosing() {
        val debug = DebugLaskaField()
        debug.fromString(debug.blueHasValue32)
        assertEquals(32, debug.getValue(1))
        debug.fromString(debug.blueHasWon)
        assertTrue(debug.activePlayerHasLost())
        // The opening board leaves the active player with moves.
        assertFalse(LaskaField().activePlayerHasLost())
    }

    @Test
    fun fieldAndMoveTextFormsRoundTrip() {
        val field = LaskaField().apply { fromString(beatBoard) }
        // The beat is stored as the last move without being played, so the board stays as loaded.
        field.lastMove = field.possibleMovesOfActivePlayer().single()
        field.activePlayer = 1
        val text = field.toString()
        // Squares print as [row,col], and an empty steps list prints as "<>".
        assertTrue(text.startsWith("active_player=1\nlast_move=from-to: <[4,1],[2,2]> beaten: <[3,1]> steps: <> \n"))
        val copy = LaskaField().apply { fromString(text) }
        assertEquals(text, copy.toString())
        assertEquals(1, copy.activePlayer)
        assertEquals(field.lastMove, copy.lastMove)
        assertEquals("bbR", Pawn("bbR").toString())
        // A triple beat from (0,0) jumps (1,0), (3,1) and (5,2), landing between jumps on (2,1)
        // and (4,2), which are the steps. The end square (6,3) is in from-to, not in steps.
        val chain = Move.fromString("from-to: <[0,0],[6,3]> beaten: <[1,0],[3,1],[5,2]> steps: <[2,1],[4,2]> ")
        assertEquals(listOf(Position(2, 1), Position(4, 2)), chain.steps)
        assertEquals(listOf(Position(1, 0), Position(3, 1), Position(5, 2)), chain.beaten)
        assertEquals("from-to: <[0,0],[6,3]> beaten: <[1,0],[3,1],[5,2]> steps: <[2,1],[4,2]> ", chain.toString())
    }

    @Test
    fun debugFieldPlaysABeatChainWithPromotionThroughItsChecks() {
        val debug = DebugLaskaField()
        debug.fromString(debug.triplebeat)
        // Set after loading so that player 1 makes the chain.
        debug.activePlayer = 1
        val start = debug.toString()
        val chain = debug.possibleMovesOfActivePlayer().single()
        assertEquals(Position(6, 3), chain.to)
        assertEquals(listOf(Position(2, 1), Position(4, 2)), chain.steps)
        assertEquals(listOf(Position(1, 0), Position(3, 1), Position(5, 2)), chain.beaten)
        debug.movePawn(chain)
        // All three taken r slices lie under the mover, which becomes an officer B on row 6.
        assertEquals("rrrB", debug.getPawn(Position(6, 3)).toString())
        debug.takeBackMove(chain)
        assertEquals(start, debug.toString())
    }

    @Test
    fun debugFieldLoadsItsBoardsAndRefusesActivePlayerZero() {
        val debug = DebugLaskaField()
        debug.fromString(debug.officersAppear)
        assertEquals(2, debug.activePlayer)
        assertEquals(Move.fromString("from-to: <[5,1],[3,0]> beaten: <[4,1]> steps: <> "), debug.lastMove)
        assertEquals("br", debug.getPawn(Position(3, 0)).toString())
        debug.fromString(debug.stanleyCohen)
        assertEquals("rrB", debug.getPawn(Position(5, 0)).toString())
        // No player moves as 0, so asking for its movers is refused.
        debug.activePlayer = 0
        assertThrows(IllegalArgumentException::class.java) { debug.possibleMoversOfActivePlayer() }
    }
}
