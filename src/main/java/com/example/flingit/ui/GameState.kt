/*
 * Snapshot of game progress; the defaults give zero hits, no targets and no milestone.
 */
package com.example.flingit.ui

data class GameState(
    val targetsHit: Int = 0,
    val targets: List<Target> = emptyList(),
    val milestone: String? = null
)
