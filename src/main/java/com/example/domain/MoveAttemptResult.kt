/*
 * The result of trying a move: either refused with a reason in French, or accepted with its
 * effects.
 */
package com.example.domain

sealed interface MoveAttemptResult {
    data class Illegal(val reasonFrench: String) : MoveAttemptResult
    /**
     * Holds the new board, the stones captured, the groups now in atari and the group holding the
     * played stone.
     */
    data class Valid(
        val nextBoard: GoBoardState,
        val capturedStones: Set<BoardPos>,
        val groupsPutInAtari: List<StoneGroup>,
        val ownGroup: StoneGroup
    ) : MoveAttemptResult
}
