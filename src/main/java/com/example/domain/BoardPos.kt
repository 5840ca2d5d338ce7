/*
 * Models one grid cell and derives, from a board size given on each call, its in-bounds orthogonal
 * and diagonal neighbours and its go coordinate label.
 */
package com.example.domain

/** Position logique sur la grille (row=0 est le bord haut, type "9" en notation go). */
data class BoardPos(val row: Int, val col: Int) {
    /**
     * Bounds checks drop off-board cells, so a corner yields 2 entries, an edge cell 3 and an
     * interior cell 4.
     */
    fun neighbors(boardSize: Int): List<BoardPos> = buildList(4) {
        if (row > 0) add(BoardPos(row - 1, col))
        if (row < boardSize - 1) add(BoardPos(row + 1, col))
        if (col > 0) add(BoardPos(row, col - 1))
        if (col < boardSize - 1) add(BoardPos(row, col + 1))
    }

    fun diagonals(boardSize: Int): List<BoardPos> = buildList(4) {
        if (row > 0 && col > 0) add(BoardPos(row - 1, col - 1))
        if (row > 0 && col < boardSize - 1) add(BoardPos(row - 1, col + 1))
        if (row < boardSize - 1 && col > 0) add(BoardPos(row + 1, col - 1))
        if (row < boardSize - 1 && col < boardSize - 1) add(BoardPos(row + 1, col + 1))
    }

    /** Notation go standard (sans la lettre I) ex: "D4", "F16". */
    fun toGoCoordinate(boardSize: Int): String {
        val letters = "ABCDEFGHJKLMNOPQRST"
        val letter = if (col in letters.indices) letters[col] else '?'
        // Row 0 is the top, so row numbers count up from the bottom: on 9×9, row 5, col 3 gives
        // "D4".
        val rowNum = boardSize - row
        return "$letter$rowNum"
    }
}
