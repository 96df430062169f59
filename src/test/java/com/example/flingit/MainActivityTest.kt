/*
 * Robolectric UI tests that launch MainActivity and check that it opens on the selection title
 * with one clickable card per design, that tapping the first card or the scrolled-to last card
 * opens the arena at a zero total, and that the greeting preview renders its text.
 */
package com.example.flingit

import androidx.activity.compose.setContent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.flingit.ui.SlingshotDesign
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun startsOnSelectionAndOpensArena() {
        composeRule.onNodeWithText("Choose Your Slingshot!").assertExists()
        // Counts every clickable node, so the size check holds only while the cards are the only
        // clickable elements on the selection screen.
        val cards = composeRule.onAllNodes(hasClickAction())
        cards.assertCountEquals(SlingshotDesign.all.size)

        // With auto-advance off, the clock moves only by the single frame requested below before
        // the arena text is checked.
        composeRule.mainClock.autoAdvance = false
        cards[0].performClick()
        composeRule.mainClock.advanceTimeByFrame()
        composeRule.onNodeWithText("Total: 0").assertExists()
    }

    @Test
    fun lastSlingshotCardIsReachableOnAPhoneScreen() {
        val last = composeRule.onAllNodes(hasClickAction())[SlingshotDesign.all.lastIndex]
        // Scrolling first brings the last card on screen, so the click reaches it on a small
        // display.
        last.performScrollTo()

        composeRule.mainClock.autoAdvance = false
        last.performClick()
        composeRule.mainClock.advanceTimeByFrame()
        composeRule.onNodeWithText("Total: 0").assertExists()
    }

    @Test
    fun greetingPreviewShowsHelloAndroid() {
        // setContent must run on the UI thread, and it replaces the whole activity content with
        // the preview.
        composeRule.runOnUiThread { composeRule.activity.setContent { GreetingPreview() } }
        composeRule.onNodeWithText("Hello Android!").assertExists()
    }
}
