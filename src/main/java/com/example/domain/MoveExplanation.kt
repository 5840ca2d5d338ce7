/*
 * Text explaining a move, with a concept tag and a quality that defaults to BON.
 */
package com.example.domain

data class MoveExplanation(
    val title: String,
    val detail: String,
    val tag: String,
    val quality: MoveQuality = MoveQuality.BON
)
