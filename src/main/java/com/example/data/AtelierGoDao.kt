/*
 * Declares the Room access for a single progress row and a list of game records, where writes
 * replace on key conflict and reads come either as flows that re-emit on table changes or as
 * one-shot suspend calls.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/** DAO for Atelier Go persistence. */
@Dao
interface AtelierGoDao {
    /**
     * REPLACE makes this an upsert, because a row with the same primary key is deleted and written
     * again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertUserProgress(entity: UserProgressEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertGameRecord(record: GameRecordEntity): Long

    /**
     * Only the row with id 1 is read, so progress lives in one row, and the flow emits null while
     * it is absent.
     */
    @Query("SELECT * FROM user_progress WHERE id = 1 LIMIT 1")
    fun observeUserProgress(): Flow<UserProgressEntity?>

    @Query("SELECT * FROM user_progress WHERE id = 1 LIMIT 1")
    suspend fun getUserProgressOnce(): UserProgressEntity?

    @Query("SELECT * FROM game_records ORDER BY createdAtMillis DESC")
    fun observeGameHistory(): Flow<List<GameRecordEntity>>

    /**
     * Deletes every row of the table, not only id 1.
     */
    @Query("DELETE FROM user_progress")
    suspend fun clearUserProgress()

    @Query("DELETE FROM game_records")
    suspend fun clearGameHistory()
}
