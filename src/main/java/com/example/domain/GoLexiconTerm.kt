/*
 * Immutable glossary entry pairing a term and its kanji with a category and short and detailed
 * explanations.
 */
package com.example.domain

data class GoLexiconTerm(
    val term: String,
    val kanji: String,
    val category: String,
    val definition: String,
    val example: String
)
