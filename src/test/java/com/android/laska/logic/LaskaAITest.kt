package com.android.laska.logic

import com.android.laska.datastructure.Difficulty
import com.android.laska.datastructure.Position
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class LaskaAITest {
    @Before
    fun players() {
        // as LaskaActivity sets them: the human is player 2, the computer player 1
        LaskaField.HUMAN_PLAYER = 2
        LaskaField.OTHER_PLAYER = 1
    }

    @Test
    fun bothComputerPlayersReturnALegalMoveOfTheActivePlayer() {
        for (difficulty in listOf(Difficulty.EASY, Difficulty.HARD)) {
            for (ai in listOf(LaskaAI(LaskaField()), AlphaBetaLaskaAI(LaskaField()))) {
                ai.field.activePlayer = 1
                ai.difficulty = difficulty
                val move = ai.bestMove()!!
                assertTrue(move in ai.field.possibleMovesOfActivePlayer())
                assertEquals(1, ai.field.getPawn(move.from).pawnOwner())
            }
        }
    }

    @Test
    fun computerAvoidsTheMoveThatLosesItsPawnAndRefusesToMoveForTheHuman() {
        // the pawn on (2,1) is beaten from (4,0) if it moves to (3,0), and is safe on (3,1)
        val board = "active_player=1\n0 0 0 0\n 0 0 0 \n0 b 0 0\n 0 0 0 \nr 0 0 0\n 0 0 0 \n0 0 0 0\n"
        for (ai in listOf(LaskaAI(LaskaField()), AlphaBetaLaskaAI(LaskaField()))) {
            ai.field.fromString(board)
            ai.difficulty = Difficulty.MEDIUM
            assertEquals(Position(3, 1), ai.bestMove()!!.to)
            ai.field.activePlayer = 2
            assertThrows(IllegalArgumentException::class.java) { ai.bestMove() }
        }
        assertEquals("(Medium)", LaskaAI(LaskaField()).difficultyString)
    }

    @Test
    fun alphaBetaNeverSwapsItsBestMoveForOneCutOffAtTheSameScore() {
        // (0,2) to (1,2) scores 0; the search of (0,2) to (1,1) stops at 0, but that move scores -2
        val ai = AlphaBetaLaskaAI(LaskaField())
        ai.field.fromString("active_player=1\n0 0 b 0 \n 0 0 0 \n0 0 0 0 \n 0 0 0 \n0 0 0 0 \n 0 0 r \n0 0 0 0 \n")
        repeat(20) { assertEquals(Position(1, 2), ai.bestMove()!!.to) }
        // the same for the human to move, whose score the search minimises
        ai.field.fromString("active_player=2\n0 0 0 0 \n 0 0 b \n0 0 0 0 \n 0 0 0 \n0 0 0 0 \n 0 0 0 \n0 0 r 0 \n")
        repeat(20) { assertEquals(Position(5, 2), ai.bestMove(2)!!.to) }
    }
}
