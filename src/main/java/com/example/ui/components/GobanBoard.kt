/*
 * Draws a Go board from a GoBoardState: wooden background, grid, star points, optional coordinates,
 * stones, the last move, highlighted points, the coach's suggested point and the optional liberty
 * and territory overlays. The drawing uses the same 9.5% margin geometry as detectBoardTaps, so a
 * drawn intersection and a tapped one always agree.
 */
package com.example.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import com.example.domain.BoardPos
import com.example.domain.GoBoardState
import com.example.domain.StoneColor
import kotlin.math.min

private val BoardWood = Color(0xFFDCB35C)
private val BoardLine = Color(0xFF3E2A14)
private val HighlightColor = Color(0xFF43A047)
private val SuggestionColor = Color(0xFF1E88E5)
private val LastMoveColor = Color(0xFFE53935)

/**
 * A square Go board. Taps reach [onIntersectionTapped] as a [BoardPos] through [detectBoardTaps],
 * and only while [interactionEnabled] is true. [highlightPoints] are ringed in green, the
 * [suggestedPoint] in blue; [showLiberties] marks the liberties of every group and
 * [showTerritory] tints the empty points each colour surrounds.
 */
@Composable
fun GobanBoard(
    boardState: GoBoardState,
    onIntersectionTapped: (BoardPos) -> Unit,
    modifier: Modifier = Modifier,
    showCoordinates: Boolean = false,
    interactionEnabled: Boolean = true,
    highlightPoints: Set<BoardPos> = emptySet(),
    suggestedPoint: BoardPos? = null,
    showLiberties: Boolean = false,
    showTerritory: Boolean = false
) {
    val haptic = LocalHapticFeedback.current
    // The keys restart the tap detector whenever the board or the enabled flag changes, so taps
    // always map against the current board size.
    Canvas(
        modifier = modifier
            .widthIn(max = 560.dp)
            .fillMaxWidth()
            .aspectRatio(1f)
            .testTag("goban_board")
            .pointerInput(boardState, interactionEnabled) {
                detectBoardTaps(interactionEnabled, boardState, haptic, onIntersectionTapped)
            }
    ) {
        val baseSize = min(size.width, size.height)
        val margin = baseSize * 0.095f
        val grid = baseSize - 2f * margin
        val step = if (boardState.size > 1) grid / (boardState.size - 1) else grid
        fun point(pos: BoardPos) = Offset(margin + pos.col * step, margin + pos.row * step)

        drawRect(BoardWood, size = Size(baseSize, baseSize))
        for (i in 0 until boardState.size) {
            val offset = margin + i * step
            drawLine(BoardLine, Offset(margin, offset), Offset(margin + grid, offset), 1.5f)
            drawLine(BoardLine, Offset(offset, margin), Offset(offset, margin + grid), 1.5f)
        }
        GoBoardState.starPoints(boardState.size).forEach { drawCircle(BoardLine, step * 0.1f, point(it)) }
        if (showCoordinates) drawCoordinates(boardState.size, margin, step)

        if (showTerritory) {
            val territory = boardState.estimateTerritory()
            territory.blackTerritoryPoints.forEach { drawSquareMark(Color.Black.copy(alpha = 0.55f), point(it), step) }
            territory.whiteTerritoryPoints.forEach { drawSquareMark(Color.White.copy(alpha = 0.8f), point(it), step) }
        }

        boardState.grid.forEach { (pos, color) ->
            val center = point(pos)
            val fill = if (color == StoneColor.BLACK) Color(0xFF111111) else Color(0xFFF7F7F2)
            drawCircle(fill, step * 0.46f, center)
            drawCircle(Color.Black, step * 0.46f, center, style = Stroke(1.2f))
        }

        if (showLiberties) {
            boardState.getAllGroups().flatMap { it.liberties }.toSet().forEach {
                drawCircle(HighlightColor.copy(alpha = 0.5f), step * 0.14f, point(it))
            }
        }
        highlightPoints.forEach { drawCircle(HighlightColor, step * 0.42f, point(it), style = Stroke(step * 0.09f)) }
        suggestedPoint?.let { drawCircle(SuggestionColor, step * 0.42f, point(it), style = Stroke(step * 0.11f)) }
        boardState.lastMove?.let { drawCircle(LastMoveColor, step * 0.15f, point(it)) }
    }
}

private fun DrawScope.drawSquareMark(color: Color, center: Offset, step: Float) {
    val half = step * 0.18f
    drawRect(color, topLeft = Offset(center.x - half, center.y - half), size = Size(half * 2, half * 2))
}

// Letters skip "I" as Go coordinates do; numbers count from the bottom edge.
private fun DrawScope.drawCoordinates(boardSize: Int, margin: Float, step: Float) {
    val paint = android.graphics.Paint().apply {
        color = android.graphics.Color.rgb(62, 42, 20)
        textSize = margin * 0.38f
        textAlign = android.graphics.Paint.Align.CENTER
        isAntiAlias = true
    }
    val letters = "ABCDEFGHJKLMNOPQRST"
    for (i in 0 until boardSize) {
        val offset = margin + i * step
        drawContext.canvas.nativeCanvas.drawText(letters[i].toString(), offset, margin * 0.55f, paint)
        drawContext.canvas.nativeCanvas.drawText((boardSize - i).toString(), margin * 0.45f, offset + paint.textSize / 3, paint)
    }
}
