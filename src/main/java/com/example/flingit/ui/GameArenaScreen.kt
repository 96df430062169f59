package com.example.flingit.ui

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.media.ToneGenerator
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeOff
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@Composable
fun GameArenaScreen() {
    var gameState by remember { mutableStateOf(GameState()) }
    var isPaused by remember { mutableStateOf(false) }
    var isSoundOn by remember { mutableStateOf(true) }
    val density = LocalDensity.current
    var screenHeight by remember { mutableStateOf(2000f) }
    var screenWidth by remember { mutableStateOf(1000f) }
    val context = LocalContext.current
    val audioManager = remember { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }

    // Create SoundPool
    val soundPool = remember {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // At most 5 sounds from this pool play at once.
        SoundPool.Builder()
            .setMaxStreams(5)
            .setAudioAttributes(audioAttributes)
            .build()
    }

    // ToneGenerator for hit sounds at full volume
    val toneGenerator = remember {
        try {
            // ToneGenerator volume runs from 0 to MAX_VOLUME, its loudest setting. If creation
            // throws, the result is null and hit sounds skip the tones.
            ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME)
        } catch (e: Exception) {
            android.util.Log.e("GameArena", "Failed to create ToneGenerator: ${e.message}")
            null
        }
    }

    // Background music using a different ToneGenerator instance
    val backgroundToneGenerator = remember {
        ToneGenerator(AudioManager.STREAM_MUSIC, 15) // Very quiet background music
    }

    // Background music job
    var backgroundMusicJob by remember { mutableStateOf<Job?>(null) }

    // Start/stop background music based on sound state
    LaunchedEffect(isSoundOn, isPaused) {
        // Restarting this effect already cancels coroutines launched in its scope. The job is also
        // kept so onDispose can cancel it.
        backgroundMusicJob?.cancel()
        // Music plays only while sound is on and the game is running. Muting or pausing stops it.
        if (isSoundOn && !isPaused) {
            backgroundMusicJob = launch {
                playBackgroundMusic(backgroundToneGenerator)
            }
        } else {
            backgroundMusicJob = null
        }
    }

    // Clean up sound resources
    DisposableEffect(Unit) {
        // Releases both generators and the pool when the screen leaves composition. toneGenerator
        // may be null here.
        onDispose {
            toneGenerator?.release()
            backgroundToneGenerator.release()
            soundPool.release()
            backgroundMusicJob?.cancel()
        }
    }

    val infiniteTransition = rememberInfiniteTransition(label = "bg")
    // Runs from 0 to -200 over 20 s and then jumps back to 0. Clouds scaled by 1, 0.7 and 0.5
    // drift 200, 140 and 100 px per cycle.
    val backgroundOffset by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = -200f,
        animationSpec = infiniteRepeatable(
            animation = tween(20000, easing = LinearEasing),
            repeatMode = RepeatMode.Restart
        ),
        label = "bgOffset"
    )

    // Animation for moving animals
    val animalAnim by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(
            animation = tween(3000, easing = LinearEasing),
            repeatMode = RepeatMode.Reverse
        ),
        label = "animalAnim"
    )

    // Move targets about every frame while not paused
    LaunchedEffect(isPaused, screenWidth) {
        // Restarts whenever pause toggles or the measured width changes, so the loop always runs
        // with the current width. Each tick moves every target by direction times speed pixels,
        // roughly 60 times a second.
        while (true) {
            if (!isPaused) {
                gameState = updateGameState(gameState, screenWidth, density.density)
            }
            delay(16L)
        }
    }

    // Generate new targets - keep up to 5 targets on screen
    LaunchedEffect(isPaused, gameState.targets.size, screenHeight) {
        // Keyed on the target count, so every spawn or hit restarts this loop, and each pass waits
        // 800 ms before it spawns. The size check still holds the screen at five targets at most.
        while (true) {
            delay(800L)
            if (!isPaused && gameState.targets.size < 5) {
                gameState = gameState.copy(
                    // Targets are placed in the arena box, which leaves 80 dp above and below.
                    targets = gameState.targets + generateRandomTarget(screenHeight - with(density) { 160.dp.toPx() }, screenWidth)
                )
            }
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFB2DFDB))
    ) {
        // Update screen size when canvas is drawn and draw background
        Canvas(modifier = Modifier.fillMaxSize()) {
            // These are written during drawing, so until the first frame the loops use the 2000 by
            // 1000 defaults.
            screenHeight = size.height
            screenWidth = size.width
            drawParallaxBackground(this, backgroundOffset)
            drawAnimatedAnimals(this, animalAnim)
        }

        // Game Arena
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 80.dp, bottom = 80.dp)
        ) {
            gameState.targets.forEach { target ->
                TargetComposable(
                    target = target,
                    onTargetHit = remember(audioManager, toneGenerator) {
                        hit@{ hitTarget: Target ->
                            // Frozen targets score nothing while the game is paused
                            if (isPaused) return@hit
                            gameState = gameState.copy(
                                targetsHit = gameState.targetsHit + 1,
                                targets = gameState.targets.filter { it.id != hitTarget.id }
                            )
                            if (isSoundOn) {
                                playHitSound(audioManager, toneGenerator)
                            }
                        }
                    }
                )
            }
        }

        // UI Elements
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
                .align(Alignment.TopCenter),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Takes the left slot so SpaceBetween places the score between it and the buttons.
            Spacer(modifier = Modifier.width(48.dp))
            // Score display
            Card(
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(
                    containerColor = Color.White.copy(alpha = 0.9f)
                )
            ) {
                Text(
                    text = "Total: ${gameState.targetsHit}",
                    modifier = Modifier.padding(12.dp),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Control buttons row with 8dp spacing
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Pause button
                IconButton(
                    onClick = { isPaused = !isPaused },
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.9f))
                ) {
                    Icon(
                        imageVector = if (isPaused) Icons.Filled.PlayArrow else Icons.Filled.Pause,
                        contentDescription = if (isPaused) "Resume" else "Pause",
                        tint = Color.Black
                    )
                }

                // Sound button
                IconButton(
                    onClick = { isSoundOn = !isSoundOn },
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(alpha = 0.9f))
                ) {
                    Icon(
                        imageVector = if (isSoundOn) Icons.AutoMirrored.Filled.VolumeUp else Icons.AutoMirrored.Filled.VolumeOff,
                        contentDescription = if (isSoundOn) "Mute" else "Unmute",
                        tint = Color.Black
                    )
                }
            }
        }
    }
}

// Separate function for updating game state
private fun updateGameState(gameState: GameState, screenWidth: Float = 1000f, density: Float = 1f): GameState {
    return gameState.copy(
        targets = gameState.targets.map { target ->
            val newX = target.position.x + (target.direction * target.speed)

            // Reverse direction when reaching a screen edge; the position is the target's left edge
            val maxX = screenWidth - target.size * density
            val shouldChangeDirection = newX <= 0f || newX >= maxX

            // Keep the position within the screen bounds
            val clampedX = when {
                // Clamping keeps every target on screen after an update. A target spawned at -60 is
                // therefore pulled to 0 on its first tick.
                newX < 0f -> 0f
                newX > maxX -> maxX
                else -> newX
            }

            target.copy(
                position = Offset(clampedX, target.position.y),
                direction = if (shouldChangeDirection) -target.direction else target.direction
            )
        }.filter { target ->
            // Remove targets that have moved off the screen completely
            target.position.x > -100f && target.position.x < screenWidth + 100f
        }
    )
}

// Generate a random target entering from one side of the screen
private fun generateRandomTarget(screenHeight: Float = 2000f, screenWidth: Float = 1000f): Target {
    // Keep targets away from the top and bottom edges
    val topBarHeight = 240f
    val bottomBarHeight = 240f
    val minY = topBarHeight
    val maxY = screenHeight - bottomBarHeight

    // Calculate Y position within safe bounds
    val yPos = if (maxY > minY) {
        minY + (Random.nextFloat() * (maxY - minY))
    } else {
        screenHeight / 2f // Fallback to center if bounds are invalid
    }

    // The upper bounds are exclusive. Size is 40 to 80, points are 10 to 50, and speed lies in
    // [2.0, 5.1) pixels per tick.
    val size = Random.nextInt(40, 81).toFloat()
    val points = Random.nextInt(10, 51)
    val direction = if (Random.nextBoolean()) 1f else -1f
    val speed = Random.nextDouble(2.0, 5.1).toFloat()
    // Start targets from outside the screen edges for movement across screen
    val startX = if (direction > 0) -60f else screenWidth + 60f

    return Target(
        position = Offset(startX, yPos),
        size = size,
        points = points,
        direction = direction,
        speed = speed
    )
}

// Parallax background with sky, clouds, ground and trees
private fun drawParallaxBackground(drawScope: DrawScope, offset: Float) {
    // Sky
    drawScope.drawRect(
        brush = Brush.verticalGradient(
            colors = listOf(Color(0xFFB2DFDB), Color(0xFF81D4FA))
        ),
        size = drawScope.size
    )
    // Clouds
    drawScope.drawCircle(Color.White.copy(alpha = 0.7f), 60f, Offset(200f + offset, 180f))
    // The smaller factors make farther clouds move more slowly.
    drawScope.drawCircle(Color.White.copy(alpha = 0.6f), 40f, Offset(500f + offset * 0.7f, 120f))
    drawScope.drawCircle(Color.White.copy(alpha = 0.5f), 50f, Offset(800f + offset * 0.5f, 220f))
    // Ground
    drawScope.drawRect(
        color = Color(0xFF8BC34A),
        topLeft = Offset(0f, drawScope.size.height - 120f),
        size = Size(drawScope.size.width, 120f)
    )
    // Trees
    drawScope.drawCircle(Color(0xFF388E3C), 40f, Offset(100f, drawScope.size.height - 60f))
    drawScope.drawCircle(Color(0xFF388E3C), 30f, Offset(300f, drawScope.size.height - 80f))
    drawScope.drawCircle(Color(0xFF388E3C), 35f, Offset(600f, drawScope.size.height - 70f))
}

// Animated birds and butterflies
private fun drawAnimatedAnimals(drawScope: DrawScope, anim: Float) {
    // Bird
    drawScope.drawCircle(Color(0xFF795548), 16f, Offset(120f + anim * 200f, 180f + 18f * Math.sin(anim * 2 * Math.PI).toFloat()))
    // Butterfly
    drawScope.drawCircle(Color(0xFFFF69B4), 10f, Offset(400f + anim * 120f, 260f + 12f * Math.cos(anim * 2 * Math.PI).toFloat()))
    // Small animal near the ground
    drawScope.drawOval(Color(0xFF8D6E63), Offset(700f + anim * 60f, drawScope.size.height - 100f), Size(30f, 18f))
}

// Plays the hit sound and logs the audio state
private fun playHitSound(audioManager: AudioManager, toneGenerator: ToneGenerator?) {
    try {
        android.util.Log.d("GameArena", "🎯 TARGET HIT - Playing sound...")

        // Primary: ToneGenerator
        toneGenerator?.let { tg ->
            try {
                // startTone returns whether the tone started. A false result is only logged.
                val success = tg.startTone(ToneGenerator.TONE_DTMF_0, 200)
                android.util.Log.d("GameArena", "🔊 ToneGenerator sound played: $success")

                // Second, shorter tone, posted to start when the first one ends so the main thread
                // does not wait
                android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                    try {
                        tg.startTone(ToneGenerator.TONE_DTMF_1, 100)
                        android.util.Log.d("GameArena", "🔊 Second tone played")
                    } catch (e: Exception) {
                        android.util.Log.w("GameArena", "Second tone failed: ${e.message}")
                    }
                }, 200)
            } catch (e: Exception) {
                android.util.Log.e("GameArena", "ToneGenerator failed: ${e.message}")
            }
        } ?: run {
            android.util.Log.w("GameArena", "⚠️ ToneGenerator is null!")
        }

        // Secondary: System click sound
        try {
            // This plays in addition to the tones, whether or not they succeeded.
            audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK, 1.0f)
            android.util.Log.d("GameArena", "🔊 System click sound attempted")
        } catch (e: Exception) {
            android.util.Log.w("GameArena", "System sound failed: ${e.message}")
        }

        // Log notification volume
        val notificationVolume = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION)
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION)
        android.util.Log.d("GameArena", "📢 Notification volume: $notificationVolume/$maxVolume")

        android.util.Log.d("GameArena", "✅ Hit sound sequence completed")

    } catch (e: Exception) {
        android.util.Log.e("GameArena", "❌ Sound error: ${e.message}")
        e.printStackTrace()
    }
}

// Loops a gentle background melody
private suspend fun playBackgroundMusic(toneGenerator: ToneGenerator) {
    try {
        // Cancellation of the job throws out of delay into the catch below, which ends the loop.
        while (true) {
            // Play a very gentle background melody
            val melody = listOf(ToneGenerator.TONE_DTMF_4, ToneGenerator.TONE_DTMF_6, ToneGenerator.TONE_DTMF_8, ToneGenerator.TONE_DTMF_9)
            for (tone in melody) {
                // Each tone lasts 800 ms inside a 1000 ms step, which leaves 200 ms of silence.
                // One cycle is 4 × 1000 + 2000 = 6 s.
                toneGenerator.startTone(tone, 800)
                delay(1000)
            }
            delay(2000) // Pause between cycles
        }
    } catch (e: Exception) {
        // Stop playing on any failure or cancellation
    }
}

// Clickable bullseye target drawn at the target's position
@Composable
private fun TargetComposable(
    target: Target,
    onTargetHit: (Target) -> Unit
) {
    Box(
        modifier = Modifier
            // The lambda form of offset is read at placement. Position is in pixels and is rounded
            // to whole pixels.
            .offset { IntOffset(target.position.x.roundToInt(), target.position.y.roundToInt()) }
            .size(target.size.dp)
            .clickable { onTargetHit(target) }
    ) {
        Canvas(
            modifier = Modifier.fillMaxSize()
        ) {
            // The three rings use radii of 1/2, 1/3 and 1/6 of the smaller side. Each is drawn
            // over the previous one, which gives the bullseye.
            drawCircle(
                color = Color.Red,
                radius = size.minDimension / 2f,
                center = Offset(size.width / 2f, size.height / 2f)
            )
            drawCircle(
                color = Color.White,
                radius = size.minDimension / 3f,
                center = Offset(size.width / 2f, size.height / 2f)
            )
            drawCircle(
                color = Color.Red,
                radius = size.minDimension / 6f,
                center = Offset(size.width / 2f, size.height / 2f)
            )
        }
    }
}
