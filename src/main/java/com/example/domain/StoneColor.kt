/*
 * The two stone colors: opponent gives the other color and frenchName its French name.
 */
package com.example.domain

enum class StoneColor {
    BLACK,
    WHITE;

    fun opponent(): StoneColor = if (this == BLACK) WHITE else BLACK

    fun frenchName(): String = if (this == BLACK) "Noir" else "Blanc"
}
