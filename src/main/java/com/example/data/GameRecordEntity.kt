package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate the key on insert, and createdAtMillis defaults to when the object
 * is constructed, not when it is inserted.
 */
@Entity(tableName = "game_records")
data class GameRecordEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0L,
    val boardSize: Int,
    val botLevel: String,
    val playerColor: String,
    val blackScore: Double,
    val whiteScore: Double,
    val moveCount: Int,
    val winner: String,
    val summary: String,
    val createdAtMillis: Long = System.currentTimeMillis()
) {
    fun toDomain(): GameRecord {
        return GameRecord(
            id = id,
            boardSize = boardSize,
            botLevel = botLevel,
            playerColor = playerColor,
            blackScore = blackScore,
            whiteScore = whiteScore,
            moveCount = moveCount,
            winner = winner,
            summary = summary,
            createdAtMillis = createdAtMillis
        )
    }
}
