/*
 * Job 1: the app starts from MainActivity, shows the four tabs (a bottom bar when narrow, a side
 * rail from 600dp) and a tap on a tab shows its screen; the local profile row exists after start.
 */
package com.example

import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import com.example.data.AtelierGoDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @After
    fun tearDown() = forgetDatabaseSingleton()

    @Test
    fun bottomBarShowsFourTabsAndEachTapShowsItsScreen() {
        listOf("Parcours", "Parties", "Tsumego", "Dojo").forEach { rule.onNodeWithText(it).assertExists() }
        // In the bottom bar the tabs sit side by side, below the content.
        val lessons = rule.onNodeWithTag("nav_lessons").getUnclippedBoundsInRoot()
        val dojo = rule.onNodeWithTag("nav_dojo").getUnclippedBoundsInRoot()
        assertEquals(lessons.top, dojo.top)
        assertTrue(dojo.left > lessons.left)

        rule.onNodeWithTag("nav_play").performClick()
        rule.onNodeWithTag("guided_new_game_button").assertExists()
        rule.onNodeWithTag("nav_puzzles").performClick()
        rule.onNodeWithText("0 sur 8 problèmes résolus").assertExists()
        rule.onNodeWithTag("nav_dojo").performClick()
        rule.onNodeWithTag("dojo_list").assertExists()
        rule.onNodeWithTag("nav_lessons").performClick()
        rule.onNodeWithTag("lessons_list").assertExists()
    }

    @Test
    @Config(qualifiers = "w800dp-h1000dp")
    fun wideWindowShowsTheSideRail() {
        // In the rail the tabs are stacked in one column at the left edge.
        val lessons = rule.onNodeWithTag("nav_lessons").getUnclippedBoundsInRoot()
        val dojo = rule.onNodeWithTag("nav_dojo").getUnclippedBoundsInRoot()
        assertEquals(lessons.left, dojo.left)
        assertTrue(dojo.top > lessons.top)
        rule.onNodeWithTag("nav_puzzles").performClick()
        rule.onNodeWithText("0 sur 8 problèmes résolus").assertExists()
    }

    @Test
    fun startCreatesTheLocalProfileRow() {
        val dao = AtelierGoDatabase.getInstance(rule.activity).atelierGoDao()
        rule.waitUntil(5_000) { runBlocking { dao.getUserProgressOnce() } != null }
        rule.onNodeWithTag("nav_dojo").performClick()
        rule.onNodeWithTag("profile_name").assertTextEquals("Apprenti du Dojo")
    }
}
