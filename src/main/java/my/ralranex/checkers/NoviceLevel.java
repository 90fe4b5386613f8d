/*
 * Gives the novice level CheckersEvaluator2 without the flag, and a small search limit chosen by
 * board size.
 */
package my.ralranex.checkers;

public class NoviceLevel extends LevelConfig {

    /**
     * Sets the search depth limit by board size and rule.
     */
    public NoviceLevel() {
        // Unlike the higher levels' constructors, this scorer does not depend on the Turkish rule.
        strategy = new CheckersEvaluator2(false);
        // A deeper limit costs more on larger boards; the Armenian rule lowers it further. Other
        // sizes keep the inherited limit.
        switch (GameSettings.boardSize) {
            case SIX:
            case EIGHT:
                limit = 4;
                if (GameSettings.armenianRule) {
                    limit = 3;
                }
                break;
            case TEN:
                limit = 4;
                if (GameSettings.armenianRule) {
                    limit = 2;
                }
                break;
            case TWELVE:
                // TWELVE starts lower, at 3. With the Armenian rule, TEN and TWELVE both end at 2,
                // and SIX and EIGHT end at 3.
                limit = 3;
                if (GameSettings.armenianRule) {
                    limit = 2;
                }
                break;
            default:
                break;
        }
    }
}
