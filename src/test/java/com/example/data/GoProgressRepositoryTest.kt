/*
 * The repository's rules on the real Room database (in memory): the profile is created once, XP
 * and kyu after lessons, puzzles and games, completed ids kept without duplicates, names cleaned,
 * history newest first, and the reset.
 */
package com.example.data

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GoProgressRepositoryTest {
    private val database = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), AtelierGoDatabase::class.java).build()
    private val repository = GoProgressRepository(database.atelierGoDao())

    @After
    fun tearDown() = database.close()

    private fun progress() = runBlocking { repository.userProgressFlow.first() }

    @Test
    fun profileIsCreatedOnceAndNamesAreCleaned() = runBlocking {
        repository.ensureLocalProfile()
        repository.updateDisplayName("  Lucie  ")
        repository.ensureLocalProfile()
        assertEquals("Lucie", progress().displayName)
        repository.updateDisplayName("   ")
        assertEquals("Apprenti du Dojo", progress().displayName)
        repository.updateDisplayName("x".repeat(80))
        assertEquals(60, progress().displayName.length)
    }

    @Test
    fun lessonsAndPuzzlesEarnXpOnceAndKeepIdsWithoutDuplicates() = runBlocking {
        repository.ensureLocalProfile()
        repository.completeLesson("lesson_1", 60)
        repository.completeLesson("lesson_1", 60)
        repository.solvePuzzle("puzzle_1", 5)
        val after = progress()
        // 60, then 10 for the repeat, then at least 10 for a small reward.
        assertEquals(80L, after.xp)
        assertEquals(29L, after.estimatedKyu)
        assertEquals(listOf("lesson_1"), after.completedLessonIds)
        assertEquals(listOf("puzzle_1"), after.solvedPuzzleIds)
    }

    @Test
    fun gamesAreArchivedNewestFirstAndResetClearsAll() = runBlocking {
        repository.ensureLocalProfile()
        repository.recordCompletedGame(9, "initiation", "BLACK", 30.0, 10.5, 71, "BLACK", "première", true, 65)
        Thread.sleep(5)
        repository.recordCompletedGame(9, "debutant", "BLACK", 3.0, 20.5, 40, "WHITE", " ", false, 5)
        val history = repository.gameHistoryFlow.first()
        assertEquals(listOf("Partie terminée.", "première"), history.map { it.summary })
        val after = progress()
        // 65 for the win, and at least 15 for the loss.
        assertEquals(80L, after.xp)
        assertEquals(2L, after.gamesPlayed)
        assertEquals(1L, after.gamesWon)

        repository.resetAllProgress()
        assertEquals(UserProgress().copy(updatedAtMillis = progress().updatedAtMillis), progress())
        assertEquals(0, repository.gameHistoryFlow.first().size)
    }
}
