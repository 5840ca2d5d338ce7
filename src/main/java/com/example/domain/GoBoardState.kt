/*
 * Models a Go board as an immutable value where moves and passes return a new copy with an updated
 * grid, turn, ko point, capture counts and pass count. attemptMove places the stone on a copy of
 * the grid, removes opponent groups left without liberties, rejects suicide, then derives the next
 * ko point and the opponent groups left in atari. getGroupAt is the breadth-first flood used by
 * attemptMove and getAllGroups to collect a group's stones and liberties. passTurn records a pass
 * in moveHistory and increments the pass counter that isGameOver reads. estimateTerritory floods
 * empty regions and assigns each one by the stone colors bordering it.
 */
package com.example.domain

/**
 * Moteur de règles du jeu de Go.
 * Gère l'état immuable du goban, la validation des coups (Ko, Suicide),
 * les captures multiples par flood-fill BFS, et l'estimation des territoires.
 */
data class GoBoardState(
    val size: Int = 9,
    val grid: Map<BoardPos, StoneColor> = emptyMap(),
    val currentTurn: StoneColor = StoneColor.BLACK,
    val koPoint: BoardPos? = null,
    val blackCaptures: Int = 0,
    val whiteCaptures: Int = 0,
    val consecutivePasses: Int = 0,
    val lastMove: BoardPos? = null,
    val lastCaptured: Set<BoardPos> = emptySet(),
    val moveHistory: List<PlayedMove> = emptyList(),
    val komi: Double = 6.5
) {

    /**
     * Positions are zero-based row and column indices; any size other than 9, 13 or 7 gets only
     * the centre point, e.g. 19 gives BoardPos(9, 9) and 8 gives BoardPos(4, 4).
     */
    companion object {
        /**
         * Trouve les points étoiles (hōshi) canoniques pour une taille de goban donnée.
         */
        fun starPoints(boardSize: Int): List<BoardPos> = when (boardSize) {
            // On 9x9 (indices 0..8), 2 and 6 are the third line from each edge and 4 is the
            // centre.
            9 -> listOf(
                BoardPos(2, 2), BoardPos(2, 6),
                BoardPos(4, 4),
                BoardPos(6, 2), BoardPos(6, 6)
            )
            // On 13x13 (indices 0..12), 3 and 9 are the fourth line from each edge and 6 is the
            // centre.
            13 -> listOf(
                BoardPos(3, 3), BoardPos(3, 9),
                BoardPos(6, 6),
                BoardPos(9, 3), BoardPos(9, 9)
            )
            7 -> listOf(
                BoardPos(3, 3)
            )
            else -> listOf(
                BoardPos(boardSize / 2, boardSize / 2) // Point de centre par défaut (tengen)
            )
        }
    }

    /**
     * Détermine si le jeu s'est terminé (les deux joueurs ont passé côte à côte).
     */
    val isGameOver: Boolean get() = consecutivePasses >= 2

    /**
     * Récupère la pierre sous les coordonnées (null si vide).
     */
    fun stoneAt(pos: BoardPos): StoneColor? = grid[pos]

    /**
     * Calculateur de propagation topographique (Flood-fill BFS) pour identifier le groupe
     * d'une pierre jouée à une intersection, et récupérer ses libertés restantes.
     */
    fun getGroupAt(pos: BoardPos, customGrid: Map<BoardPos, StoneColor> = grid): StoneGroup? {
        // An empty point returns null, so callers that pass a position just taken from the grid
        // always get a group.
        val color = customGrid[pos] ?: return null
        // groupStones also serves as the visited set, so no separate visited collection is needed
        // for the flood.
        val groupStones = mutableSetOf<BoardPos>()
        val groupLiberties = mutableSetOf<BoardPos>()
        val queue = ArrayDeque<BoardPos>()

        queue.add(pos)
        // The start stone is marked before the loop so it is never enqueued a second time.
        groupStones.add(pos)

        while (queue.isNotEmpty()) {
            val curr = queue.removeFirst()
            for (n in curr.neighbors(size)) {
                val neighborColor = customGrid[n]
                if (neighborColor == null) {
                    // Une intersection vide adjacente à n'importe quelle pierre du groupe est une liberté
                    groupLiberties.add(n)
                } else if (neighborColor == color && groupStones.add(n)) {
                    // A stone is enqueued only when add returns true, so each stone is expanded
                    // once; liberties are a set, so an empty point shared by several stones counts
                    // once, e.g. stones at (0,0) and (0,1) on an empty board have three liberties,
                    // (1,0), (1,1) and (0,2).
                    queue.add(n)
                }
            }
        }
        return StoneGroup(color, groupStones, groupLiberties)
    }

    /**
     * Scanne et cartographie tous les agrégats (groupes indépendants) de goban.
     */
    fun getAllGroups(customGrid: Map<BoardPos, StoneColor> = grid): List<StoneGroup> {
        // Every stone in the map is iterated, but visited holds all stones of groups already
        // found, so each group is reported once, in the map's iteration order.
        val visited = mutableSetOf<BoardPos>()
        val groups = mutableListOf<StoneGroup>()

        for ((pos, color) in customGrid) {
            if (pos in visited) continue
            // pos comes from customGrid, so getGroupAt cannot return null here; the elvis only
            // satisfies the nullable type.
            val group = getGroupAt(pos, customGrid) ?: continue
            visited.addAll(group.stones)
            groups.add(group)
        }
        return groups
    }

    /**
     * Tente de poser une pierre de la couleur active à la coordonnée cible.
     * Vérifie successivement :
     * - Occupation
     * - Blocage de point de Ko
     * - Captures en cascade
     * - Suicide (sans capture)
     */
    fun attemptMove(pos: BoardPos, color: StoneColor = currentTurn): MoveAttemptResult {
        // 1. Vérification des limites physiques du goban
        if (pos.row !in 0 until size || pos.col !in 0 until size) {
            return MoveAttemptResult.Illegal("Cette intersection est hors du goban.")
        }
        // 2. Vérification de l'occupation de l'intersection
        if (grid.containsKey(pos)) {
            return MoveAttemptResult.Illegal("Cette intersection est déjà occupée par une pierre.")
        }
        // 3. Vérification du point Ko
        if (koPoint == pos) {
            // koPoint comes from the previous attemptMove, or is null after a pass, so this ban
            // covers only the immediately following move.
            return MoveAttemptResult.Illegal(
                "Coup interdit par la règle du Ko ! Jouez d'abord une menace ailleurs avant de reprendre en ${pos.toGoCoordinate(this.size)}."
            )
        }

        // 4. Simulation mécanique de la résolution topologique du groupe
        val simulatedGrid = grid.toMutableMap()
        // Only the copy is changed, so a move rejected later leaves this state untouched.
        simulatedGrid[pos] = color

        val opponentColor = color.opponent()
        val capturedStones = mutableSetOf<BoardPos>()

        // 5. Identification des chaînes adverses voisines privées de toute liberté
        for (n in pos.neighbors(size)) {
            // Skipping stones already captured avoids flooding the same opponent group again when
            // it touches pos from more than one side.
            if (simulatedGrid[n] == opponentColor && n !in capturedStones) {
                val opponentGroup = getGroupAt(n, simulatedGrid)
                // Liberties are measured with the new stone already placed, so an empty set means
                // this stone filled the group's last liberty.
                if (opponentGroup != null && opponentGroup.liberties.isEmpty()) {
                    capturedStones.addAll(opponentGroup.stones)
                }
            }
        }

        // Appliquer les captures à l'état simulé (enlèvement des pierres pour libérer leurs points)
        capturedStones.forEach { simulatedGrid.remove(it) }

        // 6. Analyse du groupe auquel la pierre fraichement posée a fusionné/appartient
        val newGroup = getGroupAt(pos, simulatedGrid)!!
        // newGroup is flooded after captures are removed, so freed points count as liberties; any
        // capture empties a neighbor of pos, so a capturing move can never be rejected as suicide.
        if (newGroup.liberties.isEmpty()) {
            // Cas de coup illicite de suicide : les libertés des voisins ne compensent pas l'asphyxie du groupe
            return MoveAttemptResult.Illegal(
                "Coup interdit (suicide) : poser en ${pos.toGoCoordinate(this.size)} " +
                "ne laisserait aucune liberté à votre groupe sans capturer de pierre adverse."
            )
        }

        // 7. Déduction du nouveau point Ko potentiel (règle simplifiée classique)
        val nextKoPoint = if (capturedStones.size == 1 && newGroup.stones.size == 1 && newGroup.liberties.size == 1) {
            // Pierre isolée à une seule liberté ayant capturé une unique pierre
            capturedStones.first()
        } else {
            // Any other outcome clears the ko point. Example: a lone stone that takes one stone
            // and keeps a single liberty, the captured point, sets koPoint there, and the
            // opponent's next attemptMove at that point is refused in step 3.
            null
        }

        // Groupes adverses désormais mis sous statut 'Atari' (1 seule liberté restante)
        val atariGroups = mutableListOf<StoneGroup>()
        // Captured groups are already gone from simulatedGrid, so atari is measured on the board
        // after the capture; visitedOpponents keeps a group touching pos on several sides from
        // being listed twice.
        val visitedOpponents = mutableSetOf<BoardPos>()
        for (n in pos.neighbors(size)) {
            if (simulatedGrid[n] == opponentColor && n !in visitedOpponents) {
                val group = getGroupAt(n, simulatedGrid)
                if (group != null) {
                    visitedOpponents.addAll(group.stones)
                    if (group.liberties.size == 1) {
                        atariGroups.add(group)
                    }
                }
            }
        }

        // Mettre à jour les scores cumulatifs de captures
        val nextBlackCaptures = blackCaptures + if (color == StoneColor.BLACK) capturedStones.size else 0
        val nextWhiteCaptures = whiteCaptures + if (color == StoneColor.WHITE) capturedStones.size else 0

        // currentTurn becomes the opponent of the colour actually played, even if it was not
        // currentTurn; consecutivePasses resets to 0, so ending the game needs two passes in a
        // row.
        val nextBoard = copy(
            grid = simulatedGrid,
            currentTurn = opponentColor,
            koPoint = nextKoPoint,
            blackCaptures = nextBlackCaptures,
            whiteCaptures = nextWhiteCaptures,
            consecutivePasses = 0,
            lastMove = pos,
            lastCaptured = capturedStones
        )

        // The result carries the new state, the captured points, the opponent groups in atari and
        // the mover's own group.
        return MoveAttemptResult.Valid(nextBoard, capturedStones, atariGroups, newGroup)
    }

    /**
     * Passe le tour sans jouer de pierre.
     */
    fun passTurn(explanation: MoveExplanation? = null): GoBoardState {
        // The detail text tests consecutivePasses + 1, the count the returned state will hold, so
        // it announces the end exactly when isGameOver will become true.
        val defaultExp = explanation ?: MoveExplanation(
            title = "${currentTurn.frenchName()} passe son tour",
            detail = if (consecutivePasses + 1 >= 2)
                "Les deux joueurs ont passé consécutivement : la partie s'achève et le comptage des territoires commence."
            else
                "${currentTurn.frenchName()} estime qu'il n'y a plus de coup rentable à jouer. Si ${currentTurn.opponent().frenchName()} passe aussi, la partie se termine.",
            tag = "Passe · Fin de partie",
            quality = MoveQuality.NEUTRE
        )

        // moveNumber is one-based, following the history size, and a null pos marks the record as a
        // pass.
        val record = PlayedMove(
            moveNumber = moveHistory.size + 1,
            color = currentTurn,
            pos = null,
            capturedCount = 0,
            explanation = defaultExp
        )

        // Clearing koPoint means a pass lifts any ko ban; isGameOver becomes true once this
        // counter reaches 2.
        return copy(
            currentTurn = currentTurn.opponent(),
            koPoint = null,
            consecutivePasses = consecutivePasses + 1,
            lastMove = null,
            lastCaptured = emptySet(),
            moveHistory = moveHistory + record
        )
    }

    /**
     * Fonction déterministe d'estimation des frontières territoriales.
     * Scanne les intersections vides via BFS pour délimiter les zones et identifier
     * leurs frontières (bordées par du noir, blanc, ou les deux).
     */
    fun estimateTerritory(): TerritoryScore {
        val blackTerr = mutableSetOf<BoardPos>()
        val whiteTerr = mutableSetOf<BoardPos>()
        val neutralTerr = mutableSetOf<BoardPos>()
        val visited = mutableSetOf<BoardPos>()

        // Gérer le cas particulier d'un goban 100% vide (frontières neutres)
        val anyPiece = grid.isNotEmpty()

        for (r in 0 until size) {
            for (c in 0 until size) {
                val startPos = BoardPos(r, c)
                // Stones and points already absorbed into an earlier empty zone are skipped, so
                // each empty point lands in exactly one set.
                if (startPos in grid || startPos in visited) continue

                // With no stones, a flood would find no border colour and fall into the neutral
                // branch anyway; each point is just added directly.
                if (!anyPiece) {
                    neutralTerr.add(startPos)
                    continue
                }

                // Parcours du bloc vide actuel (Flood fill BFS)
                val emptyZone = mutableSetOf<BoardPos>()
                val borders = mutableSetOf<StoneColor>()
                val queue = ArrayDeque<BoardPos>()

                queue.add(startPos)
                emptyZone.add(startPos)
                // Points are marked visited when enqueued, not when dequeued, so none is queued
                // twice.
                visited.add(startPos)

                while (queue.isNotEmpty()) {
                    val curr = queue.removeFirst()
                    for (n in curr.neighbors(size)) {
                        val color = grid[n]
                        if (color != null) {
                            // Stones stop the flood and only record their colour, so a zone is one
                            // connected block of empty points.
                            borders.add(color)
                        } else if (n !in visited) {
                            visited.add(n)
                            emptyZone.add(n)
                            queue.add(n)
                        }
                    }
                }

                // Délimitation de domination
                when {
                    // A zone goes to a colour only when that colour alone borders it; there is no
                    // life-and-death check, so a pocket inside dead black stones still counts for
                    // Black.
                    borders.size == 1 && borders.contains(StoneColor.BLACK) -> {
                        blackTerr.addAll(emptyZone)
                    }
                    borders.size == 1 && borders.contains(StoneColor.WHITE) -> {
                        whiteTerr.addAll(emptyZone)
                    }
                    else -> { // neutre ou bordé par les deux frontières
                        // Zones bordered by both colours, or by none, are neutral.
                        neutralTerr.addAll(emptyZone)
                    }
                }
            }
        }

        // Stone counts, captures and komi are passed through unchanged alongside the territory
        // sets.
        val bStones = grid.values.count { it == StoneColor.BLACK }
        val wStones = grid.values.count { it == StoneColor.WHITE }

        return TerritoryScore(
            blackTerritoryPoints = blackTerr,
            whiteTerritoryPoints = whiteTerr,
            neutralPoints = neutralTerr,
            blackStonesCount = bStones,
            whiteStonesCount = wStones,
            blackCaptures = blackCaptures,
            whiteCaptures = whiteCaptures,
            komi = komi
        )
    }
}
