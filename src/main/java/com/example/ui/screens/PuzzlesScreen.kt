/*
 * Shows either a catalog of Go puzzles or a solver for one open puzzle, depending only on whether
 * an active puzzle state is passed in. PuzzlesScreen holds no state of its own: every user action
 * leaves as a callback (open, close, move, retry, hint, next), and the caller answers by supplying
 * a new ActivePuzzleUiState. The catalog reads the puzzle list from GoPuzzlesAndLexicon and counts
 * progress from the user's solved ids. The solver draws the board, hint, feedback and controls
 * from that state and passes intersection taps back out.
 */
package com.example.ui.screens

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.R
import com.example.data.UserProgress
import com.example.domain.BoardPos
import com.example.domain.GoPuzzle
import com.example.domain.GoPuzzlesAndLexicon
import com.example.ui.components.GobanBoard
import com.example.viewmodel.ActivePuzzleUiState

/**
 * The screen switches on activePuzzle alone: non-null shows the solver and null shows the catalog.
 * The screen cannot clear activePuzzle itself, so returning to the list depends on the caller
 * setting it back to null after onClosePuzzle.
 */
@Composable
fun PuzzlesScreen(
    userProgress: UserProgress?,
    activePuzzle: ActivePuzzleUiState?,
    onOpenPuzzle: (GoPuzzle) -> Unit,
    onClosePuzzle: () -> Unit,
    onPlayPuzzleMove: (BoardPos) -> Unit,
    onRetryPuzzle: () -> Unit,
    onShowHint: () -> Unit,
    onNextPuzzle: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Both the catalog and the solver enforce a maximum content width.
    if (activePuzzle != null) {
        ActivePuzzleSolver(
            state = activePuzzle,
            onBack = onClosePuzzle,
            onPlayMove = onPlayPuzzleMove,
            onRetry = onRetryPuzzle,
            onShowHint = onShowHint,
            onNext = onNextPuzzle,
            modifier = modifier
        )
    } else {
        // A null progress gives an empty set, so the header then reads zero solved. Converting to
        // a set means a repeated id is counted only once.
        PuzzlesCatalog(
            solvedIds = userProgress?.solvedPuzzleIds?.toSet().orEmpty(),
            onOpenPuzzle = onOpenPuzzle,
            modifier = modifier
        )
    }
}

@Composable
private fun PuzzlesCatalog(
    solvedIds: Set<String>,
    onOpenPuzzle: (GoPuzzle) -> Unit,
    modifier: Modifier = Modifier
) {
    // The catalog is read from a static source on every recomposition. Its size is the total shown
    // in the header.
    val puzzles = GoPuzzlesAndLexicon.allPuzzles
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        // The list width is capped at 660dp, and the Box's TopCenter alignment centres it on wide
        // screens. On narrower screens it fills the available width.
        LazyColumn(
            modifier = Modifier
                .widthIn(max = 660.dp)
                .fillMaxWidth(),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // This single unkeyed header item always sits above the puzzle cards.
            item {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.large,
                    color = MaterialTheme.colorScheme.secondaryContainer
                ) {
                    Column(modifier = Modifier.padding(18.dp)) {
                        Text(
                            stringResource(R.string.puzzles_header_title),
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            style = MaterialTheme.typography.headlineMedium
                        )
                        Spacer(Modifier.height(4.dp))
                        Text(
                            stringResource(R.string.puzzles_header_subtitle),
                            color = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.88f),
                            style = MaterialTheme.typography.bodyMedium
                        )
                        Spacer(Modifier.height(10.dp))
                        // For example, 3 solved ids and 20 catalog puzzles render as "3 sur 20
                        // problèmes résolus".
                        Text(
                            "${solvedIds.size} sur ${puzzles.size} problèmes résolus",
                            color = MaterialTheme.colorScheme.onSecondaryContainer,
                            style = MaterialTheme.typography.labelLarge,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
            // Items are keyed by puzzle id so each card keeps its identity across recompositions.
            // LazyColumn rejects duplicate keys, so ids in allPuzzles must be unique.
            items(puzzles, key = { it.id }) { puzzle ->
                PuzzleCard(
                    puzzle = puzzle,
                    solvedIds = solvedIds,
                    onOpen = { onOpenPuzzle(puzzle) }
                )
            }
        }
    }
}

/**
 * The solver is driven entirely by state. A move, retry, hint or next action only calls back, and
 * the caller must push an updated state for anything on screen to change.
 */
@Composable
private fun ActivePuzzleSolver(
    state: ActivePuzzleUiState,
    onBack: () -> Unit,
    onPlayMove: (BoardPos) -> Unit,
    onRetry: () -> Unit,
    onShowHint: () -> Unit,
    onNext: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Android system back returns to the puzzle list.
    BackHandler(onBack = onBack)

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        // The column scrolls vertically so the board and controls stay reachable on short screens.
        // Its width is capped at 640dp and centred by the enclosing Box.
        Column(
            modifier = Modifier
                .widthIn(max = 640.dp)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This button calls the same onBack as the system BackHandler, so both exits
                // behave identically.
                IconButton(
                    onClick = onBack,
                    modifier = Modifier
                        .minimumInteractiveComponentSize()
                        .testTag("puzzle_back_button")
                ) { PuzzleBackIcon() }
                // Weight 1 gives the title block all the width left between the two icon buttons,
                // which keeps a long title from pushing the retry icon off the row.
                Column(modifier = Modifier.weight(1f)) {
                    // For example, order 5 and rankLevel 12 produce "Tsumego #5 · Niveau 12".
                    Text(
                        "Tsumego #${state.puzzle.order} · Niveau ${state.puzzle.rankLevel}",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.labelMedium
                    )
                    Text(
                        state.puzzle.title,
                        color = MaterialTheme.colorScheme.onBackground,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
                // The retry icon stays in the header even after the puzzle is solved. The retry
                // text button below disappears once isSolved is true.
                IconButton(
                    onClick = onRetry,
                    modifier = Modifier
                        .minimumInteractiveComponentSize()
                        .testTag("puzzle_retry_icon")
                ) { PuzzleRetryIcon() }
            }

            // Objective panel.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.surface,
                tonalElevation = 2.dp
            ) {
                Column(modifier = Modifier.padding(14.dp)) {
                    Text(
                        state.puzzle.prompt,
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyLarge
                    )
                    // The hint panel appears once showHint turns true. Because the hint button
                    // below is disabled while showHint is true, a hint stays open until the caller
                    // resets the state, for example on retry.
                    AnimatedVisibility(visible = state.showHint) {
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 10.dp),
                            shape = MaterialTheme.shapes.small,
                            color = MaterialTheme.colorScheme.secondaryContainer
                        ) {
                            Text(
                                "Indice : ${state.puzzle.hint}",
                                modifier = Modifier.padding(10.dp),
                                color = MaterialTheme.colorScheme.onSecondaryContainer,
                                style = MaterialTheme.typography.bodyMedium
                            )
                        }
                    }
                }
            }

            // Taps go straight to onPlayMove, and the caller decides whether the move is right and
            // supplies the new boardState and feedback. Input is turned off once the puzzle is
            // solved, so no moves can follow a solution.
            GobanBoard(
                boardState = state.boardState,
                onIntersectionTapped = onPlayMove,
                showCoordinates = true,
                interactionEnabled = !state.isSolved
            )

            // The panel is visible only while a feedback message exists. Its colours follow
            // isErrorFeedback: tertiary container colours for errors, primary container colours
            // otherwise.
            AnimatedVisibility(visible = state.feedbackMessage != null) {
                val bg = if (state.isErrorFeedback)
                    MaterialTheme.colorScheme.tertiaryContainer
                else MaterialTheme.colorScheme.primaryContainer
                val fg = if (state.isErrorFeedback)
                    MaterialTheme.colorScheme.onTertiaryContainer
                else MaterialTheme.colorScheme.onPrimaryContainer
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = MaterialTheme.shapes.medium,
                    color = bg
                ) {
                    // AnimatedVisibility keeps this content composed while it animates out, and by
                    // then the message may already be null. The empty-string fallback keeps the
                    // text valid during that exit.
                    Text(
                        state.feedbackMessage ?: "",
                        modifier = Modifier.padding(14.dp),
                        color = fg,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            // Controls.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The controls depend on isSolved. While unsolved, hint and retry are offered;
                // once solved, only the Next button remains.
                if (!state.isSolved) {
                    // The hint button takes all remaining row width through weight, and the retry
                    // button keeps its natural size. The hint button is disabled once the hint is
                    // showing, so repeated taps cannot request it again.
                    FilledTonalButton(
                        onClick = onShowHint,
                        modifier = Modifier
                            .weight(1f)
                            .minimumInteractiveComponentSize()
                            .testTag("puzzle_hint_button"),
                        enabled = !state.showHint
                    ) {
                        PuzzleHintLabel()
                    }
                    OutlinedButton(
                        onClick = onRetry,
                        modifier = Modifier.minimumInteractiveComponentSize()
                    ) {
                        PuzzleRetryLabel()
                    }
                } else {
                    // After a solve, Next spans the full row and is the only action left in the
                    // control area.
                    Button(
                        onClick = onNext,
                        modifier = Modifier
                            .fillMaxWidth()
                            .minimumInteractiveComponentSize()
                            .testTag("puzzle_next_button")
                    ) {
                        PuzzleNextLabel()
                    }
                }
            }
        }
    }
}

/**
 * One catalog entry: order, level, title, category and objective, with a check mark once the
 * puzzle's id is among the solved ids. A tap anywhere on the card opens the puzzle.
 */
@Composable
private fun PuzzleCard(
    puzzle: GoPuzzle,
    solvedIds: Set<String>,
    onOpen: () -> Unit
) {
    val solved = puzzle.id in solvedIds
    Card(
        onClick = onOpen,
        modifier = Modifier
            .fillMaxWidth()
            .testTag("puzzle_card_${puzzle.id}"),
        colors = CardDefaults.cardColors(
            containerColor = if (solved) MaterialTheme.colorScheme.primaryContainer
            else MaterialTheme.colorScheme.surfaceVariant
        )
    ) {
        Row(
            modifier = Modifier.padding(14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    "Tsumego #${puzzle.order} · ${puzzle.category} · Niveau ${puzzle.rankLevel}",
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.labelMedium
                )
                Text(
                    puzzle.title,
                    color = MaterialTheme.colorScheme.onSurface,
                    style = MaterialTheme.typography.titleMedium
                )
                Text(
                    puzzle.prompt,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall
                )
            }
            if (solved) {
                Icon(
                    Icons.Filled.CheckCircle,
                    contentDescription = "Résolu",
                    tint = MaterialTheme.colorScheme.primary
                )
            }
        }
    }
}

@Composable
private fun PuzzleBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Retour à la liste")
}

@Composable
private fun PuzzleRetryIcon() {
    Icon(Icons.Filled.Refresh, contentDescription = "Recommencer")
}

@Composable
private fun PuzzleHintLabel() {
    Text("Indice")
}

@Composable
private fun PuzzleRetryLabel() {
    Text("Recommencer")
}

@Composable
private fun PuzzleNextLabel() {
    Text("Problème suivant")
}
