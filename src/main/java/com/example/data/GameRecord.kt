/*
 * Plain value type for one game's settings, scores, move count, winner and summary, with defaults
 * for a 9x9 board.
 */
package com.example.data

data class GameRecord(
    val id: Long = 0,
    val boardSize: Int = 9,
    val botLevel: String = "initiation",
    val playerColor: String = "BLACK",
    val blackScore: Double = 0.0,
    val whiteScore: Double = 0.0,
    val moveCount: Int = 0,
    val winner: String = "BLACK",
    val summary: String = "",
    val createdAtMillis: Long = 0L,
)
