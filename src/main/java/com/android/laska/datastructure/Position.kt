package com.android.laska.datastructure

import com.android.laska.logic.NUM_COLS
import com.android.laska.logic.NUM_ROWS

/**
 * A square of the board: rows 0 to 6, with 4 squares on even rows and 3 on odd rows.
 */
data class Position(val row: Int, val col: Int) {
    fun isInField(): Boolean = row in 0 until NUM_ROWS && col in 0 until NUM_COLS - row % 2
}
