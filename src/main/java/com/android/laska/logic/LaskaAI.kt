package com.android.laska.logic

import com.android.laska.datastructure.Difficulty
import com.android.laska.datastructure.Move
import com.android.laska.logic.LaskaField.Companion.OTHER_PLAYER
import java.util.Random

open class LaskaAI(var field: LaskaField) {
    var difficulty: Difficulty = Difficulty.MEDIUM

    /*
     * Returns the best move of the second player, or null if it has none.
     * The AI is only used for the second player.
     */

    fun bestMove(): Move? {
        require(OTHER_PLAYER == field.activePlayer)
        // difficulty.steps sets the search depth. The result must start on one of the active
        // player's pawns.
        return bestMove(difficulty.steps)
                ?.also {
                    require(field.getPawn(it.from).pawnOwner() == field.activePlayer) {
                        "Bestmove is $it but should be from player ${field.activePlayer}$field"
                    }
                }
    }

    open fun bestMove(recursionDepth: Int): Move? {
        require(recursionDepth >= 1)

        val moveCandidate = field.possibleMovesOfActivePlayer()

        if (moveCandidate.isEmpty()) return null

        //If the active player has only one option, there is no point in doing anything else than taking it.
        if (moveCandidate.size == 1) return moveCandidate.first()


        var bestMove: Move? = moveCandidate.first()
        // Int.MIN_VALUE guarantees the first candidate's value replaces it.
        var bestValue = Int.MIN_VALUE
        for (move in moveCandidate) {
            val value = getValueOfMove(move, recursionDepth)

            if (value > bestValue || (value == bestValue) && Random().nextInt(2) == 1) {
                bestValue = value
                bestMove = move
            }

        }
        return bestMove
    }

    /**
     * Scores the move for the player making it. Deeper levels take the reply chosen by the next
     * player and negate its value, since what is good for them is bad for the mover.
     */
    @Synchronized
    protected fun getValueOfMove(move: Move, recursionDepth: Int): Int {
        val pawnOwner = field.getPawn(move.from).pawnOwner()
        val newField = LaskaField(field.createFieldClone(), field.activePlayer)


        newField.movePawn(move)
        val aiNextContendant = LaskaAI(newField)


        return if (recursionDepth > 1) {
            val valueOfBestMoveOfNextPlayer = aiNextContendant.bestMove(recursionDepth - 1)?.run {
                -aiNextContendant.getValueOfMove(this, recursionDepth - 1)
            }
            valueOfBestMoveOfNextPlayer ?: 1000 // the next player has no moves thus has lost
        } else {
            // pawnOwner % 2 + 1 maps 1 to 2 and 2 to 1. With values 10 and 7 the move scores 3.
            newField.getValue(pawnOwner) - newField.getValue(pawnOwner % 2 + 1)
        }
    }

    val difficultyString
        get() = when (difficulty) {
            Difficulty.EASY -> "(Easy)"
            Difficulty.MEDIUM -> "(Medium)"
            Difficulty.HARD -> "(Hard)"
            Difficulty.UNBEATABLE -> "(Unbeatable)"
            else -> ""
        }

}
