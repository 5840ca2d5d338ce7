/*
 * Test helpers: forgetting the database singleton between tests, and tapping a board intersection
 * with the same margin geometry that the board uses.
 */
package com.example

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithTag
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import com.example.data.AtelierGoDatabase
import com.example.domain.BoardPos
import kotlin.math.min

/** Robolectric gives every test a fresh data folder, but the database singleton would outlive it. */
fun forgetDatabaseSingleton() {
    val field = AtelierGoDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as AtelierGoDatabase?)?.close()
    field.set(null, null)
}

fun ComposeTestRule.tapBoard(pos: BoardPos, boardSize: Int) {
    onNodeWithTag("goban_board").performScrollTo().performTouchInput {
        val side = min(width, height).toFloat()
        val margin = side * 0.095f
        val step = (side - 2 * margin) / (boardSize - 1)
        click(Offset(margin + pos.col * step, margin + pos.row * step))
    }
    waitForIdle()
}

fun ComposeTestRule.onAllNodesWithTagExists(tag: String): Boolean =
    onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

fun ComposeTestRule.onAllNodesWithTagCount(tag: String): Int =
    onAllNodesWithTag(tag, useUnmergedTree = true).fetchSemanticsNodes().size
