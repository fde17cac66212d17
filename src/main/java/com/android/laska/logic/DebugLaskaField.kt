/*
 * A LaskaField used for testing that checks rules as it plays: movePawn totals each player's
 * slices over the whole board before and after the move and throws if either total changed, and
 * possibleMoversOfActivePlayer checks that each listed square holds a stack of the active player.
 * The string fields are board positions in the text form fromString reads.
 */
package com.android.laska.logic

import com.android.laska.datastructure.Move
import com.android.laska.datastructure.Position

open class DebugLaskaField : LaskaField() {

    val firstMove = "1 1 1 1 1 1 1 1 1 1 1 0 2 0 2 2 0 2 2 2 2 2 2 2 2 "
    val empty = "0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 "
    val f1 = "1 0 0 0 0 0 1 2 0 0 0 0 0 0 0 0 0 1 0 0 0 0 0 2 0 "
    val f2 = "0 0 0 1 0 0 1 0 0 0 0 0 2 0 1 0 0 1 1 0 0 0 0 0 0 "
    val circlebeat = "1 R 0 1 1 1 0 0 0 0 0 1 1 0 1 0 1 0 0 0 0 1 0 0 0 "
    val triplebeat = "1 0 0 1 2 0 0 0 0 0 0 0 2 0 0 0 0 0 0 0 2 2 0 0 0 "
    val sixBeats = "0 B 0 0 2 1 2 0 0 0 0 2 0 2 0 0 0 0 0 2 2 2 0 0 0 "
    val stanleyCohen = "0 b bR 0 0 0 bb b 0 rb b 0 0 br r br r br rrB 0 r 0 0 0 r "

    val nearlyWon = "b 0 0 0 0 0 0 0 r 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 "
    val redHasValue27 = "0 0 0 0 0 0 0 bbbrR 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 "

    val blueHasValue32 = """0 bR 0 0
 0 0 b 
0 0 0 0
 0 0 0 
0 0 0 b
 0 0 0 
0 0 r 0
"""
    /**
     * Strings with header lines also set the active player and last move; fromString drops
     * newlines and collapses double spaces, so the indented row layout reads like a flat token
     * list.
     */
    val blueHasWon = """active_player=2
last_move=from-to: <[0,0],[2,1]> beaten: <[1,0]> steps: <>
0 0 0 0
 0 0 0 
0 rb 0 0
 0 0 0 
0 0 0 0
 0 0 0 
0 0 0 0
"""

    val test = "0 0 0 0 0 bR BR b 0 0 0 bbbbR bbR rrr rB r 0 rrB 0 0 0 0 0 0 0 "

    val fromStringTestField = """active_player=1
         last_move=from-to: <[4,2],[3,1]> beaten: <> steps: <>
         1 1 1 1 1 1 1 1 1 1 1 0 0 0 2 2 2 2 2 2 2 2 2 2 2"""
    val dumbComputerMove = """active_player=1
last_move=from-to: <[4,3],[2,2]> beaten: <[3,2]> steps: <>
0 b 0 b
 0 0 b 
r b br b
 br b rb 
r 0 rrb 0
 0 0 0 
rrB r 0 r
"""
    val officersAppear = """active_player=2
last_move=from-to: <[5,1],[3,0]> beaten: <[4,1]> steps: <> 
b b 0 b 
 b b b 
b rb 0 b 
 br 0 0 
r r 0 r 
 r 0 rb 
r r r r
"""

    @Synchronized
    override fun movePawn(m: Move) {

        val humanPawnSlices = getPlayerPawnSlices(HUMAN_PLAYER)
        val otherPawnSlices = getPlayerPawnSlices(OTHER_PLAYER)

        // A plain move swaps stacks and a beat moves captured slices under the capturer, so
        // neither should change any player's slice total.
        super.movePawn(m)


        if (humanPawnSlices != getPlayerPawnSlices(HUMAN_PLAYER))
            throw IllegalArgumentException("""$this$m""".trimIndent())

        if (otherPawnSlices != getPlayerPawnSlices(OTHER_PLAYER))
            throw IllegalArgumentException("""$this$m""".trimIndent())
    }

    private fun getPlayerPawnSlices(player: Int) = field.sumBy { it.sumBy { it.sliceCountOf(player) } }

    @Synchronized
    override fun possibleMoversOfActivePlayer(): List<Position> {
        require(activePlayer != 0) {
            "activePlayer is $activePlayer, but should be 1 or 2"
        }

        val moves = super.possibleMoversOfActivePlayer()
        moves.forEach {
            require(getPawn(it).pawnOwner() == activePlayer)
            require(it.isInField())
        }
        return moves

    }

}
