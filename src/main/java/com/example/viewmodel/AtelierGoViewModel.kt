/*
 * Holds the screen state of a Go-learning app: the selected tab, an open lesson, a guided game
 * against a bot, an open tsumego puzzle and a lexicon search query, each exposed as a read-only
 * StateFlow backed by a private mutable one. Progress and game history come from the repository's
 * flows, turned into Loading, Success or Error states. Every write to the repository runs in
 * viewModelScope, and a failed write only sets the storage banner message. In the guided game,
 * each player move or pass stores an undo snapshot and then schedules the bot. The bot plays after
 * a short delay in one cancellable job, and the first time a game ends its result is archived
 * once, guarded by resultSaved.
 */
package com.example.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.GameRecord
import com.example.data.GoProgressRepository
import com.example.data.UserProgress
import com.example.domain.BoardPos
import com.example.domain.BotLevel
import com.example.domain.GoBoardState
import com.example.domain.GoCoachAndBot
import com.example.domain.GoLesson
import com.example.domain.GoPuzzle
import com.example.domain.GoPuzzlesAndLexicon
import com.example.domain.MoveAttemptResult
import com.example.domain.MoveExplanation
import com.example.domain.MoveQuality
import com.example.domain.PlayedMove
import com.example.domain.StoneColor
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The repository is the only persistence path, and its writes are launched in viewModelScope, so
 * pending writes are cancelled when the ViewModel is cleared.
 */
class AtelierGoViewModel(private val repository: GoProgressRepository) : ViewModel() {

    private val _selectedTab = MutableStateFlow(MainTab.PARCOURS)
    val selectedTab: StateFlow<MainTab> = _selectedTab.asStateFlow()

    private val _storageBannerMessage = MutableStateFlow<String?>(null)
    val storageBannerMessage: StateFlow<String?> = _storageBannerMessage.asStateFlow()

    /**
     * Each emission becomes Success. If the upstream flow throws, catch emits a single Error and
     * the flow then completes. The state starts as Loading until the first value arrives, and
     * WhileSubscribed keeps the upstream collected for STOP_TIMEOUT_MS after the last collector
     * leaves, so a short gap in collection does not restart it.
     */
    val progressState: StateFlow<UiState<UserProgress>> = repository.userProgressFlow
        .map<UserProgress, UiState<UserProgress>> { UiState.Success(it) }
        .catch { error: Throwable ->
            Log.w(TAG, "Error observing local user progress", error)
            // When the exception has no localized message, this fixed French text is shown
            // instead.
            emit(UiState.Error(error.localizedMessage ?: "Impossible de charger votre progression."))
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), UiState.Loading)

    /**
     * Works like progressState: Loading first, then Success for each list, or a single Error if
     * the repository flow fails.
     */
    val gameHistoryState: StateFlow<UiState<List<GameRecord>>> = repository.gameHistoryFlow
        .map<List<GameRecord>, UiState<List<GameRecord>>> { UiState.Success(it) }
        .catch { error: Throwable ->
            Log.w(TAG, "Error observing local game history", error)
            emit(UiState.Error(error.localizedMessage ?: "Impossible de charger l'historique."))
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(STOP_TIMEOUT_MS), UiState.Loading)

    private val _activeLesson = MutableStateFlow<ActiveLessonUiState?>(null)
    val activeLesson: StateFlow<ActiveLessonUiState?> = _activeLesson.asStateFlow()

    private val _guidedGame = MutableStateFlow(GuidedGameUiState())
    val guidedGame: StateFlow<GuidedGameUiState> = _guidedGame.asStateFlow()

    private val _activePuzzle = MutableStateFlow<ActivePuzzleUiState?>(null)
    val activePuzzle: StateFlow<ActivePuzzleUiState?> = _activePuzzle.asStateFlow()

    private val _lexiconQuery = MutableStateFlow("")
    val lexiconQuery: StateFlow<String> = _lexiconQuery.asStateFlow()

    /**
     * Holds the one pending bot turn. Starting a game, undoing and scheduling a new bot turn all
     * cancel it first, so only one bot coroutine at a time edits the guided game.
     */
    private var botTurnJob: Job? = null

    init {
        // A failure to create the local profile is only logged; unlike later writes, it shows no
        // banner.
        viewModelScope.launch {
            try {
                repository.ensureLocalProfile()
            } catch (exception: Exception) {
                Log.w(TAG, "Local profile bootstrap warning", exception)
            }
        }
    }

    fun selectTab(tab: MainTab) {
        _selectedTab.value = tab
    }

    fun dismissStorageBanner() {
        _storageBannerMessage.value = null
    }

    fun updateLearnerName(newName: String) {
        viewModelScope.launch {
            try {
                repository.updateDisplayName(newName)
            } catch (exception: Exception) {
                _storageBannerMessage.value = "Impossible d'enregistrer le prénom : ${exception.localizedMessage ?: "erreur locale"}"
            }
        }
    }

    fun resetLocalProgress() {
        viewModelScope.launch {
            try {
                repository.resetAllProgress()
                _storageBannerMessage.value = "Progression locale réinitialisée sur cet appareil."
            } catch (exception: Exception) {
                _storageBannerMessage.value = "Impossible de réinitialiser la progression : ${exception.localizedMessage ?: "erreur locale"}"
            }
        }
    }

    fun openLesson(lesson: GoLesson) {
        // Opening a lesson switches to the Parcours tab so the lesson is shown there.
        _selectedTab.value = MainTab.PARCOURS
        _activeLesson.value = createLessonStepState(lesson, 0)
    }

    fun closeLesson() {
        _activeLesson.value = null
    }

    fun resetCurrentLessonStep() {
        val current = _activeLesson.value ?: return
        _activeLesson.value = createLessonStepState(current.lesson, current.stepIndex)
    }

    fun playLessonIntersection(pos: BoardPos) {
        val current = _activeLesson.value ?: return
        // Once a step is completed, further taps are ignored until the lesson advances or the step
        // is reset.
        if (current.stepCompleted) return

        val step = current.lesson.steps[current.stepIndex]
        // The step's board checks legality for the step's player color. The board is replaced only
        // when the move is accepted, so an illegal or unexpected move leaves the position as it
        // was.
        when (val attempt = current.boardState.attemptMove(pos, step.playerColor)) {
            is MoveAttemptResult.Illegal -> {
                _activeLesson.update { it?.copy(feedback = "Coup illégal", hint = attempt.reasonFrench, isError = true) }
            }
            is MoveAttemptResult.Valid -> {
                // An empty target list accepts any legal move. With targets {D4}, a legal move at
                // C3 shows errorMessage and the board stays unchanged.
                if (step.validTargetMoves.isNotEmpty() && !step.validTargetMoves.contains(pos)) {
                    _activeLesson.update { it?.copy(feedback = "Ce n'est pas l'intersection attendue", hint = step.errorMessage, isError = true) }
                } else {
                    _activeLesson.update {
                        it?.copy(
                            boardState = attempt.nextBoard,
                            stepCompleted = true,
                            feedback = "Bien joué !",
                            hint = step.successMessage,
                            isError = false
                        )
                    }
                }
            }
        }
    }

    fun advanceOrCompleteLesson() {
        val current = _activeLesson.value ?: return
        val nextIndex = current.stepIndex + 1
        // With 3 steps, stepIndex 2 gives nextIndex 3, which is not below 3, so the lesson is
        // completed instead of advanced.
        if (nextIndex < current.lesson.steps.size) {
            _activeLesson.value = createLessonStepState(current.lesson, nextIndex)
        } else {
            val completedLesson = current.lesson
            // The lesson is closed before the save finishes. If the save fails, only the banner
            // reports it, and the lesson stays closed.
            _activeLesson.value = null
            viewModelScope.launch {
                try {
                    repository.completeLesson(completedLesson.id, completedLesson.rewardXp)
                } catch (exception: Exception) {
                    _storageBannerMessage.value = "Impossible d'enregistrer la leçon : ${exception.localizedMessage ?: "erreur locale"}"
                }
            }
        }
    }

    /**
     * Builds a fresh board from the step's data each time, which is why reset discards any moves
     * played on the step.
     */
    private fun createLessonStepState(lesson: GoLesson, stepIndex: Int): ActiveLessonUiState {
        val step = lesson.steps[stepIndex]
        val board = GoBoardState(
            size = step.boardSize,
            grid = buildMap {
                step.blackStones.forEach { put(it, StoneColor.BLACK) }
                // White stones are put after black ones, so a position listed in both lists ends
                // up white.
                step.whiteStones.forEach { put(it, StoneColor.WHITE) }
            },
            currentTurn = step.playerColor,
            koPoint = step.koPoint
        )
        return ActiveLessonUiState(
            lesson = lesson,
            stepIndex = stepIndex,
            boardState = board,
            stepCompleted = step.validTargetMoves.isEmpty()
        )
    }

    /**
     * The defaults come from the current game, so calling this with no arguments restarts with the
     * same size, bot level and color.
     */
    fun startNewGuidedGame(
        boardSize: Int = _guidedGame.value.boardState.size,
        botLevel: BotLevel = _guidedGame.value.botLevel,
        playerColor: StoneColor = _guidedGame.value.playerColor
    ) {
        // Cancels a bot turn scheduled for the previous game before its state is replaced.
        botTurnJob?.cancel()
        // Black always moves first, with a komi of 6.5.
        val newBoard = GoBoardState(size = boardSize, currentTurn = StoneColor.BLACK, komi = 6.5)
        _guidedGame.value = GuidedGameUiState(
            boardState = newBoard,
            botLevel = botLevel,
            playerColor = playerColor,
            showLiberties = _guidedGame.value.showLiberties,
            showTerritory = false,
            undoSnapshots = emptyList(),
            suggestion = null,
            illegalReason = null,
            isBotThinking = false,
            resultSaved = false
        )

        // When the player takes White, the bot plays Black and opens the game.
        if (playerColor == StoneColor.WHITE) {
            scheduleBotMove()
        }
    }

    fun toggleLibertiesOverlay() {
        _guidedGame.update { it.copy(showLiberties = !it.showLiberties) }
    }

    fun toggleTerritoryOverlay() {
        _guidedGame.update { it.copy(showTerritory = !it.showTerritory) }
    }

    fun requestCoachHint() {
        val game = _guidedGame.value
        // Hints are given only on the player's turn, and not while the bot is thinking or after
        // the game ends.
        if (game.boardState.isGameOver || game.isBotThinking) return
        if (game.boardState.currentTurn != game.playerColor) return

        // Uses the same move chooser as the bot, with forCoachHint set. The suggestion is
        // cleared by the next move, pass or undo.
        val suggestion = GoCoachAndBot.chooseMove(game.boardState, game.botLevel, forCoachHint = true)
        _guidedGame.update { it.copy(suggestion = suggestion, illegalReason = null) }
    }

    fun playGuidedMove(pos: BoardPos) {
        val game = _guidedGame.value
        if (game.boardState.isGameOver || game.isBotThinking) return
        if (game.boardState.currentTurn != game.playerColor) return

        when (val attempt = game.boardState.attemptMove(pos, game.playerColor)) {
            is MoveAttemptResult.Illegal -> {
                _guidedGame.update { it.copy(illegalReason = attempt.reasonFrench) }
            }
            is MoveAttemptResult.Valid -> {
                // The explanation is computed from the board before the move, together with the
                // accepted attempt.
                val explanation = GoCoachAndBot.explainMove(game.boardState, pos, game.playerColor, attempt)
                // The move number is the history length plus one, so after 12 recorded moves this
                // one is number 13.
                val record = PlayedMove(
                    moveNumber = game.boardState.moveHistory.size + 1,
                    color = game.playerColor,
                    pos = pos,
                    capturedCount = attempt.capturedStones.size,
                    explanation = explanation
                )
                // The move history is taken from the board before the move plus this record; it
                // replaces whatever history nextBoard carries.
                val updatedBoard = attempt.nextBoard.copy(moveHistory = game.boardState.moveHistory + record)
                _guidedGame.update {
                    it.copy(
                        boardState = updatedBoard,
                        // Keep at most the last 20 positions for undo
                        undoSnapshots = (it.undoSnapshots + game.boardState).takeLast(20),
                        suggestion = null,
                        illegalReason = null
                    )
                }
                // The bot is scheduled after every accepted player move. The bot job checks itself
                // whether the game is over or whether it is its turn.
                scheduleBotMove()
            }
        }
    }

    fun passGuidedTurn() {
        val game = _guidedGame.value
        if (game.boardState.isGameOver || game.isBotThinking) return
        if (game.boardState.currentTurn != game.playerColor) return

        // The player's pass records no explanation, unlike the bot's pass.
        val updatedBoard = game.boardState.passTurn()
        _guidedGame.update {
            it.copy(
                boardState = updatedBoard,
                undoSnapshots = (it.undoSnapshots + game.boardState).takeLast(20),
                suggestion = null,
                illegalReason = null,
                showTerritory = updatedBoard.isGameOver || it.showTerritory
            )
        }
        // If this pass ends the game, the result is saved and the bot is not scheduled. Otherwise
        // the bot answers.
        if (updatedBoard.isGameOver) {
            saveCompletedGameIfNeeded(updatedBoard)
        } else {
            scheduleBotMove()
        }
    }

    fun undoGuidedMove() {
        // Snapshots are pushed only on player moves and passes, never on bot moves. Undoing after
        // the bot has replied therefore returns to the position before the player's last action,
        // which removes the bot's reply too and gives the turn back to the player.
        botTurnJob?.cancel()
        val game = _guidedGame.value
        val previous = game.undoSnapshots.lastOrNull() ?: return
        _guidedGame.update {
            it.copy(
                boardState = previous,
                undoSnapshots = it.undoSnapshots.dropLast(1),
                suggestion = null,
                illegalReason = null,
                isBotThinking = false
            )
        }
    }

    private fun scheduleBotMove() {
        // Replaces any pending bot turn rather than queuing a second one.
        botTurnJob?.cancel()
        botTurnJob = viewModelScope.launch {
            _guidedGame.update { it.copy(isBotThinking = true) }
            // The move is delayed by 360 ms after the thinking flag is set. Cancelling the job
            // during this delay stops it before it reads or changes the board.
            delay(360L)

            // The state is read again after the delay. An undo, a new game or the end of the game
            // during the wait is seen by the check below, and the bot then plays nothing.
            val game = _guidedGame.value
            val board = game.boardState
            val botColor = game.playerColor.opponent()

            if (board.isGameOver || board.currentTurn != botColor) {
                _guidedGame.update { it.copy(isBotThinking = false) }
                return@launch
            }

            val botSuggestion = GoCoachAndBot.chooseMove(board, game.botLevel, forCoachHint = false)
            val chosenPos = botSuggestion.pos
            // A null position from the chooser means the bot passes, with an explanation that it
            // agrees to end the game.
            val updatedBoard = if (chosenPos == null) {
                board.passTurn(
                    MoveExplanation(
                        title = "${botColor.frenchName()} passe également son tour",
                        detail = "L'adversaire juge les frontières stabilisées et accepte de conclure la partie.",
                        tag = "Passe · Accord",
                        quality = MoveQuality.NEUTRE
                    )
                )
            } else {
                val attempt = board.attemptMove(chosenPos, botColor)
                // If the chosen move is rejected, the bot passes without an explanation.
                if (attempt is MoveAttemptResult.Valid) {
                    val moveRecord = PlayedMove(
                        moveNumber = board.moveHistory.size + 1,
                        color = botColor,
                        pos = chosenPos,
                        capturedCount = attempt.capturedStones.size,
                        explanation = botSuggestion.explanation
                    )
                    attempt.nextBoard.copy(moveHistory = board.moveHistory + moveRecord)
                } else {
                    // The bot passes when its chosen move is not legal
                    board.passTurn()
                }
            }

            _guidedGame.update {
                it.copy(
                    boardState = updatedBoard,
                    isBotThinking = false,
                    showTerritory = updatedBoard.isGameOver || it.showTerritory
                )
            }

            // Covers games ended by the bot's pass. Games ended by the player's pass are saved in
            // passGuidedTurn.
            if (updatedBoard.isGameOver) {
                saveCompletedGameIfNeeded(updatedBoard)
            }
        }
    }

    private fun saveCompletedGameIfNeeded(finishedBoard: GoBoardState) {
        val game = _guidedGame.value
        // resultSaved is set before the write is launched, so repeated calls for the same game
        // return here. Only startNewGuidedGame resets the flag, and a failed write is not retried.
        if (game.resultSaved) return
        _guidedGame.update { it.copy(resultSaved = true) }

        // Winner, margin and point totals all come from the territory estimate of the finished
        // board.
        val score = finishedBoard.estimateTerritory()
        val winner = score.winner
        val playerWon = winner == game.playerColor
        val resultSummary = "Victoire de ${winner.frenchName()} de ${formatGoPoints(score.margin)} pts (${game.botLevel.title}, ${finishedBoard.size}×${finishedBoard.size})."

        val xp = guidedGameXp(game.botLevel, playerWon)

        viewModelScope.launch {
            try {
                repository.recordCompletedGame(
                    boardSize = finishedBoard.size,
                    botLevel = game.botLevel.id,
                    playerColor = game.playerColor.name,
                    blackScore = score.blackTotal,
                    whiteScore = score.whiteTotal,
                    moveCount = finishedBoard.moveHistory.size,
                    winner = winner.name,
                    summary = resultSummary,
                    playerWon = playerWon,
                    xpReward = xp
                )
            } catch (exception: Exception) {
                _storageBannerMessage.value = "Impossible d'archiver la partie localement : ${exception.localizedMessage ?: "erreur locale"}"
            }
        }
    }

    fun openPuzzle(puzzle: GoPuzzle) {
        // Opening a puzzle switches to the Tsumego tab.
        _selectedTab.value = MainTab.TSUMEGO
        _activePuzzle.value = createPuzzleState(puzzle)
    }

    fun closePuzzle() {
        _activePuzzle.value = null
    }

    fun retryPuzzle() {
        val active = _activePuzzle.value ?: return
        _activePuzzle.value = createPuzzleState(active.puzzle)
    }

    fun revealPuzzleHint() {
        // Does nothing when no puzzle is open.
        _activePuzzle.update { it?.copy(showHint = true) }
    }

    fun openNextPuzzle() {
        val active = _activePuzzle.value ?: return
        // The order follows allPuzzles. The next puzzle wraps to the first one when the current
        // puzzle is last or is not found: with 5 puzzles, index 4 equals lastIndex, so the first
        // puzzle opens.
        val puzzles = GoPuzzlesAndLexicon.allPuzzles
        val currentIndex = puzzles.indexOfFirst { it.id == active.puzzle.id }
        val nextPuzzle = if (currentIndex >= 0 && currentIndex < puzzles.lastIndex) {
            puzzles[currentIndex + 1]
        } else {
            puzzles.first()
        }
        _activePuzzle.value = createPuzzleState(nextPuzzle)
    }

    fun playPuzzleMove(pos: BoardPos) {
        val active = _activePuzzle.value ?: return
        // A solved puzzle ignores further taps until it is retried or the next puzzle is opened.
        if (active.isSolved) return

        when (val attempt = active.boardState.attemptMove(pos, active.puzzle.playerColor)) {
            is MoveAttemptResult.Illegal -> {
                _activePuzzle.update { it?.copy(feedbackMessage = attempt.reasonFrench, isErrorFeedback = true) }
            }
            is MoveAttemptResult.Valid -> {
                // Only moves in winningMoves solve the puzzle. Any other legal move leaves the
                // board unchanged and names the played coordinate in the error.
                if (active.puzzle.winningMoves.contains(pos)) {
                    _activePuzzle.update {
                        it?.copy(
                            boardState = attempt.nextBoard,
                            isSolved = true,
                            feedbackMessage = active.puzzle.successMessage,
                            isErrorFeedback = false
                        )
                    }
                    // The puzzle is captured before launching, so the save uses this puzzle even
                    // if another one is opened meanwhile.
                    val solvedPuzzle = active.puzzle
                    viewModelScope.launch {
                        try {
                            repository.solvePuzzle(solvedPuzzle.id, solvedPuzzle.xpReward)
                        } catch (exception: Exception) {
                            _storageBannerMessage.value = "Impossible d'enregistrer le Tsumego : ${exception.localizedMessage ?: "erreur locale"}"
                        }
                    }
                } else {
                    _activePuzzle.update {
                        it?.copy(
                            feedbackMessage = "En ${pos.toGoCoordinate(active.puzzle.boardSize)}, l'adversaire peut résister ! Analysez les libertés ou consultez l'indice.",
                            isErrorFeedback = true
                        )
                    }
                }
            }
        }
    }

    /**
     * Unlike lesson steps, the puzzle board sets no ko point; its turn is the puzzle's player
     * color.
     */
    private fun createPuzzleState(puzzle: GoPuzzle): ActivePuzzleUiState {
        return ActivePuzzleUiState(
            puzzle = puzzle,
            boardState = GoBoardState(
                size = puzzle.boardSize,
                grid = buildMap {
                    puzzle.initialBlackStones.forEach { put(it, StoneColor.BLACK) }
                    puzzle.initialWhiteStones.forEach { put(it, StoneColor.WHITE) }
                },
                currentTurn = puzzle.playerColor
            )
        )
    }

    fun updateLexiconQuery(query: String) {
        _lexiconQuery.value = query
    }

    companion object {
        private const val TAG = "AtelierGoVM"
        /**
         * Grace period, in milliseconds, used by both repository-backed StateFlows.
         */
        private const val STOP_TIMEOUT_MS = 5_000L

        /**
         * XP depends on the level and the outcome: for example DEBUTANT gives 85 for a win and 40
         * for a loss. The game history shows it again from the stored level and result.
         */
        fun guidedGameXp(botLevel: BotLevel, playerWon: Boolean): Long = when (botLevel) {
            BotLevel.INITIATION -> if (playerWon) 65L else 30L
            BotLevel.DEBUTANT -> if (playerWon) 85L else 40L
            BotLevel.INTERMEDIAIRE -> if (playerWon) 110L else 50L
            BotLevel.AVANCE -> if (playerWon) 140L else 60L
        }

        /**
         * Whole values print without decimals; other values print with one decimal using the
         * French comma. For example, 6.0 gives "6" and 6.5 gives "6,5".
         */
        fun formatGoPoints(value: Double): String {
            return if (value % 1.0 == 0.0) {
                value.toInt().toString()
            } else {
                String.format(Locale.FRANCE, "%.1f", value)
            }
        }
    }
}
