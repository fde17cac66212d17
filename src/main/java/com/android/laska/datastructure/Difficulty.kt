/*
 * Each difficulty level pairs a step count with a string resource used as its label.
 */
package com.android.laska.datastructure

import androidx.annotation.StringRes
import com.android.laska.R

enum class Difficulty(val steps: Int, @param:StringRes val text: Int) {
    EASY(1, R.string.difficulty_easy),
    MEDIUM(2, R.string.difficulty_medium),
    HARD(4, R.string.difficulty_hard),
    UNBEATABLE(6, R.string.difficulty_unbeatable),

    /**
     * An 11-step level whose label is R.string.empty_string.
     */
    TESTING_WITH_11_STEPS(11, R.string.empty_string)
}
