/*
 * Job 4: a tsumego is opened from the catalog; an illegal point gives its reason, a wrong point an
 * error naming it, the hint shows, the winning point solves and saves it; retry, next and back.
 */
package com.example

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.domain.BoardPos
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PuzzlesTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = forgetDatabaseSingleton()

    @Test
    fun firstPuzzleIsSolvedSavedAndNextOpensTheSecond() {
        rule.onNodeWithTag("nav_puzzles").performClick()
        // The catalog starts with none of its 8 puzzles solved.
        rule.onNodeWithText("0 sur 8 problèmes résolus").assertExists()
        rule.onNodeWithTag("puzzle_card_puzzle_1_coin").performClick()
        rule.onNodeWithText("Capture au coin").assertExists()

        // The corner point already holds a stone at the start of this puzzle, so the board's
        // refusal text is shown.
        rule.tapBoard(BoardPos(0, 0), 7)
        rule.onNodeWithText("Cette intersection est déjà occupée par une pierre.").assertExists()
        // Points are named with the column as a letter and the row counted down from the board
        // size. For example, BoardPos(3, 3) on 7 lines gives D4 and BoardPos(0, 2) gives C7.
        rule.tapBoard(BoardPos(3, 3), 7)
        rule.onNodeWithText("En D4, l'adversaire peut résister !", substring = true).assertExists()

        // The hint button lies below the board in the scrolling screen, so it is scrolled to
        // before the tap.
        rule.onNodeWithTag("puzzle_hint_button").performScrollTo().performClick()
        rule.onNodeWithText("Indice : Comptez les libertés des pierres blanches A7 et B7 sur le bord supérieur.").assertExists()

        rule.tapBoard(BoardPos(0, 2), 7)
        rule.onNodeWithText("Bravo ! En jouant en C7", substring = true).assertExists()

        // Retry puts the puzzle back to its start, then it is solved again.
        rule.onNodeWithTag("puzzle_retry_icon").performScrollTo().performClick()
        // The hint button serves as the sign that the puzzle is open again after the retry.
        rule.onNodeWithTag("puzzle_hint_button").assertExists()
        rule.tapBoard(BoardPos(0, 2), 7)

        // The next button opens the second puzzle of the catalog.
        rule.onNodeWithTag("puzzle_next_button").performScrollTo().performClick()
        rule.onNodeWithText("Sauvetage in extremis").assertExists()

        rule.onNodeWithTag("puzzle_back_button").performScrollTo().performClick()
        // Returning to the catalog, the test waits for the "Résolu" mark. It searches the unmerged
        // tree so that an icon's description inside a card can be found.
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Résolu", useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("1 sur 8 problèmes résolus").assertExists()
        // The puzzle was solved twice, yet only one card carries the mark.
        assertEquals(1, rule.onAllNodesWithContentDescription("Résolu", useUnmergedTree = true).fetchSemanticsNodes().size)
    }

    @Test
    fun nextAfterTheLastPuzzleWrapsToTheFirst() {
        rule.onNodeWithTag("nav_puzzles").performClick()
        rule.onNodeWithTag("puzzle_card_puzzle_1_coin").performClick()
        val last = com.example.domain.GoPuzzlesAndLexicon.allPuzzles.last()
        // Opens the last puzzle through seven "next" taps after solving each one.
        com.example.domain.GoPuzzlesAndLexicon.allPuzzles.dropLast(1).forEach { puzzle ->
            rule.tapBoard(puzzle.winningMoves.first(), puzzle.boardSize)
            rule.onNodeWithTag("puzzle_next_button").performScrollTo().performClick()
        }
        rule.onNodeWithText(last.title).assertExists()
        rule.tapBoard(last.winningMoves.first(), last.boardSize)
        // After the last puzzle, next opens the first one again.
        rule.onNodeWithTag("puzzle_next_button").performScrollTo().performClick()
        rule.onNodeWithText("Capture au coin").assertExists()
    }
}
