/*
 * Picks the screen from one remembered nullable design: while it is null the selection screen
 * shows, and its callback stores the pick so the next recomposition shows the arena.
 */
package com.example.flingit

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.example.flingit.ui.GameArenaScreen
import com.example.flingit.ui.SlingshotDesign
import com.example.flingit.ui.SlingshotSelectionScreen

/**
 * Shows the slingshot selection until a design is picked, then the game arena.
 */
@Composable
fun AppNavigation() {
    // remember keeps the pick across recompositions but not across configuration changes.
    var selectedDesign by remember { mutableStateOf<SlingshotDesign?>(null) }
    if (selectedDesign == null) {
        SlingshotSelectionScreen(onSlingshotSelected = { selectedDesign = it })
    } else {
        GameArenaScreen()
    }
}
