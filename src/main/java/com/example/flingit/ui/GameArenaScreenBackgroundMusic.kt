/*
 * Plays a repeating beep pattern as background music until the coroutine running it is cancelled.
 */
package com.example.flingit.ui

import android.media.ToneGenerator
import kotlinx.coroutines.delay

private suspend fun playBackgroundMusic(backgroundToneGenerator: ToneGenerator) {
    while (true) { // Loop indefinitely
        // startTone returns at once, and each delay of 400 ms covers a 200 ms beep plus 200 ms of
        // silence, so one pass of five beeps lasts 2 seconds.
        backgroundToneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 200)
        delay(400)
        backgroundToneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 200)
        delay(400)
        backgroundToneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 200)
        delay(400)
        backgroundToneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 200)
        delay(400)
        backgroundToneGenerator.startTone(ToneGenerator.TONE_CDMA_PIP, 200)
        delay(400)
    }
}
