/*
 * A moving target's state; id defaults to its creation time in milliseconds.
 */
package com.example.flingit.ui

import androidx.compose.ui.geometry.Offset

data class Target(
    val position: Offset,
    val size: Float,
    val points: Int,
    val direction: Float,
    val speed: Float,
    val id: Long = System.currentTimeMillis()
)
