/*
 * The board rules the lessons, the guided game and the puzzles rest on: capture, refused moves
 * (occupied, suicide, ko), passes ending the game, the score, and the bot choosing legal points.
 */
package com.example.domain

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.random.Random

class GoRulesTest {
    /**
     * Builds a board from two stone sets. If a point is in both, the white entry wins, because the
     * right-hand map of + overrides the left. Black is to play on 5 lines unless told otherwise.
     */
    private fun board(black: Set<BoardPos>, white: Set<BoardPos>, turn: StoneColor = StoneColor.BLACK, size: Int = 5) =
        GoBoardState(size = size, grid = black.associateWith { StoneColor.BLACK } + white.associateWith { StoneColor.WHITE }, currentTurn = turn)

    private fun p(row: Int, col: Int) = BoardPos(row, col)

    // White on (1,1) with one liberty left at (1,2); Black's (1,2) is itself surrounded by White.
    private val koShape = board(
        black = setOf(p(0, 1), p(1, 0), p(2, 1)),
        white = setOf(p(1, 1), p(0, 2), p(2, 2), p(1, 3))
    )

    @Test
    fun captureRemovesTheStonesAndCountsThem() {
        // The white corner stone at (0,0) has two liberties, (0,1) and (1,0). Black already holds
        // one, and playing the other removes it and adds 1 to blackCaptures.
        val result = board(setOf(p(0, 1)), setOf(p(0, 0))).attemptMove(p(1, 0)) as MoveAttemptResult.Valid
        assertEquals(setOf(p(0, 0)), result.capturedStones)
        assertEquals(null, result.nextBoard.stoneAt(p(0, 0)))
        assertEquals(1, result.nextBoard.blackCaptures)
        assertEquals(StoneColor.WHITE, result.nextBoard.currentTurn)
    }

    @Test
    fun refusedMovesGiveTheirReasonAndLeaveTheBoard() {
        // White is to play, and (0,0) is closed by Black on both of its sides, so a stone there
        // would have no liberty. (7,7) lies off the 5-line board.
        val start = board(setOf(p(0, 1), p(1, 0)), emptySet(), turn = StoneColor.WHITE)
        val occupied = start.attemptMove(p(0, 1)) as MoveAttemptResult.Illegal
        assertEquals("Cette intersection est déjà occupée par une pierre.", occupied.reasonFrench)
        val suicide = start.attemptMove(p(0, 0)) as MoveAttemptResult.Illegal
        assertTrue(suicide.reasonFrench.startsWith("Coup interdit (suicide)"))
        assertTrue(start.attemptMove(p(7, 7)) is MoveAttemptResult.Illegal)

        // Taking the ko is allowed, retaking at once is not, and a pass lifts the ban.
        val taken = (koShape.attemptMove(p(1, 2)) as MoveAttemptResult.Valid).nextBoard
        assertEquals(p(1, 1), taken.koPoint)
        val retake = taken.attemptMove(p(1, 1)) as MoveAttemptResult.Illegal
        assertTrue(retake.reasonFrench.contains("Ko"))
        // Passing twice lifts the ko ban, and White's retake at (1,1) becomes valid.
        assertTrue(taken.passTurn().passTurn().attemptMove(p(1, 1), StoneColor.WHITE) is MoveAttemptResult.Valid)
    }

    @Test
    fun twoPassesInARowEndTheGame() {
        // A single pass does not end the game.
        val empty = GoBoardState(size = 5)
        assertFalse(empty.passTurn().isGameOver)
        // A move after a pass starts the count again, so one more pass still does not end the
        // game.
        val passAndPlay = (empty.passTurn().attemptMove(p(2, 2)) as MoveAttemptResult.Valid).nextBoard
        assertFalse(passAndPlay.passTurn().isGameOver)
        val over = empty.passTurn().passTurn()
        assertTrue(over.isGameOver)
        // Passes stay in moveHistory as entries whose pos is null.
        assertEquals(listOf(null, null), over.moveHistory.map { it.pos })
    }

    @Test
    fun scoreCountsTerritoryCapturesAndKomi() {
        // Black holds column 1 and White column 3. Column 0 is Black's five points, column 4 is
        // White's five, and column 2 touches both colours, so it is neutral. Black totals 5 + 2
        // captures = 7, White totals 5 + 6.5 komi = 11.5, and the margin is 4.5.
        val column = { c: Int -> (0 until 5).map { p(it, c) }.toSet() }
        val walls = board(column(1), column(3)).copy(blackCaptures = 2, komi = 6.5)
        val score = walls.estimateTerritory()
        assertEquals(column(0), score.blackTerritoryPoints)
        assertEquals(column(4), score.whiteTerritoryPoints)
        assertEquals(column(2), score.neutralPoints)
        assertEquals(7.0, score.blackTotal, 0.0)
        assertEquals(11.5, score.whiteTotal, 0.0)
        assertEquals(StoneColor.WHITE, score.winner)
        assertEquals(4.5, score.margin, 0.0)
        // A tie goes to White.
        assertEquals(StoneColor.WHITE, walls.copy(blackCaptures = 0, komi = 0.0).estimateTerritory().winner)
    }

    @Test
    fun theBotAndTheCoachOnlyChooseLegalPoints() {
        // Right after Black takes the ko, White may not retake it.
        val taken = (koShape.attemptMove(p(1, 2)) as MoveAttemptResult.Valid).nextBoard
        // With seed 1, no level plays the forbidden ko retake.
        BotLevel.entries.forEach { level ->
            assertNotEquals(p(1, 1), GoCoachAndBot.chooseMove(taken, level, random = Random(1)).pos)
        }
        // Each level plays 40 plies on 9 lines, seeded by its index. Even plies ask for a coach
        // hint. A null point means a pass, and every other point must be a valid move; the failure
        // message names the level and the point.
        BotLevel.entries.forEachIndexed { seed, level ->
            var state = GoBoardState(size = 9)
            repeat(40) {
                val pos = GoCoachAndBot.chooseMove(state, level, forCoachHint = it % 2 == 0, random = Random(seed)).pos
                state = if (pos == null) state.passTurn() else {
                    val attempt = state.attemptMove(pos)
                    assertTrue("$level chose $pos", attempt is MoveAttemptResult.Valid)
                    (attempt as MoveAttemptResult.Valid).nextBoard
                }
            }
        }
    }
}
