/*
 * One entry in the move history, holding the move's explanation; pos may be null.
 */
package com.example.domain

data class PlayedMove(
    val moveNumber: Int,
    val color: StoneColor,
    val pos: BoardPos?,
    val capturedCount: Int,
    val explanation: MoveExplanation
)
