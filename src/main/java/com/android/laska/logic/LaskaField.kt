/*
 * Holds a Laska board of 7 staggered rows, each square a Pawn stack, and applies the game rules to
 * it. possibleMovesOfActivePlayer asks canBeat whether any capture exists and then lists only
 * beats from getPossibleBeats, or else plain steps from getPossibleMoves, so capture is
 * compulsory. movePawn checks a move against the moves and beats of its start square, changes the
 * stacks, records promotion on the Move and switches the active player; takeBackMove undoes this
 * with the same Move. getValue scores a side for the AIs, and fromString and toString convert the
 * board to and from text.
 */
package com.android.laska.logic

import com.android.laska.datastructure.Move
import com.android.laska.datastructure.Pawn
import com.android.laska.datastructure.Position
import java.util.Vector

const val NUM_ROWS = 7
const val NUM_COLS = 4

open class LaskaField {

    var selectedPawn: Position? = null
    var activePlayer = 2
    var field = createEmptyArrays()
    var numberOfMoves = 0
    var lastMove: Move? = null
    val markedFields = Vector<Position>()
    /**
     * Has no header lines, so the no-argument constructor leaves activePlayer at its default of 2.
     */
    val start = "1 1 1 1 1 1 1 1 1 1 1 0 0 0 2 2 2 2 2 2 2 2 2 2 2 "

    constructor() {
        fromString(start)
    }

    /**
     * Keeps the given arrays without copying them; getPossibleBeats passes a clone so its trial
     * beats leave this board alone.
     */
    constructor(field: Array<Array<Pawn>>) {
        this.field = field
    }

    constructor(field: Array<Array<Pawn>>, activePlayer: Int) {
        this.field = field
        this.activePlayer = activePlayer
    }

    companion object {
        var HUMAN_PLAYER = 0
        var OTHER_PLAYER = 0

        fun otherPlayer(player: Int): Int = if (player == 1) 2 else 1

        private const val PARAM_ACTIVE_PLAYER = "active_player="
        private const val PARAM_LAST_MOVE = "last_move="
    }

    fun createFieldClone(): Array<Array<Pawn>> {
        val newField = createEmptyArrays()
        forEachField { row, col, pawn ->
            newField[row][col] = pawn.clone()
        }
        return newField
    }

    /**
     * Even rows hold 4 squares and odd rows 3, 25 in all; this shape sets how many tokens
     * fromString reads and how neighbours are found.
     */
    private fun createEmptyArrays() = Array<Array<Pawn>>(NUM_ROWS) {
        when (it % 2) {
            0 -> Array<Pawn>(NUM_COLS) {
                Pawn()
            }
            else -> Array<Pawn>(3) {
                Pawn()
            }
        }
    }

    fun getPawn(pos: Position): Pawn {
        return field[pos.row][pos.col]
    }

    private fun setPawn(position: Position, pawn: Pawn): Boolean {
        field[position.row][position.col] = pawn
        // A stack of player 1 reaching row 6 or of player 2 reaching row 0 is promoted once; the
        // result lets movePawn record this on the Move for takeBackMove. Empty squares have owner
        // 0 and are never promoted.
        return if ((pawn.pawnOwner() == 1 && position.row == 6 || pawn.pawnOwner() == 2 && position.row == 0) && !pawn.isOfficer()) {
            pawn.promoteToOfficer()
            true
        } else
            false
    }

    open fun possibleMoversOfActivePlayer(): List<Position> {
        return possibleMoversOfActivePlayer(canBeat(activePlayer))
    }

    /**
     * While a beat exists only stacks with a beat are listed, hiding plain moves.
     */
    private fun possibleMoversOfActivePlayer(canBeat: Boolean): List<Position> {
        val possibleMovers = mutableListOf<Position>()
        forEachField { row, col, pawn ->
            val pawnPosition = Position(row, col)
            if (pawn.pawnOwner() == activePlayer) {
                if (!canBeat && getPossibleMoves(pawnPosition).isNotEmpty() || getPossibleBeats(pawnPosition).isNotEmpty()) {
                    possibleMovers.add(pawnPosition)
                }
            }
        }
        return possibleMovers
    }

    fun possibleMovesOfActivePlayer(): List<Move> {
        require(activePlayer != 0)
        val possibleMoves = mutableListOf<Move>()
        val canBeat = canBeat(activePlayer)
        val moversOfActivePlayer = possibleMoversOfActivePlayer(canBeat)
        moversOfActivePlayer.forEach {
            if (canBeat) {
                possibleMoves.addAll(getPossibleBeats(it))
            } else {
                possibleMoves.addAll(getPossibleMoves(it))
            }
        }
        return possibleMoves
    }

    fun getPossibleMoves(pawn: Position): List<Move> {
        val possibleMoves = mutableListOf<Move>()
        val player = getPawn(pawn).pawnOwner()
        // forward is the row step toward the opponent, +1 for player 1 and -1 for player 2.
        // Because rows are staggered, the neighbours of (r, c) in the next row are columns c and c
        // + direction, with direction +1 on odd rows and -1 on even ones: player 1 at (3, 1)
        // reaches (4, 1) or (4, 2), at (2, 1) it reaches (3, 1) or (3, 0).
        val forward = if (player == 2) -1 else 1
        val direction = if (pawn.row % 2 != 0) 1 else -1
        Position(pawn.row + forward, pawn.col).apply {
            if (isInField()) {
                if (getPawn(this).pawnOwner() == 0) {
                    possibleMoves.add(Move(pawn, this))
                }
            }
        }
        Position(pawn.row + forward, pawn.col + direction).apply {
            if (isInField()) {
                if (getPawn(this).pawnOwner() == 0) {
                    possibleMoves.add(Move(pawn, this))
                }
            }
        }

        // The same direction still fits backwards because rows r + 1 and r - 1 share parity.
        if (getPawn(pawn).isOfficer()) {
            Position(pawn.row - forward, pawn.col).apply {
                if (isInField()) {
                    if (getPawn(this).pawnOwner() == 0) {
                        possibleMoves.add(Move(pawn, this))
                    }
                }
            }
            Position(pawn.row - forward, pawn.col + direction).apply {
                if (isInField()) {
                    if (getPawn(this).pawnOwner() == 0) {
                        possibleMoves.add(Move(pawn, this))
                    }
                }
            }
        }

        return possibleMoves
    }

    fun getPossibleBeats(pawn: Position): List<Move> = getPossibleBeats(pawn, getPawn(pawn).pawnOwner(), getPawn(pawn).isOfficer())

    /**
     * One-jump captures only: the jumped square must have the enemy as owner and the landing
     * square, two rows on, owner 0. Landing columns follow the stagger: player 1 at (2, 1) jumps
     * (3, 1) to (4, 2) or (3, 0) to (4, 0). Player 0 gets an empty list.
     */
    internal fun getSingleBeats(pawn: Position, player: Int, officer: Boolean): List<Move> {
        val possibleBeats = mutableListOf<Move>()

        if (player != 0) {

            val enemyPlayer = if (player == 1) 2 else 1

            val forward = if (player == 2) -1 else 1

            val pawnRow = pawn.row
            val pawnCol = pawn.col
            val direction = if (pawnRow % 2 != 0) 1 else -1
            val forwardRow = pawnRow + forward
            val forwardCol = pawnCol + direction
            val backwardCol = pawnCol - direction
            val obstacleForward = Position(forwardRow, pawnCol)
            val obstacleForwardAlt = Position(forwardRow, forwardCol)
            val jumpForward = Position(pawnRow + 2 * forward, backwardCol)
            val jumpForwardAlt = Position(pawnRow + 2 * forward, forwardCol)

            if (obstacleForward.isInField() && jumpForward.isInField()) {
                if (getPawn(obstacleForward).pawnOwner() == enemyPlayer && getPawn(jumpForward).pawnOwner() == 0)
                    possibleBeats.add(Move(pawn, jumpForward))
            }

            if (obstacleForwardAlt.isInField() && jumpForwardAlt.isInField()) {
                if (getPawn(obstacleForwardAlt).pawnOwner() == enemyPlayer && getPawn(jumpForwardAlt).pawnOwner() == 0)
                    possibleBeats.add(Move(pawn, jumpForwardAlt))
            }

            // Officers may also beat backwards
            if (officer) {
                val obstacleBackward = Position(pawnRow - forward, pawnCol)
                val obstacleBackwardAlt = Position(pawnRow - forward, forwardCol)
                val jumpBackward = Position(pawnRow - 2 * forward, backwardCol)
                val jumpBackwardAlt = Position(pawnRow - 2 * forward, forwardCol)

                if (obstacleBackward.isInField() && jumpBackward.isInField()) {
                    if (getPawn(obstacleBackward).pawnOwner() == enemyPlayer && getPawn(jumpBackward).pawnOwner() == 0)
                        possibleBeats.add(Move(pawn, jumpBackward))
                }

                if (obstacleBackwardAlt.isInField() && jumpBackwardAlt.isInField()) {
                    if (getPawn(obstacleBackwardAlt).pawnOwner() == enemyPlayer && getPawn(jumpBackwardAlt).pawnOwner() == 0)
                        possibleBeats.add(Move(pawn, jumpBackwardAlt))
                }
            }

        }
        return possibleBeats
    }

    /**
     * Grows each single beat into a chain: the beat is played on a cloned board and the search
     * recurses from its landing square with player and officer passed in, so the clone's
     * activePlayer does not matter. Continuations whose first jumped square this beat already
     * jumped are dropped; each other one yields a clone of the beat extended by Move.add, and a
     * beat with none is kept as it is.
     */
    private fun getPossibleBeats(pawn: Position, player: Int, officer: Boolean): List<Move> {
        val possibleFirstBeats = getSingleBeats(pawn, player, officer)
        val possibleBeats = mutableListOf<Move>()
        possibleFirstBeats.forEach { fBeat ->
            var additionalBeats = mutableListOf<Move>()
            LaskaField(createFieldClone()).apply {
                singleBeat(fBeat.from, fBeat.to, fBeat.beaten)
            }.getPossibleBeats(fBeat.to, player, officer).forEach {
                if (!isDoubleBeat(fBeat, it))
                    additionalBeats.add(it)
            }
            if (additionalBeats.isNotEmpty()) {
                additionalBeats.forEach {
                    fBeat.clone().apply { add(it) }.apply { possibleBeats.add(this) }
                }
            } else
                possibleBeats.add(fBeat)
        }

        return possibleBeats
    }

    private fun isDoubleBeat(fBeat: Move, nextBeat: Move): Boolean {
        fBeat.beaten.forEach {
            if (nextBeat.beaten.first() == it) return true
        }
        return false
    }


    fun canBeat(player: Int): Boolean {
        require(player != 0) { "player is $player, but should be 1 or 2" }

        var canBeat = false

        // Single beats are enough to tell whether any capture exists; the scan does not stop at
        // the first hit.
        forEachField { row, col, pawn ->
            if (pawn.pawnOwner() == player && getSingleBeats(Position(row, col), pawn.pawnOwner(), pawn.isOfficer()).isNotEmpty()) {
                canBeat = true
            }
        }

        return canBeat
    }

    fun switchPlayer() {
        activePlayer = activePlayer % 2 + 1
    }

    /**
     * Returns the first legal move with these end squares, or null; when two beat chains share
     * both ends, the one listed first wins.
     */
    fun getMove(from: Position, to: Position): Move? {
        possibleMovesOfActivePlayer().forEach {
            if (it.from == from && it.to == to) {
                return it
            }
        }
        return null
    }

    open fun movePawn(m: Move) {
        val from = m.from
        val to = m.to
        val player = getPawn(from).pawnOwner()
        if (player == 0) throw IllegalArgumentException("Was trying to move an empty Pawn at [${from.row}, ${from.col}]")

        val possibleMoves = getPossibleMoves(from)
        val possibleBeats = getPossibleBeats(from)

        numberOfMoves += 1

        // A plain move is accepted only when the player has no beat anywhere.
        if (!canBeat(player)) {
            possibleMoves.forEach { pm ->
                if (m == pm) {
                    val pawn = getPawn(from)
                    // The stacks swap, so from gets the empty one; the mover is set last so
                    // setPawn can promote it.
                    setPawn(from, getPawn(to))
                    m.setPromoteToOfficer(setPawn(to, pawn))
                    switchPlayer()
                    return
                }
            }
        }

        possibleBeats.forEach { fb ->
            if (m == fb) {
                m.setPromoteToOfficer(singleBeat(from, to, m.beaten))
                switchPlayer()
                return
            }
        }

        throw IllegalArgumentException(this.toString() + "The illegal move $m was submitted to movePawn(). This should never happen")
    }

    /**
     * Must get the same Move that movePawn played, still carrying its promotion flag; the stack at
     * to goes back to from and the empty one back to to.
     */
    fun takeBackMove(m: Move) {
        val from = m.from
        val to = m.to

        val pawnFrom = getPawn(from)
        val pawnTo = getPawn(to)

        if (from != to) {
            require(pawnFrom.pawnOwner() == 0) { "pawnOwner of 'from' should be 0, but is ${pawnFrom.pawnOwner()}. pawnOwner of 'to' is ${pawnTo.pawnOwner()}" }
            require(pawnTo.pawnOwner() != 0)
        }

        // singleBeat put each captured slice below the capturer in beaten order, so the last one
        // sits at the bottom; walking beaten backwards and taking the bottom slice each time gives
        // every slice back to the square it came from.
        m.beaten.map { it.copy() }.reversed().forEach {
            val bottomSlice = pawnTo.bottomElement()
            require(bottomSlice.owner != 0)
            require(bottomSlice.owner != pawnTo.pawnOwner())
            getPawn(it).addPawnSlice(bottomSlice.owner, bottomSlice.isOfficer)

            pawnTo.removeBottomElement()
        }

        if (m.isPromotedToOfficer) {
            require(pawnTo.topElement().isOfficer)
            pawnTo.degradeFromOfficer()
        }

        setPawn(from, pawnTo)
        // A chain can end on its own start square; then there is no empty stack to put back.
        if (from != to) setPawn(to, pawnFrom)

        numberOfMoves -= 1
        switchPlayer()
    }

    /**
     * From each jumped square the top slice is removed and added below the capturing stack; the
     * stack is then set at to, which may promote it.
     */
    private fun singleBeat(from: Position, to: Position, beaten: List<Position>): Boolean {
        beaten.forEach {
            val topSlice = getPawn(it).topElement()
            getPawn(from).addPawnSliceBelow(topSlice.owner, topSlice.isOfficer)
            getPawn(it).removeTopElement()
        }
        val promoted = setPawn(to, getPawn(from))
        if (from != to)
            setPawn(from, Pawn())
        return promoted
    }

    fun activePlayerHasLost(): Boolean = possibleMoversOfActivePlayer().isEmpty()

    /**
     * Worked example: a player 1 officer at row 2, column 0, made of two of its own slices, scores
     * 10 + 2 × 5 + 20 + row bonus 2 × 2 + wall 2 = 46.
     */
    fun getValue(player: Int): Int {
        var evaluation = 0

        forEachField { row, col, pawn ->
            if (pawn.pawnOwner() == player) {

                //Pawn has 10 points
                evaluation += 10

                //Every own slice has 5 points, up to the first enemy slice
                for (coveredStone in pawn.pawnSlices)
                    if (coveredStone.owner == player)
                        evaluation += 5
                    else
                        break

                if (pawn.isOfficer()) {
                    evaluation += 20
                    //Bonus depending on the row
                    evaluation += if (row <= 3 && pawn.sliceCountOf(otherPlayer(player)) < 2)
                        row * 2
                    else
                        (6 - row) * 2
                }

                //Points for walls
                if (row % 2 == 0 && (col == 0 || col == field[row].size - 1 || row == 0 || row == field.size - 1)) {
                    evaluation += 2
                }
            }
        }
        return evaluation
    }

    fun forEachField(function: (row: Int, col: Int, pawn: Pawn) -> Unit) {
        for (row in field.indices) {
            for (col in field[row].indices) {
                function(row, col, getPawn(Position(row, col)))
            }
        }
    }

    /**
     * Header lines are read only at the very start of what remains; then the rows are joined and
     * tokens are given out in forEachField order, row 0 first. A token counts only when a space
     * follows it; once none is left, every remaining square gets "0".
     */
    fun fromString(s: String) {

        var fieldArray = s
        if (fieldArray.startsWith(PARAM_ACTIVE_PLAYER)) {
            activePlayer = fieldArray
                    .split("\n")
                    .first()
                    .replace(PARAM_ACTIVE_PLAYER, "")
                    .toInt()

            fieldArray = fieldArray.substring(fieldArray.indexOf("\n") + 1)
        }

        if (fieldArray.startsWith(PARAM_LAST_MOVE)) {
            lastMove = Move.fromString(fieldArray.split("\n")
                    .first()
                    .replace(PARAM_LAST_MOVE, ""))

            fieldArray = fieldArray.substring(fieldArray.indexOf("\n") + 1)
        }

        fieldArray = fieldArray.replace("\n".toRegex(), "")
        // Joining toString rows leaves a double space before each indented odd row; this keeps it
        // from being read as an empty token.
        fieldArray = fieldArray.replace("  ".toRegex(), " ")

        forEachField { row, col, _ ->
            val token = if (fieldArray.contains(" ")) {
                val end = fieldArray.indexOf(" ")
                val value = fieldArray.substring(0, end)
                fieldArray = fieldArray.substring(end + 1)
                value
            } else {
                "0"
            }
            field[row][col] = Pawn(token)
        }
    }

    /**
     * Returns true only when the move has steps, since Vector.addAll reports whether anything was
     * added.
     */
    fun markElementsFrom(move: Move): Boolean {
        markedFields.removeAllElements()
        markedFields.add(move.from)
        markedFields.add(move.to)
        markedFields.addAll(move.beaten)
        return markedFields.addAll(move.steps)
    }

    /**
     * Writes the header lines, then each row on its own line with odd rows indented by one space,
     * a layout fromString reads back.
     */
    override fun toString(): String {
        var string = """
            active_player=${activePlayer}

            """.trimIndent()

        lastMove?.also {
            string += ("""
                last_move=${it}

                """.trimIndent())
        }

        for (row in field.indices) {
            if (row % 2 != 0) string += " "
            field[row].indices.forEach { string += field[row][it].toString() + " " }
            string += "\n"
        }
        return string
    }

}
