/*
 * Pairs a stone color with its set of stones and liberty points.
 */
package com.example.domain

data class StoneGroup(
    val color: StoneColor,
    val stones: Set<BoardPos>,
    val liberties: Set<BoardPos>
)
