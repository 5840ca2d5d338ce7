/*
 * Domain snapshot of the player's progress, plus the rule that maps experience points to an
 * estimated kyu.
 */
package com.example.data

data class UserProgress(
    val displayName: String = "Apprenti du Dojo",
    val xp: Long = 0,
    val estimatedKyu: Long = 30,
    val completedLessonIds: List<String> = emptyList(),
    val solvedPuzzleIds: List<String> = emptyList(),
    val gamesPlayed: Long = 0,
    val gamesWon: Long = 0,
    val updatedAtMillis: Long = 0
) {
    companion object {
        /**
         * Each 60 XP lowers the kyu by one from 30, clamped to 1..30: xp 150 gives 28, and xp 2000
         * gives -3, clamped to 1.
         */
        fun computeKyuFromXp(xp: Long): Long {
            val computedKyu = 30L - (xp / 60L)
            return computedKyu.coerceIn(1L, 30L)
        }
    }
}
