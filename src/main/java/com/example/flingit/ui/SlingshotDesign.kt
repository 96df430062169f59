/*
 * Defines a fixed set of slingshot styles, each a singleton pairing a display name with a color.
 * all lists the six styles in declaration order for iteration.
 */
package com.example.flingit.ui

import androidx.compose.ui.graphics.Color

sealed class SlingshotDesign(val name: String, val color: Color) {
    /**
     * Color takes a packed ARGB value, and the leading FF makes each color fully opaque.
     */
    object BlueFlame : SlingshotDesign("Blue Flame", Color(0xFF2196F3))
    object GreenCartoon : SlingshotDesign("Green Cartoon", Color(0xFF4CAF50))
    object PinkStars : SlingshotDesign("Pink Stars", Color(0xFFE91E63))
    object Heart : SlingshotDesign("Heart", Color(0xFFFFC0CB))
    object Banana : SlingshotDesign("Banana", Color(0xFFFFEB3B))
    object Rainbow : SlingshotDesign("Rainbow", Color(0xFF9C27B0))

    companion object {
        val all = listOf(BlueFlame, GreenCartoon, PinkStars, Heart, Banana, Rainbow)
    }
}
