/*
 * Shows a scrollable row of cards, one per entry in SlingshotDesign.all, and reports the tapped
 * design through a callback. Each card holds a small canvas preview, which SlingshotPreviewImage
 * routes to one DrawScope drawing function per design variant. The star and heart helpers build
 * filled paths that those drawing functions reuse. All preview shapes use fixed pixel offsets from
 * the canvas centre, so on screen they do not scale with display density.
 */
package com.example.flingit.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.cos
import kotlin.math.sin

/**
 * The screen keeps no selection state; tapping a card only calls onSlingshotSelected with that
 * design.
 */
@Composable
fun SlingshotSelectionScreen(
    onSlingshotSelected: (SlingshotDesign) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFB2DFDB)), // Turquoise
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Text(
            "Choose Your Slingshot!",
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            color = Color(0xFF00695C),
            modifier = Modifier.padding(bottom = 32.dp),
            textAlign = TextAlign.Center
        )
        // Because horizontalScroll comes before padding, the 16dp padding is part of the scrolled
        // content rather than a fixed margin. rememberScrollState keeps the scroll position across
        // recompositions.
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Cards appear in the order of SlingshotDesign.all. The clickable modifier follows
            // size, so the whole 80dp card is the tap target.
            SlingshotDesign.all.forEach { design ->
                Card(
                    modifier = Modifier
                        .size(80.dp)
                        .clickable { onSlingshotSelected(design) },
                    shape = RoundedCornerShape(16.dp)
                ) {
                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.White),
                        contentAlignment = Alignment.Center
                    ) {
                        SlingshotPreviewImage(design)
                    }
                }
            }
        }
    }
}

@Composable
fun SlingshotPreviewImage(design: SlingshotDesign) {
    // The 72dp canvas sits centred in the 80dp card, leaving a 4dp white border on each side.
    Canvas(modifier = Modifier.size(72.dp)) {
        when (design) {
            is SlingshotDesign.BlueFlame -> drawBlueFlameSlingshot()
            is SlingshotDesign.GreenCartoon -> drawGreenCartoonSlingshot()
            is SlingshotDesign.PinkStars -> drawPinkStarsSlingshot()
            is SlingshotDesign.Heart -> drawHeartSlingshot()
            is SlingshotDesign.Banana -> drawBananaSlingshot()
            is SlingshotDesign.Rainbow -> drawRainbowSlingshot()
        }
    }
}

/**
 * Rectangle offsets of minus 10 and minus 20 centre a 20x40 body on the canvas. The two circles
 * sit at plus 10 and plus 17 below centre, inside the body's bottom edge at plus 20.
 */
fun DrawScope.drawBlueFlameSlingshot() {
    val blue = Color(0xFF2196F3)
    drawRoundRect(
        color = blue,
        topLeft = Offset(size.width / 2 - 10, size.height / 2 - 20),
        size = androidx.compose.ui.geometry.Size(20f, 40f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(8f, 8f)
    )
    drawCircle(
        color = Color(0xFFFFA726),
        radius = 7f,
        center = Offset(size.width / 2, size.height / 2 + 10)
    )
    drawCircle(
        color = Color(0xFFFF7043),
        radius = 4f,
        center = Offset(size.width / 2, size.height / 2 + 17)
    )
}

/**
 * Each black pupil shares its centre with a white eye drawn earlier. The pupils must be drawn
 * after the eyes, or the white circles would cover them.
 */
fun DrawScope.drawGreenCartoonSlingshot() {
    val green = Color(0xFF4CAF50)
    drawRoundRect(
        color = green,
        topLeft = Offset(size.width / 2 - 10, size.height / 2 - 20),
        size = androidx.compose.ui.geometry.Size(20f, 40f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(12f, 12f)
    )
    drawCircle(
        color = Color.White,
        radius = 4f,
        center = Offset(size.width / 2 - 5, size.height / 2 - 10)
    )
    drawCircle(
        color = Color.White,
        radius = 4f,
        center = Offset(size.width / 2 + 5, size.height / 2 - 10)
    )
    drawCircle(
        color = Color.Black,
        radius = 1.5f,
        center = Offset(size.width / 2 - 5, size.height / 2 - 10)
    )
    drawCircle(
        color = Color.Black,
        radius = 1.5f,
        center = Offset(size.width / 2 + 5, size.height / 2 - 10)
    )
}

fun DrawScope.drawPinkStarsSlingshot() {
    val pink = Color(0xFFE91E63)
    drawRoundRect(
        color = pink,
        topLeft = Offset(size.width / 2 - 10, size.height / 2 - 20),
        size = androidx.compose.ui.geometry.Size(20f, 40f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(8f, 8f)
    )
    // Three stars are placed at x offsets of minus 8, 0 and plus 8 from centre, all 8 px below it.
    for (i in 0..2) {
        drawStar(
            Color.Yellow,
            Offset(
                (size.width / 2 - 8 + i * 8),
                (size.height / 2 + 8)
            ),
            4f
        )
    }
}

fun DrawScope.drawHeartSlingshot() {
    val pink = Color(0xFFFFC0CB)
    drawRoundRect(
        color = pink,
        topLeft = Offset(size.width / 2 - 10, size.height / 2 - 20),
        size = androidx.compose.ui.geometry.Size(20f, 40f),
        cornerRadius = androidx.compose.ui.geometry.CornerRadius(8f, 8f)
    )
    // The heart is centred 10 px below the canvas centre, on the lower half of the 20x40 body.
    drawHeart(
        Color.Red,
        Offset(size.width / 2, size.height / 2 + 10),
        7f
    )
}

fun DrawScope.drawBananaSlingshot() {
    val yellow = Color(0xFFFFEB3B)
    // Angles are in degrees, measured clockwise from the positive x axis. The arc runs from 200 to
    // 340 degrees, which with y pointing down traces the upper edge of a 32x24 oval centred 4 px
    // below the canvas centre.
    drawArc(
        color = yellow,
        startAngle = 200f,
        sweepAngle = 140f,
        useCenter = false,
        topLeft = Offset(size.width / 2 - 16, size.height / 2 - 8),
        size = androidx.compose.ui.geometry.Size(32f, 24f),
        style = Stroke(width = 10f)
    )
    // The dot sits 14 px right of centre, near the arc's right end.
    drawCircle(
        color = Color(0xFF795548),
        radius = 3f,
        center = Offset(size.width / 2 + 14, size.height / 2 + 4)
    )
}

fun DrawScope.drawRainbowSlingshot() {
    val colors = listOf(
        Color.Red, Color(0xFFFFA500), Color.Yellow, Color.Green,
        Color.Blue, Color(0xFF4B0082), Color.Magenta
    )
    // Each band's left and top edges move in by i px while its width and height shrink by 2i px,
    // so every arc stays on the same centre. For example, i = 6 gives a 20x12 oval.
    for (i in colors.indices) {
        drawArc(
            color = colors[i],
            startAngle = 180f,
            sweepAngle = 180f,
            useCenter = false,
            topLeft = Offset(size.width / 2 - 16 + i, size.height / 2 - 8 + i),
            size = androidx.compose.ui.geometry.Size(32f - i * 2, 24f - i * 2),
            style = Stroke(width = 3f)
        )
    }
}

fun DrawScope.drawStar(
    color: Color,
    center: Offset,
    radius: Float
) {
    val path = Path()
    val points = 5
    // Ten vertices alternate between outer and inner points, so each step is 36 degrees.
    val angleStep = Math.PI * 2 / (points * 2)
    for (i in 0 until points * 2) {
        // Even vertices lie on the outer radius and odd ones at radius / 2.5. For radius 4 this
        // gives an inner radius of 1.6.
        val r = if (i % 2 == 0) radius else radius / 2.5f
        // Subtracting pi/2 puts vertex 0 straight above the centre, because screen y grows
        // downward.
        val x = center.x + (r * cos(i * angleStep - Math.PI / 2)).toFloat()
        val y = center.y + (r * sin(i * angleStep - Math.PI / 2)).toFloat()
        if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
    }
    path.close()
    drawPath(path, color)
}

/**
 * Here the size parameter shadows DrawScope.size, so size means the heart's scale and not the
 * canvas dimensions.
 */
fun DrawScope.drawHeart(
    color: Color,
    center: Offset,
    size: Float
) {
    val path = Path()
    // The path starts at the top notch, size/4 below the centre. With size 7 that is 1.75 px down.
    path.moveTo(center.x, center.y + size / 4)
    // The right lobe curves out to x plus size and ends at the bottom point, size below the
    // centre. The second curve mirrors it on the left and returns to the notch.
    path.cubicTo(
        center.x + size, center.y - size / 2,
        center.x + size, center.y + size,
        center.x, center.y + size
    )
    path.cubicTo(
        center.x - size, center.y + size,
        center.x - size, center.y - size / 2,
        center.x, center.y + size / 4
    )
    // The path is never closed explicitly, but it ends where it started, and the fill closes the
    // contour.
    drawPath(path, color)
}
