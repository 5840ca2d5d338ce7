/*
 * Shows the learning path: the list of curriculum lessons, or the one open lesson step by step.
 * Like the other screens it holds no state: the open lesson arrives as an ActiveLessonUiState, and
 * every action (open, tap, reset, next, close) leaves as a callback to the ViewModel.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.UserProgress
import com.example.domain.BoardPos
import com.example.domain.GoCurriculumLessons
import com.example.domain.GoLesson
import com.example.ui.components.GobanBoard
import com.example.viewmodel.ActiveLessonUiState

/**
 * Non-null [activeLesson] shows the lesson player, null shows the list. The list marks as done
 * every lesson whose id is in the user's completed lessons.
 */
@Composable
fun LessonsScreen(
    userProgress: UserProgress?,
    activeLesson: ActiveLessonUiState?,
    onOpenLesson: (GoLesson) -> Unit,
    onCloseLesson: () -> Unit,
    onResetLesson: () -> Unit,
    onLessonIntersectionPlayed: (BoardPos) -> Unit,
    onAdvanceLesson: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The choice between the player and the list depends only on whether activeLesson is null;
    // opening and closing happen through the callbacks.
    if (activeLesson != null) {
        ActiveLessonPlayer(
            state = activeLesson,
            onClose = onCloseLesson,
            onReset = onResetLesson,
            onPlay = onLessonIntersectionPlayed,
            onAdvance = onAdvanceLesson,
            modifier = modifier
        )
    } else {
        // A null userProgress becomes an empty set, so while progress is missing no lesson is
        // marked done.
        LessonsList(
            completedIds = userProgress?.completedLessonIds?.toSet().orEmpty(),
            onOpenLesson = onOpenLesson,
            modifier = modifier
        )
    }
}

@Composable
private fun LessonsList(
    completedIds: Set<String>,
    onOpenLesson: (GoLesson) -> Unit,
    modifier: Modifier = Modifier
) {
    // Lessons come from the static curriculum, not from progress, so the list appears even before
    // progress loads.
    val lessons = GoCurriculumLessons.allLessons
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        LazyColumn(
            modifier = Modifier
                .widthIn(max = 660.dp)
                .fillMaxWidth()
                .testTag("lessons_list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only completed ids that match a curriculum lesson are counted. With completed ids
            // {a, b, x} where x is not in the curriculum, it shows 2, so stale ids never push the
            // count past the lesson total.
            item {
                Text(
                    "${completedIds.count { id -> lessons.any { it.id == id } }} sur ${lessons.size} leçons terminées",
                    color = MaterialTheme.colorScheme.onBackground,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold
                )
            }
            // Cards are keyed by lesson id, so ids must be unique within the curriculum.
            items(lessons, key = { it.id }) { lesson ->
                val done = lesson.id in completedIds
                // The whole card opens the lesson whether it is done or not; a finished lesson
                // differs only by container colour and the check icon.
                Card(
                    onClick = { onOpenLesson(lesson) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("lesson_card_${lesson.id}"),
                    colors = CardDefaults.cardColors(
                        containerColor = if (done) MaterialTheme.colorScheme.primaryContainer
                        else MaterialTheme.colorScheme.surfaceVariant
                    )
                ) {
                    Row(modifier = Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
                        Column(modifier = Modifier.weight(1f)) {
                            Text(
                                "Leçon ${lesson.order} · ${lesson.chapter} · ${lesson.difficulty} · +${lesson.rewardXp} XP",
                                color = MaterialTheme.colorScheme.primary,
                                style = MaterialTheme.typography.labelMedium
                            )
                            Text(lesson.title, style = MaterialTheme.typography.titleMedium)
                            Text(
                                lesson.description,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall
                            )
                        }
                        if (done) {
                            // The icon carries a content description, so screen readers announce a
                            // finished lesson as well.
                            Icon(
                                Icons.Filled.CheckCircle,
                                contentDescription = "Leçon terminée",
                                tint = MaterialTheme.colorScheme.primary,
                                modifier = Modifier.testTag("lesson_done_${lesson.id}")
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * One step of the open lesson. Board taps go out only while the step is not completed; the next
 * button is enabled once it is, and on the last step it finishes the lesson.
 */
@Composable
private fun ActiveLessonPlayer(
    state: ActiveLessonUiState,
    onClose: () -> Unit,
    onReset: () -> Unit,
    onPlay: (BoardPos) -> Unit,
    onAdvance: () -> Unit,
    modifier: Modifier = Modifier
) {
    // While a lesson is open, system back calls onClose and returns to the list instead of leaving
    // the screen; the handler exists only while this player is composed.
    BackHandler(onBack = onClose)
    // stepIndex must lie within 0..lastIndex of the steps; any other index, or any index into an
    // empty step list, throws here.
    val step = state.lesson.steps[state.stepIndex]
    // For a one-step lesson, stepIndex 0 equals lastIndex 0, so the first step is already the
    // last.
    val isLastStep = state.stepIndex == state.lesson.steps.lastIndex

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Column(
            modifier = Modifier
                .widthIn(max = 640.dp)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    // The step number shown counts from 1: stepIndex 2 in a five-step lesson reads
                    // "Étape 3 / 5".
                    Text(
                        "Étape ${state.stepIndex + 1} / ${state.lesson.steps.size}",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelMedium
                    )
                    Text(state.lesson.title, style = MaterialTheme.typography.titleLarge)
                }
                // Close calls the same callback as system back.
                TextButton(onClick = onClose, modifier = Modifier.testTag("lesson_close_button")) {
                    Text("Fermer")
                }
            }

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 2.dp
            ) {
                Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(step.title, style = MaterialTheme.typography.titleMedium)
                    Text(step.description, style = MaterialTheme.typography.bodyMedium)
                    Text(
                        step.instruction,
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.bodyLarge,
                        fontWeight = FontWeight.SemiBold
                    )
                }
            }

            // The highlight rings come from the current step, so they change with each step; no
            // suggestion or overlays are drawn here.
            GobanBoard(
                boardState = state.boardState,
                onIntersectionTapped = onPlay,
                showCoordinates = true,
                interactionEnabled = !state.stepCompleted,
                highlightPoints = step.highlightPoints
            )

            // Errors use the error container colours, successes the primary container ones.
            if (state.feedback != null || state.hint != null) {
                // The panel appears when feedback, a hint or both are present, and its colour and
                // test tag both follow isError, so feedback and hint always share one scheme.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag(if (state.isError) "lesson_feedback_error" else "lesson_feedback_success"),
                    shape = MaterialTheme.shapes.medium,
                    color = if (state.isError) MaterialTheme.colorScheme.errorContainer
                    else MaterialTheme.colorScheme.primaryContainer
                ) {
                    // The text colour is the "on" colour of whichever container was chosen above,
                    // so the text keeps its contrast in both cases.
                    val textColor = if (state.isError) MaterialTheme.colorScheme.onErrorContainer
                    else MaterialTheme.colorScheme.onPrimaryContainer
                    Column(modifier = Modifier.padding(14.dp)) {
                        // Each line is drawn only when its value is non-null; with only a hint,
                        // the panel holds just that text.
                        state.feedback?.let {
                            Text(it, color = textColor, style = MaterialTheme.typography.titleSmall)
                        }
                        state.hint?.let {
                            Text(it, color = textColor, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Reset is always enabled, even after the step is completed.
                OutlinedButton(onClick = onReset, modifier = Modifier.testTag("lesson_reset_button")) {
                    Text("Recommencer l'étape")
                }
                // Next is enabled only once stepCompleted is true and fills the remaining width of
                // the row.
                Button(
                    onClick = onAdvance,
                    enabled = state.stepCompleted,
                    modifier = Modifier
                        .weight(1f)
                        .testTag("lesson_next_button")
                ) {
                    // Only the label changes on the last step; both labels call the same
                    // onAdvance.
                    Text(if (isLastStep) "Terminer la leçon" else "Étape suivante")
                }
            }
        }
    }
}
