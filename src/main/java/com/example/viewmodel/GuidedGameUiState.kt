/*
 * Immutable state for the guided game screen, changed by copying; defaults give a size-9 board, a
 * black player, liberties shown and territory hidden.
 */
package com.example.viewmodel

import com.example.domain.BotLevel
import com.example.domain.CoachSuggestion
import com.example.domain.GoBoardState
import com.example.domain.StoneColor

data class GuidedGameUiState(
    val boardState: GoBoardState = GoBoardState(size = 9),
    val undoSnapshots: List<GoBoardState> = emptyList(),
    val botLevel: BotLevel = BotLevel.INITIATION,
    val playerColor: StoneColor = StoneColor.BLACK,
    val showLiberties: Boolean = true,
    val showTerritory: Boolean = false,
    val suggestion: CoachSuggestion? = null,
    val illegalReason: String? = null,
    val isBotThinking: Boolean = false,
    val resultSaved: Boolean = false,
)
