/*
 * Immutable state of the lesson being followed: which step is shown, its board, whether the step
 * is done, and the feedback of the last tap.
 */
package com.example.viewmodel

import com.example.domain.GoBoardState
import com.example.domain.GoLesson

/**
 * feedback and hint stay null until a first tap; isError tells an error message from a success one.
 */
data class ActiveLessonUiState(
    val lesson: GoLesson,
    val stepIndex: Int,
    val boardState: GoBoardState,
    val stepCompleted: Boolean,
    val feedback: String? = null,
    val hint: String? = null,
    val isError: Boolean = false
)
