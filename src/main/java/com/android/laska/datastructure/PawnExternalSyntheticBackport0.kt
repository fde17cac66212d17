/*
 * Declares an empty internal object that has no members or behavior.
 */
package com.android.laska.datastructure

internal object PawnExternalSyntheticBackport0 {
}
