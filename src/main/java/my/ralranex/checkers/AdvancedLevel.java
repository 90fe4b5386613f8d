/*
 * Picks the scorer by the Turkish rule and a search limit by board size, replacing the values
 * inherited from LevelConfig.
 */
package my.ralranex.checkers;

/**
 * Advanced level: picks the evaluation strategy and the limit from the game settings.
 */
public class AdvancedLevel extends LevelConfig
{
    /**
     * Strategy and limit are read from GameSettings once, at construction, so a settings change
     * needs a new AdvancedLevel.
     */
    public AdvancedLevel()
    {
        if (!GameSettings.turkishRule) {
            strategy = new CheckersEvaluator();
        } else {
            strategy = new CheckersEvaluator2(false);
        }
        // A size with no case here reaches the empty default and keeps the inherited limit.
        switch (GameSettings.boardSize)
        {
        case SIX:
        case EIGHT:
            limit = 8;
            // Later checks override earlier ones: armenianRule beats turkishRule, which beats the
            // jump settings. For example, EIGHT with both rules gives 4.
            if (!GameSettings.forceJump && !GameSettings.greedyJump) limit = 7;
            if (GameSettings.turkishRule) limit = 6;
            if (GameSettings.armenianRule) limit = 4;
            break;
        case TEN:
            limit = 7;
            // For TEN, unforced jumps and the Turkish rule both give 6, so only the Armenian rule
            // lowers it further, to 4.
            if (!GameSettings.forceJump && !GameSettings.greedyJump) limit = 6;
            if (GameSettings.turkishRule) limit = 6;
            if (GameSettings.armenianRule) limit = 4;
        	break;
        // TWELVE ignores the jump and Turkish settings.
        case TWELVE:
            limit = 6;
            if (GameSettings.armenianRule) limit = 4;
        	break;
        default:            
        }
    }
}
