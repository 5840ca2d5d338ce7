/*
 * Shows the guided game against the bot: the board with its overlays, whose turn it is, the coach's
 * explanation of the last move, the hint, the controls, the final score and the form that starts a
 * new game. It holds only the form's choices; the game itself lives in GuidedGameUiState and every
 * action goes back to the ViewModel.
 */
package com.example.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.domain.BoardPos
import com.example.domain.BotLevel
import com.example.domain.MoveExplanation
import com.example.domain.MoveQuality
import com.example.domain.StoneColor
import com.example.ui.components.GobanBoard
import com.example.viewmodel.AtelierGoViewModel
import com.example.viewmodel.GuidedGameUiState

/** Board sizes the new-game form offers. */
private val BoardSizes = listOf(9, 13, 19)

/**
 * The board accepts taps only on the player's turn, while the bot is not thinking and the game is
 * not over. Once two passes end the game, the score panel replaces the turn line.
 */
@Composable
fun GuidedPlayScreen(
    state: GuidedGameUiState,
    onBoardCoordinateSelected: (BoardPos) -> Unit,
    onPassTurn: () -> Unit,
    onUndoMove: () -> Unit,
    onRequestHint: () -> Unit,
    onToggleLibertiesOverlay: () -> Unit,
    onToggleTerritoryOverlay: () -> Unit,
    onStartNewGame: (Int, BotLevel, StoneColor) -> Unit,
    modifier: Modifier = Modifier
) {
    // The board is read once per composition, and every line below uses this same snapshot.
    val board = state.boardState
    // All three conditions must hold. With the player as black, this is false while the bot is
    // thinking even if currentTurn is already black, and false after the game ends whatever the
    // turn. It gates board taps, pass and hint.
    val playerTurn = !board.isGameOver && !state.isBotThinking && board.currentTurn == state.playerColor

    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        Column(
            modifier = Modifier
                .widthIn(max = 640.dp)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                "${state.botLevel.title} · ${board.size}×${board.size} · Vous jouez ${state.playerColor.frenchName()}",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelLarge
            )
            // After the game ends, the score panel takes the turn line's place, so the
            // "guided_turn_text" tag is absent from the tree.
            if (board.isGameOver) {
                ScorePanel(state)
            } else {
                Text(
                    when {
                        // The thinking case is tested first because playerTurn is already false
                        // while the bot thinks, and the last branch would otherwise name the bot's
                        // turn without saying it is thinking.
                        state.isBotThinking -> "Le bot réfléchit…"
                        // The else branch covers the remaining case: no thinking and currentTurn
                        // differs from the player's colour.
                        playerTurn -> "À vous de jouer (${board.currentTurn.frenchName()})"
                        else -> "Au tour du bot (${board.currentTurn.frenchName()})"
                    },
                    modifier = Modifier.testTag("guided_turn_text"),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // Komi goes through formatGoPoints like every other point value on this screen.
            Text(
                "Captures : Noir ${board.blackCaptures} · Blanc ${board.whiteCaptures} · Komi ${AtelierGoViewModel.formatGoPoints(board.komi)}",
                style = MaterialTheme.typography.bodyMedium
            )

            // Coordinates are always drawn and no highlightPoints are passed, so only the
            // suggestion ring, the last-move dot and the chosen overlays mark the board; a
            // suggestion with a null pos draws no ring.
            GobanBoard(
                boardState = board,
                onIntersectionTapped = onBoardCoordinateSelected,
                showCoordinates = true,
                interactionEnabled = playerTurn,
                suggestedPoint = state.suggestion?.pos,
                showLiberties = state.showLiberties,
                showTerritory = state.showTerritory
            )

            // This panel exists only while illegalReason is non-null and shows that text as given.
            state.illegalReason?.let {
                Surface(
                    modifier = Modifier.fillMaxWidth().testTag("guided_illegal_reason"),
                    shape = MaterialTheme.shapes.medium,
                    color = MaterialTheme.colorScheme.errorContainer
                ) {
                    Text(it, modifier = Modifier.padding(12.dp), color = MaterialTheme.colorScheme.onErrorContainer)
                }
            }
            // With a null suggestion pos the heading is just "Conseil du coach"; otherwise " : "
            // and the coordinate for this board size are appended.
            state.suggestion?.let { suggestion ->
                ExplanationPanel(
                    heading = "Conseil du coach" + (suggestion.pos?.let { " : ${it.toGoCoordinate(board.size)}" } ?: ""),
                    explanation = suggestion.explanation,
                    tag = "guided_coach_hint"
                )
            }
            // Only the most recent move is explained; an empty history shows nothing, and a move
            // with a null pos gets no " en ..." part.
            board.moveHistory.lastOrNull()?.let { move ->
                ExplanationPanel(
                    heading = "Coup ${move.moveNumber} · ${move.color.frenchName()}" +
                        (move.pos?.let { " en ${it.toGoCoordinate(board.size)}" } ?: ""),
                    explanation = move.explanation,
                    tag = "guided_last_move"
                )
            }

            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Pass follows the same playerTurn gate as the board taps.
                OutlinedButton(onClick = onPassTurn, enabled = playerTurn, modifier = Modifier.testTag("guided_pass_button")) {
                    Text("Passer")
                }
                // Undo depends only on saved snapshots, not on playerTurn, so it stays enabled
                // while the bot thinks and after the game ends as long as a snapshot exists.
                OutlinedButton(
                    onClick = onUndoMove,
                    enabled = state.undoSnapshots.isNotEmpty(),
                    modifier = Modifier.testTag("guided_undo_button")
                ) { Text("Annuler") }
                Button(onClick = onRequestHint, enabled = playerTurn, modifier = Modifier.testTag("guided_hint_button")) {
                    Text("Conseil")
                }
            }
            // The switches show the overlay flags from the state and change them only through the
            // callbacks.
            OverlaySwitch("Libertés", state.showLiberties, onToggleLibertiesOverlay, "guided_liberties_switch")
            OverlaySwitch("Territoire", state.showTerritory, onToggleTerritoryOverlay, "guided_territory_switch")

            // The form is always shown, both during play and after the end.
            NewGameForm(state, onStartNewGame)
        }
    }
}

@Composable
private fun ScorePanel(state: GuidedGameUiState) {
    // The score is recomputed by estimateTerritory on each composition rather than read from
    // stored state.
    val score = state.boardState.estimateTerritory()
    Surface(
        modifier = Modifier.fillMaxWidth().testTag("guided_score_panel"),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.secondaryContainer
    ) {
        Column(modifier = Modifier.padding(14.dp)) {
            Text(
                "Partie terminée : victoire de ${score.winner.frenchName()} de ${AtelierGoViewModel.formatGoPoints(score.margin)} pts",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold
            )
            // Black's line lists territory size and captures, then the total as computed by
            // estimateTerritory; this panel only displays the figures.
            Text(
                "Noir : ${score.blackTerritoryPoints.size} territoire + ${score.blackCaptures} captures = ${AtelierGoViewModel.formatGoPoints(score.blackTotal)}",
                style = MaterialTheme.typography.bodyMedium
            )
            // White's line also shows the komi, alongside the white total from the same score
            // object.
            Text(
                "Blanc : ${score.whiteTerritoryPoints.size} territoire + ${score.whiteCaptures} captures + komi ${AtelierGoViewModel.formatGoPoints(score.komi)} = ${AtelierGoViewModel.formatGoPoints(score.whiteTotal)}",
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }
}

/**
 * The same panel serves the coach hint and the last move; only the heading and test tag differ.
 */
@Composable
private fun ExplanationPanel(heading: String, explanation: MoveExplanation, tag: String) {
    // The quality is told by a coloured word, so it still reads without the colour.
    val qualityColor = when (explanation.quality) {
        // The when is used as a value, so it must cover every MoveQuality entry; adding an entry
        // stops this from compiling until it gets a colour.
        MoveQuality.EXCELLENT -> Color(0xFF2E7D32)
        MoveQuality.BON -> Color(0xFF1565C0)
        MoveQuality.NEUTRE -> Color(0xFF616161)
        MoveQuality.ATTENTION -> Color(0xFFC62828)
    }
    Surface(
        modifier = Modifier.fillMaxWidth().testTag(tag),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surface,
        tonalElevation = 2.dp
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(heading, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
            Text(explanation.title, style = MaterialTheme.typography.titleSmall)
            Text(explanation.detail, style = MaterialTheme.typography.bodyMedium)
            // The label is built from the enum name: ATTENTION becomes "attention" and then
            // "Attention", and NEUTRE becomes "Neutre", placed after the tag text.
            Text(
                "${explanation.tag} · ${explanation.quality.name.lowercase().replaceFirstChar { it.uppercase() }}",
                color = qualityColor,
                style = MaterialTheme.typography.labelMedium
            )
        }
    }
}

/**
 * The Boolean that Switch reports is ignored and onToggle is called instead, so the switch moves
 * only once the caller flips the flag it passes back as checked.
 */
@Composable
private fun OverlaySwitch(label: String, checked: Boolean, onToggle: () -> Unit, tag: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, modifier = Modifier.weight(1f))
        Switch(checked = checked, onCheckedChange = { onToggle() }, modifier = Modifier.testTag(tag))
    }
}

/**
 * The form starts from the current game's settings; choosing a level preselects its recommended
 * board size.
 */
@Composable
private fun NewGameForm(state: GuidedGameUiState, onStartNewGame: (Int, BotLevel, StoneColor) -> Unit) {
    // remember without keys seeds these three choices from the first state seen and keeps them;
    // later state changes, including a game started from this form, do not reset them.
    var size by remember { mutableStateOf(state.boardState.size) }
    var level by remember { mutableStateOf(state.botLevel) }
    var color by remember { mutableStateOf(state.playerColor) }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Column(modifier = Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("Nouvelle partie", style = MaterialTheme.typography.titleMedium)
            // There is one chip per BotLevel entry in declaration order. Picking a level
            // overwrites the size with its recommendedBoardSize, which discards an earlier size
            // choice. If that size is not 9, 13 or 19, no size chip looks selected but the size is
            // still sent.
            BotLevel.entries.forEach { entry ->
                FilterChip(
                    selected = level == entry,
                    onClick = {
                        level = entry
                        size = entry.recommendedBoardSize
                    },
                    label = {
                        Column {
                            Text("${entry.title} (${entry.kyuLabel})")
                            Text(entry.description, style = MaterialTheme.typography.bodySmall)
                        }
                    },
                    modifier = Modifier.fillMaxWidth().testTag("guided_level_${entry.id}")
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                BoardSizes.forEach { option ->
                    FilterChip(
                        selected = size == option,
                        onClick = { size = option },
                        label = { Text("$option×$option") },
                        modifier = Modifier.testTag("guided_size_$option")
                    )
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // There is one chip per StoneColor entry, tagged with the lowercased name, so
                // BLACK gives "guided_color_black".
                StoneColor.entries.forEach { option ->
                    FilterChip(
                        selected = color == option,
                        onClick = { color = option },
                        label = { Text(option.frenchName()) },
                        modifier = Modifier.testTag("guided_color_${option.name.lowercase()}")
                    )
                }
            }
            // The button sends the three form values as they stand and is never disabled, so it
            // also replaces a game in progress.
            Button(
                onClick = { onStartNewGame(size, level, color) },
                modifier = Modifier.fillMaxWidth().testTag("guided_new_game_button")
            ) { Text("Commencer la partie") }
        }
    }
}
