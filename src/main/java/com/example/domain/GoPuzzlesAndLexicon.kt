/*
 * Holds fixed teaching content for a Go learning feature: eight puzzles and sixteen glossary
 * entries, all with French text, kept in read-only lists on one singleton object. Each puzzle
 * pairs a board size and two sets of starting stones with a prompt, a hint, the winning moves, a
 * success message, an XP reward and a rank label. Each glossary term pairs a name and its Japanese
 * spelling with a category, a definition and an example. Nothing here computes anything or changes
 * state, so the two lists are pure data.
 */
package com.example.domain

/**
 * As a Kotlin object this has one shared instance. Both properties are vals set in its
 * initializer, so each list is built once, when the object is first accessed. Every caller then
 * sees the same list instance, and because listOf returns a read-only List, callers cannot add,
 * remove or reorder entries through these properties.
 */
object GoPuzzlesAndLexicon {

    /**
     * The entries appear in the same sequence as their order fields, 1 through 8. As order rises,
     * xpReward climbs strictly from 50 to 95 and rankLevel drops from 29k to 14k. boardSize is 7
     * for the first six puzzles and 9 for the last two, and every stone index lies between 0 and
     * boardSize − 1. The position names in the texts read BoardPos(a, b) as column letter b
     * counted from A and row number boardSize − a. For example, BoardPos(0, 2) on a 7 board is C7,
     * and BoardPos(2, 4) on a 9 board is E7. Each winningMoves set holds exactly one position,
     * and it is the move that the puzzle's successMessage names as played.
     */
    val allPuzzles = listOf(
        // PUZZLE 1 : Basic Capture
        GoPuzzle(
            id = "puzzle_1_coin",
            order = 1,
            title = "Capture au coin",
            category = "Capture élémentaire",
            rankLevel = "29k",
            xpReward = 50L,
            boardSize = 7,
            initialBlackStones = setOf(BoardPos(1, 0), BoardPos(1, 1)),
            initialWhiteStones = setOf(BoardPos(0, 0), BoardPos(0, 1)),
            prompt = "Noir joue et capture immédiatement les deux pierres blanches du coin.",
            hint = "Comptez les libertés des pierres blanches A7 et B7 sur le bord supérieur.",
            winningMoves = setOf(BoardPos(0, 2)),
            successMessage = "Bravo ! En jouant en C7, vous occupez la toute dernière liberté de la chaîne blanche du coin."
        ),

        // PUZZLE 2 : Defense & Connection
        GoPuzzle(
            id = "puzzle_2_sauvetage",
            order = 2,
            title = "Sauvetage in extremis",
            category = "Défense & Connexion",
            rankLevel = "27k",
            xpReward = 55L,
            boardSize = 7,
            initialBlackStones = setOf(BoardPos(3, 3), BoardPos(3, 4), BoardPos(2, 2)),
            initialWhiteStones = setOf(BoardPos(2, 3), BoardPos(2, 4), BoardPos(4, 3), BoardPos(4, 4), BoardPos(3, 5)),
            prompt = "Noir joue et sauve ses deux pierres D4-E4 menacées d'Atari.",
            hint = "Cherchez l'unique liberté restante de votre chaîne D4-E4 qui la relie à C5.",
            winningMoves = setOf(BoardPos(3, 2)),
            successMessage = "Exact ! C4 connecte vos pierres en danger à la pierre alliée C5 et porte vos libertés à 4."
        ),

        // PUZZLE 3 : Tactics
        GoPuzzle(
            id = "puzzle_3_double_atari",
            order = 3,
            title = "La Fourchette (Double Atari)",
            category = "Tactique",
            rankLevel = "25k",
            xpReward = 65L,
            boardSize = 7,
            initialBlackStones = setOf(BoardPos(1, 3), BoardPos(2, 2), BoardPos(5, 3), BoardPos(4, 2)),
            initialWhiteStones = setOf(BoardPos(2, 3), BoardPos(4, 3)),
            prompt = "Noir joue un seul coup qui place DEUX pierres blanches en Atari simultanément.",
            hint = "Quelle intersection vide est commune aux libertés de D5 et de D3 ?",
            winningMoves = setOf(BoardPos(3, 3)),
            successMessage = "Double Atari en D4 ! Les pierres blanches D5 et D3 n'ont plus qu'une liberté chacune : vous en capturerez forcément une au coup suivant."
        ),

        // PUZZLE 4 : Vie & Mort (Life and Death)
        GoPuzzle(
            id = "puzzle_4_vivre",
            order = 4,
            title = "Former le Deuxième Œil",
            category = "Vie & Mort",
            rankLevel = "23k",
            xpReward = 70L,
            boardSize = 7,
            initialBlackStones = setOf(
                BoardPos(6, 3),
                BoardPos(5, 0), BoardPos(5, 1), BoardPos(5, 2), BoardPos(5, 3)
            ),
            initialWhiteStones = setOf(
                BoardPos(4, 0), BoardPos(4, 1), BoardPos(4, 2), BoardPos(4, 3),
                BoardPos(5, 4), BoardPos(6, 4)
            ),
            prompt = "Noir est complètement encerclé : trouvez le point vital pour former deux yeux et vivre !",
            hint = "Il y a trois intersections vides alignées sur la 1re ligne (A1, B1, C1). Séparez-les en deux !",
            winningMoves = setOf(BoardPos(6, 1)), // B1
            successMessage = "Parfait ! B1 crée deux yeux indépendants en A1 et C1. Le groupe noir est désormais invulnérable."
        ),

        // PUZZLE 5 : Life & Death - Eye vitality blocking
        GoPuzzle(
            id = "puzzle_5_nakade",
            order = 5,
            title = "Frapper au Point Vital (Nakade)",
            category = "Vie & Mort",
            rankLevel = "21k",
            xpReward = 75L,
            boardSize = 7,
            initialBlackStones = setOf(
                BoardPos(0, 4), BoardPos(1, 4),
                BoardPos(2, 0), BoardPos(2, 1), BoardPos(2, 2), BoardPos(2, 3)
            ),
            initialWhiteStones = setOf(
                BoardPos(0, 3), BoardPos(1, 0), BoardPos(1, 1), BoardPos(1, 2), BoardPos(1, 3)
            ),
            prompt = "Noir joue et empêche définitivement le groupe blanc du haut de former deux yeux.",
            hint = " « Le point vital de mon adversaire est mon propre point vital » : visez le centre de son espace d'yeux !",
            winningMoves = setOf(BoardPos(0, 1)), // B7
            successMessage = "Excellent Nakade en B7 ! Même si Blanc finit par capturer cette pierre, il n'obtiendra qu'un seul œil au milieu et tout son groupe mourra."
        ),

        // PUZZLE 6 : Uttegaeshi (Snapback)
        GoPuzzle(
            id = "puzzle_6_snapback",
            order = 6,
            title = "Piège d'Uttegaeshi (Snapback)",
            category = "Sacrifice tactique",
            rankLevel = "18k",
            xpReward = 85L,
            boardSize = 7,
            initialBlackStones = setOf(
                BoardPos(0, 0), BoardPos(1, 0), BoardPos(2, 0), BoardPos(2, 1), BoardPos(0, 3)
            ),
            initialWhiteStones = setOf(
                BoardPos(0, 1), BoardPos(1, 1), BoardPos(2, 2), BoardPos(2, 3), BoardPos(1, 3)
            ),
            prompt = "Sacrifiez une pierre noire pour forcer Blanc dans un retour de capture (Snapback) !",
            hint = "Jouez en C6 : votre pierre sera en Atari, mais si Blanc la prend en C7, tout son groupe n'aura plus qu'une liberté !",
            winningMoves = setOf(BoardPos(1, 2)), // C6
            successMessage = "Superbe Uttegaeshi en C6 ! Si Blanc capture votre pierre en jouant C7, ses 3 pierres B7-B6-C7 n'ont plus qu'une seule liberté en C6 et sont immédiatement recapturées (sans Ko, car 3 pierres sont prises !)."
        ),

        // PUZZLE 7 : Ladder (Shicho)
        GoPuzzle(
            id = "puzzle_7_shicho",
            order = 7,
            title = "Lancer l'Échelle (Shicho)",
            category = "Chasse & Lecture",
            rankLevel = "16k",
            xpReward = 90L,
            boardSize = 9,
            initialBlackStones = setOf(BoardPos(2, 6), BoardPos(3, 5)),
            initialWhiteStones = setOf(
                BoardPos(2, 5), BoardPos(6, 2)
            ),
            prompt = "Noir joue le bon Atari pour enfermer la pierre blanche F7 dans une échelle vers le bord haut.",
            hint = "Ne poussez pas Blanc vers sa pierre alliée C3 au centre : rabattez-la vers la 8e et 9e ligne !",
            winningMoves = setOf(BoardPos(2, 4)), // E7
            successMessage = "Exact ! E7 force Blanc vers F8, puis G8 l'écrase contre le bord supérieur en quelques coups."
        ),

        // PUZZLE 8 : Geta Capture
        GoPuzzle(
            id = "puzzle_8_geta",
            order = 8,
            title = "Le Filet Imparable (Geta)",
            category = "Chasse & Lecture",
            rankLevel = "14k",
            xpReward = 95L,
            boardSize = 9,
            initialBlackStones = setOf(BoardPos(3, 3), BoardPos(2, 4), BoardPos(4, 2), BoardPos(1, 5)),
            initialWhiteStones = setOf(
                BoardPos(3, 4), BoardPos(2, 3), BoardPos(7, 7)
            ),
            prompt = "L'échelle échoue à cause de H2 ! Capturez la pierre de coupe blanche E6 grâce à un Filet (Geta).",
            hint = "Regardez l'intersection symétrique face aux deux libertés E5 et F6 de la pierre blanche.",
            winningMoves = setOf(BoardPos(4, 5)), // F5
            successMessage = "Magnifique Geta en F5 ! Blanc ne peut s'échapper ni par E5 ni par F6 : votre position reste entièrement connectée."
        )
    )

    /**
     * The sixteen glossary entries use categories that are plain strings repeated word for word
     * across entries. Four entries use "Formes (Katachi)", three use "Techniques de capture", and
     * two each use "Règles de base" and "Vie & Mort". That last string also appears as the
     * category of puzzles 4 and 5. Three entries, Kiri & Tsugi, Hoshi & Fuseki and Sente & Gote,
     * each cover two ideas in a single term, and their definitions separate the two with a
     * semicolon. The Shicho, Geta and Uttegaeshi entries name the techniques drilled by puzzles 7,
     * 8 and 6.
     */
    val lexiconTerms = listOf(
        GoLexiconTerm(
            term = "Liberté (Dame)",
            kanji = "ダメ",
            category = "Règles de base",
            definition = "Intersection vide directement adjacente (haut, bas, gauche, droite) à une pierre ou une chaîne.",
            example = "Une pierre isolée au centre possède 4 libertés, 3 sur le bord et 2 dans le coin. Tant qu'un groupe garde au moins une liberté, il reste sur le goban."
        ),
        GoLexiconTerm(
            term = "Atari",
            kanji = "アタリ",
            category = "Règles de base",
            definition = "État d'une pierre ou d'une chaîne qui n'a plus qu'une seule liberté et risque d'être capturée au coup suivant.",
            example = "Mettre en Atari force souvent l'adversaire à répondre, mais attention : donner des Ataris inutiles peut parfois renforcer la forme adverse !"
        ),
        GoLexiconTerm(
            term = "Ko",
            kanji = "コウ",
            category = "Règles spéciales",
            definition = "Règle interdisant de reproduire immédiatement la position précédente du goban par une reprise directe.",
            example = "Le joueur qui subit la prise du Ko doit jouer un coup ailleurs (« menace de Ko ») avant d'avoir le droit de recapturer au tour suivant."
        ),
        GoLexiconTerm(
            term = "Deux Yeux (Me)",
            kanji = "二眼",
            category = "Vie & Mort",
            definition = "Deux espaces vides internes indépendants qui rendent un groupe impossible à capturer.",
            example = "L'adversaire ne pouvant jouer dans aucun des deux yeux sans commettre un suicide interdit, le groupe est déclaré définitivement vivant."
        ),
        GoLexiconTerm(
            term = "Komi",
            kanji = "コミ",
            category = "Décompte",
            definition = "Points de compensation (généralement 6,5 ou 7,5 points) accordés à Blanc pour équilibrer le premier coup de Noir.",
            example = "Le demi-point (0,5) garantit l'absence de match nul en fin de partie."
        ),
        GoLexiconTerm(
            term = "Seki",
            kanji = "セキ",
            category = "Vie & Mort",
            definition = "Situation de « vie mutuelle » où deux groupes adverses partagent des libertés que ni l'un ni l'autre n'a intérêt à combler.",
            example = "Celui qui joue le premier dans un Seki se met lui-même en Atari : les deux groupes restent donc vivants sur le goban."
        ),
        GoLexiconTerm(
            term = "Nobi",
            kanji = "ノビ",
            category = "Formes (Katachi)",
            definition = "Extension solide d'une pierre en ligne droite à partir d'une pierre alliée.",
            example = "Le Nobi ne laisse aucun point de coupe et augmente immédiatement le nombre de libertés du groupe."
        ),
        GoLexiconTerm(
            term = "Hane",
            kanji = "ハネ",
            category = "Formes (Katachi)",
            definition = "Coup en diagonale d'une pierre alliée venant bloquer directement le flanc ou la tête d'une pierre adverse.",
            example = "Technique offensive et défensive majeure pour enfermer l'adversaire ou réduire ses libertés."
        ),
        GoLexiconTerm(
            term = "Kosumi",
            kanji = "コスミ",
            category = "Formes (Katachi)",
            definition = "Développement souple d'une pierre en diagonale sans contact adverse immédiat.",
            example = "Si l'adversaire tente de couper d'un côté, vous pouvez toujours connecter par l'autre intersection."
        ),
        GoLexiconTerm(
            term = "Ikken Tobi",
            kanji = "一間トビ",
            category = "Formes (Katachi)",
            definition = "Saut en ligne droite laissant exactement une intersection libre entre deux pierres alliées.",
            example = "Rapide et léger pour se développer vers le centre hors de danger."
        ),
        GoLexiconTerm(
            term = "Kiri & Tsugi",
            kanji = "切り・継ぎ",
            category = "Combat",
            definition = "Kiri désigne la coupe séparant les pierres adverses ; Tsugi désigne la connexion pleine unifiant ses pierres.",
            example = "Tout combat au Go repose sur l'équilibre entre couper les faiblesses adverses et protéger ses propres connexions."
        ),
        GoLexiconTerm(
            term = "Shicho (Échelle)",
            kanji = "シチョウ",
            category = "Techniques de capture",
            definition = "Poursuite en zigzag d'Ataris successifs poussant les pierres adverses jusqu'au bord du goban.",
            example = "Vérifiez toujours toute la diagonale avant de lancer une échelle : une seule pierre adverse sur le chemin (« briseur d'échelle ») fait échouer la chasse !"
        ),
        GoLexiconTerm(
            term = "Geta (Filet)",
            kanji = "ゲタ",
            category = "Techniques de capture",
            definition = "Coup d'encerclement à distance qui emprisonne des pierres adverses sans les toucher.",
            example = "Souvent supérieur à l'échelle car il ne dépend pas du reste du plateau."
        ),
        GoLexiconTerm(
            term = "Uttegaeshi (Snapback)",
            kanji = "ウッテガエシ",
            category = "Techniques de capture",
            definition = "Sacrifice volontaire d'une pierre pour recapturer aussitôt un groupe adverse plus grand tombé en auto-atari.",
            example = "Contrairement au Ko, la recapture immédiate est autorisée car plusieurs pierres sont capturées."
        ),
        GoLexiconTerm(
            term = "Hoshi & Fuseki",
            kanji = "星・布石",
            category = "Ouverture",
            definition = "Fuseki est la phase d'ouverture globale ; les Hoshi sont les points étoiles marqués sur le goban.",
            example = "En début de partie, privilégiez d'abord les coins vides, puis les bords, et enfin le centre."
        ),
        GoLexiconTerm(
            term = "Sente & Gote",
            kanji = "先手・後手",
            category = "Stratégie",
            definition = "Avoir Sente signifie garder l'initiative pour jouer ailleurs en premier ; Gote signifie devoir répondre en dernier.",
            example = "Conserver le Sente permet de dicter le rythme de la partie sur tout le goban."
        )
    )
}
