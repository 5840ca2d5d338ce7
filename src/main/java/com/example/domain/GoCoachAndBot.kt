/*
 * Picks and explains Go moves for a coach hint or a computer opponent, and writes the French
 * teaching messages players see. explainMove takes the board before a stone is placed and the
 * Valid result of placing it, checks an ordered list of tactical and shape patterns, and returns
 * the first one that matches. chooseMove tries every empty point with attemptMove, drops obviously
 * self-harming moves, scores the rest with evaluateCandidate, and keeps the best. It then explains
 * that move with explainMove, or suggests passing when no candidate reaches the threshold. The
 * board is only read, through GoBoardState queries and the nextBoard of simulated results.
 */
package com.example.domain

import kotlin.math.abs
import kotlin.random.Random

/**
 * Holds no state of its own: every call gets the board, level and random source as arguments, so
 * the results depend only on those inputs and the random draws.
 */
object GoCoachAndBot {

    /**
     * Génère un commentaire éducatif instantané du maître pour expliquer l'application des règles
     * et motiver le joueur de manière didactique.
     */
    fun explainMove(
        beforeState: GoBoardState,
        pos: BoardPos,
        color: StoneColor,
        validResult: MoveAttemptResult.Valid
    ): MoveExplanation {
        // Every query below reads beforeState, so neighbours and chains are seen as they were
        // before this stone was added. coord and actor are reused in all the message strings.
        val coord = pos.toGoCoordinate(beforeState.size)
        val actor = color.frenchName()
        val opponent = color.opponent()

        // Orthogonal neighbours holding a friendly stone before the move. The rescue, Tsugi,
        // empty-triangle and Nobi checks all reuse this list.
        val orthoFriendly = pos.neighbors(beforeState.size).filter { beforeState.stoneAt(it) == color }
        // Friendly chains touching the played point that had only one liberty before the move. A
        // chain touching the point through two stones appears twice, but only emptiness is tested
        // here.
        val savedGroups = orthoFriendly.mapNotNull { beforeState.getGroupAt(it) }.filter { it.liberties.size == 1 }

        when {
            // 1. Capture de prisonniers
            validResult.capturedStones.isNotEmpty() -> {
                // Choosing singular or plural: 1 capture gives "pierre adverse", 3 give "pierres
                // adverses".
                val count = validResult.capturedStones.size
                val plural = if (count > 1) "pierres adverses" else "pierre adverse"
                return MoveExplanation(
                    title = "$actor capture $count $plural en $coord !",
                    detail = "En occupant la dernière liberté de la chaîne adverse, $actor retire $count $plural du goban et gagne à la fois des prisonniers et de l'espace vital.",
                    tag = "Capture · Prise",
                    quality = MoveQuality.EXCELLENT
                )
            }

            // 2. Danger d'Auto-Atari (la chaîne jouée n'a qu'une seule liberté et pas de capture)
            validResult.ownGroup.liberties.size == 1 -> {
                // Reached only when nothing was captured, because the capture branch returns
                // first. The size counted is the whole merged group after the move, not just the
                // new stone.
                val groupSize = validResult.ownGroup.stones.size
                return MoveExplanation(
                    title = "Attention : auto-atari en $coord",
                    detail = "Ce coup laisse le groupe de $actor ($groupSize pierre${if (groupSize > 1) "s" else ""}) avec une seule liberté ! ${opponent.frenchName()} peut capturer immédiatement au prochain coup, sauf s'il s'agit d'un sacrifice tactique (Ko ou Snapback).",
                    tag = "Auto-Atari · Danger",
                    quality = MoveQuality.ATTENTION
                )
            }

            // 3. Sauvetage d'une de ses propres chaînes
            savedGroups.isNotEmpty() -> {
                // The auto-atari branch returns first, so here the merged group does not have
                // exactly one liberty. newLibs is the liberty count after the merge, which is the
                // number shown to the player.
                val newLibs = validResult.ownGroup.liberties.size
                return MoveExplanation(
                    title = "$actor sauve son groupe en $coord",
                    detail = "Excellente vigilance défensive ! Votre chaîne n'avait plus qu'une liberté : cette connexion porte ses libertés à $newLibs et empêche la capture.",
                    tag = "Sauvetage · Défense",
                    quality = MoveQuality.EXCELLENT
                )
            }

            // 4. Double Atari / Coups agressifs (met en atari plusieurs chaînes)
            validResult.groupsPutInAtari.size >= 2 -> {
                // Matches any count of two or more groups put in atari, and uses the same
                // two-group wording for all of them.
                return MoveExplanation(
                    title = "Double Atari spectaculaire en $coord !",
                    detail = "$actor menace simultanément deux groupes de ${opponent.frenchName()} qui n'ont plus qu'une seule liberté chacun. L'adversaire ne pourra pas sauver les deux !",
                    tag = "Double Atari · Tactique",
                    quality = MoveQuality.EXCELLENT
                )
            }

            // 5. Atari simple (met en danger une chaîne adverse)
            validResult.groupsPutInAtari.size == 1 -> {
                // Exactly one opponent group was put in atari, so first() is safe here. Its stone
                // count picks the singular or plural form.
                val targetSize = validResult.groupsPutInAtari.first().stones.size
                return MoveExplanation(
                    title = "Atari en $coord !",
                    detail = "$actor réduit la chaîne adverse ($targetSize pierre${if (targetSize > 1) "s" else ""}) à une seule liberté. ${opponent.frenchName()} doit réagir immédiatement pour fuir ou connecter.",
                    tag = "Atari · Pression",
                    quality = MoveQuality.BON
                )
            }

            // 6. Analyse de la forme locale (Tsugi, Kiri, Hane, Nobi...)
            else -> {
                // The shape checks below run in a fixed priority order, and the first match
                // returns. Reordering them changes which label a move gets when several patterns
                // apply.
                val diagFriendly = pos.diagonals(beforeState.size).filter { beforeState.stoneAt(it) == color }
                val orthoEnemy = pos.neighbors(beforeState.size).filter { beforeState.stoneAt(it) == opponent }
                val diagEnemy = pos.diagonals(beforeState.size).filter { beforeState.stoneAt(it) == opponent }

                // Tsugi (Connexion entre deux chaînes)
                val distinctFriendlyGroups = orthoFriendly.mapNotNull { beforeState.getGroupAt(it)?.stones }.toSet()
                // Stones of the same chain give equal stone sets, so toSet keeps one entry per
                // chain. For example, friendly stones left and right of the point that belong to
                // two separate chains give a size of 2.
                if (distinctFriendlyGroups.size >= 2) {
                    return MoveExplanation(
                        title = "Connexion pleine (Tsugi) en $coord",
                        detail = "$actor relie deux groupes séparés en une seule chaîne solide (${validResult.ownGroup.liberties.size} libertés), éliminant tout point de coupe adverse.",
                        tag = "Tsugi · Connexion",
                        quality = MoveQuality.BON
                    )
                }

                // Kiri (Coupe au point vital entre deux groupes adverses)
                if (orthoEnemy.size >= 2 && diagFriendly.isNotEmpty()) {
                    // Needs at least two orthogonal enemy stones and one friendly diagonal stone.
                    // It is checked after Tsugi, so a move that both connects and cuts is labelled
                    // as a connection.
                    return MoveExplanation(
                        title = "Coupe tactique (Kiri) en $coord",
                        detail = "$actor s'insère au point de coupe entre les pierres de ${opponent.frenchName()} pour les séparer en deux groupes plus faibles à attaquer.",
                        tag = "Kiri · Coupe",
                        quality = MoveQuality.BON
                    )
                }

                // Hane (Contournement opposé au contact d'une pierre adverse)
                val isHane = diagFriendly.any { p1 ->
                    orthoEnemy.any { p2 -> p1.neighbors(beforeState.size).contains(p2) }
                }
                // True when a friendly diagonal stone and an enemy orthogonal stone touch each
                // other. For a move at (3,3) with a friend at (4,4) and an enemy at (3,4): (3,4)
                // is a neighbour of (4,4), so this matches.
                if (isHane) {
                    return MoveExplanation(
                        title = "Hane (contournement) en $coord",
                        detail = "$actor contourne la pierre de ${opponent.frenchName()} au contact. Le Hane est une technique clé pour prendre l'initiative, enfermer l'adversaire et réduire ses libertés.",
                        tag = "Hane · Forme active",
                        quality = MoveQuality.BON
                    )
                }

                // Triangle vide (Katachi mauvais : trois pierres amies en L sans pierre adverse au contact)
                val formsEmptyTriangle = orthoFriendly.isNotEmpty() && diagFriendly.any { p1 ->
                    orthoFriendly.any { p2 ->
                        p2.neighbors(beforeState.size).contains(p1)
                    } && orthoEnemy.isEmpty()
                }
                // Needs a friendly diagonal stone next to a friendly orthogonal stone and no enemy
                // in contact. A move at (3,3) with friends at (3,4) and (4,4) and no enemies
                // beside it matches.
                if (formsEmptyTriangle) {
                    return MoveExplanation(
                        title = "Triangle vide en $coord (forme lourde)",
                        detail = "Ces trois pierres forment un « triangle vide » sans pierre adverse au contact : elles concentrent trop de pierres au même endroit et perdent en efficacité territoriale.",
                        tag = "Katachi · Forme",
                        quality = MoveQuality.NEUTRE
                    )
                }

                // Nobi (Extension droite solide)
                if (orthoFriendly.size == 1) {
                    // Fires on exactly one friendly orthogonal neighbour, once none of the earlier
                    // shapes applied.
                    return MoveExplanation(
                        title = "Nobi (extension droite) en $coord",
                        detail = "$actor allonge sa pierre en ligne droite : le Nobi est la forme la plus solide pour augmenter ses libertés (${validResult.ownGroup.liberties.size}) et stabiliser un groupe.",
                        tag = "Nobi · Solidité",
                        quality = MoveQuality.BON
                    )
                }

                // Kosumi (Diagonale adjacente avançante)
                if (orthoFriendly.isEmpty() && diagFriendly.isNotEmpty() && orthoEnemy.isEmpty()) {
                    // Only diagonal friendly contact and no orthogonal stones of either colour.
                    return MoveExplanation(
                        title = "Kosumi (coup en diagonale) en $coord",
                        detail = "$actor se développe en diagonale : une forme souple qui avance vers le territoire ou le centre tout en restant facile à connecter si l'adversaire tente de couper.",
                        tag = "Kosumi · Souplesse",
                        quality = MoveQuality.BON
                    )
                }

                // Points étoiles (Hoshi) en ouverture (début de partie)
                val stars = GoBoardState.starPoints(beforeState.size)
                // Star points are praised only within the first 10 moves, and only when no shape
                // above matched.
                if (beforeState.moveHistory.size < 10 && stars.contains(pos)) {
                    return MoveExplanation(
                        title = "Ouverture sur point étoile (Hoshi) en $coord",
                        detail = "Excellent principe de Fuseki : occuper un Hoshi sur la 3e ou 4e ligne équilibre parfaitement la prise de territoire dans le coin et l'influence vers le centre.",
                        tag = "Fuseki · Hoshi",
                        quality = MoveQuality.EXCELLENT
                    )
                }

                // Avertissement : jeu précoce sur le premier rang (bord du goban)
                val isFirstLine = pos.row == 0 || pos.row == beforeState.size - 1 || pos.col == 0 || pos.col == beforeState.size - 1
                // An outer-edge point gets a warning within the first 12 moves. Later edge moves
                // fall through to the checks below.
                if (isFirstLine && beforeState.moveHistory.size < 12) {
                    return MoveExplanation(
                        title = "Coup précoce sur la 1re ligne ($coord)",
                        detail = "En début de partie, la 1re ligne (« ligne de la mort ») rapporte très peu de territoire. Préférez la 3e ligne (territoire) ou la 4e ligne (influence) !",
                        tag = "Principe d'ouverture",
                        quality = MoveQuality.ATTENTION
                    )
                }

                // Tobi (Saut d'un point en ligne droite depuis une de ses propres pierres)
                val jumps = listOf(
                    BoardPos(pos.row - 2, pos.col) to BoardPos(pos.row - 1, pos.col),
                    BoardPos(pos.row + 2, pos.col) to BoardPos(pos.row + 1, pos.col),
                    BoardPos(pos.row, pos.col - 2) to BoardPos(pos.row, pos.col - 1),
                    BoardPos(pos.row, pos.col + 2) to BoardPos(pos.row, pos.col + 1)
                )
                // Each pair is (point two away, point in between). Only the far point is
                // bounds-checked: if both the played point and the far point are on the board, the
                // point between them is too. A move at (5,5) with a friend at (3,5) and (4,5)
                // empty matches.
                val isOneSpaceJump = jumps.any { (pos1, pos2) ->
                    if (pos1.row in 0 until beforeState.size && pos1.col in 0 until beforeState.size) {
                        beforeState.stoneAt(pos1) == color && beforeState.stoneAt(pos2) == null
                    } else false
                }
                if (isOneSpaceJump) {
                    return MoveExplanation(
                        title = "Saut d'une intersection (Ikken Tobi) en $coord",
                        detail = "« Un saut d'un point n'est jamais mauvais » dit le proverbe de Go : $actor s'étend rapidement tout en conservant une liaison dynamique entre ses pierres.",
                        tag = "Tobi · Proverbe",
                        quality = MoveQuality.BON
                    )
                }

                // Tsuke (Coup de contact direct)
                if (orthoEnemy.isNotEmpty()) {
                    // Any enemy contact left after the more specific patterns is labelled a plain
                    // contact move.
                    return MoveExplanation(
                        title = "Coup de contact (Tsuke) en $coord",
                        detail = "$actor joue directement au contact d'une pierre de ${opponent.frenchName()}, provoquant un combat rapproché qui réduit mutuellement les libertés.",
                        tag = "Tsuke · Contact",
                        quality = MoveQuality.BON
                    )
                }

                // Coup d'influence/de développement territorial
                val distEdge = minOf(pos.row, beforeState.size - 1 - pos.row, pos.col, beforeState.size - 1 - pos.col)
                // distEdge is the zero-based distance to the nearest edge, shown as distEdge + 1.
                // On a 9×9 board, (2,6) gives min(2,6,6,2) = 2, the "3e ligne". Other distances
                // get the influence message.
                return if (distEdge in 2..3) {
                    MoveExplanation(
                        title = "Développement territorial en $coord",
                        detail = "$actor pose un jalon équilibré sur la ${distEdge + 1}e ligne pour esquisser un territoire sur le bord ou dans le coin avant de viser le centre.",
                        tag = "Territoire · Équilibre",
                        quality = MoveQuality.BON
                    )
                } else {
                    MoveExplanation(
                        title = "Coup d'influence en $coord",
                        detail = "$actor projette son influence vers le centre du goban et consolide l'espace autour de ses pierres (${validResult.ownGroup.liberties.size} libertés).",
                        tag = "Influence · Centre",
                        quality = MoveQuality.BON
                    )
                }
            }
        }
    }

    /**
     * Trouve un coup intelligent et conseillé pour le joueur courant ou joue le rôle du Bot Sensei.
     */
    fun chooseMove(
        state: GoBoardState,
        level: BotLevel,
        forCoachHint: Boolean = false,
        random: Random = Random.Default
    ): CoachSuggestion {
        // Keeps the Valid result beside the score so the chosen move can be explained without
        // simulating it again.
        data class ScoredCandidate(val pos: BoardPos, val score: Double, val valid: MoveAttemptResult.Valid)

        // Always plays for the side whose turn it is in state. opponent is used for the contact
        // tests below.
        val color = state.currentTurn
        val opponent = color.opponent()

        // Évaluation préliminaire du territoire déjà acquis
        val territoryNow = state.estimateTerritory()
        // This territory estimate is taken once, before any candidate is tried. It lists the
        // points the filter below treats as already owned.
        val ownTerritoryPoints = if (color == StoneColor.BLACK) territoryNow.blackTerritoryPoints else territoryNow.whiteTerritoryPoints

        // Recherche exhaustive de candidats valides
        val candidates = mutableListOf<ScoredCandidate>()

        // Scans rows, then columns. Since maxByOrNull keeps the first of equal maxima, ties go to
        // the earliest point in this scan order.
        for (r in 0 until state.size) {
            for (c in 0 until state.size) {
                val pos = BoardPos(r, c)
                // Points already present in grid are occupied and never tried.
                if (state.grid.containsKey(pos)) continue

                // attemptMove decides legality. Only Valid results become candidates, so its
                // capture and group data can be trusted below.
                val attempt = state.attemptMove(pos, color)
                if (attempt is MoveAttemptResult.Valid) {
                    // Ce coup sauve-t-il une chaîne amie qui était en atari ?
                    val savesAtari = pos.neighbors(state.size).any { p ->
                        state.stoneAt(p) == color && state.getGroupAt(p)?.liberties?.size == 1
                    }

                    // Filtrage vital d'auto-occupation de ses propres yeux ou de son propre territoire :
                    // Remplir son seul œil unique sans capture et sans sauvetage au contact est une erreur fatale.
                    val allFriendly = pos.neighbors(state.size).all { state.stoneAt(it) == color }
                    // A point whose orthogonal neighbours are all friendly is treated as an eye.
                    // Filling it is dropped unless it captures or rescues a chain in atari.
                    val fillsOwnSingleEye = allFriendly && attempt.capturedStones.isEmpty() && !savesAtari
                    if (fillsOwnSingleEye) continue

                    // Points already counted as own territory are skipped unless the move
                    // captures, rescues a chain in atari, or touches an enemy stone.
                    if (ownTerritoryPoints.contains(pos) && attempt.capturedStones.isEmpty() && !savesAtari) {
                        // On l'autorise uniquement si ce coup touche une pierre adverse
                        if (pos.neighbors(state.size).none { state.stoneAt(it) == opponent }) {
                            continue
                        }
                    }

                    // Candidates that pass the filters are scored. Skipped points never reach
                    // evaluateCandidate.
                    val score = evaluateCandidate(state, pos, color, attempt, level, forCoachHint, random)
                    candidates.add(ScoredCandidate(pos, score, attempt))
                }
            }
        }

        // Sélection
        val best = candidates.maxByOrNull { it.score }

        // Seuil minimum de jeu : plus exigeant une fois que plus de la moitié du goban a été jouée
        val minWorthwhileThreshold = if (state.moveHistory.size > state.size * state.size / 2) {
            // More than half the board played means a stricter bar. On 9×9, 81/2 = 40 in integer
            // division, so from move 41 the best score must reach 4.0 instead of -15.0.
            4.0
        } else {
            -15.0
        }

        // best is null when no point survived the filters. Either that or a low score leads to the
        // pass suggestion.
        if (best != null && best.score >= minWorthwhileThreshold) {
            val pos = best.pos
            // Explained against the pre-move state with the stored Valid result, the same inputs
            // explainMove gets from a real move.
            val baseExplanation = explainMove(state, pos, color, best.valid)
            val finalExp = if (forCoachHint) {
                // For a hint, only the title changes. Detail, tag and quality come from the shape
                // analysis.
                baseExplanation.copy(title = "Conseil du Maître : ${pos.toGoCoordinate(state.size)}")
            } else {
                baseExplanation
            }
            // A non-null pos means play there, and the pass suggestion below uses null.
            return CoachSuggestion(pos, finalExp)
        }

        // Fallback : passe (si la partie semble finie ou aucune bonne case n'est restée)
        return CoachSuggestion(
            pos = null,
            explanation = MoveExplanation(
                title = "Conseil : Passer son tour",
                detail = "Les frontières des territoires sont désormais fermées et jouer à l'intérieur de votre propre territoire réduirait vos points. Passer est la bonne décision !",
                tag = "Fin de partie · Passe",
                quality = MoveQuality.EXCELLENT
            )
        )
    }

    /**
     * Builds an unbounded score by adding weighted terms. level and forCoachHint switch terms on
     * and change their weights. Hints use the strongest settings, have no randomness, and lean
     * slightly toward the centre.
     */
    private fun evaluateCandidate(
        state: GoBoardState,
        pos: BoardPos,
        color: StoneColor,
        attempt: MoveAttemptResult.Valid,
        level: BotLevel,
        forCoachHint: Boolean,
        random: Random
    ): Double {
        val opponent = color.opponent()
        // Every section below adds to or subtracts from this running total.
        var score = 0.0

        // 1. Capture de pierres adverses (priorité absolue !)
        if (attempt.capturedStones.isNotEmpty()) {
            // Example: capturing 3 stones adds 3 × 22 + 45 = 111.
            score += attempt.capturedStones.size * 22.0 + 45.0
        }

        // 2. Danger Auto-Atari (on vérifie les libertés restantes du groupe amené)
        if (attempt.ownGroup.liberties.size == 1) {
            val penalty = when {
                forCoachHint -> -90.0
                level == BotLevel.INITIATION -> -25.0
                else -> -85.0 // Très pénalisé pour les autres
            }
            // Scales with the group's size. A 2-stone self-atari scores 2 × -85 = -170 above
            // INITIATION, or 2 × -90 = -180 for a hint.
            score += attempt.ownGroup.stones.size * penalty
        } else if (attempt.ownGroup.liberties.size == 2) {
            // Deux libertés seulement : groupe encore fragile
            if (level.ordinal >= BotLevel.INTERMEDIAIRE.ordinal || forCoachHint) {
                // The ordinal comparison depends on BotLevel's declaration order: it covers
                // INTERMEDIAIRE and every level declared after it.
                score -= 6.0
            }
        }

        // 3. Connectivité et Sauvetages
        val friendlyNeighbours = pos.neighbors(state.size).filter { state.stoneAt(it) == color }
        // Neighbouring stones from one chain give groups with equal stone sets, so each chain is
        // counted once.
        val friendlyGroups = friendlyNeighbours.mapNotNull { state.getGroupAt(it) }.distinctBy { it.stones }
        val friendlyNeighborsInAtari = friendlyGroups.filter { it.liberties.size == 1 }
        
        // A rescue counts only if the merged group ends with at least two liberties. Otherwise the
        // self-atari penalty above applies instead.
        if (friendlyNeighborsInAtari.isNotEmpty() && attempt.ownGroup.liberties.size >= 2) {
            val savedCount = friendlyNeighborsInAtari.sumOf { it.stones.size }
            // Les niveaux initiation sont moins réactifs au sauvetage
            val defenseWeight = if (level == BotLevel.INITIATION && !forCoachHint) 18.0 else 42.0
            // Example: saving one 3-stone chain adds 3 × 16 + 42 = 90, or 3 × 16 + 18 = 66 for an
            // INITIATION bot.
            score += savedCount * 16.0 + defenseWeight
        }

        // 4. Mise en Atari de chaînes adverses
        if (attempt.groupsPutInAtari.isNotEmpty()) {
            // Example: putting a 2-stone chain in atari adds 2 × 10 + 22 = 42.
            score += attempt.groupsPutInAtari.sumOf { it.stones.size } * 10.0 + 22.0
        }

        // 5. Densité de pression (chaînes adverses voisines réduites à deux libertés)
        if (level.ordinal >= BotLevel.INTERMEDIAIRE.ordinal || forCoachHint) {
            // Uses nextBoard, so enemy liberties are counted after this stone is placed.
            val opponentGroups = pos.neighbors(state.size)
                .filter { attempt.nextBoard.stoneAt(it) == opponent }
                .mapNotNull { attempt.nextBoard.getGroupAt(it) }
                .distinctBy { it.stones }
            
            // Example: two distinct neighbouring enemy chains left with two liberties each add 2 ×
            // 8.5 = 17.
            score += opponentGroups.count { it.liberties.size == 2 } * 8.5
        }

        // 6. Règles d'ouverture et distance au bord
        val distRow = minOf(pos.row, state.size - 1 - pos.row)
        val distCol = minOf(pos.col, state.size - 1 - pos.col)
        // Zero-based distance to the nearest edge. The when below rewards the third line (2) most.
        val minEdgeDist = minOf(distRow, distCol)

        if (GoBoardState.starPoints(state.size).contains(pos) && state.moveHistory.size < 12) {
            // Points étoiles en début de partie : excellents !
            score += if (forCoachHint) 18.0 else {
                // Only INITIATION bots get the smaller star-point bonus. Hints and every other
                // level get 18.
                if (level == BotLevel.INITIATION) 8.0 else 18.0
            }
        }
        when (minEdgeDist) {
            0 -> {
                val touchesBoth = pos.neighbors(state.size).any { state.stoneAt(it) == color } &&
                                    pos.neighbors(state.size).any { state.stoneAt(it) == opponent }
                // Edge moves are penalised -14 unless they touch both colours after move 16, which
                // earns +11 instead.
                score += if (touchesBoth && state.moveHistory.size > 16) 11.0 else -14.0
            }
            1 -> {
                // The second line is worth more once more than 10 moves have been played.
                score += if (state.moveHistory.size > 10) 7.0 else 2.0
            }
            2 -> score += 12.0
            3 -> score += 10.5
            else -> score += 7.5
        }

        // 7. Structure de forme autour du coup
        val neighborsCount = pos.neighbors(state.size).count { state.stoneAt(it) == color }
        val diagsCount = pos.diagonals(state.size).count { state.stoneAt(it) == color }
        // These counts are taken on the pre-move board, like the patterns in explainMove.
        val enemyContactCount = pos.neighbors(state.size).count { state.stoneAt(it) == opponent }

        // Extension simple : un allié orthogonal sans allié en diagonale
        if (neighborsCount == 1 && diagsCount == 0) {
            // These two cases cannot both hold. Neither overlaps the empty-triangle penalty, which
            // needs at least one stone of each kind.
            score += 6.5
        } else if (neighborsCount == 0 && diagsCount == 1) {
            score += 6.0 // Kosumi avançant
        }

        // Triangle vide (forme lourde)
        if (neighborsCount >= 1 && diagsCount >= 1 && enemyContactCount == 0) {
            // Broader than explainMove's test: any friendly orthogonal stone plus any friendly
            // diagonal stone qualifies, whether or not they touch.
            score -= 7.0
        }

        // 8. Placements sécurisés et évasion supplémentaire
        if (level == BotLevel.AVANCE || forCoachHint) {
            // Le groupe à deux libertés peut-il être mis en atari au coup suivant ?
            if (attempt.ownGroup.liberties.size == 2) {
                // Simulates the opponent playing each of the two liberties on nextBoard. A valid
                // reply that puts any group in atari marks the move as chaseable.
                val isInDanger = attempt.ownGroup.liberties.any { p ->
                    val check = attempt.nextBoard.attemptMove(p, opponent)
                    check is MoveAttemptResult.Valid && check.groupsPutInAtari.isNotEmpty()
                }
                if (isInDanger) {
                    score -= 12.0 // Peut être chassé par l'adversaire
                }
            }
        }

        // 9. Bonus d'avancement du territoire anticipé
        if (level.ordinal >= BotLevel.INTERMEDIAIRE.ordinal || forCoachHint) {
            val beforeTerr = state.estimateTerritory()
            val afterTerr = attempt.nextBoard.estimateTerritory()
            
            val delta = if (color == StoneColor.BLACK) {
                (afterTerr.blackTotal - afterTerr.whiteTotal) - (beforeTerr.blackTotal - beforeTerr.whiteTotal)
            } else {
                (afterTerr.whiteTotal - afterTerr.blackTotal) - (beforeTerr.whiteTotal - beforeTerr.blackTotal)
            }
            // The change in this side's margin is weighted by 2.2. A margin going from 5 to 8 adds
            // 3 × 2.2 = 6.6.
            score += delta * 2.2
        }

        // 10. Facteur de hasard / variété
        if (!forCoachHint) {
            // Bruit aléatoire symétrique selon le niveau de l'IA
            val jitter = when (level) {
                // This when is used as a value without an else, so these four branches are all of
                // BotLevel's constants. nextDouble draws uniformly from the lower bound up to, but
                // not including, the upper bound.
                BotLevel.INITIATION -> random.nextDouble(-16.0, 16.0)
                BotLevel.DEBUTANT -> random.nextDouble(-8.0, 8.0)
                BotLevel.INTERMEDIAIRE -> random.nextDouble(-3.5, 3.5)
                BotLevel.AVANCE -> random.nextDouble(-1.0, 1.0)
            }
            score += jitter
        } else {
            // Conseil : légère préférence pour le centre du goban
            val centerDist = abs(pos.row - (state.size - 1) / 2.0) + abs(pos.col - (state.size - 1) / 2.0)
            // The penalty grows with distance from the centre. On 9×9 the centre is (4.0, 4.0), so
            // (2,5) is 2 + 1 = 3 away and loses 0.45.
            score -= centerDist * 0.15
        }

        // The raw score goes back to chooseMove, which compares it with the others and with the
        // 4.0 or -15.0 threshold.
        return score
    }
}
