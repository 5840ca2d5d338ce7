/*
 * Keeps the player's local progress profile and game history in step through one DAO. Two flows
 * expose the stored data in domain form, and a missing profile row shows up as a default
 * UserProgress. Each write method reads the current row once, or falls back to
 * UserProgressEntity() when there is none. It then derives the new values, clamps them to fixed
 * bounds and upserts the whole row. Kyu is always recomputed from the clamped XP, so the two stay
 * consistent.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class GoProgressRepository(
    private val dao: AtelierGoDao
) {
    val userProgressFlow: Flow<UserProgress> = dao.observeUserProgress().map { entity ->
        entity?.toDomain() ?: UserProgress()
    }

    val gameHistoryFlow: Flow<List<GameRecord>> = dao.observeGameHistory().map { entities ->
        entities.map { it.toDomain() }
    }

    /**
     * Returns the stored profile unchanged when one exists. Otherwise it writes row 1 with a
     * cleaned name (trimmed, blank replaced by the default, cut to 60 characters) and fixed
     * starting values, and returns that row.
     */
    suspend fun ensureLocalProfile(defaultName: String = "Apprenti du Dojo"): UserProgress {
        val existing = dao.getUserProgressOnce()
        if (existing != null) return existing.toDomain()

        val sanitizedName = defaultName.trim().ifEmpty { "Apprenti du Dojo" }.take(60)
        val initial = UserProgressEntity(
            UserProgressEntity.SINGLETON_PROFILE_ID,
            sanitizedName,
            0L,
            30L,
            "",
            "",
            0L,
            0L,
            System.currentTimeMillis()
        )
        dao.upsertUserProgress(initial)
        return initial.toDomain()
    }

    suspend fun updateDisplayName(newName: String) {
        val sanitizedName = newName.trim().ifEmpty { "Apprenti du Dojo" }.take(60)
        // With no stored row, the rename starts from the entity's default values, so it also
        // creates the profile.
        val current = dao.getUserProgressOnce() ?: UserProgressEntity()
        val updated = current.copy(
            displayName = sanitizedName,
            updatedAtMillis = System.currentTimeMillis()
        )
        dao.upsertUserProgress(updated)
    }

    suspend fun completeLesson(lessonId: String, xpReward: Long) {
        val current = dao.getUserProgressOnce() ?: UserProgressEntity()
        val currentLessons = UserProgressEntity.parseCsv(current.completedLessonIdsCsv)
        val alreadyCompleted = currentLessons.contains(lessonId)
        // Keeps at most 50 distinct lesson ids, the newest ones, so the new id is always saved
        val updatedLessons = (currentLessons + lessonId).distinct().takeLast(50)

        // A first completion earns at least 10 XP (reward 5 gives 10, reward 40 gives 40), and a
        // repeat earns exactly 10 whatever the reward.
        val safeXpReward = if (!alreadyCompleted) xpReward.coerceAtLeast(10L) else 10L
        // XP is clamped to 0..1,000,000 before kyu is derived from it.
        val newXp = (current.xp + safeXpReward).coerceIn(0L, 1_000_000L)
        val newKyu = UserProgress.computeKyuFromXp(newXp)

        val updated = current.copy(
            xp = newXp,
            estimatedKyu = newKyu,
            completedLessonIdsCsv = UserProgressEntity.encodeCsv(updatedLessons),
            updatedAtMillis = System.currentTimeMillis()
        )
        dao.upsertUserProgress(updated)
    }

    suspend fun solvePuzzle(puzzleId: String, xpReward: Long) {
        val current = dao.getUserProgressOnce() ?: UserProgressEntity()
        val currentPuzzles = UserProgressEntity.parseCsv(current.solvedPuzzleIdsCsv)
        val alreadySolved = currentPuzzles.contains(puzzleId)
        // Keeps at most 50 distinct puzzle ids, the newest ones, so the new id is always saved
        val updatedPuzzles = (currentPuzzles + puzzleId).distinct().takeLast(50)

        // Same rule as for lessons: a new puzzle earns at least 10 XP and a repeat earns 10.
        val safeXpReward = if (!alreadySolved) xpReward.coerceAtLeast(10L) else 10L
        val newXp = (current.xp + safeXpReward).coerceIn(0L, 1_000_000L)
        val newKyu = UserProgress.computeKyuFromXp(newXp)

        val updated = current.copy(
            xp = newXp,
            estimatedKyu = newKyu,
            solvedPuzzleIdsCsv = UserProgressEntity.encodeCsv(updatedPuzzles),
            updatedAtMillis = System.currentTimeMillis()
        )
        dao.upsertUserProgress(updated)
    }

    suspend fun recordCompletedGame(
        boardSize: Int,
        botLevel: String,
        playerColor: String,
        blackScore: Double,
        whiteScore: Double,
        moveCount: Int,
        winner: String,
        summary: String,
        playerWon: Boolean,
        xpReward: Long
    ): Long {
        val now = System.currentTimeMillis()
        // Free-text and numeric fields are truncated or clamped before storage, and a blank
        // summary gets a fixed fallback text.
        val entity = GameRecordEntity(
            boardSize = boardSize,
            botLevel = botLevel.take(30),
            playerColor = playerColor.take(10),
            blackScore = blackScore.coerceIn(0.0, 500.0),
            whiteScore = whiteScore.coerceIn(0.0, 500.0),
            moveCount = moveCount.coerceIn(0, 600),
            winner = winner.take(10),
            summary = summary.trim().ifEmpty { "Partie terminée." }.take(300),
            createdAtMillis = now
        )
        // The game is inserted before the profile is updated, and the id returned here is the
        // method's result.
        val recordId = dao.insertGameRecord(entity)

        val current = dao.getUserProgressOnce() ?: UserProgressEntity()
        val newGamesPlayed = (current.gamesPlayed + 1L).coerceIn(0L, 100_000L)
        // Wins are capped at the games-played count, so gamesWon never exceeds gamesPlayed in the
        // saved row.
        val newGamesWon = (current.gamesWon + if (playerWon) 1L else 0L).coerceIn(0L, newGamesPlayed)
        // Every finished game earns at least 15 XP, whether it was won or lost.
        val newXp = (current.xp + xpReward.coerceAtLeast(15L)).coerceIn(0L, 1_000_000L)
        val newKyu = UserProgress.computeKyuFromXp(newXp)

        val updated = current.copy(
            xp = newXp,
            estimatedKyu = newKyu,
            gamesPlayed = newGamesPlayed,
            gamesWon = newGamesWon,
            updatedAtMillis = now
        )
        dao.upsertUserProgress(updated)

        return recordId
    }

    suspend fun resetAllProgress() {
        // Clears the history, then overwrites row 1 with the same starting values that
        // ensureLocalProfile uses and the default name.
        dao.clearGameHistory()
        dao.upsertUserProgress(
            UserProgressEntity(
                UserProgressEntity.SINGLETON_PROFILE_ID,
                "Apprenti du Dojo",
                0L,
                30L,
                "",
                "",
                0L,
                0L,
                System.currentTimeMillis()
            )
        )
    }
}
