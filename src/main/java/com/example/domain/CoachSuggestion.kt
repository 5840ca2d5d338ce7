package com.example.domain

/** Conseil produit par le coach : idéalement une position à jouer. */
data class CoachSuggestion(
    val pos: BoardPos?,
    val explanation: MoveExplanation,
)
