/*
 * Shows the dojo: the learner's profile with rename and reset, the archive of finished games and a
 * searchable lexicon of Go terms. Profile and history arrive as UiState values, so loading and
 * errors are shown in place; the name field's draft is the only state kept here.
 */
package com.example.ui.screens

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
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.GameRecord
import com.example.data.UserProgress
import com.example.domain.BotLevel
import com.example.domain.GoPuzzlesAndLexicon
import com.example.viewmodel.AtelierGoViewModel
import com.example.viewmodel.UiState
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The lexicon keeps the terms whose name, kanji, category, definition or example contains the
 * query, ignoring case; a blank query keeps all of them.
 */
@Composable
fun DojoLexiconScreen(
    progressState: UiState<UserProgress>,
    historyState: UiState<List<GameRecord>>,
    lexiconQuery: String,
    onLexiconQueryChange: (String) -> Unit,
    onUpdateLearnerName: (String) -> Unit,
    onResetProgress: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Trimming first means a query of only spaces counts as empty and keeps every term, and a
    // query such as " ko " is matched as "ko".
    val query = lexiconQuery.trim()
    // The filter runs over the whole static term list on every recomposition; because the case is
    // ignored, a query "ko" also keeps a term where any of the five fields contains "Ko" or "KO".
    val terms = GoPuzzlesAndLexicon.lexiconTerms.filter { term ->
        query.isEmpty() || listOf(term.term, term.kanji, term.category, term.definition, term.example)
            .any { it.contains(query, ignoreCase = true) }
    }
    // The Box centres the list, so on screens wider than 660dp the capped column sits in the
    // middle instead of against the left edge.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
        LazyColumn(
            modifier = Modifier
                .widthIn(max = 660.dp)
                .fillMaxWidth()
                .testTag("dojo_list"),
            contentPadding = PaddingValues(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Each section title is its own lazy item, so the titles scroll with the content
            // rather than staying pinned.
            item { SectionTitle("Profil") }
            item {
                // All three profile states render inside this one item, so the history and lexicon
                // sections below keep their place whichever state arrives.
                when (progressState) {
                    is UiState.Loading -> CircularProgressIndicator()
                    is UiState.Error -> Text(progressState.message, color = MaterialTheme.colorScheme.error)
                    is UiState.Success -> ProfileCard(progressState.data, onUpdateLearnerName, onResetProgress)
                }
            }
            item { SectionTitle("Historique des parties") }
            // This when runs in the list scope, not inside an item, so the success branch can add
            // one lazy item per game record while loading and error each add a single item.
            when (historyState) {
                is UiState.Loading -> item { CircularProgressIndicator() }
                is UiState.Error -> item { Text(historyState.message, color = MaterialTheme.colorScheme.error) }
                is UiState.Success -> {
                    // With an empty archive the placeholder item is added, and the items call
                    // below then adds nothing.
                    if (historyState.data.isEmpty()) {
                        item { Text("Aucune partie terminée pour l'instant.") }
                    }
                    // Rows are keyed by record id, so ids must be unique across the whole list;
                    // two records sharing an id would give the LazyColumn duplicate keys.
                    items(historyState.data, key = { it.id }) { GameRecordRow(it) }
                }
            }
            item { SectionTitle("Lexique") }
            // The field shows the raw lexiconQuery, untrimmed, so typed spaces stay visible while
            // the filter above uses the trimmed copy; each keystroke goes to onLexiconQueryChange
            // and only comes back as a new lexiconQuery.
            item {
                OutlinedTextField(
                    value = lexiconQuery,
                    onValueChange = onLexiconQueryChange,
                    label = { Text("Rechercher un terme") },
                    singleLine = true,
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("lexicon_search_field")
                )
            }
            // The counter compares the filtered size with the full list: if a query keeps 3 of 40
            // terms, it reads "3 terme(s) sur 40", and with a blank query both numbers are equal.
            item {
                Text(
                    "${terms.size} terme(s) sur ${GoPuzzlesAndLexicon.lexiconTerms.size}",
                    style = MaterialTheme.typography.labelMedium
                )
            }
            // Terms are keyed by their name, so two lexicon entries with the same term text would
            // produce duplicate keys.
            items(terms, key = { it.term }) { term ->
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .testTag("lexicon_term"),
                    shape = MaterialTheme.shapes.medium,
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    Column(modifier = Modifier.padding(12.dp)) {
                        Text("${term.term} · ${term.kanji}", style = MaterialTheme.typography.titleMedium)
                        Text(term.category, color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
                        Text(term.definition, style = MaterialTheme.typography.bodyMedium)
                        Text("Exemple : ${term.example}", style = MaterialTheme.typography.bodySmall)
                    }
                }
            }
        }
    }
}

@Composable
private fun SectionTitle(text: String) {
    Text(text, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
}

/**
 * The card only reads progress; save and reset go straight to the callbacks, and the card changes
 * only once the caller passes a new UserProgress.
 */
@Composable
private fun ProfileCard(progress: UserProgress, onUpdateLearnerName: (String) -> Unit, onResetProgress: () -> Unit) {
    // The draft restarts from the saved name whenever that name changes.
    var draftName by remember(progress.displayName) { mutableStateOf(progress.displayName) }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        color = MaterialTheme.colorScheme.secondaryContainer
    ) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // The heading shows the saved displayName, not the draft, so it changes only after a
            // new progress value arrives, and that new value also reseeds the draft through the
            // remember key.
            Text(progress.displayName, style = MaterialTheme.typography.headlineSmall, modifier = Modifier.testTag("profile_name"))
            Text("${progress.xp} XP · ${progress.estimatedKyu} kyu estimé", modifier = Modifier.testTag("profile_xp"))
            Text(
                "Parties jouées : ${progress.gamesPlayed} · gagnées : ${progress.gamesWon}",
                modifier = Modifier.testTag("profile_games")
            )
            // These figures are list sizes, so a duplicate id in either list is counted each time
            // it appears.
            Text("Leçons terminées : ${progress.completedLessonIds.size} · Tsumego résolus : ${progress.solvedPuzzleIds.size}")
            OutlinedTextField(
                value = draftName,
                onValueChange = { draftName = it },
                label = { Text("Prénom") },
                singleLine = true,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("profile_name_field")
            )
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Save passes the draft exactly as typed, with no trimming or empty check in this
                // card.
                Button(onClick = { onUpdateLearnerName(draftName) }, modifier = Modifier.testTag("profile_save_button")) {
                    Text("Enregistrer")
                }
                // Reset hands the click straight to onResetProgress on a single tap.
                OutlinedButton(onClick = onResetProgress, modifier = Modifier.testTag("profile_reset_button")) {
                    Text("Réinitialiser la progression")
                }
            }
        }
    }
}

@Composable
private fun GameRecordRow(record: GameRecord) {
    // The formatter is built each time the row composes and prints day/month/year with 24-hour
    // time, in the device's default time zone.
    val date = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.FRANCE).format(Date(record.createdAtMillis))
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .testTag("history_record"),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.surfaceVariant
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Text(
                "$date · ${BotLevel.fromId(record.botLevel).title} · ${record.boardSize}×${record.boardSize} · ${record.moveCount} coups",
                color = MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.labelMedium
            )
            Text(record.summary, style = MaterialTheme.typography.bodyMedium)
            // XP is not read from the record but recomputed from the level and a win flag that is
            // true only when the recorded winner equals the player's colour, so the row shows
            // whatever guidedGameXp returns for that result.
            val xp = AtelierGoViewModel.guidedGameXp(BotLevel.fromId(record.botLevel), record.winner == record.playerColor)
            Text(
                "Noir ${AtelierGoViewModel.formatGoPoints(record.blackScore)} · Blanc ${AtelierGoViewModel.formatGoPoints(record.whiteScore)} · +$xp XP",
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
