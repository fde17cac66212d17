package com.android.laska.datastructure

import java.util.StringTokenizer
import kotlin.math.abs
import kotlin.math.min

/**
 * Move of a pawn on the board from `from` to `to`.
 * `beaten` holds the positions of captured pawns, `steps` the intermediate
 * positions of a chained move.
 *
 * String form: "from-to: <[r,c],[r,c]> beaten: <...> steps: <...> "
 */
class Move(var from: Position, var to: Position) : Cloneable {

    var beaten: MutableList<Position> = arrayListOf()

    var steps: MutableList<Position> = arrayListOf()

    var isPromotedToOfficer: Boolean = false

    /**
     * A row distance of exactly 2 is a jump, so the middle field is recorded as beaten. Example:
     * (3,0) to (5,1) gives row 4, which is even, so column 0+1 and beaten (4,1).
     */
    init {
        // Beat pown if diff is two (2)
        if (abs(from.row - to.row) == 2) {
            // Avg
            val row = (from.row + to.row) / 2
            // prefered one of columns
            val c1 = min(from.col, to.col)
            // column of the middle field depends on the row parity
            val c = if (row % 2 == 0) c1 + 1 else c1
            // now we have correct position
            val pos = Position(row, c)
            // add to desired collection
            beaten.add(pos)
        }
    }

    /**
     * Chains a following jump: second.from becomes an intermediate step, its captures are
     * appended, and its end becomes this move's end.
     */
    fun add(second: Move) {
        // copy positions of hitted pawns and steps
        beaten.addAll(second.beaten)
        steps.add(second.from)
        steps.addAll(second.steps)
        // change to
        to = second.to
    }

    override fun equals(other: Any?): Boolean {
        // Only from, to and steps are compared; beaten and isPromotedToOfficer are not.
        return other != null && other is Move && other.from == this.from && other.to == this.to && other.steps == this.steps
    }

    override fun hashCode(): Int {
        return this.toString().hashCode()
    }

    // allow serialization into string
    override fun toString(): String {
        // fromString reads exactly this layout: three angle-bracket groups in this order.
        // Promotion is not written.
        return "from-to: <" + posString(from) + "," + posString(to) +
                "> beaten: <" + posString(beaten) +
                "> steps: <" + posString(steps) + "> "
    }

    private fun posString(pos: Position): String {
        return "[" + pos.row + "," + pos.col + "]"
    }

    /**
     * An empty list gives "", which fromPosString maps back to an empty list.
     */
    private fun posString(list: List<Position>): String {
        var r = ""
        for (e in list) {
            r += posString(e) + ","
        }
        // remove last comma
        if (r.endsWith(",")) r = r.substring(0, r.length - 1)
        return r
    }

    fun setPromoteToOfficer(promoteToOfficer: Boolean) {
        isPromotedToOfficer = promoteToOfficer
    }

    public override fun clone(): Move {
        // super.clone copies fields shallowly, so from and to stay shared; the lists are rebuilt
        // so the clone's beaten and steps can change independently.
        val clone = super.clone() as Move
        clone.beaten = beaten.map { e: Position -> e.copy() }.toMutableList()
        clone.steps = steps.map { e: Position -> e.copy() }.toMutableList()
        return clone
    }

    companion object {
        // parses the form produced by toString()
        fun fromString(s: String): Move {
            // The leading space makes sure the first token is the label before "<", even when s
            // starts with "<".
            val moveString = " $s"
            val tokenizer = StringTokenizer(moveString)
            tokenizer.nextToken("<") // not needed
            val fromToToken = tokenizer.nextToken(">")
            // The token runs from "<" up to ">" and still includes the "<", so the first character
            // is dropped.
            val fromToGroup = fromToToken.substring(1)
            tokenizer.nextToken("<") // not needed
            val beatenToken = tokenizer.nextToken(">")
            val beatenGroup = beatenToken.substring(1)
            tokenizer.nextToken("<") // not needed
            val stepsToken = tokenizer.nextToken(">")
            val stepsGroup = stepsToken.substring(1)
            // The from-to group must hold four integers; an empty group fails here.
            val fromto = fromPosString(fromToGroup)!!
            val from = Position(fromto[0], fromto[1])
            val to = Position(fromto[2], fromto[3])
            val m = Move(from, to)
            m.beaten = positionListFromInts(fromPosString(beatenGroup))
            m.steps = positionListFromInts(fromPosString(stepsGroup))
            return m
        }

        /**
         * "[1,2],[3,4]" gives [1,2,3,4] and "" gives null. A non-numeric value throws
         * NumberFormatException.
         */
        private fun fromPosString(pos: String): List<Int>? {
            if (pos == "") return null
            return pos.replace("[", "").replace("]", "").split(",")
                .map { it.toInt() }
        }

        /**
         * Pairs consecutive values into (row, col) and expects an even count; null gives an empty
         * list.
         */
        private fun positionListFromInts(a: List<Int>?): MutableList<Position> {
            val list: MutableList<Position> = ArrayList()
            if (a != null) {
                var i = 0
                while (i < a.size) {
                    list.add(Position(a[i], a[i + 1]))
                    i += 2
                }
            }
            return list
        }
    }
}
