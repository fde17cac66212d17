/*
 * Picks a move for the active player by alpha-beta search: bestMove plays each legal move on a
 * copy from getNextField and scores it with min or max, which call each other one ply deeper until
 * depth 0 or a side without moves. Scores come from evaluate, so positive values favour
 * OTHER_PLAYER, and the side that hands the turn to HUMAN_PLAYER maximises. Every ply works on its
 * own clone, so field itself is never changed, and ties at the root are settled by a coin flip.
 */
package com.android.laska.logic

import com.android.laska.datastructure.Move
import com.android.laska.logic.LaskaField.Companion.HUMAN_PLAYER
import com.android.laska.logic.LaskaField.Companion.OTHER_PLAYER
import java.util.Random

class AlphaBetaLaskaAI(field: LaskaField) : LaskaAI(field) {

    override fun bestMove(recursionDepth: Int): Move? {

        require(recursionDepth >= 1)

        val moveCandidate = field.possibleMovesOfActivePlayer()

        //If the active player has only one option, there is no point in doing anything else than taking it.
        if (moveCandidate.size == 1) return moveCandidate.first()

        // alpha holds the best score so far for a maximising root and beta for a minimising one;
        // in any one call only one of them moves.
        var bestMove: Move? = moveCandidate.first()
        var (alpha, beta) = Pair(-SOME_HIGH_NUMBER, SOME_HIGH_NUMBER)


        for (move in moveCandidate) {
            val newField = getNextField(field, move)
            if (newField.activePlayer == HUMAN_PLAYER) {
                // min gets the full recursionDepth, so the search looks that many plies beyond
                // this move. It gets alpha - 1, so a reply cut off at alpha comes back below alpha
                // and is not taken for a tie.
                val moveMinCost = min(newField, recursionDepth, alpha - 1, beta)
                if (bestMove == null || moveMinCost > alpha || (moveMinCost == alpha && Random().nextInt(2) == 1)) {
                    alpha = moveMinCost
                    bestMove = move
                }
            } else {
                val moveMaxCost = max(newField, recursionDepth, alpha, beta + 1)
                if (bestMove == null || moveMaxCost < beta || (moveMaxCost == beta && Random().nextInt(2) == 1)) {
                    beta = moveMaxCost
                    bestMove = move
                }
                
            }
        }
        return bestMove
    }


    /**
     * Copies the board, makes the move there with its owner as active player and checks that
     * movePawn handed the turn over.
     */
    private fun getNextField(currentField: LaskaField, move: Move): LaskaField {
        val playerTakingNext = currentField.getPawn(move.from).pawnOwner()
        require(currentField.activePlayer == playerTakingNext)
        val newField = LaskaField(currentField.createFieldClone(), playerTakingNext)
        newField.movePawn(move)
        require(newField.activePlayer != playerTakingNext)
        require(newField != currentField)
        return newField
    }

    /**
     * Example: OTHER_PLAYER worth 46 and HUMAN_PLAYER worth 30 gives 16.
     */
    private fun evaluate(currentField: LaskaField) =
            currentField.getValue(OTHER_PLAYER) - currentField.getValue(HUMAN_PLAYER)

    companion object {
        const val SOME_HIGH_NUMBER = 999_999
    }

    private fun max(currentField: LaskaField,
                    depth: Int,
                    alpha: Int,
                    beta: Int): Int {

        val moveCandidate = currentField.possibleMovesOfActivePlayer()

        // The side to move has lost; this is tested before depth so a finished game scores as a
        // loss even at the horizon.
        if (moveCandidate.isEmpty()) {
            return -1000
        }
        if (depth == 0) {
            return evaluate(currentField)
        }


        // Starting one below alpha lets a node where nothing beats alpha return alpha - 1, below
        // the window, rather than alpha itself.
        var (newAlpha, newBeta) = Pair(alpha - 1, beta)

        for (move in moveCandidate) {
            val newField = getNextField(currentField, move)


            val cost = min(newField, depth - 1, newAlpha, newBeta)
            if (cost > newAlpha) {
                newAlpha = cost
                // The minimising caller already holds a reply no higher than beta, so the
                // remaining moves here cannot change its choice.
                if (newAlpha >= newBeta)
                    break
            }
        }
        return newAlpha
    }

    private fun min(currentField: LaskaField,
                    depth: Int,
                    alpha: Int,
                    beta: Int): Int {

        val moveCandidate = currentField.possibleMovesOfActivePlayer()

        if (moveCandidate.isEmpty()) {
            return 1000
        }
        if (depth == 0) {
            return evaluate(currentField)
        }
        // Mirror of max: starts one above beta and cuts off once the bound falls to alpha or
        // below.
        var (newAlpha, newBeta) = Pair(alpha, beta + 1)


        for (move in moveCandidate) {
            val newField = getNextField(currentField, move)

            val cost = max(newField, depth - 1, newAlpha, newBeta)
            if (cost < newBeta) {
                newBeta = cost
                if (newBeta <= newAlpha)
                    break
            }
        }
        return newBeta
    }


}
