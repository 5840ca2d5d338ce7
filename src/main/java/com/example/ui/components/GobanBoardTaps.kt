/*
 * Maps taps on the board canvas to board intersections on a square grid inset by a margin of 9.5%
 * of the shorter side. Each tap snaps to the nearest grid point and is reported, with haptic
 * feedback, only when it lands close enough to that point.
 */
package com.example.ui.components

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputScope
import com.example.domain.BoardPos
import com.example.domain.GoBoardState
import kotlin.math.min
import kotlin.math.roundToInt

suspend fun PointerInputScope.detectBoardTaps(
    enabled: Boolean,
    boardState: GoBoardState,
    haptic: HapticFeedback,
    onIntersectionClick: (BoardPos) -> Unit
) {
    // When disabled, no tap detector is installed, so taps are ignored.
    if (!enabled) return
    detectTapGestures { tapOffset ->
        val canvasWidth = size.width
        val canvasHeight = size.height
        val baseSize = min(canvasWidth, canvasHeight).toFloat()
        val pMargin = baseSize * 0.095f
        val gridW = baseSize - 2f * pMargin
        // On a 1000-pixel side and a 19-line board, this gives margin 95, grid 810 and step 45.
        val step = if (boardState.size > 1) gridW / (boardState.size - 1) else gridW

        // Rounding snaps to the nearest line, so taps well inside the margin can round to -1 and
        // fail the range check below.
        val clickCol = ((tapOffset.x - pMargin) / step).roundToInt()
        val clickRow = ((tapOffset.y - pMargin) / step).roundToInt()

        if (clickRow in 0 until boardState.size && clickCol in 0 until boardState.size) {
            val px = clickCol * step + pMargin
            val py = clickRow * step + pMargin
            // Only accept taps within 0.65 of a cell step from the nearest intersection
            val dist = (tapOffset.x - px) * (tapOffset.x - px) + (tapOffset.y - py) * (tapOffset.y - py)
            if (dist <= (step * 0.65f) * (step * 0.65f)) {
                haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                onIntersectionClick(BoardPos(clickRow, clickCol))
            }
        }
    }
}
