/*
 * Job 3: a guided game against the bot, from the new-game form to the end of the game: a stone,
 * the bot's answer and its explanation, an illegal move, the coach's hint, undo, and passes that
 * end the game with its score and one archived history row.
 */
package com.example

import android.os.Looper
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.ViewModelProvider
import com.example.domain.BoardPos
import com.example.viewmodel.AtelierGoViewModel
import com.example.viewmodel.UiState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuidedGameTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = forgetDatabaseSingleton()

    /** Lets the bot's 360 ms delay pass. */
    private fun letTheBotPlay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        rule.waitForIdle()
    }

    private fun click(tag: String) {
        rule.onNodeWithTag(tag).performScrollTo().performClick()
        rule.waitForIdle()
    }

    @Test
    fun aGameIsPlayedToItsScoreAndArchivedOnce() {
        rule.onNodeWithTag("nav_play").performClick()
        click("guided_level_initiation")
        click("guided_size_9")
        click("guided_color_black")
        click("guided_new_game_button")

        rule.tapBoard(BoardPos(4, 4), 9)
        rule.onNodeWithText("Coup 1 · Noir en E5").assertExists()
        letTheBotPlay()
        rule.onNodeWithText("Coup 2 · Blanc", substring = true).assertExists()
        rule.onNodeWithTag("guided_last_move").assertExists()

        rule.tapBoard(BoardPos(4, 4), 9)
        rule.onNodeWithText("Cette intersection est déjà occupée par une pierre.").assertExists()

        click("guided_hint_button")
        rule.onNodeWithText("Conseil du coach", substring = true).assertExists()

        // Undo takes back the player's stone and the bot's answer.
        click("guided_undo_button")
        rule.onNodeWithTag("guided_last_move").assertDoesNotExist()

        // The player follows the coach, or passes when the coach says so, until two passes end it.
        val viewModel = ViewModelProvider(rule.activity)[AtelierGoViewModel::class.java]
        repeat(200) {
            if (viewModel.guidedGame.value.boardState.isGameOver) return@repeat
            click("guided_hint_button")
            val hint = viewModel.guidedGame.value.suggestion?.pos
            if (hint == null) click("guided_pass_button") else rule.tapBoard(hint, 9)
            letTheBotPlay()
        }
        assertTrue(viewModel.guidedGame.value.boardState.isGameOver)
        rule.onNodeWithText("Partie terminée : victoire de", substring = true).assertExists()
        rule.onNodeWithText("komi 6,5", substring = true).assertExists()

        // The archive is written on Room's own threads, so real time has to pass.
        val archived = { (viewModel.gameHistoryState.value as? UiState.Success)?.data?.size }
        repeat(100) { if (archived() != 1) { Thread.sleep(50); rule.waitForIdle() } }
        letTheBotPlay()
        assertEquals(1, archived())
        rule.onNodeWithTag("nav_dojo").performClick()
        rule.onNodeWithTag("dojo_list").performScrollToNode(hasTestTag("history_record"))
        assertEquals(1, rule.onAllNodesWithTagCount("history_record"))
        rule.onNodeWithText("Parties jouées : 1", substring = true).assertExists()
    }
}
