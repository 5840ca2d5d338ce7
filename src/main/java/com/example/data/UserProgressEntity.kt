package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * With the fixed default id, every row built without an explicit id shares one primary key.
 */
@Entity(tableName = "user_progress")
data class UserProgressEntity(
    @PrimaryKey val id: Int = SINGLETON_PROFILE_ID,
    val displayName: String = "Apprenti du Dojo",
    val xp: Long = 0,
    val estimatedKyu: Long = 30,
    val completedLessonIdsCsv: String = "",
    val solvedPuzzleIdsCsv: String = "",
    val gamesPlayed: Long = 0,
    val gamesWon: Long = 0,
    val updatedAtMillis: Long = System.currentTimeMillis()
) {
    /**
     * estimatedKyu is copied as stored, not recomputed from xp here.
     */
    fun toDomain(): UserProgress {
        return UserProgress(
            displayName = displayName,
            xp = xp,
            estimatedKyu = estimatedKyu,
            completedLessonIds = parseCsv(completedLessonIdsCsv),
            solvedPuzzleIds = parseCsv(solvedPuzzleIdsCsv),
            gamesPlayed = gamesPlayed,
            gamesWon = gamesWon,
            updatedAtMillis = updatedAtMillis
        )
    }

    companion object {
        const val SINGLETON_PROFILE_ID = 1

        fun encodeCsv(ids: List<String>): String {
            return ids
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .distinct()
                .joinToString(",")
        }

        /**
         * For example, " a, b,,a " becomes [a, b], and blank input returns early with an empty
         * list.
         */
        fun parseCsv(csv: String): List<String> {
            if (csv.isBlank()) return emptyList()

            return csv
                .split(",")
                .map { it.trim() }
                .filter { it.isNotEmpty() }
                .distinct()
        }
    }
}
