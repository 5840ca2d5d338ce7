/*
 * Job 2: a lesson is opened from the list, each step checks the tapped point, and finishing the
 * last step saves the lesson (marked done, XP up).
 */
package com.example

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.example.domain.BoardPos
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LessonsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = forgetDatabaseSingleton()

    @Test
    fun firstLessonIsPlayedToTheEndAndSaved() {
        rule.onNodeWithTag("lesson_card_lesson_1_libertes").performClick()
        rule.onNodeWithText("Étape 1 / 2").assertExists()

        // A legal but wrong point gives the step's error text and keeps "next" disabled.
        rule.tapBoard(BoardPos(0, 0), 7)
        rule.onNodeWithText("Ce n'est pas l'intersection attendue").assertExists()
        rule.onNodeWithText("Touchez exactement l'intersection centrale D4 mise en évidence.").assertExists()
        rule.onNodeWithTag("lesson_next_button").performScrollTo().assertIsNotEnabled()

        rule.tapBoard(BoardPos(3, 3), 7)
        rule.onNodeWithText("Bien joué !").assertExists()
        rule.onNodeWithTag("lesson_feedback_success").assertExists()
        rule.onNodeWithTag("lesson_next_button").performScrollTo().assertIsEnabled().performClick()

        // Step 2 starts with a stone on D4: tapping it is illegal and gives the board's reason.
        rule.onNodeWithText("Étape 2 / 2").assertExists()
        rule.tapBoard(BoardPos(3, 3), 7)
        rule.onNodeWithText("Cette intersection est déjà occupée par une pierre.").assertExists()
        rule.onNodeWithTag("lesson_feedback_error").assertExists()
        rule.tapBoard(BoardPos(2, 3), 7)
        rule.onNodeWithText("Terminer la leçon").performScrollTo().performClick()

        rule.waitUntil(5_000) { rule.onAllNodesWithTagExists("lesson_done_lesson_1_libertes") }
        rule.onNodeWithText("1 sur 10 leçons terminées").assertExists()
        rule.onNodeWithTag("nav_dojo").performClick()
        rule.onNodeWithTag("profile_xp").assertTextEquals("60 XP · 29 kyu estimé")
    }
}
