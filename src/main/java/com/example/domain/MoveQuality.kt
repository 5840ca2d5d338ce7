/*
 * Grades a move's quality, from EXCELLENT down to ATTENTION.
 */
package com.example.domain

enum class MoveQuality { EXCELLENT, BON, NEUTRE, ATTENTION }
