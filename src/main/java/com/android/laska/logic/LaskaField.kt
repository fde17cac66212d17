package com.android.laska.logic

/**
 * The board strings show rows of 4 and 3 squares alternating, 25 squares in all.
 */
const val NUM_ROWS = 7
const val NUM_COLS = 4
