/*
 * Jobs 5, 6 and 7: in the Dojo the learner renames (blank gives the default name), searches the
 * lexicon and resets progress; the reset shows the storage banner, whose button dismisses it; the
 * profile survives a recreation of the activity and a new database instance on the same file.
 */
package com.example

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import com.example.data.AtelierGoDatabase
import com.example.domain.BoardPos
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DojoTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Closes and clears the database singleton after each test, so the next test's activity opens
     * a new database.
     */
    @After
    fun tearDown() = forgetDatabaseSingleton()

    /**
     * Replaces the whole field text and taps save; callers read the result through waitForText
     * rather than asserting at once.
     */
    private fun rename(name: String) {
        rule.onNodeWithTag("profile_name_field").performTextReplacement(name)
        rule.onNodeWithTag("profile_save_button").performClick()
    }

    /**
     * Polls for up to five seconds until the tagged node's semantics, printed as a string, holds
     * the text as a one-element list. For example, a profile name of Lucie prints "Text :
     * [Lucie]". fetchSemanticsNode fails when no node carries the tag.
     */
    private fun waitForText(tag: String, text: String) = rule.waitUntil(5_000) {
        rule.onNodeWithTag(tag).fetchSemanticsNode().config.toString().contains("Text : [$text]")
    }

    @Test
    fun renameSearchResetAndKeepTheProfile() {
        rule.onNodeWithTag("nav_dojo").performClick()
        rename("Temporaire")
        waitForText("profile_name", "Temporaire")
        // Three spaces count as blank, so the shown name falls back to "Apprenti du Dojo".
        rename("   ")
        waitForText("profile_name", "Apprenti du Dojo")

        val list = rule.onNodeWithTag("dojo_list")
        // The search field sits inside the scrolling dojo_list and has to be scrolled into view
        // before typing.
        list.performScrollToNode(hasTestTag("lexicon_search_field"))
        rule.onNodeWithTag("lexicon_search_field").performTextReplacement("snapback")
        // "snapback" keeps one of the 16 terms, and the scroll then finds the entry whose text
        // contains "Uttegaeshi".
        rule.onNodeWithText("1 terme(s) sur 16").assertExists()
        list.performScrollToNode(hasText("Uttegaeshi", substring = true))
        rule.onNodeWithTag("lexicon_search_field").performTextReplacement("xyzzy")
        rule.onNodeWithText("0 terme(s) sur 16").assertExists()
        // An unmatched query leaves no node tagged lexicon_term.
        assertEquals(0, rule.onAllNodesWithTagCount("lexicon_term"))

        // Some progress: the first tsumego gives 50 XP, then the reset takes it back.
        rule.onNodeWithTag("nav_puzzles").performClick()
        rule.onNodeWithTag("puzzle_card_puzzle_1_coin").performClick()
        // BoardPos(0, 2) on the 7-line board is the winning point of puzzle_1_coin.
        rule.tapBoard(BoardPos(0, 2), 7)
        rule.onNodeWithTag("nav_dojo").performClick()
        waitForText("profile_xp", "50 XP · 30 kyu estimé")
        rule.onNodeWithTag("dojo_list").performScrollToNode(hasTestTag("profile_reset_button"))
        rule.onNodeWithTag("profile_reset_button").performClick()
        // The reset goes through the database, so the test waits until the banner's dismiss button
        // appears.
        rule.waitUntil(5_000) { rule.onAllNodesWithTagExists("storage_banner_dismiss") }
        rule.onNodeWithText("Progression locale réinitialisée sur cet appareil.").assertExists()
        waitForText("profile_xp", "0 XP · 30 kyu estimé")
        // Checks the button's label before tapping it; once it is tapped, the banner text must be
        // gone.
        rule.onNodeWithTag("storage_banner_dismiss").assertTextEquals("Fermer").performClick()
        rule.onNodeWithText("Progression locale réinitialisée sur cet appareil.").assertDoesNotExist()
    }

    @Test
    fun profileAndProgressSurviveRecreationAndANewDatabaseInstance() {
        rule.onNodeWithTag("nav_puzzles").performClick()
        rule.onNodeWithTag("puzzle_card_puzzle_1_coin").performClick()
        rule.tapBoard(BoardPos(0, 2), 7)
        rule.onNodeWithTag("nav_dojo").performClick()
        waitForText("profile_xp", "50 XP · 30 kyu estimé")
        // The surrounding spaces are trimmed, and the stored and shown name is "Lucie".
        rename("  Lucie  ")
        waitForText("profile_name", "Lucie")

        // The activity is destroyed and rebuilt, so the name and XP below have to come back on the
        // new screen.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithTag("profile_name").assertTextEquals("Lucie")
        rule.onNodeWithTag("profile_xp").assertTextEquals("50 XP · 30 kyu estimé")

        // A new database instance on the same file, as after a restart of the app.
        forgetDatabaseSingleton()
        // After the singleton is forgotten, getInstance opens a fresh database on the same file.
        // runBlocking is used because the DAO read is a suspending call.
        val stored = runBlocking { AtelierGoDatabase.getInstance(rule.activity).atelierGoDao().getUserProgressOnce() }
        assertEquals("Lucie", stored?.displayName)
        assertEquals(50L, stored?.xp)
        // With a single solved puzzle, the CSV holds only that id, with no separator.
        assertEquals("puzzle_1_coin", stored?.solvedPuzzleIdsCsv)
    }
}
