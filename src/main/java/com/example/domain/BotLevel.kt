/*
 * Lists the bot difficulty levels, each pairing a stable id with French display texts, a kyu range
 * label and a recommended board size.
 */
package com.example.domain

enum class BotLevel(val id: String, val title: String, val kyuLabel: String, val description: String, val recommendedBoardSize: Int) {
    INITIATION("initiation", "Niveau 1 · Initiation", "30k – 25k", "Idéal pour découvrir les libertés, l'atari et vos premières captures sur 9×9.", 9),
    DEBUTANT("debutant", "Niveau 2 · Débutant", "24k – 18k", "Défend ses pierres en atari, joue sur les points étoiles (Hoshi) et connecte ses chaînes.", 9),
    INTERMEDIAIRE("intermediaire", "Niveau 3 · Intermédiaire", "17k – 12k", "Utilise Hane, Kosumi et les coupes (Kiri), protège ses yeux et structure son territoire.", 9),
    AVANCE("avance", "Niveau 4 · Avancé", "11k – 6k", "Lecture tactique à deux coups, évite l'auto-atari, dispute l'initiative (Sente) en 9×9 ou 13×13.", 13);

    companion object {
        /**
         * Matches on the id field, not the enum name, and an unknown id falls back to INITIATION
         * instead of failing.
         */
        fun fromId(id: String): BotLevel = entries.find { it.id == id } ?: INITIATION
    }
}
