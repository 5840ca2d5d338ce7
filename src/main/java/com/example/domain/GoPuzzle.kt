/*
 * Immutable Go problem record holding black and white stone positions for a board of given size,
 * the side to play, an objective, a hint and the accepted answers.
 */
package com.example.domain

/**
 * playerColor defaults to BLACK, and winningMoves is a set, so it can list more than one position.
 */
data class GoPuzzle(
    val id: String,
    val order: Int,
    val title: String,
    val category: String,
    val rankLevel: String,
    val xpReward: Long,
    val boardSize: Int,
    val initialBlackStones: Set<BoardPos>,
    val initialWhiteStones: Set<BoardPos>,
    val playerColor: StoneColor = StoneColor.BLACK,
    val prompt: String, // Objective description for the user
    val hint: String,
    val winningMoves: Set<BoardPos>,
    val successMessage: String
)
