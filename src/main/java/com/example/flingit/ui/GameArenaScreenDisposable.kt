/*
 * Releases the arena's audio when its Compose effect leaves composition. dispose cancels the
 * background-music job first, then releases the optional tone generator, the background tone
 * generator and the sound pool.
 */
package com.example.flingit.ui

import android.media.SoundPool
import android.media.ToneGenerator
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Job

private class GameArenaScreenDisposable(private val toneGenerator: ToneGenerator?, private val backgroundToneGenerator: ToneGenerator, private val soundPool: SoundPool, private val backgroundMusicJob: MutableState<Job?>) :
    DisposableEffectResult {
    override fun dispose() {
        // Cancelled first so the music loop stops issuing tones before backgroundToneGenerator is
        // released.
        backgroundMusicJob.value?.cancel()
        toneGenerator?.release()
        backgroundToneGenerator.release()
        soundPool.release()
    }

}
