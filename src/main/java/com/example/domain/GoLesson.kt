/*
 * Immutable lesson record holding its position, chapter, target rank, XP reward and ordered steps.
 */
package com.example.domain

data class GoLesson(
    val id: String,
    val order: Int,
    val chapter: String,
    val title: String,
    val description: String,
    val difficulty: String, // Target rank level
    val rewardXp: Long,
    val steps: List<LessonStep>
)
