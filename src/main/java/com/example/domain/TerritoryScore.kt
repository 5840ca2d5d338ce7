/*
 * Computes final territory scores, the winner and the margin from counted points, captures and
 * komi.
 */
package com.example.domain

data class TerritoryScore(
    val blackTerritoryPoints: Set<BoardPos>,
    val whiteTerritoryPoints: Set<BoardPos>,
    val neutralPoints: Set<BoardPos>,
    val blackStonesCount: Int,
    val whiteStonesCount: Int,
    val blackCaptures: Int,
    val whiteCaptures: Int,
    val komi: Double
) {
    /**
     * Stone counts are left out, so 10 territory points plus 3 captures gives 13.0.
     */
    val blackTotal: Double get() = blackTerritoryPoints.size.toDouble() + blackCaptures.toDouble()
    val whiteTotal: Double get() = whiteTerritoryPoints.size.toDouble() + whiteCaptures.toDouble() + komi
    
    /**
     * A tie goes to White, because only a strictly greater Black total picks Black.
     */
    val winner: StoneColor get() = if (blackTotal > whiteTotal) StoneColor.BLACK else StoneColor.WHITE
    val margin: Double get() = Math.abs(blackTotal - whiteTotal)
}
