/*
 * Robolectric tests that drive the game arena through MainActivity and check target spawning,
 * movement and bounds, hits with their score and tones, pause, and mute. Each test first calls
 * enterArena, which turns off auto-advance, so the tests step the Compose clock themselves through
 * advance. Targets are found with the isTarget matcher, and tones are read from
 * ShadowToneGenerator, which is reset before each phase whose sounds are checked.
 */
package com.example.flingit.ui

import android.graphics.Bitmap
import android.media.ToneGenerator
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import com.example.flingit.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToneGenerator

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class GameArenaScreenTest {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    // Targets are the clickable nodes without the buttons' role.
    private val isTarget = hasClickAction() and SemanticsMatcher.keyNotDefined(SemanticsProperties.Role)
    /**
     * Tones the background music plays, kept apart from the hit tones DTMF_0 and DTMF_1 so tests
     * can tell music from hits.
     */
    private val musicTones = setOf(ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9)

    private fun targetLefts() =
        composeRule.onAllNodes(isTarget).fetchSemanticsNodes().map { it.boundsInRoot.left }

    /**
     * The extra frame after the jump lets recomposition apply the last tick before the next
     * assertion reads the nodes.
     */
    private fun advance(ms: Long) {
        composeRule.mainClock.advanceTimeBy(ms)
        composeRule.mainClock.advanceTimeByFrame()
    }

    /**
     * Lists the type of every tone started since the last reset, in order.
     */
    private fun playedTones() = ShadowToneGenerator.getPlayedTones().map { it.type() }

    /** Picks the first slingshot, then draws the window once so the arena learns its size. */
    private fun enterArena() {
        composeRule.mainClock.autoAdvance = false
        composeRule.onAllNodes(hasClickAction())[0].performClick()
        advance(16)
        composeRule.runOnUiThread {
            val view = composeRule.activity.window.decorView
            // Drawing the decor view into a bitmap of the window's own size forces a real layout
            // and draw pass.
            view.draw(android.graphics.Canvas(Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)))
        }
        advance(16)
    }

    private fun click(description: String) {
        composeRule.onNodeWithContentDescription(description).performClick()
        advance(16)
    }

    @Test
    fun targetsSpawnOneAtATimeUpToFiveAndTurnWithinTheArena() {
        enterArena()
        // About 400 ms in no target exists yet; after that, each further 800 ms adds exactly one.
        advance(400)
        assertEquals(0, targetLefts().size)
        for (count in 1..5) {
            advance(800)
            assertEquals(count, targetLefts().size)
        }
        // Two more seconds must not add a sixth target, so five is the cap.
        advance(2000)
        assertEquals(5, targetLefts().size)

        val width = composeRule.activity.window.decorView.width
        val first = mutableListOf<Float>()
        // Samples positions for 10 seconds, so the first target has time to reach an edge and
        // reverse.
        repeat(100) {
            advance(100)
            val lefts = targetLefts()
            assertTrue(lefts.all { it >= 0f && it <= width })
            first += lefts[0]
        }
        val steps = first.zipWithNext { a, b -> b - a }
        assertTrue("moves right", steps.any { it > 0 })
        assertTrue("turns and moves left", steps.any { it < 0 })
    }

    @Test
    fun hittingATargetRemovesItCountsAndPlaysTheHitTones() {
        enterArena()
        // At the same 800 ms rate, 2.5 s in gives exactly three targets to hit.
        advance(2500)
        assertEquals(3, targetLefts().size)
        ShadowToneGenerator.reset()

        composeRule.onAllNodes(isTarget)[0].performClick()
        // The click returns at once; the second tone waits until the 200 ms first tone is over.
        assertEquals(listOf(ToneGenerator.TONE_DTMF_0), playedTones())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals(listOf(ToneGenerator.TONE_DTMF_0, ToneGenerator.TONE_DTMF_1), playedTones())
        advance(16)
        assertEquals(2, targetLefts().size)
        composeRule.onNodeWithText("Total: 1").assertExists()
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    fun targetsSpawnInsideTheArenaOnAHighDensityScreen() {
        enterArena()
        // 80 * 3 turns 80 dp into pixels at the xxhdpi density of 3, so every target must end at
        // least 240 px above the root's bottom.
        val arenaBottom = composeRule.onRoot().fetchSemanticsNode().size.height - 80 * 3f
        // Each round waits 4.1 s to refill to five, then clears all five with clicks, so four
        // rounds test twenty fresh spawn positions.
        repeat(4) {
            advance(4100)
            val targets = composeRule.onAllNodes(isTarget).fetchSemanticsNodes()
            assertEquals(5, targets.size)
            assertTrue(targets.all { it.boundsInRoot.bottom <= arenaBottom })
            repeat(5) {
                composeRule.onAllNodes(isTarget)[0].performClick()
                advance(16)
            }
        }
    }

    @Test
    fun pauseFreezesTargetsSpawnsAndMusic() {
        enterArena()
        // 1.7 s in there are two targets, so the frozen list has two entries.
        advance(1700)
        click("Pause")
        composeRule.onNodeWithContentDescription("Resume").assertExists()
        val frozen = targetLefts()
        assertEquals(2, frozen.size)
        ShadowToneGenerator.reset()

        // Seven seconds paused would otherwise spawn more targets, move them and play music.
        advance(7000)
        assertEquals(frozen, targetLefts())
        assertEquals(emptyList<Int>(), playedTones())

        click("Resume")
        composeRule.onNodeWithContentDescription("Pause").assertExists()
        advance(200)
        // Only the first two are compared, since new targets may spawn after resuming.
        assertNotEquals(frozen, targetLefts().take(2))
    }

    @Test
    fun muteSilencesMusicAndHitsUntilUnmuted() {
        enterArena()
        advance(1000)
        // Music must already be playing within the first second, so mute has something to silence.
        assertTrue(playedTones().any { it in musicTones })

        click("Mute")
        composeRule.onNodeWithContentDescription("Unmute").assertExists()
        ShadowToneGenerator.reset()
        // A hit while muted still raises the total but must play no tone.
        advance(7000)
        composeRule.onAllNodes(isTarget)[0].performClick()
        advance(16)
        composeRule.onNodeWithText("Total: 1").assertExists()
        assertEquals(emptyList<Int>(), playedTones())

        click("Unmute")
        composeRule.onNodeWithContentDescription("Mute").assertExists()
        advance(1000)
        assertTrue(playedTones().any { it in musicTones })
    }
}
