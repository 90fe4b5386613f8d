/*
 * Gives the easiest level CheckersEvaluator2 without the flag, and a search limit of 2 on every
 * listed board size.
 */
package my.ralranex.checkers;

public class BeginnerLevel extends LevelConfig {

    public BeginnerLevel() {
        super();
        strategy = new CheckersEvaluator2(false);
        // Each listed size sets the limit to 2; any other size keeps the value from LevelConfig.
        switch (GameSettings.boardSize) {
            case SIX:
            case EIGHT:
            case TEN:
            case TWELVE:
                limit = 2;
                break;
            default:
                break;
        }
    }
}
