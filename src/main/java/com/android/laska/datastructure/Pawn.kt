/*
 * Models a stack of slices where the list's last element is the top, and the top slice decides the
 * owner and officer status of the whole pawn. A pawn is built from a string of slice characters,
 * grown on top or below, trimmed at either end, and deep-copied by clone. Player 0 means no
 * player: adding it on top clears the stack, and adding it below is ignored.
 */
package com.android.laska.datastructure

class Pawn() : Cloneable {
    var pawnSlices: MutableList<PawnSlice> = ArrayList()

    /**
     * Each character becomes one slice in order, so the last character is the top; for example
     * "bbR" puts a player-2 officer over two player-1 slices.
     */
    constructor(elements: String) : this() {
        for (ch in elements) {
            addPawnSlice(PawnSlice(ch))
        }
    }

    private constructor(pawnslices: MutableList<PawnSlice>) : this() {
        this.pawnSlices = pawnslices
    }

    private fun addPawnSlice(slice: PawnSlice) {
        pawnSlices.add(slice)
    }

    fun addPawnSlice(player: Int, isOfficer: Boolean) {
        if (player != 0) {
            pawnSlices.add(PawnSlice(player, isOfficer))
        } else {
            pawnSlices.clear()
        }
    }

    fun addPawnSliceBelow(player: Int, isOfficer: Boolean) {
        if (player != 0) {
            pawnSlices.add(0, PawnSlice(player, isOfficer))
        }
    }

    /**
     * On an empty stack this calls removeAt(-1), which throws IndexOutOfBoundsException.
     */
    fun removeTopElement() {
        pawnSlices.removeAt(pawnSlices.size - 1)
    }

    fun removeBottomElement() {
        pawnSlices.removeAt(0)
    }

    fun isOfficer(): Boolean {
        return topElement().isOfficer
    }

    fun pawnOwner(): Int {
        return topElement().owner
    }

    private fun isEmpty(): Boolean {
        return pawnSlices.isEmpty()
    }

    /**
     * When empty, returns a new owner-0, non-officer slice that is not stored, so pawnOwner()
     * gives 0 and isOfficer() gives false.
     */
    fun topElement(): PawnSlice {
        val idx = pawnSlices.size - 1
        if (idx >= 0 && idx <= pawnSlices.lastIndex) {
            return pawnSlices[idx]
        } else {
            return PawnSlice(0, false)
        }
    }

    fun bottomElement(): PawnSlice {
        return pawnSlices[0]
    }

    /**
     * promote pawn to officer
     */
    fun promoteToOfficer() {
        topElement().isOfficer = true
    }

    fun degradeFromOfficer() {
        topElement().isOfficer = false
    }

    @Synchronized
    public override fun clone(): Pawn {
        // Copies every slice, so changing the clone's owners or officer flags leaves this pawn
        // unchanged.
        return Pawn(pawnSlices.map { it.clone() }.toMutableList())
    }

    /**
     * @return how many slices belong to player
     */
    fun sliceCountOf(player: Int): Int {
        var count = 0
        for (element in pawnSlices) {
            if (element.owner == player) {
                count++
            }
        }
        return count
    }

    @Synchronized
    override fun toString(): String {
        // Writes one character per slice from bottom to top, or "0" for an empty stack.
        return if (isEmpty()) "0" else pawnSlices.joinToString(separator = "") { it.toString() }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as Pawn
        if (pawnSlices != other.pawnSlices) return false
        if (isOfficer() != other.isOfficer()) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the same two values that equals compares, so equal pawns hash alike.
        var result = pawnSlices.hashCode()
        result = 31 * result + isOfficer().hashCode()
        return result
    }

}
