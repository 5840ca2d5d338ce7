/*
 * Describes one lesson step: a starting board, the prompt shown to the player, the moves accepted
 * as correct and the feedback texts for right and wrong answers.
 */
package com.example.domain

/**
 * Unless set, the board is 7 by 7, Black is to play and no stones are placed.
 */
data class LessonStep(
    val title: String,
    val description: String,
    val boardSize: Int = 7,
    val blackStones: Set<BoardPos> = emptySet(),
    val whiteStones: Set<BoardPos> = emptySet(),
    val koPoint: BoardPos? = null,
    val highlightPoints: Set<BoardPos> = emptySet(),
    val validTargetMoves: Set<BoardPos> = emptySet(),
    val playerColor: StoneColor = StoneColor.BLACK,
    val instruction: String,
    val successMessage: String = "Parfait ! Vous avez trouvé le coup juste.",
    val errorMessage: String = "Observez bien les libertés autour des pierres et réessayez."
)
