/*
 * Holds one layer of a pawn stack: an owner player number and an officer flag. It converts to and
 * from single characters and compares by value.
 */
package com.android.laska.datastructure

class PawnSlice(var owner: Int, var isOfficer: Boolean = false) : Cloneable {

    /**
     * '1' or 'b' gives player 1 and '2' or 'r' gives player 2; 'B' and 'R' give the same owners as
     * officers; any other character leaves owner 0, not an officer.
     */
    constructor(type: Char) : this(0) {
        if (listOf('1', 'b').contains(type)) {
            owner = 1
        } else if (listOf('2', 'r').contains(type)) {
            owner = 2
        } else if (type == 'B') {
            owner = 1
            isOfficer = true
        } else if (type == 'R') {
            owner = 2
            isOfficer = true
        }
    }

    public override fun clone(): PawnSlice {
        return PawnSlice(owner, isOfficer)
    }

    /**
     * Any owner other than 1 or 2 prints "0", which reads back as owner 0.
     */
    override fun toString(): String {
        return if (owner == 1) {
            if (isOfficer) "B" else "b"
        } else if (owner == 2) {
            if (isOfficer) "R" else "r"
        } else {
            "0"
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PawnSlice
        if (owner != other.owner) return false
        if (isOfficer != other.isOfficer) return false
        return true
    }

    override fun hashCode(): Int {
        var result = owner
        result = 31 * result + isOfficer.hashCode()
        return result
    }
}
