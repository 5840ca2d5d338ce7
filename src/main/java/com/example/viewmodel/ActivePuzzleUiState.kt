/*
 * Immutable state of the open tsumego: its board, whether it is solved, whether the hint shows,
 * and the feedback of the last tap.
 */
package com.example.viewmodel

import com.example.domain.GoBoardState
import com.example.domain.GoPuzzle

/**
 * A fresh puzzle is unsolved, with the hint hidden and no feedback yet.
 */
data class ActivePuzzleUiState(
    val puzzle: GoPuzzle,
    val boardState: GoBoardState,
    val isSolved: Boolean = false,
    val showHint: Boolean = false,
    val feedbackMessage: String? = null,
    val isErrorFeedback: Boolean = false
)
