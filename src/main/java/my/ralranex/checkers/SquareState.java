/*
 * Lists the states a square can hold, each with a fixed int; 0 to 4 double as Zobrist state
 * indices, and isSameOwner groups men and kings by player.
 */
package my.ralranex.checkers;

/**
 * Square states
 */
public enum SquareState {
    EMPTY_SQUARE(0), PLAYER_1_NORMAL(1), PLAYER_2_NORMAL(2), PLAYER_1_KING(3), PLAYER_2_KING(4), NULL(5), EATEN(6);

    private final int value;

    SquareState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * False whenever this is not a piece, so empty, NULL and EATEN match nothing, themselves
     * included.
     */
    public boolean isSameOwner(final SquareState state) {
        if ( this == PLAYER_1_NORMAL || this == PLAYER_1_KING ) {
            if ( state == PLAYER_1_NORMAL || state == PLAYER_1_KING )
                return true;
            else
                return false;
        } else if ( this== PLAYER_2_NORMAL || this == PLAYER_2_KING ) {
            if ( state == PLAYER_2_NORMAL || state==PLAYER_2_KING )
                return true;
            else
                return false;
        }
        return false;
    }
}
