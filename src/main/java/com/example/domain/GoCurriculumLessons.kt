/*
 * Holds the fixed Go course as data: ten lessons, each made of one or more steps that preset a
 * small board, name the moves a step accepts, and give the text shown for the instruction, success
 * and error. The holding object has no methods and no mutable state, so callers read the list and
 * drive the steps themselves. Each step's stones, highlights, optional ko point and accepted-move
 * set are plain BoardPos sets. The French labels in the text match a mapping from BoardPos(a, b):
 * the letter comes from b (0 is A) and the number is boardSize minus a. For example, (3, 4) on 7×7
 * reads E4.
 */
package com.example.domain

/**
 * Le module d'apprentissage progressif et ludique pour maîtriser le jeu de Go.
 * Chaque leçon est décomposée en étapes didactiques avec instructions ciblées,
 * surlignage interactif du goban et retour immédiat en cas d'erreur.
 */

object GoCurriculumLessons {

    /**
     * Built once, when the object is first accessed; the list order and each order field both run
     * 1 to 10, and the rewardXp values add up to 800 over 16 steps. Omitted step arguments fall
     * back to LessonStep defaults, so some steps have no highlight and leave validTargetMoves as
     * the only target, as in lesson 2. A set of several positions accepts any one of them, such as
     * the four liberties of D4 in lesson 1. Only lesson 5's second step sets koPoint, at D4 (3,
     * 3), which is absent from its accepted set.
     */
    val allLessons = listOf(
        // --------------------------------------------------------------------
        // CHAPITRE 1 : LES LÉGALITÉS ET LIBERTÉS DE BASE
        // --------------------------------------------------------------------
        GoLesson(
            id = "lesson_1_libertes",
            order = 1,
            chapter = "Chapitre 1 · Les Règles Fondamentales",
            title = "Intersections et Libertés (Dame)",
            description = "Poser sur les lignes et compter le souffle de chaque pierre.",
            difficulty = "30e Kyu",
            rewardXp = 60,
            steps = listOf(
                LessonStep(
                    title = "1. Poser sur les intersections",
                    description = "Au Go, on ne joue pas dans les cases mais sur les intersections des lignes ! " +
                            "Une pierre posée au centre possède 4 intersections voisines libres (en haut, en bas, à gauche, à droite) : " +
                            "on les appelle ses « libertés » (Dame en japonais).",
                    boardSize = 7,
                    highlightPoints = setOf(BoardPos(3, 3)),
                    validTargetMoves = setOf(BoardPos(3, 3)),
                    instruction = "Touchez l'intersection centrale D4 (marquée en vert) pour poser votre première pierre noire.",
                    successMessage = "Bravo ! Votre pierre en D4 respire grâce à ses 4 libertés orthogonales.",
                    errorMessage = "Touchez exactement l'intersection centrale D4 mise en évidence."
                ),
                LessonStep(
                    title = "2. Unir ses pierres pour partager les libertés",
                    description = "Sur le bord, une pierre seule n'a que 3 libertés, et dans un coin seulement 2. " +
                            "En connectant une deuxième pierre directement à côté (horizontalement ou verticalement, jamais en diagonale), " +
                            "elles forment une chaîne unique à 6 libertés !",
                    boardSize = 7,
                    blackStones = setOf(BoardPos(3, 3)),
                    highlightPoints = setOf(BoardPos(2, 3), BoardPos(4, 3), BoardPos(3, 2), BoardPos(3, 4)),
                    validTargetMoves = setOf(BoardPos(2, 3), BoardPos(4, 3), BoardPos(3, 2), BoardPos(3, 4)),
                    instruction = "Connectez une pierre noire sur l'une des 4 libertés de D4 pour former une chaîne solide.",
                    successMessage = "Excellent ! Vos deux pierres connectées partagent désormais 6 libertés communes.",
                    errorMessage = "Jouez directement au contact horizontal ou vertical de la pierre en D4 (pas en diagonale)."
                )
            )
        ),

        GoLesson(
            id = "lesson_2_atari_capture",
            order = 2,
            chapter = "Chapitre 1 · Les Règles Fondamentales",
            title = "L'Atari et la Capture",
            description = "Menacer la dernière liberté et retirer les pierres adverses.",
            difficulty = "29e Kyu",
            rewardXp = 65,
            steps = listOf(
                LessonStep(
                    title = "1. Mettre une pierre en Atari",
                    description = "Lorsqu'une pierre ou une chaîne n'a plus qu'une seule liberté restante, on dit qu'elle est en « Atari » " +
                            "(menace immédiate de capture). Ici, la pierre blanche en D4 n'a plus que 2 libertés.",
                    boardSize = 7,
                    blackStones = setOf(BoardPos(2, 3), BoardPos(3, 2)),
                    whiteStones = setOf(BoardPos(3, 3)),
                    validTargetMoves = setOf(BoardPos(4, 3), BoardPos(3, 4)),
                    instruction = "Jouez sur l'une des deux libertés de Blanc pour la mettre en Atari !",
                    successMessage = "Atari ! La pierre blanche ne dispose plus que d'une ultime liberté.",
                    errorMessage = "Cherchez les intersections vides directement collées à la pierre blanche en D4."
                ),
                LessonStep(
                    title = "2. Capturer la pierre en Atari",
                    description = "Quand vous occupez la toute dernière liberté d'une pierre ou d'un groupe adverse, " +
                            "celui-ci est immédiatement retiré du goban et devient votre prisonnier (+1 point en fin de partie).",
                    boardSize = 7,
                    blackStones = setOf(BoardPos(2, 3), BoardPos(3, 2), BoardPos(4, 3)),
                    whiteStones = setOf(BoardPos(3, 3)),
                    validTargetMoves = setOf(BoardPos(3, 4)),
                    instruction = "Occupez la dernière liberté de la pierre blanche pour la capturer.",
                    successMessage = "Capture réussie ! La pierre blanche est retirée du goban.",
                    errorMessage = "Regardez à droite de la pierre blanche en D4 : il ne lui reste qu'une liberté en E4."
                )
            )
        ),

        GoLesson(
            id = "lesson_3_chaines_coupes",
            order = 3,
            chapter = "Chapitre 1 · Les Règles Fondamentales",
            title = "Connexions (Tsugi) et Coupes (Kiri)",
            description = "Protéger ses liaisons et séparer les groupes adverses.",
            difficulty = "27e Kyu",
            rewardXp = 70,
            steps = listOf(
                LessonStep(
                    title = "1. Protéger un point de coupe (Tsugi)",
                    description = "Deux pierres en diagonale NE sont PAS connectées ! Ici, Noir a deux pierres en C4 et D3 " +
                            "tandis que Blanc menace en D4. Si Blanc joue en C3, vos pierres seront coupées en deux.",
                    boardSize = 7,
                    blackStones = setOf(BoardPos(3, 2), BoardPos(4, 3)),
                    whiteStones = setOf(BoardPos(3, 3)),
                    validTargetMoves = setOf(BoardPos(4, 2)),
                    instruction = "Connectez solidement vos deux pierres noires en jouant au point de coupe C3.",
                    successMessage = "Connexion parfaite (Tsugi) ! Vos trois pierres forment désormais un bloc inséparable.",
                    errorMessage = "Jouez en C3 pour relier orthogonalement C4 et D3."
                ),
                LessonStep(
                    title = "2. Couper l'adversaire (Kiri)",
                    description = "À l'inverse, lorsque l'adversaire laisse deux pierres en diagonale sans protection, " +
                            "les séparer (Kiri) affaiblit les deux groupes en même temps.",
                    boardSize = 7,
                    blackStones = setOf(BoardPos(2, 4), BoardPos(4, 3)),
                    whiteStones = setOf(BoardPos(2, 3), BoardPos(3, 4)),
                    validTargetMoves = setOf(BoardPos(3, 3)),
                    instruction = "Coupez les deux pierres blanches en jouant sur l'intersection vitale D4 !",
                    successMessage = "Belle coupe (Kiri) ! Les deux pierres blanches sont isolées et vulnérables.",
                    errorMessage = "Visez l'intersection D4 qui sépare les deux pierres blanches en diagonale."
                )
            )
        ),

        // --------------------------------------------------------------------
        // CHAPITRE 2 : EXCEPTIONS, KO ETERNEL ET LES YEUX
        // --------------------------------------------------------------------
        GoLesson(
            id = "lesson_4_suicide",
            order = 4,
            chapter = "Chapitre 2 · Vie, Mort & Règles Spéciales",
            title = "Coup Interdit et Exception de Capture",
            description = "Pourquoi le suicide est interdit… sauf s'il capture !",
            difficulty = "25e Kyu",
            rewardXp = 75,
            steps = listOf(
                LessonStep(
                    title = "L'exception spectaculaire au suicide",
                    description = "Au Go, il est interdit de poser une pierre qui n'aurait aucune liberté… SAUF si ce coup " +
                            "capture immédiatement des pierres adverses ! Observez B6 : elle semble entourée par 4 pierres blanches, " +
                            "mais la pierre blanche B7 n'a elle-même plus qu'une liberté (B6) !",
                    boardSize = 7,
                    blackStones = setOf(BoardPos(0, 0), BoardPos(0, 2)), // Noir entoure B7 de l'extérieur
                    whiteStones = setOf(BoardPos(0, 1), BoardPos(2, 1), BoardPos(1, 0), BoardPos(1, 2)), // Blanc entoure B6
                    validTargetMoves = setOf(BoardPos(1, 1)),
                    instruction = "Jouez en B6 pour vérifier que la capture s'effectue avant le test de suicide !",
                    successMessage = "Exact ! En jouant en B6, vous capturez d'abord B7, ce qui libère aussitôt une liberté pour votre pierre !",
                    errorMessage = "Jouez à l'intérieur en B6 : la pierre blanche B7 au bord haut sera capturée."
                )
            )
        ),

        GoLesson(
            id = "lesson_5_ko",
            order = 5,
            chapter = "Chapitre 2 · Vie, Mort & Règles Spéciales",
            title = "La Règle du Ko (Éternité)",
            description = "Éviter les boucles infinies grâce aux menaces de Ko.",
            difficulty = "23e Kyu",
            rewardXp = 80,
            steps = listOf(
                LessonStep(
                    title = "1. Déclencher un Ko",
                    description = "Le « Ko » survient lorsque deux pierres peuvent se capturer mutuellement à l'infini. " +
                            "Ici, la pierre blanche C4 est en Atari. Capturez-la en jouant en D4.",
                    boardSize = 7,
                    blackStones = setOf(BoardPos(2, 2), BoardPos(3, 1), BoardPos(4, 2)),
                    whiteStones = setOf(BoardPos(2, 3), BoardPos(4, 3), BoardPos(3, 4), BoardPos(3, 2)),
                    validTargetMoves = setOf(BoardPos(3, 3)),
                    instruction = "Capturez la pierre blanche C4 en jouant en D4.",
                    successMessage = "Pris ! Mais remarquez que votre pierre D4 est maintenant elle-même en Atari : Blanc n'a PAS le droit de reprendre immédiatement en C4 !",
                    errorMessage = "Jouez en D4, la dernière liberté de la pierre blanche C4."
                ),
                LessonStep(
                    title = "2. Jouer une menace de Ko ailleurs",
                    description = "Supposons que Blanc vienne de reprendre le Ko : l'intersection D4 est temporairement interdite à Noir pour un tour ! " +
                            "Vous devez d'abord créer une menace ailleurs (en F2) avant d'avoir le droit de reprendre le Ko.",
                    boardSize = 7,
                    blackStones = setOf(BoardPos(2, 2), BoardPos(3, 1), BoardPos(4, 2), BoardPos(4, 4), BoardPos(6, 4), BoardPos(5, 3)),
                    whiteStones = setOf(BoardPos(2, 3), BoardPos(4, 3), BoardPos(3, 4), BoardPos(3, 2), BoardPos(5, 4)),
                    koPoint = BoardPos(3, 3), // D4 interdit par le Ko
                    validTargetMoves = setOf(BoardPos(5, 5)),
                    instruction = "Essayez D4 si vous voulez voir l'interdiction du Ko, puis jouez la menace en F2 pour capturer E2 !",
                    successMessage = "Parfait ! Après cette menace ailleurs, si Blanc ne répond pas au Ko, vous aurez de nouveau le droit de reprendre en D4.",
                    errorMessage = "D4 est interdit par le Ko ! Jouez en bas à droite en F2 pour capturer la pierre blanche E2."
                )
            )
        ),

        GoLesson(
            id = "lesson_6_deux_yeux",
            order = 6,
            chapter = "Chapitre 2 · Vie, Mort & Règles Spéciales",
            title = "Les Deux Yeux : Vie et Mort",
            description = "Rendre un groupe immortel grâce à deux libertés internes séparées.",
            difficulty = "21e Kyu",
            rewardXp = 85,
            steps = listOf(
                LessonStep(
                    title = "Diviser son espace vital en deux yeux",
                    description = "Un groupe complètement encerclé à l'extérieur survit pour toujours s'il possède DEUX « yeux » " +
                            "séparés (deux intersections internes vides distinctes). En effet, Blanc ne peut jouer ni dans l'un ni dans l'autre " +
                            "sans commettre un suicide interdit !",
                    boardSize = 7,
                    blackStones = setOf(BoardPos(0, 3), BoardPos(1, 0), BoardPos(1, 1), BoardPos(1, 2), BoardPos(1, 3)),
                    whiteStones = setOf(BoardPos(0, 4), BoardPos(1, 4), BoardPos(2, 0), BoardPos(2, 1), BoardPos(2, 2), BoardPos(2, 3)),
                    highlightPoints = setOf(BoardPos(0, 1)), // Point vital B7
                    validTargetMoves = setOf(BoardPos(0, 1)),
                    instruction = "Jouez sur le point vital B7 (bord supérieur) pour séparer l'espace en deux yeux A7 et C7 !",
                    successMessage = "Groupe vivant ! A7 et C7 forment deux vrais yeux séparés : Blanc ne pourra jamais capturer ce groupe.",
                    errorMessage = "Jouez au milieu des trois points vides du bord haut, en B7."
                )
            )
        ),

        GoLesson(
            id = "lesson_7_territoire_komi",
            order = 7,
            chapter = "Chapitre 2 · Vie, Mort & Règles Spéciales",
            title = "Territoire, Komi et Fin de Partie",
            description = "Fermer les frontières et compter les points.",
            difficulty = "19e Kyu",
            rewardXp = 80,
            steps = listOf(
                LessonStep(
                    title = "Fermer la dernière frontière (Yose)",
                    description = "Le but du Go n'est pas de tout capturer, mais d'entourer plus d'intersections vides (territoire) " +
                            "que l'adversaire. Comme Noir joue en premier, Blanc reçoit 6,5 points de compensation appelés « Komi » " +
                            "(le demi-point empêche toute égalité).",
                    boardSize = 7,
                    blackStones = setOf(
                        BoardPos(0, 2), BoardPos(1, 2), BoardPos(2, 2), BoardPos(4, 2), BoardPos(5, 2), BoardPos(6, 2)
                    ),
                    whiteStones = setOf(
                        BoardPos(0, 4), BoardPos(1, 4), BoardPos(2, 4), BoardPos(3, 4), BoardPos(4, 4), BoardPos(5, 4), BoardPos(6, 4)
                    ),
                    highlightPoints = setOf(BoardPos(3, 2)),
                    validTargetMoves = setOf(BoardPos(3, 2)),
                    instruction = "Fermez la brèche en C4 pour sceller complètement le territoire noir à gauche !",
                    successMessage = "Territoire scellé ! Les 14 intersections à gauche appartiennent désormais entièrement à Noir.",
                    errorMessage = "Jouez en C4 pour refermer le mur noir vertical."
                )
            )
        ),

        // --------------------------------------------------------------------
        // CHAPITRE 3 : TECHNIQUES DE BASE ET FORMES OFFENSIVES/DÉFENSIVES
        // --------------------------------------------------------------------
        GoLesson(
            id = "lesson_8_formes",
            order = 8,
            chapter = "Chapitre 3 · Formes & Techniques Stratégiques",
            title = "Les Bonnes Formes : Hane et Tobi",
            description = "Jouer des pierres efficaces et harmonieuses (Katachi).",
            difficulty = "17e Kyu",
            rewardXp = 90,
            steps = listOf(
                LessonStep(
                    title = "1. Le Hane (contournement actif)",
                    description = "Le « Hane » consiste à contourner en diagonale une pierre alliée pour venir coller une pierre adverse. " +
                            "Il met l'adversaire sous pression tout en bloquant son expansion.",
                    boardSize = 9,
                    blackStones = setOf(BoardPos(4, 3), BoardPos(5, 3)),
                    whiteStones = setOf(BoardPos(4, 4), BoardPos(5, 4)),
                    highlightPoints = setOf(BoardPos(3, 4)),
                    validTargetMoves = setOf(BoardPos(3, 4)),
                    instruction = "Jouez le Hane à la tête des pierres blanches en E6 !",
                    successMessage = "Superbe Hane ! « Hane à la tête de deux pierres » est un proverbe majeur qui donne l'initiative.",
                    errorMessage = "Jouez juste au-dessus de la colonne blanche, en E6."
                ),
                LessonStep(
                    title = "2. Le Saut d'un point (Ikken Tobi)",
                    description = "Plutôt que d'avancer pas à pas, sauter d'une intersection vers le centre (« Ikken Tobi ») " +
                            "développe rapidement votre influence tout en restant très difficile à couper.",
                    boardSize = 9,
                    blackStones = setOf(BoardPos(6, 4), BoardPos(6, 3)),
                    whiteStones = setOf(BoardPos(6, 6), BoardPos(5, 6)),
                    highlightPoints = setOf(BoardPos(4, 4)),
                    validTargetMoves = setOf(BoardPos(4, 4)),
                    instruction = "Effectuez un saut d'une intersection (Ikken Tobi) vers le centre en E5.",
                    successMessage = "Parfait ! Comme le dit l'adage : « Un saut d'un point n'est jamais un mauvais coup. »",
                    errorMessage = "Sautez une intersection au-dessus de E3 pour atterrir au centre en E5."
                )
            )
        ),

        GoLesson(
            id = "lesson_9_shicho_geta",
            order = 9,
            chapter = "Chapitre 3 · Formes & Techniques Stratégiques",
            title = "Techniques de Chasse : Shicho et Geta",
            description = "Capturer des pierres fuyardes en échelle ou en filet.",
            difficulty = "15e Kyu",
            rewardXp = 95,
            steps = listOf(
                LessonStep(
                    title = "1. L'Échelle (Shicho)",
                    description = "Quand une pierre adverse a 2 libertés, choisir le bon côté d'Atari permet de la pousser " +
                            "en zigzag jusqu'au bord du goban où elle sera capturée : c'est l'Échelle (Shicho).",
                    boardSize = 9,
                    blackStones = setOf(BoardPos(2, 6), BoardPos(3, 5)),
                    whiteStones = setOf(BoardPos(2, 5)), // F7
                    validTargetMoves = setOf(BoardPos(2, 4)),
                    instruction = "Mettez la pierre blanche F7 en Atari depuis E7 pour la chasser vers le bord supérieur !",
                    successMessage = "Bien vu ! Si Blanc fuit en F8, vous continuerez l'Atari jusqu'au bord du goban.",
                    errorMessage = "Si vous jouez F8, Blanc s'échappe vers le centre ! Jouez E7 pour la rabattre vers le bord haut."
                ),
                LessonStep(
                    title = "2. Le Filet (Geta)",
                    description = "Parfois, inutile de toucher directement la pierre adverse : un coup à distance (« Geta », le filet) " +
                            "contrôle simultanément ses deux issues de fuite !",
                    boardSize = 9,
                    blackStones = setOf(
                        BoardPos(3, 3), BoardPos(2, 4), BoardPos(4, 2), BoardPos(1, 5)
                    ),
                    whiteStones = setOf(BoardPos(3, 4), BoardPos(2, 3)), // E6
                    highlightPoints = setOf(BoardPos(4, 5)),
                    validTargetMoves = setOf(BoardPos(4, 5)),
                    instruction = "Enfermez la pierre blanche E6 dans un filet imparable en jouant en F5 !",
                    successMessage = "Magnifique Geta ! Que Blanc tente de fuir en E5 ou F6, elle tombera aussitôt en Atari.",
                    errorMessage = "Jouez à une intersection en diagonale des libertés de E6 : en F5."
                )
            )
        ),

        GoLesson(
            id = "lesson_10_fuseki",
            order = 10,
            chapter = "Chapitre 3 · Formes & Techniques Stratégiques",
            title = "Principes d'Ouverture (Fuseki)",
            description = "Coins d'abord, puis les bords, enfin le centre.",
            difficulty = "13e Kyu",
            rewardXp = 100,
            steps = listOf(
                LessonStep(
                    title = "Occuper un coin libre sur le Hoshi",
                    description = "En début de partie (Fuseki), il faut moitié moins de pierres pour entourer 10 points dans un coin " +
                            "qu'au centre ! Les points étoiles (« Hoshi », marqués d'un point noir sur la 3e ligne en 9×9) sont les emplacements idéaux.",
                    boardSize = 9,
                    blackStones = setOf(BoardPos(6, 2), BoardPos(6, 6)), // C3, G3
                    whiteStones = setOf(BoardPos(2, 2)), // C7
                    highlightPoints = setOf(BoardPos(2, 6)),
                    validTargetMoves = setOf(BoardPos(2, 6)),
                    instruction = "Prenez le dernier coin libre sur le point étoile G7 !",
                    successMessage = "Ouverture exemplaire ! Vous maîtrisez les bases et les techniques essentielles pour affronter nos adversaires progressifs.",
                    errorMessage = "Visez le point étoile (Hoshi) du coin supérieur droit en G7."
                )
            )
        )
    )
}
