/*
 * Builds the app's top-level Compose shell. It pulls each screen's state from one
 * AtelierGoViewModel as lifecycle-aware Compose state, then lays out a four-tab navigation around
 * it: a side rail on wide windows and a bottom bar on narrow ones. Both layouts share the same tab
 * list, the optional storage banner and the same tab-content dispatcher. Every user action goes
 * back to the ViewModel as a method reference, and the new state returns through its flows, so
 * nothing here changes navigation or game state directly.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.filled.Extension
import androidx.compose.material.icons.filled.GridOn
import androidx.compose.material.icons.filled.School
import androidx.compose.material.icons.outlined.Extension
import androidx.compose.material.icons.outlined.GridOn
import androidx.compose.material.icons.outlined.School
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationRail
import androidx.compose.material3.NavigationRailItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.example.data.AtelierGoDatabase
import com.example.data.GameRecord
import com.example.data.GoProgressRepository
import com.example.data.UserProgress
import com.example.ui.screens.DojoLexiconScreen
import com.example.ui.screens.GuidedPlayScreen
import com.example.ui.screens.LessonsScreen
import com.example.ui.screens.PuzzlesScreen
import com.example.viewmodel.ActiveLessonUiState
import com.example.viewmodel.ActivePuzzleUiState
import com.example.viewmodel.AtelierGoViewModel
import com.example.viewmodel.GuidedGameUiState
import com.example.viewmodel.MainTab
import com.example.viewmodel.UiState

/**
 * The program's start: shows the shell, whose default argument builds the real ViewModel from
 * this activity's application.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                AtelierGoAppShell()
            }
        }
    }
}

/**
 * Entry composable for the whole UI. The default argument resolves the ViewModel through a
 * factory, and any state shown comes from that ViewModel's flows, so a caller can pass its own
 * ViewModel instance in place of the factory-built one.
 */
@Composable
fun AtelierGoAppShell(
    viewModel: AtelierGoViewModel = viewModel(
        factory = viewModelFactory {
            // The initializer runs only when the current ViewModelStore has no AtelierGoViewModel
            // yet. Later recompositions and configuration changes reuse the stored instance, so
            // the repository and DAO are built once per store.
            initializer {
                // The Application comes from the CreationExtras that the ViewModel owner supplies.
                // If the key is absent, checkNotNull throws IllegalStateException with this
                // message instead of failing later inside the database code.
                val application = checkNotNull(this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]) {
                    "APPLICATION_KEY missing from CreationExtras"
                }
                // The ViewModel depends only on the repository, which wraps the DAO obtained from
                // the database's getInstance accessor with the application context.
                AtelierGoViewModel(
                    GoProgressRepository(AtelierGoDatabase.getInstance(application).atelierGoDao())
                )
            }
        }
    )
) {
    // Each flow is collected only while the lifecycle is at least STARTED, and every new emission
    // recomposes the parts that read it.
    val selectedTab by viewModel.selectedTab.collectAsStateWithLifecycle()
    val progressState by viewModel.progressState.collectAsStateWithLifecycle()
    val historyState by viewModel.gameHistoryState.collectAsStateWithLifecycle()
    val activeLesson by viewModel.activeLesson.collectAsStateWithLifecycle()
    val guidedGame by viewModel.guidedGame.collectAsStateWithLifecycle()
    val activePuzzle by viewModel.activePuzzle.collectAsStateWithLifecycle()
    val lexiconQuery by viewModel.lexiconQuery.collectAsStateWithLifecycle()
    val storageBannerMessage by viewModel.storageBannerMessage.collectAsStateWithLifecycle()
    // The safe cast yields null for any progress state other than Success, so the lessons and
    // puzzles screens receive a null userProgress while progress is loading or has failed.
    val userProgress = (progressState as? UiState.Success<UserProgress>)?.data

    // Remembered without keys, so the list is built once for as long as this composable stays in
    // the composition. Its order is the display order in both the rail and the bottom bar.
    val navItems = remember {
        listOf(
            NavItemSpec(
                tab = MainTab.PARCOURS,
                labelRes = R.string.nav_lessons,
                selectedIcon = Icons.Filled.School,
                unselectedIcon = Icons.Outlined.School,
                testTag = "nav_lessons",
            ),
            NavItemSpec(
                tab = MainTab.PARTIES,
                labelRes = R.string.nav_play,
                selectedIcon = Icons.Filled.GridOn,
                unselectedIcon = Icons.Outlined.GridOn,
                testTag = "nav_play",
            ),
            NavItemSpec(
                tab = MainTab.TSUMEGO,
                labelRes = R.string.nav_puzzles,
                selectedIcon = Icons.Filled.Extension,
                unselectedIcon = Icons.Outlined.Extension,
                testTag = "nav_puzzles",
            ),
            NavItemSpec(
                tab = MainTab.DOJO,
                labelRes = R.string.nav_dojo,
                selectedIcon = Icons.AutoMirrored.Filled.MenuBook,
                unselectedIcon = Icons.AutoMirrored.Outlined.MenuBook,
                testTag = "nav_dojo",
            ),
        )
    }

    // maxWidth is the width constraint this box receives. For example, a 411dp phone gets the
    // bottom bar, while exactly 600dp already counts as wide because the test is >=.
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Wide layouts use a side navigation rail, narrow ones a bottom bar.
        val isTabletWidth = maxWidth >= 600.dp

        if (isTabletWidth) {
            Surface(
                modifier = Modifier.fillMaxSize(),
                color = MaterialTheme.colorScheme.background,
            ) {
                // This branch has no Scaffold, so status-bar and navigation-bar insets are applied
                // here by hand to keep the rail and content clear of system bars.
                Row(
                    modifier = Modifier
                        .fillMaxSize()
                        .windowInsetsPadding(WindowInsets.statusBars)
                        .windowInsetsPadding(WindowInsets.navigationBars),
                ) {
                    // The rail fills the full height, and its items are laid out from the same
                    // navItems list as the bottom bar.
                    NavigationRail(
                        modifier = Modifier.fillMaxHeight(),
                        containerColor = MaterialTheme.colorScheme.surface,
                    ) {
                        // An item is selected only when its tab equals the collected selectedTab.
                        // A click only asks the ViewModel to change tabs, so the highlight moves
                        // when the selectedTab flow emits the new value.
                        navItems.forEach { item ->
                            val isSelected = selectedTab == item.tab
                            NavigationRailItem(
                                selected = isSelected,
                                onClick = { viewModel.selectTab(item.tab) },
                                icon = {
                                    Icon(
                                        imageVector = if (isSelected) item.selectedIcon else item.unselectedIcon,
                                        contentDescription = stringResource(item.labelRes),
                                    )
                                },
                                modifier = Modifier.testTag(item.testTag),
                                label = { Text(stringResource(item.labelRes)) },
                            )
                        }
                    }

                    // weight(1f) gives this column all the row width left after the rail.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight(),
                    ) {
                        // The banner sits above the tab content. When no message exists it emits
                        // nothing, and the content's weight then takes the whole column height.
                        StorageBannerIfAny(
                            message = storageBannerMessage,
                            onDismiss = { viewModel.dismissStorageBanner() },
                        )
                        // Same dispatcher and arguments as the narrow layout, so tab behaviour
                        // does not depend on window width.
                        ActiveTabContent(
                            selectedTab = selectedTab,
                            userProgress = userProgress,
                            progressState = progressState,
                            historyState = historyState,
                            activeLesson = activeLesson,
                            guidedGame = guidedGame,
                            activePuzzle = activePuzzle,
                            lexiconQuery = lexiconQuery,
                            viewModel = viewModel,
                            modifier = Modifier.weight(1f),
                        )
                    }
                }
            }
        } else {
            // The Scaffold pads its content only for the status bar through contentWindowInsets.
            // NavigationBar handles the navigation-bar insets itself, and innerPadding also covers
            // the bottom bar's height.
            Scaffold(
                modifier = Modifier.fillMaxSize(),
                bottomBar = {
                    NavigationBar(
                        windowInsets = WindowInsets.navigationBars,
                    ) {
                        // Same selection rule as the rail: the highlight follows selectedTab, not
                        // the click itself.
                        navItems.forEach { item ->
                            val isSelected = selectedTab == item.tab
                            NavigationBarItem(
                                selected = isSelected,
                                onClick = { viewModel.selectTab(item.tab) },
                                icon = {
                                    Icon(
                                        imageVector = if (isSelected) item.selectedIcon else item.unselectedIcon,
                                        contentDescription = stringResource(item.labelRes),
                                    )
                                },
                                modifier = Modifier.testTag(item.testTag),
                                label = { Text(stringResource(item.labelRes)) },
                            )
                        }
                    }
                },
                contentWindowInsets = WindowInsets.statusBars,
            ) { innerPadding ->
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding),
                ) {
                    // The banner is placed inside the padded column, so it appears below the
                    // status bar and above the active screen.
                    StorageBannerIfAny(
                        message = storageBannerMessage,
                        onDismiss = { viewModel.dismissStorageBanner() },
                    )
                    // weight(1f) lets the screen fill the height left after the optional banner.
                    ActiveTabContent(
                        selectedTab = selectedTab,
                        userProgress = userProgress,
                        progressState = progressState,
                        historyState = historyState,
                        activeLesson = activeLesson,
                        guidedGame = guidedGame,
                        activePuzzle = activePuzzle,
                        lexiconQuery = lexiconQuery,
                        viewModel = viewModel,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }
}

/**
 * Shows a full-width tertiary-colored strip with the message and a dismiss button that calls
 * onDismiss.
 */
@Composable
private fun StorageBannerIfAny(
    message: String?,
    onDismiss: () -> Unit,
) {
    // A null message means no banner. Returning early emits no layout at all, so no space is
    // reserved.
    if (message == null) return
    Surface(
        modifier = Modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.tertiaryContainer,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) lets the text take the row width left over after the button, so long
            // messages wrap instead of pushing the button off screen.
            Text(
                text = message,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onTertiaryContainer,
                style = MaterialTheme.typography.bodySmall,
            )
            TextButton(onClick = onDismiss, modifier = Modifier.testTag("storage_banner_dismiss")) {
                Text(stringResource(R.string.storage_banner_dismiss))
            }
        }
    }
}

/**
 * Composes only the screen for the selected tab. Switching tabs removes the previous screen from
 * the composition and drops its remembered UI state, while the lesson, game and puzzle state stays
 * in the ViewModel flows passed in here.
 */
@Composable
private fun ActiveTabContent(
    selectedTab: MainTab,
    userProgress: UserProgress?,
    progressState: UiState<UserProgress>,
    historyState: UiState<List<GameRecord>>,
    activeLesson: ActiveLessonUiState?,
    guidedGame: GuidedGameUiState,
    activePuzzle: ActivePuzzleUiState?,
    lexiconQuery: String,
    viewModel: AtelierGoViewModel,
    modifier: Modifier = Modifier,
) {
    // The incoming modifier carries the caller's weight, and fillMaxSize makes the chosen screen
    // fill that weighted slot.
    Box(modifier = modifier.fillMaxSize()) {
        when (selectedTab) {
            // The lessons screen gets the unwrapped userProgress, which may be null, plus the
            // active-lesson state. Opening, closing, resetting a step, playing an intersection and
            // advancing all go to the ViewModel.
            MainTab.PARCOURS -> LessonsScreen(
                userProgress = userProgress,
                activeLesson = activeLesson,
                onOpenLesson = viewModel::openLesson,
                onCloseLesson = viewModel::closeLesson,
                onResetLesson = viewModel::resetCurrentLessonStep,
                onLessonIntersectionPlayed = viewModel::playLessonIntersection,
                onAdvanceLesson = viewModel::advanceOrCompleteLesson,
            )

            // The guided game depends only on its own state object. Moves, passes, undo, hints,
            // overlay toggles and new games are all forwarded as ViewModel method references.
            MainTab.PARTIES -> GuidedPlayScreen(
                state = guidedGame,
                onBoardCoordinateSelected = viewModel::playGuidedMove,
                onPassTurn = viewModel::passGuidedTurn,
                onUndoMove = viewModel::undoGuidedMove,
                onRequestHint = viewModel::requestCoachHint,
                onToggleLibertiesOverlay = viewModel::toggleLibertiesOverlay,
                onToggleTerritoryOverlay = viewModel::toggleTerritoryOverlay,
                onStartNewGame = viewModel::startNewGuidedGame,
            )

            // The puzzle screen gets the same nullable userProgress as the lessons screen, with
            // its own active-puzzle state and puzzle actions.
            MainTab.TSUMEGO -> PuzzlesScreen(
                userProgress = userProgress,
                activePuzzle = activePuzzle,
                onOpenPuzzle = viewModel::openPuzzle,
                onClosePuzzle = viewModel::closePuzzle,
                onPlayPuzzleMove = viewModel::playPuzzleMove,
                onRetryPuzzle = viewModel::retryPuzzle,
                onShowHint = viewModel::revealPuzzleHint,
                onNextPuzzle = viewModel::openNextPuzzle,
            )

            // Unlike the lessons and puzzles screens, this screen gets the full progressState and
            // historyState rather than unwrapped data. It also gets the lexicon query, whose edits
            // go back through updateLexiconQuery before being shown again.
            MainTab.DOJO -> DojoLexiconScreen(
                progressState = progressState,
                historyState = historyState,
                lexiconQuery = lexiconQuery,
                onLexiconQueryChange = viewModel::updateLexiconQuery,
                onUpdateLearnerName = viewModel::updateLearnerName,
                onResetProgress = viewModel::resetLocalProgress,
            )
        }
    }
}
